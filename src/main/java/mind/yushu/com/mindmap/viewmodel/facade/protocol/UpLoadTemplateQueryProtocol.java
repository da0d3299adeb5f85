/*
 * Holds the path and JSON key names for the template query request. Outbound lists the keys the
 * query packet writes into the request body, and Result lists the keys of the response. Inbound
 * holds nothing and cannot be instantiated from outside.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadTemplateQueryProtocol {
    public final static String URL = "template/query";

 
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
         * These are the paging keys of the response, alongside the templates array key.
         */
        public static final String CURRENT_PAGE = "currentPage";
        public static final String TOTAL_PAGE = "totalPage";
        public static final String TEMPLATES = "templates";
        public static final String USE_COUNT = "useCount";
        public static final String VIEW_COUNT = "viewCount";
        public static final String IS_AUDIO = "isAudio";
        public static final String NEED_MEMBER = "needMember";

        /**
         * Only this Result lists publicTags; the search protocol's Result has no such key.
         */
        public static final String PUBLIC_TAGS = "publicTags";
    }

    public static class Outbound {

        public static final String NAME = "name";
        public static final String ICON = "icon";
        public static final String MAX_SELECTION = "maxSelection";
        public static final String TAGS = "tags";
        /**
         * Same string as NAME, and the query packet uses this one for both the category name and
         * the tag names.
         */
        public static final String SUB_NAME = "name";
        public static final String ID = "id";
        public static final String PAGE = "page";
        public static final String CATEGORIES = "categories";
        protected Outbound() {
        }
    }
}
