/*
 * Describes the call that loads a mind map for viewing. The request sends a link and a password,
 * and the response returns the map's name, layout and display settings, content, audio, owner,
 * counters, and ids such as sheetId, rootId and shareId.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 加载思维导图数据出站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadMindMapViewProtocol {

	public static final String URL = "mindmap/view";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		public static final String LINK = "link";
		public static final String PASSWORD = "password";

		protected Outbound() {
		}

	}

	/**
	 * Every key of the crisps share protocol's Result appears here with the same string, so both
	 * responses can be read with one set of map fields. This one adds canBeSaved, collected,
	 * audio, audioSeconds, sheetId, rootId, shareId, viewConnectMap and viewAttachment.
	 */
	public static class Result {

		public static final String NAME = "name";
		public static final String CAN_BE_SAVED = "canBeSaved";
		public static final String IS_EMPTY = "isEmpty";
		public static final String COLLECTED = "collected";
		public static final String CREATE_TIME = "createTime";
		public static final String MODIFY_TIME = "modifyTime";
		public static final String STYLE_INDEX = "styleIndex";
		public static final String NODE_LAYOUT_TYPE = "nodeLayoutType";
		public static final String LINE_LAYOUT = "lineLayout";
		public static final String MIND_MAP_TYPE = "mindMapType";
		public static final String MIND_DISPLAY_TYPE = "mindDisplayType";
		public static final String AUDIO = "audio";
		public static final String AUDIO_SECONDS = "audioSeconds";
		public static final String CONTENT = "content";
		public static final String USER_ID = "userId";
		public static final String USER_AVATAR = "userAvatar";
		public static final String USER_NAME = "username";
		public static final String VIEW_COUNT = "viewCount";
		public static final String SHEET_ID = "sheetId";
		public static final String COVER = "cover";
		public static final String ROOT_ID = "rootId";
		public static final String SHARE_ID = "shareId";
		public static final String VIEW_CONNECTMAP = "viewConnectMap";
		public static final String VIEW_ATTACHMENT = "viewAttachment";

		protected Result() {
		}

	}

}
