/*
 * Holds the endpoint path and request key for deleting a mind map entity. Inbound and Result
 * declare no keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpDeleteMapProtocol {

    public static final String URL = "mindmap/delete";

    private HttpDeleteMapProtocol() {
    }

    // region Inbound

    public static final class Inbound {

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
         * The entity to delete is sent under entityId.
         */
        public static final String ENTITY_ID = "entityId";

        protected Outbound() {
        }
    }

    // endregion Outbound
}
