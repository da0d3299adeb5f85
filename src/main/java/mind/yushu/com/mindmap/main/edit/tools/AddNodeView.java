/*
 * Builds a horizontal row of four round icon buttons for audio, add child, add sibling below and
 * add sibling above, each tagged with an ElementTypeData holding its MindElementType. Every
 * button's callback is this view, and onSelected forwards the data it receives to delegate when
 * one is set. The buttons exist only after buildLayout runs in the constructor, so setDarkColor
 * relies on construction having finished.
 */
package mind.yushu.com.mindmap.main.edit.tools;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.uidefer.UiButtonDeleatge;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;

import app.guide.GuideStore;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class AddNodeView extends LinearLayout implements ToolsNavigationBarSelectCallback {

    MindButton addSonButton, addTopBrotherButton, addBottomBrotherButton,
        audioButton;

    public UiButtonDeleatge delegate;

    /**
     * A 30dp square for every button; at a density of 2 that is 60px, and half of it (30px) is
     * passed to applyBackground.
     */
    int buttonWidth = AppUiUtils.dpToPx(30);
    int buttonHeight = AppUiUtils.dpToPx(30);

    public AddNodeView(Context context) {
        super(context);
        buildLayout();
    }

    /**
     * Gives each button the shared theme styling and tags it with its element type. The default
     * 2dp padding set here stays only on the audio button, because buildLayout later raises the
     * three add buttons to 7dp.
     */
    private MindButton createButton(int resId, MindElementType eType) {
        MindButton button = new MindButton(getContext());
        button.setBackgroundColor(ThemeColors.toolButtonColor);
        button.setImageResource(resId);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setPadding(AppUiUtils.dpToPx(2));
        button.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconTintColor)));
        button.applyBackground(buttonHeight / 2, 0, ThemeColors.buttonFillColor, ThemeColors.buttonStrokeColor);
        button.setShadow(AppUiUtils.dpToPx(5));
        // This ElementTypeData is the object that later reaches delegate through onSelected.
        button.setData(new ElementTypeData(eType));
        // Routing the callback to this view, not to delegate directly, lets delegate be assigned
        // or replaced after the buttons are built.
        button.callback = this;
        return button;
    }

    /**
     * Creation order and addView order differ; only the addView calls set the left-to-right order:
     * audio, add child, add sibling below, add sibling above.
     */
    private void buildLayout() {
        this.setOrientation(LinearLayout.HORIZONTAL);

        audioButton = createButton(R.mipmap.mic_icon, MindElementType.AUDIO_FILE);
        addSonButton = createButton(R.mipmap.add_son_node_icon, MindElementType.ADD);
        addBottomBrotherButton = createButton(R.mipmap.add_brother_bottom_node_icon,
            MindElementType.ADD_BROTHER_BOTTOM);
        addTopBrotherButton = createButton(R.mipmap.add_brother_top_node_icon,
            MindElementType.ADD_BROTHER_TOP);

        // 设置 LayoutParams
        LayoutParams markLayoutParams = new LayoutParams(buttonWidth, buttonHeight);
        markLayoutParams.topMargin = (AppUiUtils.dpToPx(2));
        markLayoutParams.leftMargin = (AppUiUtils.dpToPx(4));
        markLayoutParams.rightMargin = (AppUiUtils.dpToPx(4));
        LayoutParams addSonLayoutParams = new LayoutParams(buttonWidth, buttonHeight);
        addSonLayoutParams.topMargin = (AppUiUtils.dpToPx(2));
        addSonLayoutParams.leftMargin = (AppUiUtils.dpToPx(4));
        addSonLayoutParams.rightMargin = (AppUiUtils.dpToPx(4));
        LayoutParams addTopBrotherLayoutParams = new LayoutParams(buttonWidth, buttonHeight);
        addTopBrotherLayoutParams.topMargin = (AppUiUtils.dpToPx(2));
        addTopBrotherLayoutParams.leftMargin = (AppUiUtils.dpToPx(4));
        addTopBrotherLayoutParams.rightMargin = (AppUiUtils.dpToPx(4));
        LayoutParams addBottomBrotherLayoutParams = new LayoutParams(buttonWidth, buttonHeight);
        addBottomBrotherLayoutParams.topMargin = (AppUiUtils.dpToPx(2));
        addBottomBrotherLayoutParams.leftMargin = (AppUiUtils.dpToPx(4));
        addBottomBrotherLayoutParams.rightMargin = (AppUiUtils.dpToPx(4));

        audioButton.setLayoutParams(markLayoutParams);
        addSonButton.setLayoutParams(addSonLayoutParams);
        addTopBrotherButton.setLayoutParams(addTopBrotherLayoutParams);
        addBottomBrotherButton.setLayoutParams(addBottomBrotherLayoutParams);

        // 设置 Padding
        addSonButton.setPadding(AppUiUtils.dpToPx(7));
        addBottomBrotherButton.setPadding(AppUiUtils.dpToPx(7));
        addTopBrotherButton.setPadding(AppUiUtils.dpToPx(7));

        GuideStore.INSTANCE.getStep3().measureAsync(addSonButton, 50);

        // 添加四个按钮到父视图
        this.addView(audioButton);
        this.addView(addSonButton);
        this.addView(addBottomBrotherButton);
        this.addView(addTopBrotherButton);
    }

    //-----------------ToolsNavigationBarSelectCallback-----------------
    @Override
    public void onSelected(ElementTypeData data) {
        // Taps that arrive while delegate is still null are dropped.
        if (delegate != null) {
            delegate.onSelected(data);
        }
    }

    @Override
    public void changeStyle() {

    }
    //-----------------ToolsNavigationBarSelectCallback-----------------

    public void setDarkColor(int color) {
        addSonButton.setDarkColor(color);
        addBottomBrotherButton.setDarkColor(color);
        addTopBrotherButton.setDarkColor(color);
        audioButton.setDarkColor(color);
    }
}
