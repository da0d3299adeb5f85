/*
 * Names only the logout endpoint path; the Inbound, Outbound and Result holders define no keys, so
 * the call sends and reads no named fields.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * Load logout出站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadLogoutProtocol {

	/**
	 * API URL
	 */
	public static final String URL = "user/logout";

	/**
	 * 入站协议
	 */
	public static final class Inbound {

		private Inbound() {
		}

	}

	/**
	 * 出站协议
	 */
	public static class Outbound {

		protected Outbound() {
		}

	}

	/**
	 * 结果
	 */
	public static class Result {

		protected Result() {
		}

	}

}
