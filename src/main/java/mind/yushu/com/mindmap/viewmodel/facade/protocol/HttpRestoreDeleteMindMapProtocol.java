/*
 * Holds the path "mindmap/deleted-restore" and two request keys: the deleted map's mindMapId and
 * the toParentId directory it is put back into. It has no result codes and no reply keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpRestoreDeleteMindMapProtocol {

    public final static String URL = "mindmap/deleted-restore";

    public static class Result {

        protected Result() { }

    }

    public static class Outbound {

        protected Outbound() { }

        public static final String MINDMAP_ID = "mindMapId";

        /*  移动到该目录ID */
        public static final String TO_PARENT_ID = "toParentId";

    }

    public final static class Inbound {

        private Inbound() { }

    }
}
