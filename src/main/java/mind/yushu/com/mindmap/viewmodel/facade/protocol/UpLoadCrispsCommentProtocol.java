/*
 * String keys for posting a comment on a crisps item to "crisps/comment". Outbound names the three
 * request fields, and Result names the fields of the returned comment. Result holds no values,
 * only the JSON key names that a parser would look up.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadCrispsCommentProtocol {
    public static final String URL = "crisps/comment";
    public static final class Inbound {
        private Inbound() {}
    }

    public static class Result {
        protected Result() {}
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
        /**
         * toCommentId has the same string here and in Result, so one key name serves both the
         * request and the reply.
         */
        public final static String TO_COMMENT_ID = "toCommentId";
        public final static String CONTENT = "content";
    }
}
