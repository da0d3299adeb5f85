/*
 * Holds the check-mindmap endpoint and its one request key, mindMapId. Inbound and Result define
 * no keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadLoadCheckMindMapProtocol {
    public static final String URL = "mindmap/check-mindmap";
    public static final class Inbound {
        private Inbound() {}
    }

    public static class Result {
        protected Result() {}
    }

    public static class Outbound {
        protected Outbound() {}
        public final static String MIND_MAP_ID = "mindMapId";
    }
}
