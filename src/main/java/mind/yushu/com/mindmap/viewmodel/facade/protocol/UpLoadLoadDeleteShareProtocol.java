/*
 * Holds two delete endpoint paths, one under mindmap and one under crisps, plus request keys for a
 * crisps id and a mind map id; Result defines no keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 删除分享URL入站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadDeleteShareProtocol {

	public static final String URL = "mindmap/delete-share";
	public static final String URL_CRISPS = "crisps/delete";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		//面包id
		public static final String CRISPS_ID = "crispsId";
		public static final String MIND_MAP_ID = "mindMapId";

		protected Outbound() {
		}

	}

	public static class Result {

		protected Result() {
		}

	}

}
