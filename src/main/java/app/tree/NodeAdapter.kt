/*
 * Shows a tree of TreeNode items with one layout and one bind callback per depth level.
 * Builder.addAction appends a layout id and a callback to two parallel lists, and build hands both
 * lists to the adapter, whose init registers one NodeItemProvider per layout. Each item's view
 * type is its depth, so a node at depth n uses the n-th layout and the n-th callback. The builder
 * therefore needs an entry for every depth that will appear.
 */
package app.tree

import android.view.View
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode as Node
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

@Suppress("UNCHECKED_CAST")
class NodeAdapter<T : TreeNode<T>>(private val arrResIdList: ArrayList<Int>, private val arrActinoList: ArrayList<(NodeAdapter<T>, BaseViewHolder, T) -> Unit>) : BaseNodeAdapter() {

    companion object {

        class Builder<T : TreeNode<T>> {

            private val arrResId = ArrayList<Int>()

            private val arrAction = ArrayList<(NodeAdapter<T>, BaseViewHolder, T) -> Unit>()

            fun addAction(
                    @LayoutRes layoutResId: Int,
                    action: (NodeAdapter<T>, BaseViewHolder, T) -> Unit
            ): Builder<T> =
                apply {
                    // Both lists grow together, so index i in each belongs to the same addAction
                    // call.
                    arrResId.add(layoutResId)
                    arrAction.add(action)
            }

            fun build(): NodeAdapter<T> {
                return NodeAdapter(arrResId, arrAction)
            }

        }
    }

    inner class NodeItemProvider<X : TreeNode<T>>(override val itemViewType: Int) : BaseNodeProvider() {

        fun getViewType(): Int {
            return itemViewType
        }

        /**
         * View types count from 1 but the lists count from 0, so the provider for type 3 reads
         * getResIds()[2].
         */
        private val layoutResId: Int = getResIds()[getViewType() - 1]

        @get:LayoutRes
        override val layoutId: Int
            get() = layoutResId

        override fun convert(helper: BaseViewHolder, data: Node) {
            val action = getActions()[getViewType() - 1]
            // This cast is unchecked, so every item given to the adapter must be a T.
            val node = (data as T)
            action.invoke(this@NodeAdapter, helper, node)
        }

        override fun onChildClick(helper: BaseViewHolder, view: View, data: Node, position: Int) {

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
        var i = 0
        arrResIdList.forEach {
            i ++
            addNodeProvider(NodeItemProvider<T>(i))
        }
    }

    override fun getItemType(data: List<Node>, position: Int): Int {
        // A top-level node gives 1 and its child gives 2, so the child uses the second layout.
        return (data[position] as TreeNode<*>).getItemType()
    }

}
