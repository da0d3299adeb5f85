/*
 * Collects every material endpoint path and the shared JSON keys used by the material packets.
 * GetUploadMaterialProtocolPacket, GetUseMaterialProtocolPacket and GetViewMaterialProtocolPacket
 * take their URL and Outbound keys from here. Inbound holds reply keys for materials, paging
 * totals and hot searches.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpGetMyMaterialProtocol {

    public static final String URL_MATERIAL_QUERY = "material/query";

    public static final String URL_MATERIAL_SEARCH = "material/search";

    public static final String URL_MATERIAL_UPLOAD = "material/upload";

    public static final String URL_MATERIAL_USE = "material/use";

    public static final String URL_MATERIAL_VIEW = "material/view";

    public static final String URL_MY_MATERIALS = "material/my-materials";

    public static final String URL_MATERIAL_DELETE = "material/delete";

    public static final String URL_MATERIAL_HISTORY = "material/history";

    public static final String URL_MATERIAL_SIMILAR = "material/similar";



    private HttpGetMyMaterialProtocol() {
    }

    // region Inbound

    public static final class Inbound {

        /**
         * Reply keys for a material entry, its size and use count, paging totals, the materials
         * list and hot searches.
         */
        public static final String COVER = "cover";
        public static final String ID = "id";
        public static final String NEED_MEMBER = "needMember";
        public static final String TYPES = "types";
        public static final String TITLE = "title";
        public static final String URL = "url";
        public static final String TAGS = "tags";
        /**
         * Same string as Outbound.IMAGE_URL, so either constant yields imageUrl.
         */
        public static final String IMAGE_URL = "imageUrl";
        public static final String CREATE_TIME = "createTime";
        public static final String MATERIAL_ID = "materialId";
        /**
         * Paging totals: totalNum and totalPage.
         */
        public static final String TOTAL_NUM = "totalNum";
        public static final String TOTAL_PAGE = "totalPage";
        public static final String MATERIALS = "materials";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
        public static final String USE_COUNT = "useCount";
        public static final String HOT_SEARCH = "hotSearch";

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
         * Request keys. ID, MIND_MAP_ID and GMAPID are sent by the use packet, ID alone by the
         * view packet, and IMAGE_URL by the upload packet.
         */
        public static final String PAGE = "page";
        public static final String ID = "id";
        public static final String GMAPID = "gmapId";
        public static final String MIND_MAP_ID = "mindMapId";
        /**
         * Filters for type, tag and free-text query, plus page for paging.
         */
        public static final String TYPE = "type";
        public static final String TAG = "tag";
        public static final String QUERY = "query";
        public static final String IMAGE_URL = "imageUrl";
        protected Outbound() {
        }
    }

    // endregion Outbound
}
