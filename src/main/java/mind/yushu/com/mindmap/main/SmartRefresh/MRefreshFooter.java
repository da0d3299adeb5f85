/*
 * Shows a 20dp icon centered in a RelativeLayout as the SmartRefresh load-more footer, and spins
 * it with a rotation animation. The layout calls onInitialized, which turns off automatic
 * load-more on the owning layout. After that, onStateChanged starts the spin when the state
 * becomes None or PullUpToLoad, and onFinish cancels it only if it is mid-run. The remaining
 * callbacks are empty, so drag distance and colors have no effect on the icon.
 */
package mind.yushu.com.mindmap.main.SmartRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import mind.yushu.com.R;

import app.ui2.AppUiUtils;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class MRefreshFooter extends RelativeLayout implements RefreshFooter {

    /**
     * Field initializers run after the RelativeLayout super constructor, so getContext() already
     * returns the constructor's context here.
     */
    private ImageView icon = new ImageView(getContext());
    private Animation rotateAnimation;

    public MRefreshFooter(Context context) {
        this(context, null);
    }

    public MRefreshFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MRefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutParams layoutParams = new LayoutParams(AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(20));

        icon.setImageResource(R.drawable.default_ptr_rotate);
        layoutParams.addRule(CENTER_IN_PARENT);

        addView(icon, layoutParams);

        // The animation is loaded once and reused for every start, and it is shared by
        // onStateChanged and onFinish.
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_round_rotate);

        // The interpolator is set in code, after loading, so the rotation runs at constant speed
        // whatever the anim resource itself declares.
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only None and PullUpToLoad start the spin; every other state leaves the animation as it
        // is, so it keeps turning through loading until onFinish.
        switch (newState) {
            case None:
            case PullUpToLoad:
                if (rotateAnimation != null) {
                    icon.startAnimation(rotateAnimation);
                }
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        // Auto load-more is off for the layout this footer is attached to, so loads come from the
        // user pulling the footer.
        kernel.getRefreshLayout().setEnableAutoLoadMore(false);
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Cancelling only between start and end means a finish before any pull is a no-op;
        // clearAnimation then detaches the animation so the icon returns to its unrotated pose.
        if (rotateAnimation != null && rotateAnimation.hasStarted() && !rotateAnimation.hasEnded()) {
            rotateAnimation.cancel();
            icon.clearAnimation();
        }
        // Returning 0 asks the layout for no extra delay before it closes the footer.
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning false tells the layout this footer has no no-more-data display.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }
}
