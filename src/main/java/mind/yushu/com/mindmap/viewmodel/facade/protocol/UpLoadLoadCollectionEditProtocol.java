/*
 * Endpoints for deleting or moving a collect item, with the request keys collectItemId and
 * toCollectionId. Inbound and Result are empty holders.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadLoadCollectionEditProtocol {
    public static final String URL = "user/delete-collect-item";
    public static final String URL_MOVE = "user/move-collect-item";
    public static final class Inbound {
        private Inbound() {}
    }

    public static class Result {
        protected Result() {}
    }

    public static class Outbound {
        protected Outbound() {}
        public final static String COLLECT_ITEM_ID = "collectItemId";
        public final static String TO_COLLECTION_ID = "toCollectionId";

    }

}
