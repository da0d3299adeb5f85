/*
 * Holds at most one wait dialog at a time, in a static field shared across the app. show and
 * dismiss hand themselves over to the main thread when called from another thread. show looks for
 * the Activity behind the context and builds a non-cancelable dialog whose spots are animated by
 * startSpots. dismiss cancels those animators and releases the dialog.
 */
package ui.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.utils.dialog.AnimatedView;
import mind.yushu.com.mindmap.utils.dialog.ProgressLayout;

/**
 * The app's single wait indicator: a modal dialog with a row of moving spots over the activity
 * behind the given context. show() while one is up keeps it; dismiss() closes it from any thread.
 */
public class WaitDialog {
    private static Dialog dialog;
    /**
     * Holds the running spot animators so that dismiss can cancel them; it is cleared each time.
     */
    private static final List<ObjectAnimator> spots = new ArrayList<>();

    public static void show(final Context context) {
        // Off the main thread the call reposts itself to the main looper and returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(context));
            return;
        }
        Activity activity = findActivity(context);
        // Without a live activity there is no window to show the dialog in.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A second show while the dialog is up does nothing, so back-to-back callers share one
        // indicator.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(activity, R.style.WaitDialog);
        dialog.setContentView(R.layout.dialog_wait);
        // The back key cannot close the dialog; only dismiss() can.
        dialog.setCancelable(false);
        startSpots((ProgressLayout) dialog.findViewById(R.id.progress_wait));
        dialog.show();
    }

    public static void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(WaitDialog::dismiss);
            return;
        }
        for (ObjectAnimator animator : spots) {
            animator.cancel();
        }
        spots.clear();
        if (dialog != null) {
            try {
                // Exceptions are swallowed, and the field is cleared anyway so the next show
                // builds a new dialog.
                dialog.dismiss();
            } catch (Exception ignored) {
                // The activity may already be gone.
            }
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Walks down the chain of base contexts until it finds an Activity. It returns null for an
     * application context or any chain that holds no Activity.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Each spot runs across the layout's width, one after another.
     */
    private static void startSpots(ProgressLayout layout) {
        // Each spot travels from the left edge to the layout's width minus its own size, so it
        // stops flush with the right edge.
        int size = layout.getResources().getDimensionPixelSize(R.dimen.wait_spot_size);
        int width = layout.getLayoutParams().width;
        for (int i = 0; i < layout.getSpotsCount(); i++) {
            AnimatedView spot = new AnimatedView(layout.getContext());
            spot.setBackgroundResource(R.drawable.shape_wait_spot);
            spot.setTarget(width - size);
            layout.addView(spot, new FrameLayout.LayoutParams(size, size, Gravity.CENTER_VERTICAL));
            ObjectAnimator animator = ObjectAnimator.ofFloat(spot, "xFactor", 0f, 1f);
            animator.setDuration(1500);
            // Start times are staggered by 150ms per spot, for example 0, 150, 300 and 450ms for
            // four spots. Each run lasts 1500ms and repeats until dismiss cancels it.
            animator.setStartDelay(i * 150L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
            spots.add(animator);
        }
    }
}
