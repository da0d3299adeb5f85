/*
 * Holds a list of cover strings as a data class.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class Covers(val covers : List<String>)
