/*
 * Holds the two ids that ExtendCommentViewHolder hands to showCommentMore, as a subtype of
 * CrispsCommentData.
 */
package mind.yushu.com.mindmap.main

import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsCommentData

data class ExtendCrispsCommentData(val parentCommentId: String, val subCommentLastId: String) : CrispsCommentData()
