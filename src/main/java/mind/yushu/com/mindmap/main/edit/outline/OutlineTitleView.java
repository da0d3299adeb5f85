/*
 * Builds a title bar with a back button at the bottom left, a map button and an optional more
 * button at the bottom right, centred title text, and a divider along the bottom. Buttons made by
 * createButton report to this view, which forwards to the public callback. The more button instead
 * sends a new MORE item to callback from its own click listener.
 */
package mind.yushu.com.mindmap.main.edit.outline;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class OutlineTitleView extends FrameLayout implements ToolsNavigationBarSelectCallback {
    private TextView titleView;
    /**
     * It is used without a null check, so it must be set before any tap or style change.
     */
    public ToolsNavigationBarSelectCallback callback;
    private MindButton backButton;
    private MindButton mapButton;
    private MindButton moreButton;
    private View divider;
    /**
     * This is the side of each square button; subclasses also use it to place views beside the
     * buttons.
     */
    protected int buttonSize = AppUiUtils.dpToPx(32);
    private boolean showMore = true;

    public OutlineTitleView(Context context, boolean showMore) {
        super(context);
        this.showMore = showMore;
        buildLayout();
    }

    /**
     * With 6dp padding on every side, a 32dp button leaves a 20dp square for the icon; the caller
     * adds the button to the layout.
     */
    private MindButton createButton(ElementTypeData data) {
        MindButton button = new MindButton(getContext());
        button.callback = this;
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setPadding(AppUiUtils.dpToPx(6));
        button.setImageResource(data.iconResId);
        button.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.textPrimary)));
        button.applyBackground(buttonSize / 2, 0,
                ThemeColors.rippleNormal, ThemeColors.ripplePressed);
        button.setData(data);
        return button;
    }

    /**
     * This runs from the constructor after showMore is stored. An overriding subclass runs before
     * its own field initializers, so its fields must not depend on initializer values here.
     */
    protected void buildLayout() {
        int bgColor = ThemeColors.background;
        setBackgroundColor(bgColor);

        divider = new View(getContext());
        divider.setBackgroundColor(ThemeColors.titleDividerColor);
        LayoutParams lp = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = 1;
        addView(divider, lp);

        backButton = createButton(new ElementTypeData(R.mipmap.navbar_btn_back, MindElementType.QUIT));
        lp = new LayoutParams(buttonSize, buttonSize);
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = AppUiUtils.dpToPx(3);
        lp.leftMargin = AppUiUtils.dpToPx(8);
        addView(backButton, lp);

        backButton.setDarkColor(bgColor);

        if (showMore) {
            moreButton = createButton(new ElementTypeData(R.mipmap.mind_more, MindElementType.MORE));

            lp = new LayoutParams(buttonSize, buttonSize);
            lp.gravity = Gravity.END | Gravity.BOTTOM;
            lp.bottomMargin = AppUiUtils.dpToPx(3);
            lp.rightMargin = AppUiUtils.dpToPx(8);

            addView(moreButton, lp);
            moreButton.setDarkColor(bgColor);
            // The listener builds a new MORE item and calls callback directly, bypassing
            // onSelected in this view.
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onSelected(new ElementTypeData(MindElementType.MORE));
                }
            });
        }

        mapButton = createButton(new ElementTypeData(R.mipmap.mind_map_icon, MindElementType.OUTLINE));
        lp = new LayoutParams(buttonSize, buttonSize);
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        lp.bottomMargin = AppUiUtils.dpToPx(3);
        // With the more button present, the map button shifts left by one button plus two 8dp
        // gaps, 8 + 32 + 8 = 48dp, leaving 8dp between the two buttons.
        if (showMore) {
            lp.rightMargin = AppUiUtils.dpToPx(8) + buttonSize + AppUiUtils.dpToPx(8);
        } else {
            lp.rightMargin = AppUiUtils.dpToPx(8);
        }
        addView(mapButton, lp);
        mapButton.setDarkColor(bgColor);


        titleView = new TextView(getContext());
        // The paint takes a pixel size, so the 16dp value is converted first.
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        titleView.setTextColor(ThemeColors.resolveColor(ThemeColors.textPrimary));
        titleView.setText(R.string.Mind_App_Outline_Title);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = AppUiUtils.dpToPx(8);
        addView(titleView, lp);
    }

    @Override
    public void changeStyle() {
        callback.changeStyle();
    }

    @Override
    public void onSelected(ElementTypeData data) {
        callback.onSelected(data);
    }
}
