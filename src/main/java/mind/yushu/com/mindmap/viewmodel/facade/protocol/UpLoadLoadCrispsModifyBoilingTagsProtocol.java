/*
 * Names the endpoint path and the single tags request key for modifying boiling tags; Result
 * defines no response keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 粮草修改标签入站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadCrispsModifyBoilingTagsProtocol {

	public static final String URL = "crisps/modify-boiling-tags";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		public static final String TAGS = "tags";

		protected Outbound() {
		}

	}

	public static class Result {

		protected Result() {
		}

	}

}
