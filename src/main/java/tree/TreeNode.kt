/*
 * Base of the tree: each node exposes its children as a read-only list.
 */
package tree

abstract class TreeNode {
    abstract val childNode: List<TreeNode>
}
