/*
 * Holds the request path and the JSON key names for the template home page. Outbound and Result
 * are empty holders, while Inbound lists the keys for the head cards, the categories with their
 * tags, and the template sets. Inbound has a private constructor and only constants, so it is
 * never instantiated.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 获得模板首页
 */
public class UploadTemplateGetHomeProtocol {

    public static final String URL = "template/home";

    public static class Outbound {
        protected Outbound() {
        }
    }

    public static final class Inbound {

        public static final String HEAD_CARDS = "headCards";// 广告位
        public static final String IS_AUDIO = "isAudio";
        public static final String SUBTITLE = "subtitle";
        public static final String TITLE = "title";
        /**
         * Inside Inbound this URL is the head-card JSON key and shadows the outer request path of
         * the same name.
         */
        public static final String URL = "url";
        public static final String IMAGE_URL = "imageUrl";

        public static final String CATEGORIES = "categories";// 分类栏目
        public static final String ICON = "icon";
        public static final String NAME = "name";
        public static final String TAGS = "tags";// 标签
        public static final String NEED_MEMBER = "needMember";
        /**
         * Same key as NAME; the two apply at different levels of the reply, the category and its
         * tags.
         */
        public static final String TAG_NAME = "name";

        public static final String TEMPLATES = "templates";// 模板集
        /**
         * TEMPLATE_ID and ID both name the key "id"; likewise TEMPLATE_TAGS equals TAGS.
         */
        public static final String TEMPLATE_ID = "id";
        public static final String TEMPLATE_TITLE = "title";
        public static final String TEMPLATE_SUBTITLE = "subtitle";
        public static final String COVER = "cover";
        public static final String VIEW_COUNT = "viewCount";
        public static final String USE_COUNT = "useCount";
        public static final String TEMPLATE_TAGS = "tags";
        public static final String MAX_SELECTION = "maxSelection";
        public static final String TYPE = "type";
        public static final String ID = "id";

        private Inbound() {
        }
    }

    public static class Result {
        protected Result() {
        }
    }

}
