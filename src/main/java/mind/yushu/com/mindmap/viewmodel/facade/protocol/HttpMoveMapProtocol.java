/*
 * Holds the path "mindmap/move" and two request keys: the moved entry's entityId and the
 * toParentId it goes under. Result and Inbound define no codes or keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 移动地图变化
 */
public final class HttpMoveMapProtocol {

    public final static String URL = "mindmap/move";

    public static class Result {

        protected Result() { }
    }

    public static class Outbound {

        protected Outbound() { }

        /*  地图目录ID */
        public static final String ENTITY_ID = "entityId";

        /* 改动到目标父页的ID */
        public static final String TO_PARENT_ID = "toParentId";
    }

    public final static class Inbound {

        private Inbound() {}
   }
}
