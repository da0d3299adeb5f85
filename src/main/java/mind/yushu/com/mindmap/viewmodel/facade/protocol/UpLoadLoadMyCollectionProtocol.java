/*
 * Names two collection-folder endpoint paths that share one set of request keys: a paging key,
 * type and userId. The response keys cover a collections array and totalNum, with entries read by
 * name, type, size, isPrivate, createTime and id.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 收藏夹数据出站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadMyCollectionProtocol {

	//当前登录用户的收藏夹
	public static final String URL = "user/my-collections";
	//某人的收藏夹
	public static final String URL_USER = "user/query-collections";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		/**
		 * The key string is lastCollectionId although the constant is LAST_ID, so code that uses
		 * LAST_ID sends lastCollectionId.
		 */
		public static final String LAST_ID = "lastCollectionId";
		public static final String TYPE = "type";
		public static final String USER_ID = "userId";

		protected Outbound() {
		}

	}

	public static class Result {

		public static final String TOTAL_NUM = "totalNum";
		public static final String COLLECTIONS = "collections";
		public static final String NAME = "name";
		public static final String TYPE = "type";
		public static final String SIZE = "size";
		public static final String IS_PRIVATE = "isPrivate";
		public static final String CREATE_TIME = "createTime";
		public static final String ID = "id";

		protected Result() {
		}

	}

}
