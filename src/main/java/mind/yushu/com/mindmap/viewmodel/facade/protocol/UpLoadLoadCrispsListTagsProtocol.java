/*
 * Declares the relative endpoint path and the JSON response keys for listing every crisps tag; the
 * request sends no keys, so Outbound is empty and only Result names fields.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 粮草标签所有标签列表入站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadCrispsListTagsProtocol {

	public static final String URL = "crisps/list-tags";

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
		/**
		 * This key is not in the tag-page protocol's Result, which otherwise uses the same key
		 * strings plus myTags.
		 */
		public static final String MBEANS_OPTIONS = "mbeansOptions";
		public static final String TAGS = "tags";

		protected Result() {
		}

	}

}
