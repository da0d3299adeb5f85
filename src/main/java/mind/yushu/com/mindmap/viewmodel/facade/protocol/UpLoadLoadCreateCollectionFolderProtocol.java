/*
 * Constants for the new-collection call, with four request keys: canBeSaved, isPrivate, name and
 * type. The first three are the same strings as in UpLoadLoadChangeCollectionProtocol.Outbound.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadLoadCreateCollectionFolderProtocol {
    public static final String URL = "user/new-collection";
    public static final class Inbound {
        private Inbound() {}
    }

    public static class Result {
        protected Result() {}
    }

    public static class Outbound {
        protected Outbound() {}
        public final static String CAN_BE_SAVED = "canBeSaved";
        public final static String IS_PRIVATE = "isPrivate";
        public final static String NAME = "name";
        public final static String TYPE = "type";
    }
}
