package mind.yushu.com.mindmap.main.crisps

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The layout manager of the refreshable lists. Their replaceData swaps the adapter's list and
 * rebinds only the visible rows, so a page with fewer rows than the last one leaves the pre-layout
 * pass counting the old rows; that pass is dropped and the real layout uses the new count.
 */
class MyLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
        }
    }
}
