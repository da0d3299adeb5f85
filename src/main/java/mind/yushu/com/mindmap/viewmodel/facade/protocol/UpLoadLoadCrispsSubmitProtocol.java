/*
 * Holds the endpoint path, request keys and response keys for sharing a mind map as crisps. The
 * request names the map by mindMapId and sends its title, subtitle, cover and tags, plus the
 * commentable, mbeansRequired, isPrivate and isUsable settings; the response returns map details
 * such as layout, content and view count.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 粮草推荐提交分享URL入站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadCrispsSubmitProtocol {

	public static final String URL = "crisps/share";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		/*
		 * 面包状态是否可用：不可用(改为私密)
		 */
		public static final String IS_USABLE = "isUsable";
		public static final String MIND_MAP_ID = "mindMapId";
		public static final String TITLE = "title";
		public static final String SUBTITLE = "subtitle";
		public static final String COVER = "cover";
		/**
		 * The same tags string is the request key of the boiling-tag modify protocol, so tag
		 * payloads travel under an identical field name in both calls.
		 */
		public static final String TAGS = "tags";
		public static final String COMMENTABLE = "commentable";
		public static final String MBEANS_REQUIRED = "mbeansRequired";
		public static final String IS_PRIVATE = "isPrivate";

		protected Outbound() {
		}

	}

	/**
	 * Every key here also appears, with the same string, in the mind map view protocol's Result,
	 * which adds others such as canBeSaved, audio and sheetId.
	 */
	public static class Result {

		public static final String NAME = "name";
		public static final String IS_EMPTY = "isEmpty";
		public static final String CREATE_TIME = "createTime";
		public static final String MODIFY_TIME = "modifyTime";
		public static final String STYLE_INDEX = "styleIndex";
		public static final String NODE_LAYOUT_TYPE = "nodeLayoutType";
		public static final String LINE_LAYOUT = "lineLayout";
		public static final String MIND_MAP_TYPE = "mindMapType";
		public static final String MIND_DISPLAY_TYPE = "mindDisplayType";
		public static final String CONTENT = "content";
		public static final String COVER = "cover";
		public static final String USER_ID = "userId";
		public static final String USER_AVATAR = "userAvatar";
		public static final String USER_NAME = "username";
		public static final String VIEW_COUNT = "viewCount";

		protected Result() {
		}

	}

}
