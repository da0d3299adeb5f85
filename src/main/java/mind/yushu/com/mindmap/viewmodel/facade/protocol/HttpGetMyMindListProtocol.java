/*
 * Holds two endpoint paths and the JSON keys for listing the user's mind maps and directories.
 * Outbound selects a directory by parentId, and Inbound names entry, entity, parent and timestamp
 * fields.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpGetMyMindListProtocol {

    /**
     * URL lists one directory's contents; ALL_URL is the separate mindmap/pull path.
     */
    public static final String URL = "mindmap/list-dir";
    public static final String ALL_URL = "mindmap/pull";

    private HttpGetMyMindListProtocol() {
    }

    // region Inbound

    public static final class Inbound {

        /**
         * Reply keys for list entries. isDir separates directories from maps, and childrenNum
         * gives an entry's child count.
         */
        public static final String ALIAS = "alias";
        public static final String CHILDREN_NUM = "childrenNum";
        public static final String ENTITY = "entity";
        public static final String PARENTS = "parents";
        public static final String CREATE_TIME = "createTime";
        public static final String COVER = "cover";
        public static final String MIND_MAP_ID = "mindMapId";
        public static final String COLOR_CODE = "colorCode";
        /**
         * Same string as Outbound.PARENT_ID, so request and reply both use parentId.
         */
        public static final String PARENT_ID = "parentId";
        public static final String TYPE = "type";
        public static final String IS_DIR = "isDir";
        /**
         * id and mindMapId are separate keys; an entry can carry both.
         */
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String SUBTITLE = "subtitle";
        public static final String MODIFY_TIME = "modifyTime";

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
         * Request key naming the directory whose contents are listed.
         */
        public static final String PARENT_ID = "parentId";

        protected Outbound() {
        }
    }

    // endregion Outbound
}
