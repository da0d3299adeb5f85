/*
 * Immutable value holding one group's detail. It implements Serializable, so Java serialization
 * also needs CommentNode, Gmaps and Member to be serializable whenever their lists are non-null.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.io.Serializable
import mind.yushu.com.mindmap.main.bean.CommentNode

/**
 * The four lists and url are nullable, so readers must null-check them.
 */
data class ShareGroupDetail(
        val code: String,
        val cover: String,
        val desc: String,
        val gcommentCount: Int,
        val gcomments: List<CommentNode>?,
        val gmapCount: Int,
        val gmaps: List<Gmaps>?,
        val id: String,
        val isJoined: Boolean,
        val memberCount: Int,
        val members: List<Member>?,
        val name: String,
        val needVerification: Boolean,
        val notice: String,
        val tags: List<String>?,
        val url: String?,
        val mbeansRequired: Float
) :Serializable
