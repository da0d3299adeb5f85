/*
 * Wraps a non-null list of Message objects under the gmessages field.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

data class MessageBean(
        val gmessages: List<Message>
) {

}
