/*
 * Builds a style panel for the icons on the selected mind-map element. It has a size slider and
 * three buttons that choose where the icon sits: left, top or right. buildContent creates the
 * vertical container, refreshItems rebuilds both rows, and setMindData then copies the first
 * icon's width and layout type into the controls. User changes leave the panel only as broadcasts
 * through AppBroadcastManager under one action, carrying either a size extra or a layout-type
 * extra. applyDarkMode switches the row backgrounds and label colors between the light and dark
 * theme sets.
 */
package app.editor.textstyle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.tools.style.BaseStyleFragment;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

@SuppressLint("ValidFragment")
public class IconStylePanel extends BaseStyleFragment {
    ///////////////////////////UI///////////////////////////////////
    private LinearLayout contentLayout;
    /**
     * Size row: a centered title, a value label at the left and a slider. createSizeSection builds
     * it anew on every refreshItems.
     */
    FrameLayout sizeLayout;
        TextView    sizeTitle;
        TextView    sizeValue;
        SeekBar     sizeSeekBar;

    /**
     * Layout row: a title at the left and three right-aligned buttons that act as a single-choice
     * group through updateLayoutSelection.
     */
    FrameLayout layoutLayout;
        TextView    layoutTitle;
        MindButton  leftButton;
        MindButton  topButton;
        MindButton  rightButton;

    /**
     * Maps slider progress to icon size. The slider runs 0 to 260, so sizes run 40 to 300;
     * progress 50 shows 90, and a width of 90 loads as progress 50.
     */
    private int sizeOffset = 40;

    /**
     * Detaches the rows and their children so refreshItems can rebuild without stacking a second
     * copy of each row into contentLayout. The titles and the value label are not detached one by
     * one; they leave along with their row.
     */
    private void resetViews() {
        removeFromParent(sizeLayout);
            removeFromParent(sizeSeekBar);

        removeFromParent(layoutLayout);
            removeFromParent(layoutTitle);

            removeFromParent(leftButton);
            removeFromParent(topButton);
            removeFromParent(rightButton);
    }

    @Override
    protected void buildContent() {
        super.buildContent();

        // The container fills the panel height minus topOffset and starts 6 dp from the top of
        // rootLayout.
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bounds.height() - topOffset);
        contentLayoutParams.topMargin = AppUiUtils.dpToPx(6);
        rootLayout.addView(contentLayout, contentLayoutParams);

