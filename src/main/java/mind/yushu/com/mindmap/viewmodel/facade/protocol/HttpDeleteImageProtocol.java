/*
 * Holds the endpoint path and the one request key for deleting an image. The reply declares no
 * keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpDeleteImageProtocol {

    public static final String URL = "mindmap/delete-image";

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
         * The image to delete is identified by its URL under this key.
         */
        public static final String IMAGE_URL = "imageUrl";

        protected Outbound() {
        }
    }

    // endregion Outbound
}
