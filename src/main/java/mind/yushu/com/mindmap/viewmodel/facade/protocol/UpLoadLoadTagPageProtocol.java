/*
 * Collects the endpoint path and the JSON key names for loading a tag page with its tags and
 * Crisps feeds. Outbound gives the two request fields. Result gives the response keys, grouped by
 * name prefix into the page itself, its tags, each feed entry and each feed's top comments.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadLoadTagPageProtocol {
    public static final String URL = "crisps/get-tag-page";

    public static final class Inbound {
        private Inbound() {
        }
    }

    public static class Outbound {
        protected Outbound() {
        }

        public static final String TAG_ID = "tagId";
        /**
         * Key of the paging cursor sent next to TAG_ID; this class fixes only the key name, and
         * the caller decides which value to send, including for a first page.
         */
        public static final String LAST_ID = "lastId";

    }

    public static class Result {
        protected Result() {
        }

        /**
         * TAG_PAGE_ID, TAGS_ID, CRISPS_FEED_ID and COMMENT_ID all map to "id", and other pairs
         * such as the name, username and createTime keys also share strings. A parser must read
         * each one from the right nested object, because the constant names alone do not keep them
         * apart.
         */
        public static final String TAG_PAGE_ID = "id";
        public static final String TAG_PAGE_NAME = "name";
        public static final String TAG_PAGE_FOLLOW_COUNT = "followCount";
        public static final String TAG_PAGE_FOLLOWED = "followed";
        public static final String TAG_PAGE_DESC = "desc";
        public static final String TAG_PAGE_IMAGE = "image";

        public static final String PUBLIC_TAGS = "publicTags";
        public static final String TAGS = "tags";
        public static final String TAGS_ID = "id";
        public static final String TAGS_NAME = "name";

        public static final String CRISPS_FEEDS = "crispsFeeds";
        public static final String CRISPS_FEED_ID = "id";
        public static final String CRISPS_FEED_USER_ID = "userId";
        public static final String CRISPS_FEED_USERNAME = "username";
        public static final String CRISPS_FEED_USER_AVATAR = "userAvatar";
        public static final String CRISPS_FEED_IS_MEMBER = "isMember";
        public static final String CRISPS_FEED_COVER = "cover";
        public static final String CRISPS_FEED_TITLE = "title";
        public static final String CRISPS_FEED_SUBTITLE = "subtitle";
        public static final String CRISPS_FEED_CREATE_TIME = "createTime";
        public static final String CRISPS_FEED_COMMENT_COUNT = "commentCount";
        public static final String CRISPS_FEED_VIEW_COUNT = "viewCount";
        public static final String CRISPS_FEED_VOTE_COUNT = "voteCount";
        public static final String CRISPS_FEED_VOTED = "voted";

        /**
         * Key of the top comments in a feed entry; the COMMENT_ keys that follow are grouped under
         * it by name only, and the actual nesting is handled by whatever parser reads them.
         */
        public static final String CRISPS_FEED_TOP_COMMENTS = "topComments";
        public static final String COMMENT_ID = "id";
        public static final String COMMENT_USER_ID = "userId";
        public static final String COMMENT_AT_ID = "atId";
        public static final String COMMENT_TO_COMMENT_ID = "toCommentId";
        public static final String COMMENT_AT_USERNAME = "atUsername";
        public static final String COMMENT_USERNAME = "username";
        public static final String COMMENT_USER_AVATAR = "userAvatar";
        public static final String COMMENT_IS_MEMBER = "isMember";
        public static final String COMMENT_CONTENT = "content";
        public static final String COMMENT_CREATE_TIME = "createTime";
        public static final String COMMENT_VOTE_COUNT = "voteCount";
        public static final String COMMENT_VOTED = "voted";
    }
}
