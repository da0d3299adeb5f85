/*
 * Pull-to-refresh header that shows one 41dp centered image and changes it by drag distance and by
 * refresh state. While the user drags, onMoving scales the image by the pull percent.
 * onStateChanged shows a still image on PullDownToRefresh and starts a frame animation on
 * ReleaseToRefresh or Refreshing, keeping each in a field. onFinish stops whichever of those
 * animations is still running. The fields stay null until their state has been reached, which is
 * why onFinish checks them for null.
 */
package mind.yushu.com.mindmap.main.SmartRefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import mind.yushu.com.R;

import app.ui2.AppUiUtils;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class MRefreshHeader extends RelativeLayout implements RefreshHeader {
    private ImageView icon;
    private AnimationDrawable refreshAnimation;
    private AnimationDrawable releaseAnimation;

    public MRefreshHeader(Context context) {
        this(context, null);
    }

    public MRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon starts with no drawable, so nothing shows until the first PullDownToRefresh
        // state sets an image.
        icon = new ImageView(getContext());
        // 41dp is the full size; onMoving scales it down from there while the pull is short.
        LayoutParams linearLayoutParams = new LayoutParams(AppUiUtils.dpToPx(41), AppUiUtils.dpToPx(41));
        linearLayoutParams.addRule(CENTER_IN_PARENT);
        addView(icon, linearLayoutParams);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States not listed, such as None, keep whatever image and scale the icon last had.
        switch (newState) {
            case PullDownToRefresh:
                icon.setImageResource(R.drawable.commonui_pull_image);
                break;
            case Refreshing:
                icon.setImageResource(R.drawable.anim_pull_refreshing);
                // The cast requires anim_pull_refreshing to inflate to an AnimationDrawable; any
                // other drawable type throws ClassCastException here.
                refreshAnimation = (AnimationDrawable) icon.getDrawable();
                // setImageResource creates a new drawable each time, so each Refreshing state
                // starts its own animation from the first frame.
                refreshAnimation.start();
                break;
            case ReleaseToRefresh:
                // The same cast rule applies to anim_pull_end. The field is replaced on every
                // ReleaseToRefresh, so onFinish only sees the most recent release animation.
                icon.setImageResource(R.drawable.anim_pull_end);
                releaseAnimation = (AnimationDrawable) icon.getDrawable();
                releaseAnimation.start();
                break;

        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // The scale follows the pull: at percent 0.5 the icon is drawn at half of 41dp. At 1 or
        // beyond the scale is left unchanged, so a drag event that jumps from 0.9 to 1.2 leaves
        // the icon at 0.9.
        if (percent < 1) {
            icon.setScaleX(percent);
            icon.setScaleY(percent);
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Both animations are checked because either can still be running when loading finishes.
        if (refreshAnimation != null && refreshAnimation.isRunning()) {
            refreshAnimation.stop();
        }
        if (releaseAnimation != null && releaseAnimation.isRunning()) {
            releaseAnimation.stop();
        }
        // Returning 0 requests no extra hold time before the header closes.
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }
}
