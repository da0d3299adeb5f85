/*
 * Holds the endpoint path and JSON key names for creating a directory. Outbound names the
 * directory's name, parent entity id and color code, and Inbound names the created entity's id and
 * its creation and modification times.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpCreateDirProtocol {

    public static final String URL = "mindmap/new-dir";

    private HttpCreateDirProtocol() {
    }

    // region Inbound

    public static final class Inbound {

        /**
         * Reply keys for the new directory's entity id and its timestamps.
         */
        public static final String ENTITY_ID = "entityId";
        public static final String CREATE_TIME = "createTime";
        public static final String MODIFY_TIME = "modifyTime";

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
         * Request keys: the new directory's name, the entityId of its parent, and its color code.
         */
        public static final String NAME = "name";
        public static final String PARENT_ENTITY_ID = "parentEntityId";
        public static final String COLOR_CODE = "colorCode";

        protected Outbound() {
        }
    }

    // endregion Outbound
}
