/*
 * Tree node with an expanded flag that starts as true.
 */
package tree

abstract class ExpandableNode : TreeNode() {
    var isExpanded = true
}
