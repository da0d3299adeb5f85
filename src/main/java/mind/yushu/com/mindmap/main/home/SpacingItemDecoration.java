/*
 * Adds the same pixel gap on all four sides of every RecyclerView item. The gap comes either as a
 * raw pixel count or from a dimension resource converted to pixels.
 */
package mind.yushu.com.mindmap.main.home;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Each item gets the full gap on every side, so two neighbouring items end up two gaps
        // apart.
        outRect.set(spacing, spacing, spacing, spacing);
    }

    public SpacingItemDecoration(Context context, int dimenId) {
        this(context.getResources().getDimensionPixelSize(dimenId));
    }
}
