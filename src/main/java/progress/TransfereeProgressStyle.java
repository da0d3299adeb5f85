/*
 * Gives each viewer page its own spinner, kept by page position. attach adds a hidden spinner
 * centred in the page's frame. onStart shows the spinner for that position, and onFinish hides it
 * again.
 */
package progress;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.hitomi.tilibrary.style.IProgressIndicator;

/**
 * Spinner in the middle of each viewer page while its image loads.
 */
public class TransfereeProgressStyle implements IProgressIndicator {

    private final SparseArray<ProgressBar> bars = new SparseArray<>();

    @Override
    public void attach(int position, FrameLayout parent) {
        ProgressBar bar = new ProgressBar(parent.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        bar.setVisibility(View.GONE);
        parent.addView(bar, params);
        // Attaching the same position twice replaces the stored bar, so only the latest one is
        // shown or hidden.
        bars.put(position, bar);
    }

    @Override
    public void onStart(int position) {
        // A position that was never attached has no bar, and the call does nothing.
        ProgressBar bar = bars.get(position);
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinish(int position) {
        ProgressBar bar = bars.get(position);
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }
}
