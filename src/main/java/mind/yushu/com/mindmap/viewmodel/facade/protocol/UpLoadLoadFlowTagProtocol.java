/*
 * Names the paths for following and unfollowing a crisps tag and a single tagId request key;
 * Result defines no keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 收藏粮草标签出站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadFlowTagProtocol {

	public static final String URL = "crisps/follow-tag";
	public static final String UN_URL = "crisps/unfollow-tag";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		public static final String TAG_ID = "tagId";
		protected Outbound() {
		}

	}

	public static class Result {

		protected Result() {
		}

	}

}
