/*
 * Holds the endpoint path and request key for the delete-completely call. The map is identified by
 * mindMapId, while HttpDeleteMapProtocol uses entityId.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpDeleteMindMapCompletelyProtocol {

    public static final String URL = "mindmap/delete-completely";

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
         * The map is named by its mindMapId here, not by an entityId.
         */
        public static final String MINDMAP_ID = "mindMapId";

        protected Outbound() {
        }
    }

    // endregion Outbound
}
