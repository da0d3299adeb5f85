/*
 * An image button for a tools bar that, when clicked, reports its ElementTypeData to a
 * ToolsNavigationBarSelectCallback, or a MORE element when no data is set. The button listens to
 * its own clicks from the constructor and can replay each click on a bound ripple view. It also
 * restyles its rounded, stroked background and icon tint for dark or light map colours.
 * applyBackground stores the radius and stroke width that setDarkColor later reuses.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

import app.util.TouchSimulator;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class MindButton extends AppCompatImageButton implements View.OnClickListener {
    /**
     * Geometry from the last applyBackground call; until that call both are 0, so setDarkColor
     * alone yields square corners with no stroke.
     */
    private int radius = 0;
    private int strokeWidth=0;

    public void applyBackground(int radius,int strokeWidth,int fillColor,int strokeColor) {
        this.radius = radius;
        this.strokeWidth=strokeWidth;
        setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(radius,strokeWidth, fillColor, strokeColor));
    }

    private View rippleView;
    private ElementTypeData data;

    public ElementTypeData getData() {
        return data;
    }

    public void setData(ElementTypeData data) {
        this.data = data;
    }

    public MindButton(Context context) {
        this(context, null);
    }

    public MindButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MindButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Self-registration routes clicks to onClick; any later setOnClickListener call replaces
        // it, which bypasses the ripple and data logic.
        setOnClickListener(this);
    }

    public ToolsNavigationBarSelectCallback callback;

    @Override
    public void onClick(View v) {
        // Without a callback the click is ignored entirely, including the ripple replay.
        if (callback == null) {
            return;
        }
        if (rippleView != null) {
            TouchSimulator.click(rippleView);
        }
        if (data != null) {
            callback.onSelected(data);
        } else {
            callback.onSelected(new ElementTypeData(MindElementType.MORE));
        }
    }

    /**
     * 绑定ripple 动画
     */
    public void setBindRippleView(View view) {
        this.rippleView = view;
    }

    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    public void setShadow(float padding) {
        setElevation(padding);
    }

    public void setDarkColor(int color) {
        if (ThemeColors.isDarkColor(color)) {
            applyBackground(radius,strokeWidth, ThemeColors.darkFill,ThemeColors.surface);
            // The tint reads isEnabled() at call time, so a later change of enabled state keeps
            // the old tint until setDarkColor runs again.
            setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(isEnabled() ? ThemeColors.baseColor : ThemeColors.darkDisabled)));
        } else {
            // A colour counts as the base colour either directly or after resolveColor; only then
            // is the stroke the selected colour, otherwise it is the plain light border.
            if (color == ThemeColors.baseColor || ThemeColors.resolveColor(color) == ThemeColors.baseColor) {
                applyBackground(radius,strokeWidth, ThemeColors.surface, ThemeColors.lightSelected);
            } else {
                applyBackground(radius,strokeWidth, ThemeColors.surface, ThemeColors.lightBorder);
            }
            setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(isEnabled() ? ThemeColors.lightEnabled : ThemeColors.lightDisabled)));
        }
    }
}
