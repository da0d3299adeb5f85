/*
 * Holds the endpoint path and JSON key names for creating a mind map. Outbound names the content,
 * name, type, subtitle, cover and parent entity id sent. Inbound names the id, content, name and
 * timestamps in the reply.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpCreateMindMapProtocol {

    public static final String URL = "mindmap/new";

    private HttpCreateMindMapProtocol() {
    }

    // region Inbound

    public static final class Inbound {

        /**
         * Reply keys for the created map. Inbound.CONTENT and Inbound.NAME share their strings
         * with the Outbound keys of the same names.
         */
        public static final String ID = "id";
        public static final String CONTENT = "content";
        public static final String MODIFY_TIME = "modifyTime";
        public static final String CREATE_TIME = "createTime";
        public static final String NAME = "name";

        private Inbound() {
        }
    }

    public static class Result {

        protected Result() {
        }
    }

    // endregion Inbound

    // region Outbound

    public static class Outbound {

        /**
         * Request keys for the new map's data.
         */
        public static final String CONTENT = "content";
        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String SUBTITLE = "subtitle";
        public static final String COVER = "cover";
        /**
         * Places the new map under an existing entity by its entityId.
         */
        public static final String PARENT_ENTITY_ID = "parentEntityId";

        protected Outbound() {
        }
    }

    // endregion Outbound
}