        // Rows are built before data is pushed into them. setMindData skips its work while
        // sizeSeekBar is null, so calling it here again loads the current selection into the fresh
        // controls. With no mindData, refreshItems returns at once and the panel stays empty.
        refreshItems();
        if (mindData != null) {
            setMindData(mindData);
        }
    }

    @Override
    public void refreshItems() {
        if (mindData == null) {
            return;
        }
        // Every call builds new views, so listeners and selection state from the previous build
        // are dropped. The label and buttons show their defaults until setMindData runs.
        resetViews();

        createSizeSection();
        createLayoutSection();
    }

    private void createSizeSection() {
        sizeLayout = new FrameLayout(getContext());
        // The row is 55 dp tall with 10 dp side insets. The title sits 6 dp from its top, and the
        // label and slider sit side by side about 26 to 28 dp down.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(55));
        layoutParams.leftMargin = AppUiUtils.dpToPx(10);
        layoutParams.rightMargin = AppUiUtils.dpToPx(10);
        contentLayout.addView(sizeLayout, layoutParams);
        sizeLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.panelStrokeColor, ThemeColors.panelFillColor));

        sizeTitle = new TextView(getContext());
        TextPaint textPaint = sizeTitle.getPaint();
        textPaint.setTextSize(AppUiUtils.dpToPx(14));
        sizeTitle.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        sizeTitle.setText(AppUiUtils.getString(R.string.Mind_Style_Icon_Size));
        FrameLayout.LayoutParams capacityTitleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        capacityTitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        capacityTitleParams.topMargin = AppUiUtils.dpToPx(6);
        sizeLayout.addView(sizeTitle, capacityTitleParams);

        sizeValue = new TextView(getContext());
        textPaint = sizeValue.getPaint();
        textPaint.setTextSize(AppUiUtils.dpToPx(14));
        sizeValue.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        // This label stays until the slider moves or setMindData sets a progress. setProgress(50)
        // below runs before the listener is attached, so the label starts at the matching size.
        sizeValue.setText("" + (50 + sizeOffset));
        FrameLayout.LayoutParams sizeValueParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        sizeValueParams.gravity = Gravity.LEFT;
        sizeValueParams.leftMargin = AppUiUtils.dpToPx(6);
        sizeValueParams.topMargin = AppUiUtils.dpToPx(28);
        sizeLayout.addView(sizeValue, sizeValueParams);

        // The slider starts 32 dp from the row's left edge, leaving room for the value label
        // placed at 6 dp.
        FrameLayout seekbarLayout = (FrameLayout) View.inflate(getContext(), R.layout.layout_mind_style_seekbar, null);
        FrameLayout.LayoutParams seekbarLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        seekbarLayoutParams.gravity = Gravity.LEFT;
        seekbarLayoutParams.leftMargin = AppUiUtils.dpToPx(32);
        seekbarLayoutParams.topMargin = AppUiUtils.dpToPx(26);
        sizeLayout.addView(seekbarLayout, seekbarLayoutParams);
        sizeSeekBar = (SeekBar) seekbarLayout.findViewById(R.id.seekbar_progress);
        // Progress 0 to 260 plus sizeOffset gives the 40 to 300 size range. Widths outside it are
        // clamped by the SeekBar: a width of 20 gives progress -20, stored as 0 and shown as 40.
        sizeSeekBar.setMax(260);
        sizeSeekBar.setProgress(50);
        // A setProgress from setMindData that changes the value only updates the label. The size is
        // broadcast only when the user moves the slider.
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts raw progress back to a size; dragging to 130 gives 170.
                int value = progress + sizeOffset;
                // fromUser separates drags from programmatic setProgress calls, so loading a
                // selection does not rebroadcast the size it just read.
                if (fromUser) {
                    broadcastSize(value);
                } else {
                    sizeValue.setText("" + value);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void createLayoutSection() {
        layoutLayout = new FrameLayout(getContext());
        // The row is 40 dp tall and sits 4 dp below the size row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        layoutParams.leftMargin = AppUiUtils.dpToPx(10);
        layoutParams.rightMargin = AppUiUtils.dpToPx(10);
        layoutParams.topMargin = AppUiUtils.dpToPx(4);
        contentLayout.addView(layoutLayout,layoutParams);
        layoutLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.panelStrokeColor, ThemeColors.panelFillColor));

        layoutTitle = new TextView(getContext());
        TextPaint textPaint = layoutTitle.getPaint();
        textPaint.setTextSize(AppUiUtils.dpToPx(14));
        layoutTitle.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        layoutTitle.setText(AppUiUtils.getString(R.string.Mind_Style_Icon_Layout));
        FrameLayout.LayoutParams layoutTitleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutTitleParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layoutTitleParams.leftMargin = AppUiUtils.dpToPx(6);
        layoutLayout.addView(layoutTitle, layoutTitleParams);

        rightButton = new MindButton(getContext());
        // Buttons are 30 dp squares anchored to the right edge. Each following button's right
        // margin is a 20 dp gap plus the previous button's right margin and width.
        FrameLayout.LayoutParams rightButtonParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(30), AppUiUtils.dpToPx(30));
        rightButtonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        rightButtonParams.rightMargin = AppUiUtils.dpToPx(6);
        rightButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.style_image_right_point, R.mipmap.style_image_right_point_selected));
        rightButton.setScaleType(ImageView.ScaleType.FIT_XY);
        rightButton.setPadding(AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(0));
        rightButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonSelectedColor);
        layoutLayout.addView(rightButton, rightButtonParams);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing compares against the current type, so tapping the already selected
                // button broadcasts the same type again.
                onLayoutTypeChanged(IconLayoutType.LAYOUT_RIGHT);
            }
        });

        topButton = new MindButton(getContext());
        FrameLayout.LayoutParams topButtonParams = new FrameLayout.LayoutParams(rightButtonParams.width, rightButtonParams.height);
        topButtonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // 20 + 6 + 30 gives 56 dp from the right edge.
        topButtonParams.rightMargin = AppUiUtils.dpToPx(20) + rightButtonParams.rightMargin + rightButtonParams.width;
        topButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.style_image_top_point, R.mipmap.style_image_top_point_selected));
        topButton.setScaleType(ImageView.ScaleType.FIT_XY);
        topButton.setPadding(AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(0));
        topButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonSelectedColor);
        layoutLayout.addView(topButton, topButtonParams);
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLayoutTypeChanged(IconLayoutType.LAYOUT_TOP);
            }
        });

        leftButton = new MindButton(getContext());
        FrameLayout.LayoutParams leftButtonParams = new FrameLayout.LayoutParams(topButtonParams.width, topButtonParams.height);
        leftButtonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // 20 + 56 + 30 gives 106 dp, so the left, top and right buttons read left to right with 20
        // dp gaps.
        leftButtonParams.rightMargin = AppUiUtils.dpToPx(20) + topButtonParams.rightMargin + topButtonParams.width;
        leftButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.style_image_left_point, R.mipmap.style_image_left_point_selected));
        leftButton.setScaleType(ImageView.ScaleType.FIT_XY);
        leftButton.setPadding(AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(0));
        leftButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonSelectedColor);
        layoutLayout.addView(leftButton, leftButtonParams);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLayoutTypeChanged(IconLayoutType.LAYOUT_LEFT);
            }
        });
    }

    //切换图片布局类型
    public void onLayoutTypeChanged(IconLayoutType type) {
        // Sends the layout type as its integer value under the shared icon-style action. It then
        // marks the buttons locally instead of waiting for setMindData to reflect the change.
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_ICON_STYLE");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_ICON_STYLE_LAYOUTE_TYPE", type.getValue());
        AppBroadcastManager.getInstance().sendBroadcast(intent);

        updateLayoutSelection(type);
    }

    //设置图片布局类型
    private void updateLayoutSelection(IconLayoutType type) {
        // All three buttons are created together in createLayoutSection, so checking one covers
        // the others. Before the first build this returns without effect.
        if (leftButton == null) {
            return;
        }
        // For each of the three types, exactly one button ends up selected.
        leftButton.setSelected(type == IconLayoutType.LAYOUT_LEFT);
        topButton.setSelected(type == IconLayoutType.LAYOUT_TOP);
        rightButton.setSelected(type == IconLayoutType.LAYOUT_RIGHT);
    }

    /**
     * The parameter receives the offset size, not raw progress. The label is set here because the
     * listener's else branch runs only for programmatic changes.
     */
    private void broadcastSize(int progress) {
        sizeValue.setText("" + progress);

        if (!mindData.selectedElement.isEmpty()) {
            ArrayList<IconElementContent> list = mindData.selectedElement.iconElementContents;
            if (list != null && !list.isEmpty()) {
                if (sizeSeekBar != null) {
                    int size = mindData.selectedElement.iconElementContents.get(0).width;
                }
            }
        }

        // The size goes out under the same action as layout changes but with its own extra, so a
        // receiver tells the two apart by which extra is present.
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_ICON_STYLE");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_ICON_STYLE_SIZE", progress);
        AppBroadcastManager.getInstance().sendBroadcast(intent);
    }

    @Override
    public void applyDarkMode(int appearanceColor) {
        // Before buildContent the rows do not exist. refreshItems creates every field used here in
        // the same pass, so checking sizeLayout covers the rest.
        if (sizeLayout == null) {
            return;
        }

        // Only the row backgrounds and the three labels change; the buttons keep the colors given
        // by applyBackground.
        if (ThemeColors.isDarkColor(appearanceColor)) {
            sizeLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.darkPanelStrokeColor, ThemeColors.darkPanelFillColor));
            layoutLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.darkPanelStrokeColor, ThemeColors.darkPanelFillColor));

            sizeTitle.setTextColor(ThemeColors.resolveColor(ThemeColors.darkTextColor));
            sizeValue.setTextColor(ThemeColors.resolveColor(ThemeColors.darkTextColor));
            layoutTitle.setTextColor(ThemeColors.resolveColor(ThemeColors.darkTextColor));
        } else {
            sizeLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.panelStrokeColor, ThemeColors.panelFillColor));
            layoutLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.panelStrokeColor, ThemeColors.panelFillColor));

            sizeTitle.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
            sizeValue.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
            layoutTitle.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        }
    }

    @Override
    public void setMindData(MindElementData2 mindData) {
        // The base class is updated first. mindData must not be null, because selectedElement is
        // read from it directly.
        super.setMindData(mindData);

        // Only the first icon of the selection is read. With no selection or no icons, the
        // controls keep what they show.
        if (!mindData.selectedElement.isEmpty()) {
            ArrayList<IconElementContent> list = mindData.selectedElement.iconElementContents;
            if (list != null && !list.isEmpty()) {
                if (sizeSeekBar != null) {
                    // For example, a width of 120 gives progress 80. The listener sees fromUser
                    // false and sets the label to 120 without broadcasting.
                    sizeSeekBar.setProgress(mindData.selectedElement.iconElementContents.get(0).width - sizeOffset);
                    // Restores the button selection without sending a layout broadcast, since
                    // updateLayoutSelection does not call onLayoutTypeChanged.
                    updateLayoutSelection(mindData.selectedElement.iconElementContents.get(0).layoutType);
                }
            }
        }
    }
}
