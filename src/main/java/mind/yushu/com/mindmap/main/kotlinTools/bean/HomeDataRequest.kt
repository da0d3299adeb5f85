/*
 * Bundles the top kinds, group feeds and crisps lists into one holder.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

class HomeDataRequest(
        val topKinds: List<TopKinds>,
        val groupFeeds: List<GroupFeed>,
        val crisps: ArrayList<CrispsFeed>)
