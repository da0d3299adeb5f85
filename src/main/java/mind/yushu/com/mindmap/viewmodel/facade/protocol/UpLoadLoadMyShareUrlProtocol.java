/*
 * Names two shared-items endpoint paths that share the request keys lastId, lastCollectionId,
 * lastItemId, userId and type. The response holds a sharedItems array with totalNum, and its
 * entries carry the item's type, title, subtitle, cover, counters, reason and mindMapId.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 分享列表数据出站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadMyShareUrlProtocol {

	//我的分享(当前登录用户)
	public static final String URL = "user/my-shared-items";
	//某人的分享
	public static final String URL_USER = "user/query-shared-items";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		public static final String LAST_ID = "lastId";
		public static final String LAST_COLLECTION_ID = "lastCollectionId";
		public static final String LAST_ITEM_ID = "lastItemId";
		public static final String USER_ID = "userId";
		public static final String TYPE = "type";

		protected Outbound() {
		}

	}

	public static class Result {

		/**
		 * The constant SHARE_ITEMS maps to sharedItems, so the key string differs from the
		 * constant name.
		 */
		public static final String SHARE_ITEMS = "sharedItems";
		public static final String TOTAL_NUM = "totalNum";
		/**
		 * The constant ID reads itemId, not id, unlike the ID keys of the collection protocols.
		 */
		public static final String ID = "itemId";
		public static final String TYPE = "type";
		public static final String CREATE_TIME = "createTime";
		public static final String TITLE = "title";
		public static final String SUBTITLE = "subtitle";
		public static final String COVER = "cover";
		public static final String VOTE_COUNT = "voteCount";
		public static final String VIEW_COUNT = "viewCount";
		public static final String COMMENT_COUNT = "commentCount";
		public static final String REASON = "reason";
		public static final String MIND_MAP_ID = "mindMapId";

		protected Result() {
		}

	}

}
