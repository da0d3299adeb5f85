/*
 * A grid layout manager with three spans that wraps its RecyclerView's height to the content,
 * capped at the view's own measured height. onAttachedToWindow stores the RecyclerView, and
 * onMeasure reads its measured size, so measuring can only work after attachment. onMeasure first
 * lets GridLayoutManager measure. It then measures one child per row and sums the heights, and
 * finally overrides the measured height with that sum.
 */
package mind.yushu.com.mindmap.main.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoGridLayoutManager extends GridLayoutManager {
  private RecyclerView recyclerView;

  /**
   * The span count of 3 is what the every-third-item step in onMeasure relies on to count each row
   * once.
   */
  protected AutoGridLayoutManager() {
    super(null, 3);
  }

  @Override public void onAttachedToWindow(RecyclerView view) {
    super.onAttachedToWindow(view);
    recyclerView = view;
  }

  @Override public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
      int heightSpec) {
    super.onMeasure(recycler, state, widthSpec, heightSpec);

    int screenWidth = recyclerView.getMeasuredWidth();
    int screenHeight = recyclerView.getMeasuredHeight();
    int itemCount = state.getItemCount();

    int countMarginHW = 0;
    // Each position is fetched from the recycler and recycled straight away, so measuring leaves
    // no views attached. Example: 7 items each 100px tall with no margins and a 1000px-tall view
    // count positions 0, 3 and 6, so the height becomes min(1000, 300) = 300.
    for (int i = 0; i < itemCount; i++) {
      View view = recycler.getViewForPosition(i);
      if (view != null) {
        // Only every third item adds to the measured height
        if (countMarginHW < screenHeight && i % 3 == 0) {
          ViewGroup.MarginLayoutParams p =
              (RecyclerView.LayoutParams) view.getLayoutParams();
          int childWidthSpec =
              ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
          int childHeightSpec =
              ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);

          view.measure(childWidthSpec, childHeightSpec);
          countMarginHW = countMarginHW + (view.getMeasuredHeight() + p.bottomMargin + p.topMargin);
        }
        recycler.recycleView(view);
      }
    }
    setMeasuredDimension(screenWidth, Math.min(screenHeight, countMarginHW));
  }
}
