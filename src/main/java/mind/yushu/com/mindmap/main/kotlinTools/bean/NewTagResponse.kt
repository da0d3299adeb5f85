/*
 * Pairs a tagId with a name; as a plain class, its equality is by reference.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

class NewTagResponse(val tagId: String, val name: String)
