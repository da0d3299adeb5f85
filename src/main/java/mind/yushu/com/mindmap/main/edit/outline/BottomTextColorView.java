/*
 * Builds a horizontally scrolling strip of color swatches from seven palettes, in order, and
 * relays a picked color to colorListener. Either constructor sets the bounds, a full-screen-width
 * by 40dp strip by default, and calls initLayout, which clears children, sets a bordered
 * background, builds the scroll view and container, then adds one swatch per palette entry.
 * Swatches are locked for non-upgraded users unless the color is free.
 */
package mind.yushu.com.mindmap.main.edit.outline;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorCellDeletage;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.ColorCell;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class BottomTextColorView extends FrameLayout implements ColorCellDeletage {
    private Rect bounds;
    public ColorCellDeletage colorListener;

    /**
     * Called by each swatch, which gets this view as its listener; with no colorListener set the
     * pick is ignored.
     */
    @Override
    public void selected(int colorData, boolean fromBg, int position) {
        if (colorListener != null) {
            colorListener.selected(colorData, fromBg, selectedColor);
        }
    }

    public int selectedColor = 0;
    HorizontalScrollView scrollView;
    LinearLayout colorContainer;
    List<ColorCell> colorCells = new ArrayList<>();
     /**
      * Fixed width per swatch; the height is replaced by the bounds height in initLayout.
      */
     int cellHeight = AppUiUtils.dpToPx(25);
     int cellWidth = AppUiUtils.dpToPx(35);


    private void setupScrollView() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
         scrollView = new HorizontalScrollView(getContext());
        // A size of 0 hides the scroll bar.
        scrollView.setScrollBarSize(0);
        addView(scrollView, params);

        colorContainer = new LinearLayout(getContext());
        colorContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.addView(colorContainer, containerParams);
    }

    public BottomTextColorView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        MindElementData.emptyMindNode();
        bounds = new Rect(0, 0, AppUiUtils.getScreenWidth(), AppUiUtils.dpToPx(40));
        initLayout();
    }
    public BottomTextColorView(@NonNull Context context, Rect bounds) {
        super(context);
        MindElementData.emptyMindNode();
        this.bounds = bounds;
        initLayout();
    }

    private void setColors(int[] d) {
        boolean isUpgrade = MindMe.get().isUpgrade();

        for (int i = 0; i < d.length; i++) {
            // Everything is locked unless the user is upgraded, and free colors stay unlocked
            // anyway; e.g. a non-upgraded user sees a free color unlocked and any other color
            // locked.
            boolean isLock = !isUpgrade;
            if (isLock && ThemeColors.isFreeColor(d[i])) {
                isLock = false;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, cellHeight);
            ColorCell colorCellView = new ColorCell(getContext(), new Rect(0, 0, cellWidth, cellHeight), d[i], isLock);
            colorCellView.listener = this;
            colorCellView.index = selectedColor;
            colorContainer.addView(colorCellView, params);
            colorCells.add(colorCellView);
        }
    }

    public void initLayout() {
        // Clearing first lets initLayout be called again without stacking a second scroll view.
        removeAllViews();
        Drawable d = AppUiUtils.createStrokedRoundRect(0, 1, ThemeColors.BORDER_COLOR, ThemeColors.LIGHT_COLOR  );
        setBackground(d);

        setupScrollView();

        // Must come before setColors, since each swatch takes its size when created; e.g. default
        // bounds give swatches 35dp wide by 40dp high.
        cellHeight =bounds.height();
        setColors(ThemeColors.FIRST_PALETTE);
        setColors(ThemeColors.SECOND_PALETTE);
        setColors(ThemeColors.THIRD_PALETTE);
        setColors(ThemeColors.FOURTH_PALETTE);
        setColors(ThemeColors.FIFTH_PALETTE);
        setColors(ThemeColors.SIXTH_PALETTE);
        setColors(ThemeColors.SEVENTH_PALETTE);
    }

    public void setData(MindElementData selectedMindNode) {

    }
}
