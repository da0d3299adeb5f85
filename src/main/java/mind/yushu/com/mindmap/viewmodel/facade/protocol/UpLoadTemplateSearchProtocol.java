/*
 * Holds the path and key names for the template search request. Outbound has the single key under
 * which the search text is sent. Result has the same response keys as the template query
 * protocol's Result, minus publicTags.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadTemplateSearchProtocol {
    /**
     * 模版搜索
     */
    public final static String URL = "template/search";


    public static final class Inbound {
        private Inbound() {
        }
    }

    public static class Result {
        protected Result() {
        }

        public static final String ID = "id";

        public static final String TITLE = "title";

        public static final String SUBTITLE = "subtitle";

        public static final String COVER = "cover";

        public static final String TAGS = "tags";
        /**
         * These are the paging keys of the search response.
         */
        public static final String CURRENT_PAGE = "currentPage";
        public static final String TOTAL_PAGE = "totalPage";
        public static final String TEMPLATES = "templates";
        public static final String USE_COUNT = "useCount";
        public static final String VIEW_COUNT = "viewCount";
        public static final String IS_AUDIO = "isAudio";
        public static final String NEED_MEMBER = "needMember";
    }

    public static class Outbound {

        /**
         * The search text is sent under this one key.
         */
        public static final String QUERY = "query";

        protected Outbound() {
        }
    }
}
