/*
 * A horizontal avatar chip, built once in the constructor: a circular image on the left, an
 * optional border image behind it and a one-line name to its right. refreshContent chooses between
 * a URL image, a placeholder resource or hiding the avatar, and it shows the name only when the
 * name is non-empty. The background is either a uniform round rect or per-corner radii, and
 * applyBackground redraws the per-corner style only after setRoundedBackground has stored radii.
 * setDarkColor reuses the radius kept in bgStyle to restyle the background, the placeholder tint
 * and the name colour.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;
import mind.yushu.com.mindmap.utils.StringUtils;

public class MindMapUserAvatarButton extends FrameLayout {
    private final Size avatarSize;//头像的大小
    private ShapeImageView avatarView;//头像的控件
    private TextView nameView;//名字控件
    /**
     * -1 means no placeholder; it also decides whether setDarkColor tints the avatar.
     */
    private int placeholderRes = -1;//占位符资源id
    private String imageUrl = "";//图片链接
    private String name = "";//名字
    private int bgColor = 0;
    /**
     * Empty until setRoundedBackground runs; its length decides which background style
     * applyBackground rebuilds.
     */
    private float[] cornerRadii = {};
    /**
     * Holds the radius last given to either background setter; setDarkColor passes it back into
     * applyBackground.
     */
    private int bgStyle = 0;
    private boolean showBorder = false;//是否显示头像边框

    public MindMapUserAvatarButton(@NonNull Context context, Size avatarSize, boolean showBorder, String imageUrl, String name) {
        this(context, avatarSize, showBorder, -1, imageUrl, name);
    }

    public MindMapUserAvatarButton(@NonNull Context context, Size avatarSize, boolean showBorder, int placeholderRes, String imageUrl, String name) {
        super(context);
        this.avatarSize = avatarSize;
        this.showBorder = showBorder;
        this.name = name;
        this.placeholderRes = placeholderRes;
        this.imageUrl = imageUrl;
        buildLayout();
    }

    private void buildLayout() {
        this.setClipChildren(false);
        // The avatar is inset 4dp top and bottom: at 2x density, a height of 80px gives 80 - 8 * 2
        // = 64px, and a radius of 32 makes it a circle.
        int imageSize = avatarSize.getHeight() - AppUiUtils.dpToPx(4) * 2;
        avatarView = new ShapeImageView(getContext());
        FrameLayout.LayoutParams avatarLayoutParams = new FrameLayout.LayoutParams(
                imageSize,
                imageSize
        );
        avatarView.setRadius(avatarLayoutParams.height / 2);
        avatarLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        avatarLayoutParams.leftMargin = AppUiUtils.dpToPx(4);
        // The border image is added before the avatar, so the avatar draws over it. It is 4dp
        // wider and 17dp taller than the avatar, bottom-aligned with zero bottom margin (4dp minus
        // 4dp) and shifted 2dp left of it.
        if (showBorder) {
            ImageView img = new ImageView(getContext());
            FrameLayout.LayoutParams mbeanLayParams = new FrameLayout.LayoutParams(
                    avatarLayoutParams.width + AppUiUtils.dpToPx(4),
                    avatarLayoutParams.height + AppUiUtils.dpToPx(17)
            );
            img.setImageResource(R.mipmap.head_out_boder);
            mbeanLayParams.gravity = Gravity.BOTTOM;
            mbeanLayParams.bottomMargin = AppUiUtils.dpToPx(4) - AppUiUtils.dpToPx(4);
            mbeanLayParams.leftMargin = avatarLayoutParams.leftMargin - AppUiUtils.dpToPx(2);
            addView(img, mbeanLayParams);
        }
        addView(avatarView, avatarLayoutParams);
        nameView = new TextView(getContext());
        nameView.setText(name);

        nameView.setTextColor(ThemeColors.resolveColor(ThemeColors.baseColor));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.setMaxLines(1);
        FrameLayout.LayoutParams nameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        nameLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        // The name starts 10dp to the right of the avatar's right edge: 64 + 8 + 20 = 92px at 2x
        // density in the example above.
        nameLayoutParams.leftMargin = avatarLayoutParams.width + avatarLayoutParams.leftMargin + AppUiUtils.dpToPx(10);
        addView(nameView, nameLayoutParams);
        // Runs after all the child views exist, since refreshContent dereferences both avatarView
        // and nameView.
        this.refreshContent();
    }

    public void applyBackground(int radius, int fill, int stroke) {
        // Once setRoundedBackground has stored non-empty radii, every later call keeps the
        // per-corner style; otherwise it rebuilds the solid style with the stored bgColor.
        if (cornerRadii.length != 0) {
            setRoundedBackground(cornerRadii, radius, fill, stroke);
        } else {
            setSolidBackground(bgColor, radius, fill, stroke);
        }
    }

    public void setSolidBackground(int bgColor, int radius, int fill, int stroke) {
        this.bgColor = bgColor;
        this.bgStyle = radius;
        this.setBackground(AppUiUtils.createStrokedRoundRect(bgColor, radius, fill, stroke));
    }

    public void setRoundedBackground(float[] cornersRadii, int radius, int fill, int stroke) {
        this.cornerRadii = cornersRadii;
        this.bgStyle = radius;
        this.setBackground(AppUiUtils.createStrokedRoundRadii(
                this.cornerRadii,
                radius,
                fill,
                stroke
        ));
    }

    public void refreshContent() {
        // An image URL takes priority over the placeholder; with neither, the avatar is hidden,
        // and nothing in refreshContent shows it again.
        if (!StringUtils.isEmpty(imageUrl)) {
            avatarView.setImageUrl(imageUrl);
        } else if (placeholderRes != -1) {
            avatarView.setImageResource(placeholderRes);
        } else {
            AppUiUtils.hideView(avatarView);
        }
        if (StringUtils.isEmpty(name)) {
            AppUiUtils.hideView(nameView);
        } else {
            AppUiUtils.showView(nameView);
        }
    }

    public void setDarkColor(int color) {
        // The placeholder drawable is set again whenever one was given, even if an image URL was
        // also given.
        if (placeholderRes != -1) {

            avatarView.setImageResource(placeholderRes);
        }
        if (ThemeColors.isDarkColor(color)) {

            applyBackground(bgStyle, ThemeColors.darkFill, ThemeColors.surface);
            if (placeholderRes != -1) {

                // Only placeholder icons are tinted, and the enabled or disabled colour depends on
                // isEnabled() at call time.
                avatarView.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(isEnabled() ? ThemeColors.baseColor : ThemeColors.darkDisabled)));
            }
            nameView.setTextColor(ThemeColors.resolveColor(isEnabled() ? ThemeColors.baseColor : ThemeColors.darkDisabled));
        } else {
            // Same rule as MindButton: the base colour, directly or after resolveColor, gets the
            // selected stroke, and any other light colour gets the plain border.
            if (color == ThemeColors.baseColor || ThemeColors.resolveColor(color) == ThemeColors.baseColor) {
                applyBackground(bgStyle, ThemeColors.surface, ThemeColors.lightSelected);
            } else {
                applyBackground(bgStyle, ThemeColors.surface, ThemeColors.lightBorder);
            }
            if (placeholderRes != -1) {

                avatarView.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(isEnabled() ? ThemeColors.textLightEnabled : ThemeColors.textLightDisabled)));
            }
            nameView.setTextColor(ThemeColors.resolveColor(isEnabled() ? ThemeColors.textLightEnabled : ThemeColors.textLightDisabled));
        }
    }

    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    public void setShadow(float padding) {
        setElevation(padding);
    }
}
