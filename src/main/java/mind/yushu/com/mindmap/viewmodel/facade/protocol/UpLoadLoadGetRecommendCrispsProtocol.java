/*
 * Describes the recommended crisps feed, with two endpoint paths, pull-feed and query-feed, and
 * one request key, lastId. The response carries crispsFeeds and publicTags arrays. Feed keys cover
 * the author fields, counters, a voted flag, isAudio and a topComments array of comment objects,
 * and the tag keys read the entries of the tags array.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 获取推荐面包的出站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadGetRecommendCrispsProtocol {

	public static final String URL = "crisps/pull-feed";
	/**
	 * This second path lives on the same protocol, and nothing here gives it separate request or
	 * response keys, so both paths share Outbound and Result.
	 */
	public static final String QUERY_URL = "crisps/query-feed";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		/**
		 * This is the only request key, used in place of the page and query keys that the search
		 * protocol sends.
		 */
		public static final String LAST_ID = "lastId";

		protected Outbound() {
		}

	}

	/**
	 * The key set matches the search protocol's Result except for the paging totals, totalPage and
	 * totalNum, which are not named here. The same key strings therefore read feed, comment and
	 * tag entries from either response.
	 */
	public static class Result {

		/*
		 * 粮草流 数组
		 */
		public static final String CRISPS_FEEDS = "crispsFeeds";
		/*
		 * 公共标签 json 数组
		 */
		public static final String PUBLIC_TAGS = "publicTags";

		/*
		 * 面包ID
		 */
		public static final String CRISPS_FEED_ID = "id";
		/*
		 * 面包封面
		 */
		public static final String CRISPS_FEED_COVER = "cover";
		/*
		 * 面包标题
		 */
		public static final String CRISPS_FEED_TITLE = "title";
		/*
		 * 面包副标题
		 */
		public static final String CRISPS_FEED_SUBTITLE = "subtitle";
		/*
		 * 面包发表时间
		 */
		public static final String CRISPS_FEED_CREATE_TIME = "createTime";

		/*
		 * 投票数
		 */
		public static final String CRISPS_FEED_VOTE_COUNT = "voteCount";
		/*
		 * 观看数
		 */
		public static final String CRISPS_FEED_VIEW_COUNT = "viewCount";
		/*
		 * 评论数
		 */
		public static final String CRISPS_FEED_COMMENT_COUNT = "commentCount";
		/*
		 * 是否已点赞
		 */
		public static final String CRISPS_FEED_VOTED = "voted";

		/*
		 * 发表者id
		 */
		public static final String CRISPS_FEED_USER_ID = "userId";
		/*
		 * 发表者头像
		 */
		public static final String CRISPS_FEED_USER_AVATAR = "userAvatar";
		/*
		 * 发表者名称
		 */
		public static final String CRISPS_FEED_USERNAME = "username";
		/*
		 * 用户是否是会员
		 */
		public static final String CRISPS_FEED_IS_MEMBER = "isMember";

		/*
		 * 评论
		 */
		public static final String CRISPS_FEED_TOP_COMMENTS = "topComments";

		/*
		 * 评论ID
		 */
		public static final String COMMENT_ID = "id";
		/*
		 * 评论发表者id
		 */
		public static final String COMMENT_USER_ID = "userId";
		/*
		 * 评论发表者头像
		 */
		public static final String COMMENT_USER_AVATAR = "userAvatar";
		/*
		 * 评论发表者名称
		 */
		public static final String COMMENT_USERNAME = "username";
		/*
		 * 评论内容
		 */
		public static final String COMMENT_CONTENT = "content";
		/*
		 * 评论发表时间
		 */
		public static final String COMMENT_CREATE_TIME = "createTime";
		/*
		 * 评论点赞数
		 */
		public static final String COMMENT_VOTE_COUNT = "voteCount";
		/*
		 * if your are loading top comments of a crisps_feed, you can go deeper, replying just 1 depth against original comment
		 */
		public static final String COMMENT_TO_COMMENT_ID = "toCommentId";
		/*
		 * 回复用户id
		 */
		public static final String COMMENT_AT_ID = "atId";
		/*
		 * 回复用户名称
		 */
		public static final String COMMENT_AT_USERNAME = "atUsername";
		/*
		 * 自己(被查看的用户id)是否已经点赞了
		 */
		public static final String COMMENT_VOTED = "voted";
		/*
		 * 是否是会员
		 */
		public static final String COMMENT_IS_MEMBER = "isMember";

		/*
		 * 所有标签 json 数组
		 */
		public static final String TAGS = "tags";
		/*
		 * 标签id
		 */
		public static final String TAGS_ID = "id";
		/*
		 * 标签名
		 */
		public static final String TAGS_NAME = "name";
		/*
		 * 是否是音频
		 */
		public static final String IS_AUDIO = "isAudio";

		protected Result() {
		}

	}

}
