/*
 * Holds the path "mindmap/upload-mindmap". Its request keys are the six of
 * HttpUpdataMindMapProtocol.Outbound plus audio, sheetId, mindMapId and mindType; the reply gives
 * back modifyTime.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpUploadMindMapProtocol {

    public final static String URL = "mindmap/upload-mindmap";

    public static class Result {

        protected Result() { }
    }

    public static class Outbound {

        protected Outbound() { }

        /* 目录的ID */
        public static final String ENTITY_ID = "entityId";

        public static final String MODIFY_TIME = "modifyTime";

        public static final String CONTENT = "content";

        public static final String AUDIO = "audio";

        public static final String SHEET_ID = "sheetId";

        public static final String MINDMAP_ID = "mindMapId";

        public static final String NAME = "name";

        public static final String COVER = "cover";

        public static final String SUBTITLE = "subtitle";

        /**
         * Key "mindType"; it holds the map's type next to the other upload fields.
         */
        public static final String MIND_TYPE = "mindType";
    }

    public final static class Inbound {

        private Inbound() { }

        public static final String MODIFY_TIME = "modifyTime";
    }
}
