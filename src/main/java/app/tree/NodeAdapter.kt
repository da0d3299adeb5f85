package app.tree

import app.adapter.SimpleItemProvider
import android.view.View
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.a_2
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import node.Node

@Suppress("UNCHECKED_CAST")
class NodeAdapter<T : TreeNode<T>>(private val arrResIdList: ArrayList<Int>, private val arrActinoList: ArrayList<(NodeAdapter<T>, BaseViewHolder, T) -> Unit>) : a_2() {

    companion object {

        class Builder<T : TreeNode<T>> {

            private val arrResId = ArrayList<Int>()

            private val arrAction = ArrayList<(NodeAdapter<T>, BaseViewHolder, T) -> Unit>()

            fun addAction(
                    @LayoutRes layoutResId: Int,
                    action: (NodeAdapter<T>, BaseViewHolder, T) -> Unit
            ): Builder<T> =
                apply {
                    // Layout ids and actions are appended in pairs, so index k in both lists
                    // serves view type k + 1.
                    arrResId.add(layoutResId)
                    arrAction.add(action)
            }

            fun build(): NodeAdapter<T> {
                return NodeAdapter(arrResId, arrAction)
            }

        }
    }

    inner class NodeItemProvider<X : TreeNode<T>>(private var itemViewType: Int) : SimpleItemProvider() {

        override fun getViewType(): Int {
            return itemViewType
        }

        /**
         * itemViewType is a constructor property and is set before this initialiser runs, so
         * getViewType() already returns it here.
         */
        private val layoutResId: Int = getResIds()[getViewType() - 1]

        @LayoutRes
        override fun getLayoutId(): Int {
            return layoutResId
        }

        override fun convert(helper: BaseViewHolder, data: Node) {
            val vvv = getActions()[getViewType() - 1]
            // After erasure this cast only checks for TreeNode. A different TreeNode subclass
            // surfaces inside the action.
            val ddd = (data as T)
            vvv.invoke(this@NodeAdapter, helper, ddd)
        }

        override fun onItemChildClick(helper: BaseViewHolder, view: View, data: Node, position: Int) {

        }
    }

    fun getActions(): ArrayList<(NodeAdapter<T>, BaseViewHolder, T) -> Unit> {
        return arrActinoList
    }

    fun getResIds(): ArrayList<Int> {
        return arrResIdList
    }

    // One provider per registered layout; view types start at 1
    init {
        // Counting from 0 and incrementing before use makes the view type equal to the tree depth,
        // so a top-level node gets type 1.
        var i = 0
        arrResIdList.forEach {
            val layoutResId = it
            i ++
            w0(NodeItemProvider<T>(i))
        }
    }

    override fun r0(data: MutableList<out Node>, position: Int): Int {
        // Providers exist only for types 1 through the number of layouts, so the tree must be no
        // deeper than that.
        return (data[position] as TreeNode<*>).getItemType()
    }

}
