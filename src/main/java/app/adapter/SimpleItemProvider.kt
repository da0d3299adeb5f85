/*
 * Narrows the adapter item provider to rows bound to TreeNode data.
 */
package app.adapter

import tree.TreeNode

abstract class SimpleItemProvider : AdapterItemProvider<TreeNode>()
