/*
 * Groups four collection endpoint URLs with one Outbound set of request keys: collectionId,
 * isPrivate, name and canBeSaved. Which keys a given call sends is decided by its caller, not
 * here.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadLoadChangeCollectionProtocol {
    public static final String URL = "user/modify-collection";
    public static final String URL_RENAME = "user/rename-collection";
    public static final String URL_DELETE = "user/delete-collection";
    public static final String URL_SAVE_COLLECTION = "user/save-collection";
    public static final class Inbound {
        private Inbound() {}
    }

    public static class Result {
        protected Result() {}
    }

    public static class Outbound {
        protected Outbound() {}

        public final static String COLLECTION_ID = "collectionId";
        public final static String IS_PRIVATE = "isPrivate";
        public final static String NAME = "name";
        public final static String CAN_BE_SAVED = "canBeSaved";
    }
}
