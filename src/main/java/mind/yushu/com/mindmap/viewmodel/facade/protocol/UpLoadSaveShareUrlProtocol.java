/*
 * Names the path for saving a shared mind map, the shareId and password request keys, and the
 * entityId and mindMapId response keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadSaveShareUrlProtocol {
    public static final String URL = "mindmap/save-share";

    public static final class Inbound {
        private Inbound() {
        }
    }

    public static class Outbound {
        protected Outbound() {
        }

        public static final String SHARE_ID = "shareId";
        public static final String PASSWORD = "password";

    }

    public static class Result {
        protected Result() {
        }

        public static final String ENTITY_ID = "entityId";
        public static final String MIND_MAP_ID = "mindMapId";

    }
}
