/*
 * A tree node that keeps its parent in rootNode and its children in childDatas, which the adapter
 * reads as childNode. The plain add methods only change these fields. The ByAdapter methods and
 * addNode(adapter, ...) make the change through NodeAdapter instead. The parent link gives each
 * node its depth, and the depth is its view type.
 */
package app.tree

import com.chad.library.adapter.base.entity.node.BaseNode as Node

@Suppress("UNCHECKED_CAST")
open class TreeNode<T : TreeNode<T>> : Node() {

    var rootNode: T? = null

    var isExpanded: Boolean = true

    var childDatas: MutableList<Node> = ArrayList()

    override val childNode: MutableList<Node>?
        get() = childDatas

    fun addNode(seNode: TreeNode<T>) {
        // The parent must be set so that the new child's depth counts this node.
        seNode.rootNode = this as T
        childNode!!.add(seNode)
    }

    fun addNodeAll(list: List<T>) {
        childDatas.addAll(list)
        childDatas.forEach { (it as TreeNode<T>).rootNode = this as T }
    }

    fun addNodeAllByAdapter(adapter: NodeAdapter<T>, list: List<TreeNode<T>>) {
        for (node in list) {
            node.rootNode = this as T
            adapter.nodeAddData(this, node)
        }
    }

    fun addNodeByAdapter(adapter: NodeAdapter<T>, seNode: TreeNode<T>, index: Int) {
        seNode.rootNode = this as T
        adapter.nodeAddData(this, index, seNode)
    }

    fun getItemType(): Int {
        return getItemType(this, 1)
    }

    // Depth of the node: 1 for a node without root, plus one per ancestor
    fun getItemType(node: TreeNode<*>, count: Int): Int {
        // For a grandchild the count goes 1, then 2 at its parent, then 3 at the top node, which
        // has no rootNode.
        var i = count
        if (node.rootNode != null) {
            i++
            i = getItemType(node.rootNode!!, i)
        }
        return i
    }

    fun removeByAdapter(adapter: NodeAdapter<T>) {
        if (rootNode != null) {
            rootNode!!.childDatas.remove(this)
            adapter.nodeRemoveData(rootNode!!, this)
        } else {
            // A node without a parent sits at the top level, so it is removed from the adapter's
            // own list.
            adapter.remove(this)
        }
    }

    fun removeChildByAdapter(adapter: NodeAdapter<T>) {
        // Clears all children by replacing them with an empty list.
        adapter.nodeReplaceChildData(this, ArrayList())
    }

    fun removeNodeByAdapter(adapter: NodeAdapter<T>, node: Node) {
        adapter.nodeRemoveData(this, node)
    }

    fun addNode(adapter: NodeAdapter<T>, seNode: TreeNode<T>) {
        seNode.rootNode = this as T
        adapter.nodeAddData(this, seNode)
    }
}
