/*
 * Paged search result with nullable group and crisps feed lists; compares by reference.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import java.util.ArrayList

class SearchCrispsResponse(
    val totalNum: Int,
    val totalPage: Int,
    val groupFeeds: ArrayList<GroupFeed>?,//分组数据
    var crispsFeeds: ArrayList<CrispsFeed>?
)
