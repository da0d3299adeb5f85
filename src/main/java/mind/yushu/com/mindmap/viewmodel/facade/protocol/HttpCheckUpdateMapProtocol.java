/*
 * Holds the endpoint path and JSON key names for checking whether a mind map has changed. Outbound
 * carries an entity id and modification time, and Inbound names the reply's deletion flag, cloud
 * copy, conflict flag and entity fields.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpCheckUpdateMapProtocol {

    public static final String URL = "mindmap/check-update";

    private HttpCheckUpdateMapProtocol() {
    }

    // region Inbound

    public static final class Inbound {

        /**
         * Reply keys naming whether the cloud copy was deleted, the cloud mind map, a conflict
         * flag, and the entity.
         */
        public static final String CLOUD_IS_DELETED = "cloudIsDeleted";
        public static final String CLOUD_MINDMAP = "cloudMindMap";
        public static final String HAS_CONFLICT = "hasConflict";
        public static final String ENTITY = "entity";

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
         * Spelled with a capital E, unlike the entityId keys of the other protocol classes; JSON
         * keys are case-sensitive.
         */
        public static final String ENTITY_ID = "EntityId";
        public static final String MODIFY_TIME = "modifyTime";

        protected Outbound() {
        }
    }

    // endregion Outbound
}
