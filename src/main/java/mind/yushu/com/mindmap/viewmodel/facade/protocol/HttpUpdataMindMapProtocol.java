/*
 * Holds the path "mindmap/upload" with six request keys: entityId, modifyTime, content, name,
 * cover and subtitle. The reply gives back modifyTime under the same key string used in the
 * request.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpUpdataMindMapProtocol {

    /**
     * A private constructor blocks instances; the class only holds static constants.
     */
    private HttpUpdataMindMapProtocol() { }

    public final static String URL = "mindmap/upload";

    public static class Result {

        protected Result() { }
    }

    public static class Outbound {

        protected Outbound() { }

        /* 目录的ID */
        public static final String ENTITY_ID = "entityId";

        /**
         * "modifyTime" is a request key here and a reply key in Inbound; the two constants share
         * one string.
         */
        public static final String MODIFY_TIME = "modifyTime";

        public static final String CONTENT = "content";

        public static final String NAME = "name";

        public static final String COVER = "cover";

        public static final String SUBTITLE = "subtitle";
    }

    public final static class Inbound {

        private Inbound() { }

        public static final String MODIFY_TIME = "modifyTime";
    }
}
