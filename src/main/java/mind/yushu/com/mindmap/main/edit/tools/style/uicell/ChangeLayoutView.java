/*
 * Shows the layout options for the selected mind-map element as a scrollable grid of round icon
 * buttons, four per row. The constructor builds the empty view tree once. Each call to populate
 * rebuilds the buttons from LayoutIconRegistry, resizes the content area to fit the rows, and
 * places each button with absolute margins. A tapped button calls back into onSelected, which
 * broadcasts the chosen type's value. setDarkColor reaches only the buttons from the latest
 * populate call, which populate tracks in the buttons list.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;
import app.mindmap.style.LayoutIconRegistry;

import java.util.ArrayList;
import java.util.List;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.widget.CopyableLayoutParams;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

public class ChangeLayoutView extends FrameLayout implements ToolsNavigationBarSelectCallback {

    /**
     * Fixed at construction: its width sets the column pitch, a quarter of the width, and its
     * height sets the scroll view height.
     */
    private final Rect bounds;

    private ScrollView scrollView;
    private LinearLayout container;
    private FrameLayout content;

    /**
     * Kept so setDarkColor can reach every button; populate clears it before refilling, so
     * repeated calls never hold stale buttons.
     */
    private List<MindButton> buttons = new ArrayList<>();

    public ChangeLayoutView(@NonNull Context context, Rect bounds) {
        super(context);
        this.bounds = bounds;
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        scrollView = new ScrollView(getContext());
        // The scroll view is 15dp shorter than the bounds height.
        FrameLayout.LayoutParams scrollLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bounds.height()- AppUiUtils.dpToPx(15));
        scrollLp.topMargin = 0;
        addView(scrollView, scrollLp);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        containerLp.topMargin = AppUiUtils.dpToPx(2);
        scrollView.addView(container, containerLp);

        // A FrameLayout so buttons can be placed by left and top margins; its MATCH_PARENT height
        // is replaced in populate once the item count is known.
        content = new FrameLayout(getContext());
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLp.topMargin = 0;
        container.addView(content, contentLp);
    }

    public void populate(MindElementData data, MindElementData dataNew) {
        // Clearing the views and the list first lets populate be called again for new data without
        // stacking a second grid on the old one.
        this.content.removeAllViews();
        this.buttons.clear();

        List<ElementTypeData> tabList = LayoutIconRegistry.buildLayoutOptions(data, dataNew);

        // At density 3, 45dp is 135px; with a 1080px width the column is 270px, so the padding
        // below is (270 - 135) / 2 = 67px. The smaller 40dp icon is used only when a quarter of
        // the width is no wider than 45dp.
        int iconSize = AppUiUtils.dpToPx(45);
        if (bounds.width() / 4 - iconSize <= 0) {
            iconSize = AppUiUtils.dpToPx(40);
        }
        int horizontalPadding = (bounds.width() / 4 - iconSize) / 2;
        int verticalInset = AppUiUtils.dpToPx(30);
        int rowSpacing = AppUiUtils.dpToPx(20);
        int firstRowTopMargin;
        // Grids of more than six items (two or more rows) start 10dp from the top; shorter grids
        // get 30dp so one row sits lower in the panel.
        if (tabList.size() > 6) {
            firstRowTopMargin = AppUiUtils.dpToPx(10);
        } else {
            firstRowTopMargin = AppUiUtils.dpToPx(30);
        }

        // 根据 item 数量，动态更新 content 高度
        LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) this.content.getLayoutParams();
        // For example, 9 items at density 3 give ceil(9 / 4) = 3 rows, so the height is 30 + 3 *
        // (60 + 135) = 615px; the double cast keeps the division from truncating to 2 rows.
        contentLp.height = (int) (firstRowTopMargin + Math.ceil((double) tabList.size() / 4) * (rowSpacing + iconSize));

        for (int i = 0; i < tabList.size(); i++) {
            MindButton btn = new MindButton(getContext());
            ElementTypeData elementTypeData = tabList.get(i);

            FrameLayout.LayoutParams lp = CopyableLayoutParams.create(iconSize, iconSize);
            int column = i % 4;
            // i / 4 is already integer division, so for i = 5 the button lands in row 1, column 1.
            int row = (int) Math.floor(i / 4);

            lp.leftMargin = (bounds.width() / 4) * column + horizontalPadding;
            lp.topMargin = row * (rowSpacing + iconSize) + firstRowTopMargin;

            btn.setBackgroundColor(ThemeColors.buttonBackground);
            btn.setImageResource(elementTypeData.iconResId);
            btn.setScaleType(ImageView.ScaleType.FIT_XY);
            btn.setPadding(AppUiUtils.dpToPx(10));
            btn.applyBackground(iconSize / 2, 0, ThemeColors.borderColor, ThemeColors.fillColor);
            btn.setData(elementTypeData);

            // Routes the button's selection back to onSelected of this view.
            btn.callback = this;

            content.addView(btn, lp);
            this.buttons.add(btn);
        }

        // Applies the editor's current background color to the buttons just built, since they
        // start without it.
        setDarkColor(EditMindmapActivity.mindBackgroundColor);
    }

    @Override
    public void changeStyle() {

    }

    /**
     * Receivers must listen for this exact action string and read the int extra under the matching
     * key.
     */
    @Override
    public void onSelected(ElementTypeData elementTypeData) {
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE", elementTypeData.type.getValue());
        AppBroadcastManager.getInstance().sendBroadcast(intent);
    }

    /**
     * Touches only the buttons in the list, so calling it before populate does nothing.
     */
    public void setDarkColor(int darkColor) {
        for (MindButton it : buttons) {
            it.setDarkColor(darkColor);
        }
    }
}
