/*
 * A FrameLayout that inflates view_user_headview as its single child, at full width and
 * wrap-content height, and keeps a 2:3 width-to-height shape.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mind.yushu.com.R;

public class UserHeadImageView extends FrameLayout {


    public UserHeadImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserHeadImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Inflated without a parent, so the layout root's own layout attributes are dropped and
        // replaced by the params below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_user_headview,null);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view,layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the spec size for AT_MOST and EXACTLY and 0 when the mode is
        // unspecified. The height is then forced to 1.5 times the width, so 200px wide becomes
        // 300px tall, and super.onMeasure measures the child against these exact sizes.
        int w = getDefaultSize(0,widthMeasureSpec);
        int h = getDefaultSize(0,heightMeasureSpec);
        setMeasuredDimension(w,h);
        w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        h = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth()*1.5), MeasureSpec.EXACTLY);
        super.onMeasure(w, h);
    }

}
