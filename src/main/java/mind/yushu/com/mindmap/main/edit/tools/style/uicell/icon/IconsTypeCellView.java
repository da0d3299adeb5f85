/*
 * Shows one icon category: a title, a grid of icon cells ten per row, and optionally four preset
 * colour swatches aligned to the right. Icon taps are passed straight on to listener. Swatch taps
 * arrive in selected, which checks the matching swatch and retints every icon cell. Nothing is
 * built when the type data is null or has no cells.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell.icon;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.main.edit.mindElementViews.MindElementIconCell;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindElementIconCellDeletage;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.ElementCellType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorCellDeletage;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.ColorCell;
import mind.yushu.com.mindmap.viewmodel.core.base.MindIconTypeData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;

import app.guide.GuideStore;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class IconsTypeCellView extends FrameLayout
        implements MindElementIconCellDeletage, ColorCellDeletage {
    private boolean showColorCells;
    public MindElementIconCellDeletage listener;
    private TextView titleView;
    private final MindIconTypeData typeData;
    private final Rect bounds;
    private List<MindElementIconCell> iconCells;
    private List<ColorCell> colorCells;
    private int presetColors[];

    public IconsTypeCellView(@NonNull Context context, MindIconTypeData typeData, Rect bounds, boolean showColorCells) {
        super(context);

        // The field is replaced by the constructor argument before buildCells runs, and buildCells
        // reads it to decide whether swatches are built.
        this.showColorCells = false;
        this.iconCells = new ArrayList<>();
        this.colorCells = new ArrayList<>();
        // The colours are plain RGB ints. They are compared through ThemeColors.resolveColor when
        // choosing the initial selection.
        this.presetColors = new int[]{
                0x0090ff,
                0x1a9c84,
                0xfcb238,
                0xfc4757,
        };

        this.typeData = typeData;
        this.bounds = bounds;
        this.showColorCells = showColorCells;

        buildCells();
    }

    private void buildCells() {
        // Returning early leaves titleView null, which is why setDarkColor checks it before use.
        if (this.typeData == null || this.typeData.cells.size() == 0) {
            return;
        }

        FrameLayout.LayoutParams fl0 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl0.gravity = Gravity.LEFT;
        fl0.leftMargin = AppUiUtils.dpToPx(10);
        titleView = new TextView(getContext());
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        titleView.setTextColor(ThemeColors.textColor);
        titleView.setText(this.typeData.title);
        addView(titleView, fl0);

        int leftMargin = AppUiUtils.dpToPx(10);

        // icons are laid out in a grid of ten per row
        int rowNO = 10;
        // For example, a 1080px width at 3x density gives (1080 - 60) / 10 = 102px cells. The gap
        // between cells is only the leftover from the integer division spread over 9 gaps, which
        // is 0 here.
        int cellWidth = (this.bounds.width() - leftMargin * 2) / rowNO;
        // All cells in the grid take the first cell's height.
        int cellHeight = this.typeData.cells.get(0).height;
        int segment = (this.bounds.width() - leftMargin * 2 - cellWidth * rowNO) / (rowNO - 1 );

        for (int i=0; i<typeData.cells.size(); i++) {
            int x = leftMargin + (cellWidth + segment) * (i % rowNO);

            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                    cellWidth, cellHeight);
            // Rows start 24dp apart, and the first row sits 24dp down, below the title. Icon 13
            // falls in row 1, so its top is 48dp.
            fl.topMargin = 0 + AppUiUtils.dpToPx(24) * (i / rowNO + 1);
            fl.leftMargin = x;
            MindElementIconCell cell = new MindElementIconCell(getContext(),
                    typeData.cells.get(i),
                    ElementCellType.ICON);
            addView(cell, fl);
            this.iconCells.add(cell);
            cell.delegate = this;

            try {
                // This one icon is measured as a target for guide step 7. Any exception, such as a
                // null key, is printed and the rest of the grid is still built.
                if (cell.content.key.equals("mind_icon_number_4")) {
                    GuideStore.INSTANCE.getStep7().measureAsync(cell, 20);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (showColorCells) {
            int width = AppUiUtils.dpToPx(24);
            int height = AppUiUtils.dpToPx(17);
            int gap = AppUiUtils.dpToPx(8);
            for (int i=0; i<presetColors.length; i++) {
                ColorCell cell = new ColorCell(getContext(), new Rect(0, 0, width, height),
                        presetColors[i], false, AppUiUtils.dpToPx(2), i == 0 ? 1 : 0);
                // The swatch that starts selected is the one whose resolved colour equals the
                // resolved 0xfc4757, which is the fourth preset.
                cell.setSelected(ThemeColors.resolveColor(presetColors[i]) == ThemeColors.resolveColor(0xfc4757));
                cell.updateCheckTint();
                cell.listener = this;
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width, height);
                fl.gravity = Gravity.RIGHT;
                // Swatches stack leftward from the right edge. Swatch 0 is 10dp from the edge, and
                // swatch 1 is 10 + 24 + 8 = 42dp from it.
                fl.rightMargin = leftMargin + i * (width + gap);
                addView(cell, fl);
                colorCells.add(cell);
            }
        }
    }

    @Override
    public void onSelected(IconElementContent iconContent, MindElementIconCell selectCell) {
        if (this.listener != null) {
            this.listener.onSelected(iconContent, selectCell);
        }
    }

    @Override
    public void selected(int selectGroupColor, boolean is2Images, int tintColor) {
        for (ColorCell colorCell : colorCells) {
            colorCell.setSelected(colorCell.color == selectGroupColor);
        }

        for (MindElementIconCell iconCell : iconCells) {
            iconCell.content.tintColor = selectGroupColor;
            iconCell.updateIcon();
        }
    }

    /**
     * Only the title is recoloured, and the call does nothing when the view was never built.
     */
    public void setDarkColor(int dark) {
        if (titleView != null) {
            if (ThemeColors.isDarkColor(dark)) {
                titleView.setTextColor(ThemeColors.textColorOnDark);
            } else {
                titleView.setTextColor(ThemeColors.textColor);
            }
        }
    }
}
