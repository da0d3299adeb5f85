/*
 * Holds the path and key names for using a template. Outbound sends templateId. Inbound lists
 * mindMapId, type, entityId, modifyTime and content, and Result has no keys.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadUseTemplateProtocol {
    public final static String URL = "template/use-template";


    public static final class Inbound {
        private Inbound() {
        }

        /**
         * Unlike the other protocols here, these keys sit on Inbound rather than Result.
         */
        public static final String MIND_MAP_ID = "mindMapId";

        public static final String TYPE = "type";

        public static final String ENTITY_ID = "entityId";

        public static final String MODIFYTIME = "modifyTime";

        public static final String CONTENT = "content";

    }

    public static class Result {
        protected Result() {
        }

    }

    public static class Outbound {


        public static final String TEMPLATE_ID = "templateId";

        protected Outbound() {
        }
    }
}
