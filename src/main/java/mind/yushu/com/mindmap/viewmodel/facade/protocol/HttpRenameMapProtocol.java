/*
 * Holds the path "mindmap/upload-dir" for renaming an entry. Next to the entry's id and new name,
 * it has request keys for colorCode and subtitle; the reply gives back modifyTime.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 地图重命名
 */
public final class HttpRenameMapProtocol {

    public final static String URL = "mindmap/upload-dir";

    public static class Result {

        protected Result() { }
    }

    public static class Outbound {

        protected Outbound() { }

        public static final String ENTITY_ID = "entityId";

        /**
         * The constant is NEW_NAME but the key is plain "name".
         */
        public static final String NEW_NAME = "name";
        
        public static final String COLOR_CODE = "colorCode";

        public static final String SUBTITLE = "subtitle";
    }

    public final static class Inbound {

        private Inbound() {}
   
        /**
         * Same "modifyTime" key string that the upload replies use.
         */
        public static final String MODIFY_TIME = "modifyTime";
    }
}
