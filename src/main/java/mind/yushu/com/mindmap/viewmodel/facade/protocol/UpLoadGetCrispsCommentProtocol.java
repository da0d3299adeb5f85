/*
 * Endpoint and JSON key names for querying comments on a crisps item. The Outbound keys name the
 * crisps item, lastId and toCommentId. Result lists both the page-level keys (topComments,
 * comments, totalNum, commentCount, isEnd) and the fields of each comment.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadGetCrispsCommentProtocol {
    public static final String URL = "crisps/query-comments";
    public static final class Inbound {
        private Inbound() {}
    }

    public static class Result {
        protected Result() {}
        public final static String TOP_COMMENTS = "topComments";
        public final static String COMMENTS = "comments";
        public final static String TOTAL_NUM = "totalNum";
        public final static String COMMENT_COUNT = "commentCount";
        public final static String IS_END = "isEnd";
        /**
         * From here down, the keys are the same strings as in UpLoadCrispsCommentProtocol.Result,
         * so the same key names can read a comment entry from either reply.
         */
        public final static String USER_AVATAR = "userAvatar";
        public final static String VOTED = "voted";
        public final static String VOTE_COUNT = "voteCount";
        public final static String USERNAME = "username";
        public final static String TO_COMMENT_ID = "toCommentId";
        public final static String ID = "id";
        public final static String AT_USERNAME = "atUsername";
        public final static String USER_ID = "userId";
        public final static String IS_MEMBER = "isMember";
        public final static String CONTENT = "content";
        public final static String CREATE_TIME = "createTime";
        public final static String AT_ID = "atId";

    }

    public static class Outbound {
        protected Outbound() {}

        public final static String CRISPS_ID = "crispsId";
        public final static String LAST_ID = "lastId";
        public final static String TO_COMMENT_ID = "toCommentId";

    }
}
