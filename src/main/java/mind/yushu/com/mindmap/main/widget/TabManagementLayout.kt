/*
 * Places text tabs at random horizontal positions inside a FrameLayout, stacks each one below the
 * one before it, and reports taps on them. setTabs resets all state and then, after a post,
 * inflates one TextView per string. Each view posts again so that its size can be read into an
 * ItemBean. Once the number of recorded items equals the number of tags, layoutItem positions
 * every item through its margins, and each offset is derived from the item before it. addTab
 * appends one tag the same way but positions only the newest item.
 */
package mind.yushu.com.mindmap.main.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.util.setTagClick
import kotlin.random.Random
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.dialogFragment.CallBackListen

class TabManagementLayout : FrameLayout {

    lateinit var listen: CallBackListen
    lateinit private var inflater: LayoutInflater
    /**
     * Holds the tab strings; its size is the count that itemList must reach before layout starts.
     */
    private val tagList = ArrayList<String>()
    private var itemLayoutRes = R.layout.view_tab_frame_item
    /**
     * The width that tabs are fitted into; layoutTabs copies the view's width here, and addTab
     * reuses whatever value was last set.
     */
    var maxWidth = 0

    constructor(context: Context, set: AttributeSet?, i: Int) : super(context, set, i) {
        init()
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        init()
    }

    /**
     * Relies on inflater, which only setTabs assigns, so calling this before setTabs throws
     * because inflater is lateinit. The new item gets index tagList.size - 1, and only that item
     * is positioned, against the item before it.
     */
    fun addTab(tag: String) {
        tagList.add(tag)
        val textView = createTextView(tag)
        // Defers reading width and height to a later message, so they can reflect a layout pass
        // rather than the zero size of a newly inflated view.
        textView.post {
            recordItem(this, textView)
        }
    }

    companion object {
        fun getDataKey(): String {
            return DATA_KEY
        }

        private val DATA_KEY = "data"
    }

    private fun createTextView(s: String): TextView {
        val textView = inflater.inflate(itemLayoutRes, null) as TextView
        textView.text = s
        //这个必须能容纳TextView在父布局中的样子。
        addView(textView, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        // A tap forwards the tab's string under getDataKey() to listen, which must be assigned
        // before the first tap.
        textView.setTagClick(s, func = { view, tag ->
            val bundle = Bundle()
            bundle.putString(getDataKey(), tag)
            listen.dialogFragmentDataListen(view, bundle)

        })
        return textView
    }

    private val itemList = ArrayList<ItemBean>()

    private fun recordItem(tabManagementLayout: TabManagementLayout, textView: TextView) {
        synchronized(tabManagementLayout) {
            // The cast holds because createTextView adds every tab with FrameLayout.LayoutParams.
            val layoutParams = textView.layoutParams as LayoutParams
            tabManagementLayout.itemList.add(
                ItemBean(
                    textView,
                    layoutParams,
                    index = tabManagementLayout.tagList.size - 1,
                    width = textView.width,
                    height = textView.height,
                    offset_x = 0,
                    offset_y = 0
                )
            )
            if (tabManagementLayout.itemList.size == tabManagementLayout.tagList.size) {
                tabManagementLayout.layoutItem(
                    tabManagementLayout.tagList.size - 1,
                    itemList[itemList.size - 1]
                )
            }
        }
    }

    data class ItemBean(
        var view: TextView,
        var layoutParams: LayoutParams,
        var index: Int,
        var width: Int,
        var height: Int,
        var offset_x: Int,
        var offset_y: Int
    ) {
        /**
         * Offsets are applied as left and top margins; reassigning layoutParams makes the view lay
         * out again with them.
         */
        fun updateOffsetX(value: Int) {
            offset_x = value
            layoutParams.leftMargin = offset_x
            view.layoutParams = layoutParams
        }

        fun updateOffsetY(value: Int) {
            offset_y = value
            layoutParams.topMargin = offset_y
            view.layoutParams = layoutParams
        }
    }

    private fun init() {

    }

    /**
     * Clears both lists and the child views, then posts layoutTabs so that the layout's own width
     * is read after it can have been measured.
     */
    fun setTabs(data: List<String>) {
        inflater = LayoutInflater.from(context)
        tagList.clear()
        tagList.addAll(data)
        itemList.clear()
        removeAllViews()
        this.post {
            layoutTabs()
        }
    }

    private fun layoutTabs() {
        maxWidth = width
        for ((index, item) in tagList.withIndex()) {
            val tv = createTextView(item)
            tv.post {
                recordItemAt(this, tv, index)
            }
        }
    }

    private fun recordItemAt(tabManagementLayout: TabManagementLayout, textView: TextView, index: Int) {
        synchronized(tabManagementLayout) {
            val layoutParams = textView.layoutParams as LayoutParams
            tabManagementLayout.itemList.add(
                ItemBean(
                    textView,
                    layoutParams,
                    index,
                    width = textView.width,
                    height = textView.height,
                    offset_x = 0,
                    offset_y = 0
                )
            )
            // Items arrive one per post, so layout waits for the last one; with 4 tags, the fourth
            // recorded item triggers layoutAll.
            if (tabManagementLayout.itemList.size == tabManagementLayout.tagList.size) {
                tabManagementLayout.layoutAll()
            }
        }
    }

    /**
     * Random.nextInt throws unless its bound is positive, so each bound is kept at least 1. Example:
     * maxWidth 1000, previous tab at x 600 with width 200. Then 600 > 1000 - 600 - 200 = 200, so
     * the new tab goes left of it, in [0, 600 - width). A tab that does not fit on its side goes to
     * that side's edge, overlapping the previous tab.
     */
    fun layoutItem(index: Int, item: ItemBean) {
        // Seeded from the clock, so tab positions differ between calls.
        val random = Random(System.currentTimeMillis())
        if (index > 0) {
            val rightMax = maxWidth - item.width
            val pre = itemList[index - 1]
            if (pre.offset_x > maxWidth - pre.offset_x - pre.width) {
                item.updateOffsetX(random.nextInt((pre.offset_x - item.width).coerceAtLeast(1)))
            } else {
                // The new tab starts at or after the previous tab's right edge when it fits there,
                // and its x stays at most maxWidth - item.width.
                val minX = pre.offset_x + pre.width
                item.updateOffsetX((minX + random.nextInt((rightMax - minX).coerceAtLeast(1))).coerceAtMost(rightMax))
            }
            // Each tab overlaps the previous tab's bottom edge by a quarter of its own height. For
            // example, a previous tab at y 0 with height 40, followed by an item of height 40,
            // gives y = 0 + 40 - 10 = 30.
            item.updateOffsetY(pre.offset_y + pre.height - item.height / 4)
        } else {
            // The first tab keeps a top margin of 0; its x is drawn from [0, maxWidth - width).
            val leftMax = maxWidth - item.width
            item.updateOffsetX(random.nextInt(leftMax.coerceAtLeast(1)))
        }
    }

    fun layoutAll() {
        // Passes each item's position in the list as index, so itemList[index - 1] in layoutItem
        // is the item just before it in this list.
        itemList.forEachIndexed { i, x ->
            layoutItem(i, x)
        }
    }
}
