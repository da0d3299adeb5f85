/*
 * Declares the endpoint path and response keys for the tag picker page; the response carries
 * kinds, tags and myTags arrays whose entries are read with the id, name and maxSelection keys,
 * and the request sends no keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 粮草标签界面入站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadCrispsTagsProtocol {

	public static final String URL = "crisps/dropdown-tag-page";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		protected Outbound() {
		}

	}

	public static class Result {

		public static final String KINDS = "kinds";
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String MAX_SELECTION = "maxSelection";
		public static final String TAGS = "tags";
		public static final String MY_TAGS = "myTags";

		protected Result() {
		}

	}

}
