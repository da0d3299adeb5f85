/*
 * Defines the path to fetch one template, its templateId and sheetId request keys, and the keys
 * read from the reply, such as content, cover, audio, user details and tags.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadTemplateGetProtocol {
    public static final String URL = "template/get";

    public static final class Inbound {
        private Inbound() {
        }
    }

    public static class Outbound {
        protected Outbound() {
        }
        public static final String TEMPLATE_ID = "templateId";
        public static final String SHEET_ID = "sheetId";
    }

    public static class Result {
        protected Result() {
        }
        /**
         * ID is the response key "id" and is separate from the request key TEMPLATE_ID.
         */
        public static final String ID = "id";
        public static final String CONTENT = "content";
        public static final String COVER = "cover";
        public static final String MIND_MAP_TYPE = "mindMapType";
        public static final String AUDIO = "audio";
        public static final String AUDIO_SECONDS = "audioSeconds";
        public static final String CREATE_TIME = "createTime";
        public static final String USER_ID = "userId";
        public static final String USER_AVATAR = "userAvatar";
        /**
         * USER_NAME maps to "username", all in lower case, unlike the camel case USER_AVATAR key.
         */
        public static final String USER_NAME = "username";
        public static final String TITLE = "title";
        public static final String SUBTITLE = "subtitle";
        public static final String NEED_MEMBER = "needMember";
        public static final String COLLECTED = "collected";
        public static final String TAGS = "tags";
    }
}
