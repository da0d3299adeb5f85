/*
 * Holds the path "pay/verify-fcode", the outbound key "fcode" for the activation code, and the
 * reply keys id, member type, title, subtitle and cover.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class VerifyActivationCodeProtocol {

    public static class Result {
        protected Result() {
        }
    }

    public static class Outbound {
        protected Outbound() {
        }

        public static final String FCODE = "fcode";
    }

    public static final class Inbound {
        public static final String ID = "id";
        public static final String MEMBER_TYPE = "memberType";
        public static final String TITLE = "title";
        public static final String SUBTITLE = "subtitle";
        public static final String COVER = "cover";
        private Inbound() {
        }

    }

    public static final String URL = "pay/verify-fcode";
}
