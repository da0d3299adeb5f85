/*
 * Two comment actions, delete and report, with the request keys commentId and reason. No reply
 * keys are defined here.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class UpLoadLoadCrispsCommentDoProtocol {
    public static final String URL = "crisps/delete-comment";
    public static final String URL_REPORT = "crisps/report-comment";
    public static final class Inbound {
        private Inbound() {}
    }

    public static class Result {
        protected Result() {}
    }

    public static class Outbound {
        protected Outbound() {}
        public final static String COMMENT_ID = "commentId";
        public final static String REASON = "reason";
    }

}
