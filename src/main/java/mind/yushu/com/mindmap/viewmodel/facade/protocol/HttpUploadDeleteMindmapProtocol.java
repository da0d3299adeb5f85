/*
 * Holds the path "mindmap/deleted-upload" with the same six request key strings as
 * HttpUpdataMindMapProtocol.Outbound. It defines no result codes and no reply keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpUploadDeleteMindmapProtocol {

    public final static String URL = "mindmap/deleted-upload";

    public static class Result {

        protected Result() { }

    }

    public static class Outbound {

        protected Outbound() { }

        /* 目录的ID */
        public static final String ENTITY_ID = "entityId";

        /**
         * The same key string as in HttpUpdataMindMapProtocol.Outbound, so both requests name
         * their fields alike.
         */
        public static final String MODIFY_TIME = "modifyTime";

        public static final String CONTENT = "content";

        public static final String NAME = "name";

        public static final String COVER = "cover";

        public static final String SUBTITLE = "subtitle";
    }

    public final static class Inbound {

        private Inbound() { }

    }
}
