/*
 * Names the endpoint path and response keys for the hot-search tag list, and the request sends no
 * keys. The ID and NAME keys are read from the entries inside the tags and hotSearch arrays.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 获取粮草搜索热门标签的出站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadCrispsSearchHotTagsProtocol {

	public static final String URL = "crisps/list-hot-search";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		protected Outbound() {
		}

	}

	public static class Result {

		/*
		 * 所有标签 json 数组
		 */
		public static final String TAGS = "tags";
		/*
		 * 热门搜索 json 数组
		 */
		public static final String HOT_SEARCH = "hotSearch";
		/*
		 * 标签id
		 */
		public static final String ID = "id";
		/*
		 * 标签名
		 */
		public static final String NAME = "name";

		protected Result() {
		}

	}

}
