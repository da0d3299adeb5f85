/*
 * A RecyclerView that only accepts a GridLayoutManager and gives each child grid-based layout
 * animation parameters. The view can then run a grid layout animation row by row and column by
 * column, rather than treating the list as one column. Cells are placed by counting back from the
 * last child.
 */
package mind.yushu.com.mindmap.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomGridRecyclerView extends RecyclerView {

    public CustomGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Setup layout animations for grid layout manager.
     * It does the same as RecyclerView's method but takes the spans into account.
     */
    @Override
    protected void attachLayoutAnimationParameters(View child,
            ViewGroup.LayoutParams params, int index, int count) {

        // Without an adapter or a grid manager the list-style parameters from RecyclerView are
        // used.
        if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {

            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters)
                params.layoutAnimationParameters;

            // A child's parameters object is reused on later layouts, and one is created only the
            // first time.
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Integer division, e.g. 6 children in 3 columns give 2 rows.
            animationParams.rowsCount = count / columns;

            // Counting from the end puts the last child in the last cell. Example: count 6, 3
            // columns and index 4 give inverted 1, column 3 - 1 - 1 = 1 and row 2 - 1 - 0 = 1.
            final int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row    = animationParams.rowsCount - 1 - invertedIndex / columns;

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }

    /**
     * Any other manager, null included, throws, because the animation code above relies on span
     * counts.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (!(layout instanceof GridLayoutManager)) {
            throw new ClassCastException("This recyclerview should use grid layout manager as the layout manager");
        } else {
            super.setLayoutManager(layout);
        }
    }
}
