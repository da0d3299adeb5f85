/*
 * Holds the path "template/upload" and the outbound body keys that UploadTemplateProtocolPacket
 * sends; Inbound and Result carry nothing.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 模板上传
 */

public class UploadTemplateProtocol {

    public static final String URL = "template/upload";

    public static class Outbound {
        protected Outbound() {
        }

        public static final String TITLE = "title";
        public static final String COVER = "cover";
        public static final String CONTENT = "content";
        public static final String TYPE = "type";
        /**
         * Its value is a JSON array of categories with nested tags, built by the packet.
         */
        public static final String CATEGORIES = "categories";
        public static final String NEEDMEMBER = "needMember";
        public static final String MINDMAPID = "mindMapId";
    }

    public static final class Inbound {
        private Inbound() {
        }

    }

    public static class Result {

        protected Result() {
        }
    }

}
