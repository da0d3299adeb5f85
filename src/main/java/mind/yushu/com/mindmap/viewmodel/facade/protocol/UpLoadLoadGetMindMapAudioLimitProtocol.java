/*
 * Names the endpoint path for the mind map audio limit and its single response key, maxLimitMS;
 * the request sends no keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 获取音频限制的出站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadGetMindMapAudioLimitProtocol {

	public static final String URL = "mindmap/audio-limit";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		protected Outbound() {
		}

	}

	public static class Result {

		public static final String MAX_LIMIT_MS = "maxLimitMS";

		protected Result() {
		}

	}

}
