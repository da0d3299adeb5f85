/*
 * Names the endpoint paths and JSON keys for creating, re-sharing and changing a mind map share
 * link, so request builders and response parsers use one set of strings. Outbound holds the
 * request field names and Result holds the response field names; Inbound has no members.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadLoadShareUrlProtocol {
    public static final String URL = "mindmap/share";
    public static final String URL_RE_SHARE = "mindmap/reshare";
    public static final String URL_UPDATE = "mindmap/modify-share";

    /**
     * Final with a private constructor, so it can be neither instantiated nor subclassed; it holds
     * no keys.
     */
    public static final class Inbound {
        private Inbound() {
        }
    }

    /**
     * The protected constructor lets a subclass add keys but stops direct instantiation.
     */
    public static class Outbound {
        protected Outbound() {
        }

        public static final String MIND_MAP_ID = "mindMapId";
        public static final String ENABLED = "enabled";
        public static final String PASSWORD = "password";

        public static final String PASSWORD_ENABLED = "passwordEnabled";
        public static final String EXPIRE_DAYS = "expireDays";
        public static final String VIEW_CONNECTMAP = "viewConnectMap";//是否关联脑图可看
        public static final String VIEW_ATTACHMENT = "viewAttachment";//是否附件可看
        public static final String VIEW_LIMIT = "viewLimit";

        public static final String CAN_BE_SAVED = "canBeSaved";

    }

    public static class Result {
        protected Result() {
        }

        /**
         * TOKEN and ACTIVE_LINK both map to "link", so which one applies depends only on the JSON
         * object the value is read from.
         */
        public static final String TOKEN = "link";
        public static final String VIEW_COUNT = "viewCount";
        public static final String VIEW_TIME = "viewTime";
        public static final String ENABLED = "enabled";
        public static final String PASSWORD = "password";
        public static final String ACTIVITIES = "activities";
        public static final String ACTIVE_ID = "id";
        public static final String ACTIVE_LINK = "link";
        public static final String ACTIVE_TITLE = "title";
        public static final String PASSWORD_ENABLED = "passwordEnabled";
        public static final String VIEW_LIMIT = "viewLimit";
        public static final String EXPIRE = "expire";
        public static final String CREATE_TIME = "createTime";

        public static final String CAN_BE_SAVED = "canBeSaved";
        public static final String EXPIRE_DAYS = "expireDays";

    }
}
