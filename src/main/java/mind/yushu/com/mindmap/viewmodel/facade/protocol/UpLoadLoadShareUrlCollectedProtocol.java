/*
 * Names the paths to collect and uncollect a share, with collectionId and shareId request keys;
 * Result defines no keys. The shareId string matches the key under which the mind map view
 * response returns a share id.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 粮草收藏分享URL出站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadShareUrlCollectedProtocol {

	public static final String URL = "mindmap/collect-share";
	public static final String UN_URL = "mindmap/uncollect-share";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		public static final String COLLECTION_ID = "collectionId";
		public static final String SHARE_ID = "shareId";

		protected Outbound() {
		}

	}

	public static class Result {

		protected Result() {
		}

	}

}
