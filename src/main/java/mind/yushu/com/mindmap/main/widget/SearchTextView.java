/*
 * A TextView styled as a rounded search box, with a text input type, a themed hint color and 14dp
 * text. A 14dp search icon sits on the left, 10dp from the text, on a stroked background with a
 * 20dp radius. Both constructors run the same initView, and there is no Context-only constructor,
 * so an attribute set is always passed in.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import mind.yushu.com.R;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class SearchTextView extends TextView {
    public SearchTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        setInputType(InputType.TYPE_CLASS_TEXT);
        setHintTextColor(ThemeColors.hintText);
        // Sets the size on the paint directly, in pixels, instead of going through setTextSize.
        getPaint().setTextSize(AppUiUtils.dpToPx(14));
        setPadding(AppUiUtils.dpToPx(25), AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(5),
                AppUiUtils.dpToPx(5));
        Drawable drawable = getResources().getDrawable(R.mipmap.find_icon);
        // setCompoundDrawables uses the drawable's current bounds, so they must be set first or
        // the icon draws at zero size.
        drawable.setBounds(0, 0, AppUiUtils.dpToPx(14), AppUiUtils.dpToPx(14));
        setCompoundDrawablePadding(AppUiUtils.dpToPx(10));
        setCompoundDrawables(drawable, null, null, null);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, ThemeColors.inputBackground,
                ThemeColors.inputBorder));
        layoutParams.topMargin = AppUiUtils.dpToPx(16);
        layoutParams.leftMargin = AppUiUtils.dpToPx(10);
        layoutParams.rightMargin = AppUiUtils.dpToPx(10);

    }
}
