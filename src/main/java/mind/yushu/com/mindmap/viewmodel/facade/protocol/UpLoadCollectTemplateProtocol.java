/*
 * Key names and two endpoints, one to collect a template and one to undo that. Outbound lists the
 * request keys collectionId and templateId, while Inbound and Result define nothing.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadCollectTemplateProtocol {
    public static final String URL = "template/collect";
    public static final String URL_CANCEL = "template/uncollect";
    public static final class Inbound {
        private Inbound() {}
    }

    public static class Result {
        protected Result() {}
    }

    public static class Outbound {
        protected Outbound() {}
        public final static String COLLECTION_ID = "collectionId";
        public final static String TEMPLATE_ID = "templateId";
    }
}
