/*
 * Holds the endpoint path and JSON key names for fetching one mind map. Outbound selects the map
 * by id and sheetId. Inbound names the content, audio, timestamps, type, cover and both
 * identifiers returned.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpGetMindMapProtocol {

    public static final String URL = "mindmap/get-mindmap";

    private HttpGetMindMapProtocol() {
    }

    // region Inbound

    public static final class Inbound {

        /**
         * Reply keys. ID, ENTITY_ID and MINDMAP_ID are three distinct keys: id, entityId and
         * mindMapId.
         */
        public static final String ID = "id";
        public static final String CONTENT = "content";
        public static final String NAME = "name";
        public static final String AUDIO = "audio";
        /**
         * Length of the attached audio, read from audioSeconds.
         */
        public static final String AUDIO_SECONDS = "audioSeconds";
        public static final String MODIFY_TIME = "modifyTime";
        public static final String CREATE_TIME = "createTime";
        public static final String TYPE = "type";
        public static final String COVER = "cover";
        public static final String ENTITY_ID = "entityId";
        public static final String MINDMAP_ID = "mindMapId";

        private Inbound() {
        }
    }

    public static class Result {

        protected Result() {
        }
    }

    // endregion Inbound

    // region Outbound

    public static class Outbound {

        /**
         * Request keys: sheetId and id together pick what is fetched.
         */
        public static final String SHEET_ID = "sheetId";
        public static final String ID = "id";

        protected Outbound() {
        }
    }

    // endregion Outbound
}
