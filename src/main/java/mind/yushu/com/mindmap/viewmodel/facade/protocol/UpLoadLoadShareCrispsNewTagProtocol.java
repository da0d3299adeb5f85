/*
 * Names the endpoint for creating a crisps tag: the request sends the tag name, and the response
 * returns tagId and name, both key strings also used by other tag protocols here.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 粮草推荐新标签入站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadShareCrispsNewTagProtocol {

	public static final String URL = "crisps/new-tag";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		public static final String NAME = "name";

		protected Outbound() {
		}

	}

	public static class Result {

		public static final String TAG_ID = "tagId";
		public static final String NAME = "name";

		protected Result() {
		}

	}

}
