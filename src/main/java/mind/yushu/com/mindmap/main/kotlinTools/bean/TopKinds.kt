/*
 * Holds one top-level category with its id, name, icon and tag list.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

class TopKinds(val id: String, val name: String, val icon: String, val tags: List<CTag>)
