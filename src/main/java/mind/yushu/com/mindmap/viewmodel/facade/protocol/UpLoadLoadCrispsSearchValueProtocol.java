/*
 * Describes the crisps search call. The request sends a page number and query text, and the
 * response carries paging totals plus three arrays, tags, crispsFeeds and publicTags. Feed entries
 * hold a topComments array of comment objects, so the keys are split into tag, feed and comment
 * groups, even though many groups reuse the same string, such as id, userId or createTime.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 获取粮草搜索的出站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadCrispsSearchValueProtocol {

	public static final String URL = "crisps/search";

	/**
	 * Final with a private constructor, so this empty holder can be neither created nor extended;
	 * it only completes the protocol's shape.
	 */
	public static final class Inbound {

		private Inbound() {
		}

	}

	/**
	 * PAGE picks the result page and QUERY carries the search text; totalPage and totalNum in
	 * Result report how far paging can go.
	 */
	public static class Outbound {

		public static final String PAGE = "page";
		public static final String QUERY = "query";

		/**
		 * Protected rather than private, so subclasses may extend the key set; no instance holds
		 * any state.
		 */
		protected Outbound() {
		}

	}

	/**
	 * Response keys are grouped by the object they are read from: top level, tag entry, feed entry
	 * and comment entry. Keys with equal strings, such as TAGS_ID, CRISPS_FEED_ID and COMMENT_ID,
	 * which are all id, only select the intended value when read from the matching nested object.
	 */
	public static class Result {

		/*
		 * 总页数
		 */
		public static final String TOTAL_PAGE = "totalPage";
		/*
		 * 总数
		 */
		public static final String TOTAL_NUM = "totalNum";
		/*
		 * 所有标签 json 数组
		 */
		public static final String TAGS = "tags";
		/*
		 * 粮草流 数组
		 */
		public static final String CRISPS_FEEDS = "crispsFeeds";
		/*
		 * 公共标签 json 数组
		 */
		public static final String PUBLIC_TAGS = "publicTags";

		/*
		 * 标签id
		 */
		public static final String TAGS_ID = "id";
		/*
		 * 标签名
		 */
		public static final String TAGS_NAME = "name";

		/*
		 * 面包ID
		 */
		public static final String CRISPS_FEED_ID = "id";
		/*
		 * 面包发表者id
		 */
		public static final String CRISPS_FEED_USER_ID = "userId";
		/*
		 * 面包发表者头像
		 */
		public static final String CRISPS_FEED_USER_AVATAR = "userAvatar";
		/*
		 * 面包发表者名称
		 */
		public static final String CRISPS_FEED_USERNAME = "username";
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
		 * 面包点赞数
		 */
		public static final String CRISPS_FEED_VOTE_COUNT = "voteCount";
		/*
		 * 面包点评论数
		 */
		public static final String CRISPS_FEED_COMMENT_COUNT = "commentCount";
		/*
		 * 面包点查看数
		 */
		public static final String CRISPS_FEED_VIEW_COUNT = "viewCount";
		/*
		 * 面包封面
		 */
		public static final String CRISPS_FEED_COVER = "cover";
		/*
		 * 面包顶部的3条评论
		 */
		public static final String CRISPS_FEED_TOP_COMMENTS = "topComments";
		/*
		 * 是否已点赞该面包
		 */
		public static final String CRISPS_FEED_VOTED = "voted";
		/*
		 * 面包发表者是否是会员
		 */
		public static final String CRISPS_FEED_IS_MEMBER = "isMember";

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
		 * if your are loading top comments of a crisps, you can go deeper, replying just 1 depth against original comment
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
		 * 是否是音频
		 */
		public static final String IS_AUDIO = "isAudio";

		protected Result() {
		}

	}

}
