/*
 * A vertical pair of 32dp round buttons, "more" on top and "outline" 10dp below, that report a
 * MORE or OUTLINE element to a shared callback. The pill-shaped background is drawn on this
 * container. setDarkColor lets each MindButton set its icon tint and then clears that button's own
 * background. The layout is themed once from the map background when built and can be re-themed by
 * calling setDarkColor again.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;
import app.guide.GuideStore;

public class OutlineAndMoreButton extends LinearLayout {
    public static View attachedView;
    public ToolsNavigationBarSelectCallback callback;
    public MindButton moreButton;
    private MindButton outlineButton;
    private int buttonSize = AppUiUtils.dpToPx(32);

    public OutlineAndMoreButton(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        setOrientation(VERTICAL);
        FrameLayout navContainer = new FrameLayout(getContext());
        // The more button sits in its own fixed-size frame, which forms the first row of the
        // vertical layout.
        addView(navContainer, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        FrameLayout.LayoutParams navParams = new FrameLayout.LayoutParams(
                buttonSize,
                buttonSize
        );
        moreButton = new MindButton(getContext());
        moreButton.setImageResource(R.mipmap.mind_more);
        moreButton.setScaleType(ImageView.ScaleType.FIT_XY);
        moreButton.setPadding(AppUiUtils.dpToPx(6));
        moreButton.applyBackground(buttonSize / 2, 0, ThemeColors.surface, ThemeColors.panelBackground);
        navContainer.addView(moreButton, navParams);
        // Replaces MindButton's own click listener, so its ripple replay and stored data are
        // bypassed and clicks go straight to this class's callback.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onSelected(new ElementTypeData(MindElementType.MORE));
                }
            }
        });
        // Registers the more button with the guide store's step for asynchronous measuring.
        GuideStore.INSTANCE.getStep13().measureAsync(moreButton, 50);
        LinearLayout.LayoutParams outlineParams = new LinearLayout.LayoutParams(
                buttonSize,
                buttonSize
        );
        outlineParams.topMargin = AppUiUtils.dpToPx(10);
        outlineButton = new MindButton(getContext());
        outlineButton.setImageResource(R.mipmap.mind_outline);
        outlineButton.setScaleType(ImageView.ScaleType.FIT_XY);
        outlineButton.setPadding(AppUiUtils.dpToPx(6));
        outlineButton.applyBackground(buttonSize / 2, 0, ThemeColors.surface, ThemeColors.panelBackground);
        addView(outlineButton, outlineParams);
        outlineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onSelected(new ElementTypeData(MindElementType.OUTLINE));
                }
            }
        });
        // Must come after both buttons exist, since setDarkColor dereferences them.
        setDarkColor(EditMindmapActivity.mindBackgroundColor);
        setElevation(AppUiUtils.dpToPx(5));
    }

    public void setDarkColor(int color) {
        moreButton.setDarkColor(color);
        outlineButton.setDarkColor(color);
        // Overwrites the backgrounds that MindButton.setDarkColor just set and keeps only its
        // tint: radius and stroke width are 0 and the fill colour is 0, which as an ARGB int is
        // transparent.
        moreButton.setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(0,0,0,ThemeColors.panelBackground));
        outlineButton.setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(0,0,0,ThemeColors.panelBackground));
        if (ThemeColors.isDarkColor(color)) {
            // A radius of buttonSize / 2 (16dp) rounds the container's ends; the stroke colour
            // follows the same dark, base-colour and plain-light rule as MindButton.
            setBackground(AppUiUtils.createStrokedRoundRect(buttonSize / 2, 0, ThemeColors.surface,ThemeColors.surface));
        } else {
            if (color == ThemeColors.baseColor || ThemeColors.resolveColor(color) == ThemeColors.baseColor) {
                setBackground(AppUiUtils.createStrokedRoundRect(buttonSize / 2, 0, ThemeColors.surface,ThemeColors.lightSelected));
            } else {
                setBackground(AppUiUtils.createStrokedRoundRect(buttonSize / 2, 0, ThemeColors.surface,ThemeColors.lightBorder));
            }
        }
    }
}
