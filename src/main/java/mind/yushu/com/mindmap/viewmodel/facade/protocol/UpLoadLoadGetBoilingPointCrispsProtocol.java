/*
 * Describes the boiling-home call. The request sends a tag id and a last id, and the response
 * carries tags, hotSearch, publicTags and crisps arrays. Tag entries and crisps entries both use
 * the id key, so TAGS_ID and CRISPS_ID differ only by the nested object they are read from.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 获取开锅点评面包页的出站协议
 */

@SuppressWarnings("ClassNamingConvention")
public class UpLoadLoadGetBoilingPointCrispsProtocol {

	public static final String URL = "crisps/boiling-home";

	public static final class Inbound {

		private Inbound() {
		}

	}

	public static class Outbound {

		public static final String TAG_ID = "tagId";
		public static final String LAST_ID = "lastId";

		protected Outbound() {
		}

	}

	/**
	 * Unlike the feed Results, crisps entries here name only the cover, title, subtitle,
	 * viewCount, id and isAudio keys, with no author or comment keys.
	 */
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
		 * 公共标签 json 数组
		 */
		public static final String PUBLIC_TAGS = "publicTags";
		/*
		 * 开锅面包
		 */
		public static final String CRISPS = "crisps";

		/*
		 * 是否是音频
		 */
		public static final String IS_AUDIO = "isAudio";
		/*
		 * 标签id
		 */
		public static final String TAGS_ID = "id";
		/*
		 * 标签名
		 */
		public static final String TAGS_NAME = "name";
		/*
		 * 面包封面
		 */
		public static final String CRISPS_COVER = "cover";
		/*
		 * 面包标题
		 */
		public static final String CRISPS_TITLE = "title";
		/*
		 * 面包副标题
		 */
		public static final String CRISPS_SUBTITLE = "subtitle";
		/*
		 * 观看数
		 */
		public static final String CRISPS_VIEWCOUNT = "viewCount";
		/*
		 * 面包ID
		 */
		public static final String CRISPS_ID = "id";

		protected Result() {
		}

	}

}
