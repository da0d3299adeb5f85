/*
 * A rounded, elevated bar holding a single icon button that starts mind map creation. Taps on
 * either the bar or the icon go to the same onClick, which calls the ICreateMindmapButton listener
 * if one is set. collapse and expand play a 200ms quarter-turn rotation of the icon. expand also
 * runs a callback when its animation ends.
 */
package mind.yushu.com.mindmap.main.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.defer.MCallback;

import app.guide.GuideStore;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class CreateMindmapButton extends FrameLayout implements View.OnClickListener {
    public MindButton mindButton;
    private Rect bounds;
    public ICreateMindmapButton listener;

    public CreateMindmapButton(Context context, Rect bounds, int stage) {
        super(context, null);
        // The bounds must be set before setupViews, because every size and corner radius there
        // comes from bounds.height().
        this.bounds = bounds;
        setupViews();
    }

    private void setupViews() {
        // Integer half of the bounds height, e.g. 28 for a height of 57, goes into the first two
        // and last two slots, and the four middle slots stay 0.
        float[] rad = {bounds.height() / 2, bounds.height() / 2, 0, 0, 0, 0, bounds.height() / 2, bounds.height() / 2};
        setBackground(AppUiUtils.createStrokedRoundRadii(rad,
                0, ThemeColors.primaryColor, ThemeColors.borderColor));
        setElevation(AppUiUtils.dpToPx(5));

        LayoutParams lp = new LayoutParams(AppUiUtils.dpToPx(48), AppUiUtils.dpToPx(48));
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Centres the 48dp icon across a span as wide as the bar is tall. Example: height 168px at
        // density 3 gives (168 - 144) / 2 = 12px.
        lp.leftMargin = (bounds.height() - lp.width) / 2;

        mindButton = new MindButton(getContext());
        mindButton.setImageResource(R.mipmap.mind_build_icon);
        mindButton.setScaleType(ImageView.ScaleType.FIT_XY);
        mindButton.setPadding(AppUiUtils.dpToPx(0));
        mindButton.applyBackground(0, 0, ThemeColors.primaryColor, ThemeColors.pressedColor);
        addView(mindButton, lp);

        // The icon gets the listener as well, because it would otherwise take taps aimed at it
        // without the bar ever seeing them.
        setOnClickListener(this);
        mindButton.setOnClickListener(this);
        GuideStore.INSTANCE.getStep1().measureAsync(mindButton, 50);
    }

    public void collapse() {
        // Animates the rotation from -90 back to 0 degrees, and the end listener sets 0 again so
        // the icon ends level even if the last frame falls short.
        ValueAnimator va = ValueAnimator.ofInt(90, 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int i = (int) valueAnimator.getAnimatedValue();
                mindButton.setRotation(-i);
            }
        });

        va.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mindButton.setRotation(0);
            }
        });

        va.setDuration(200);
        va.start();

    }

    public void expand(final MCallback endCallback) {
        // Turns the icon to -90 degrees, then snaps it back to 0 at the end and hands this button
        // to endCallback if one was given.
        ValueAnimator va = ValueAnimator.ofInt(0, 90);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int i = (int) valueAnimator.getAnimatedValue();
                mindButton.setRotation(-i);
            }
        });

        va.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mindButton.setRotation(0);

                if (endCallback != null) {
                    endCallback.execute(CreateMindmapButton.this);
                }
            }
        });

        va.setDuration(200);
        va.start();
    }

    /**
     * The clicked view is ignored, so the bar and the icon act the same. Nothing happens while
     * listener is null.
     */
    @Override public void onClick(View insertPendingView) {
        if (listener != null) {
            listener.openEditMindmap();
        }
    }
}
