/*
 * Holds the endpoint path and JSON keys for listing deleted mind maps. The request is paged
 * through the page key, and the reply's list sits under mindMaps.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpGetDeleteMindMapProtocol {

    public static final String URL = "mindmap/list-deleted";

    // region Inbound

    public static final class Inbound {

        /**
         * Reply key holding the deleted maps.
         */
        public static final String MIND_MAPS = "mindMaps";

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
         * Request key for the page number of the deleted list.
         */
        public static final String PAGE = "page";

        protected Outbound() {
        }
    }

    // endregion Outbound
}
