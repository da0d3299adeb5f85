/*
 * Names the endpoint for fetching pushed messages and the response keys. The response holds a
 * pushMessages array whose entries are read with title, content, image, positiveText, link, id,
 * type and createTime; the request sends no keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 加载消息出站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadLoadMessageProtocol {

	// API of getting message push
	public static final String URL = "base/get-push-message";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		protected Outbound() {
		}

	}

	public static class Result {

		public static final String PUSH_MESSAGES = "pushMessages";
		public static final String TITLE = "title";
		public static final String CONTENT = "content";
		public static final String IMAGE = "image";
		public static final String POSITIVE_TEXT = "positiveText";
		public static final String LINK = "link";
		public static final String ID = "id";
		public static final String TYPE = "type";
		public static final String CREATE_TIME = "createTime";

		protected Result() {
		}

	}

}
