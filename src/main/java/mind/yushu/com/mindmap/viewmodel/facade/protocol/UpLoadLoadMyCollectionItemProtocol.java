/*
 * Names two collected-items endpoint paths that share the lastId and collectionId request keys.
 * The response holds a collectItems array and a totalNum count, with entries read by type, itemId,
 * createTime, title, subtitle, cover and id; an items key is also named.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 我收藏的作品数据出站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadMyCollectionItemProtocol {

	//我的收藏(当前登录用户)
	public static final String URL = "user/my-collected-items";
	//某人的收藏
	public static final String URL_USER = "user/query-collect-items";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		public static final String LAST_ID = "lastId";
		public static final String COLLECTION_ID = "collectionId";

		protected Outbound() {
		}

	}

	public static class Result {

		public static final String COLLECT_ITEMS = "collectItems";
		public static final String TOTAL_NUM = "totalNum";
		public static final String ITEMS = "items";
		public static final String TYPE = "type";
		public static final String ITEM_ID = "itemId";
		public static final String CREATE_TIME = "createTime";
		public static final String TITLE = "title";
		public static final String SUBTITLE = "subtitle";
		public static final String COVER = "cover";
		public static final String ID = "id";

		protected Result() {
		}

	}

}
