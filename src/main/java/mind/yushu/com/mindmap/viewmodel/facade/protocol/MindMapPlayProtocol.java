/*
 * Holds the path "mindmap/play" for starting study playback. It has one result code, 155, and
 * request keys for the mind map, template, crisps, share and gmap ids.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 开始脑图学习，播放
 */
public final class MindMapPlayProtocol {

    public final static String URL = "mindmap/play";

    public static class Result {

        protected Result() { /* empty implementation */ }

        /** 需要开通会员 */
        public static final int NEED_UPGRADE_MEMBERS = 155;
    }

    public static class Outbound {

        protected Outbound() { /* empty implementation */ }

        /** 脑图ID */
        public static final String MIND_ID = "mindMapId";

        /** 模板ID */
        public static final String TEMPLATE_ID = "templateId";

        /** 脆片ID */
        public static final String CRISPS_ID = "crispsId";

        /** 分享码 */
        public static final String SHARE_ID = "shareId";

        /** GMAP ID */
        public static final String GROUP_MAP_ID = "gmapId";
    }

    public final static class Inbound {

        private Inbound() { /* empty implementation */ }
    }
}
