/*
 * Immutable pair of an image string and a title string.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class MemberRight(
        val image: String,
        val title: String
) {

}
