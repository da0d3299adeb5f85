/*
 * Describes the crisps detail call. The request names a crisps and a sheet, and the response
 * returns the crisps with its owner, counters, tags, audio, link and content, plus a topComments
 * array. Many keys share strings across groups: userId, username and createTime serve both the
 * owner and each comment, and id serves both tags and comments. Each key therefore only selects
 * the intended value when read from the right nested object.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 粮草推荐页面获取面包的具体内容（评论等）的出站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadGetCrispsValueProtocol {

	public static final String URL = "crisps/view";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		public static final String CRISPS_ID = "crispsId";
		/**
		 * This is the second request key next to CRISPS_ID; the mind map view Result returns a
		 * sheetId under the same key string.
		 */
		public static final String SHEET_ID = "sheetId";

		protected Outbound() {
		}

	}

	/**
	 * Owner fields sit at the top level, while comment fields sit in the topComments entries.
	 * USER_AVATAR and COMMENT_USER_AVATAR are both userAvatar, and USER_NAME and COMMENT_USERNAME
	 * are both username. The owner's membership uses userIsMember, whereas each comment uses
	 * isMember. The crisps id comes back under crispsId rather than the id used by the feed
	 * protocols.
	 */
	public static class Result {

		/*
		 * 面包需要的会员,0表示不需要会员
		 */
		public static final String M_BEANS_REQUIRED = "mbeansRequired";
		/*
		 * 凭证：该面包是否已被收藏
		 */
		public static final String COLLECTED = "collected";
		/*
		 * 面包状态是否可用：不可用(改为私密)
		 */
		public static final String IS_USABLE = "isUsable";
		/*
		 * 点赞数
		 */
		public static final String VOTE_COUNT = "voteCount";
		/*
		 * 观看数
		 */
		public static final String VIEW_COUNT = "viewCount";
		/*
		 * 评论数
		 */
		public static final String COMMENT_COUNT = "commentCount";
		/*
		 * 是否已点赞
		 */
		public static final String VOTED = "voted";
		/*
		 * 面包ID
		 */
		public static final String CRISPS_ID = "crispsId";
		/*
		 * 所有标签 json 数组
		 */
		public static final String TAGS = "tags";
		/*
		 * 拥有者id
		 */
		public static final String USER_ID = "userId";
		/*
		 * 拥有者头像
		 */
		public static final String USER_AVATAR = "userAvatar";
		/*
		 * 拥有者名字
		 */
		public static final String USER_NAME = "username";
		/*
		 * 面包标题
		 */
		public static final String TITLE = "title";
		/*
		 * 面包副标题
		 */
		public static final String SUBTITLE = "subtitle";
		/*
		 * 面包发表时间
		 */
		public static final String CREATE_TIME = "createTime";
		/*
		 * 0-微信小程序 1-浏览器、H5、微信公众号
		 */
		public static final String MIND_MAP_TYPE = "mindMapType";
		/*
		 * 音频
		 */
		public static final String AUDIO = "audio";
		/*
		 * 音频长度
		 */
		public static final String AUDIO_SECONDS = "audioSeconds";
		/*
		 * 链接
		 */
		public static final String LINK = "link";
		/*
		 * 用于分享面包时，链接到该文件的ID
		 */
		public static final String CONTENT = "content";

		/*
		 * 评论发表者头像
		 */
		public static final String COMMENT_USER_AVATAR = "userAvatar";
		/*
		 * 评论发表者名称
		 */
		public static final String COMMENT_USERNAME = "username";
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
		 * 评论ID
		 */
		public static final String COMMENT_ID = "id";
		/*
		 * 评论发表者id
		 */
		public static final String COMMENT_USER_ID = "userId";
		/*
		 * 评论内容
		 */
		public static final String COMMENT_CONTENT = "content";
		/*
		 * 标签id
		 */
		public static final String TAGS_ID = "id";
		/*
		 * 标签名
		 */
		public static final String TAGS_NAME = "name";
		/*
		 * 评论
		 */
		public static final String TOP_COMMENTS = "topComments";
		/*
		 * 用户是否是会员
		 */
		public static final String USER_IS_MEMBER = "userIsMember";
		/*
		 * 用户简介
		 */
		public static final String USER_MOTTO = "userMotto";

		protected Result() {
		}

	}

}
