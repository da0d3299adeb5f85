/*
 * Carries one tag page's details and follow state, with group and crisps feed lists that may be
 * null.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.util.ArrayList

class GetTagPageResponse(
    var id: String,
    var name: String,
    var image: String,
    var desc: String,
    var followCount: Int,
    var followed: Boolean,
    var groupFeeds: ArrayList<GroupFeed>?,
    var crispsFeeds: ArrayList<CrispsFeed>?
)
