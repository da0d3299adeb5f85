/*
 * Defines the member rights endpoint path, the two request keys for language and region, and the
 * keys read from its response.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 获取会员权益
 */
public class UpLoadMemberRightsProtocol {
    public static final String URL = "pay/member-rights";

    public static final class Inbound {
        private Inbound() {
        }
    }

    public static class Outbound {
        protected Outbound() {
        }

        public static final String LANGUAGE = "language";
        public static final String REGION = "region";
    }
    public static class Result {
        protected Result() {
        }
        /**
         * TITLE and PRICE_RIGHT_TITLE are the same "title" string, so which one applies depends on
         * the JSON object the parser reads it from.
         */
        public static final String TITLE = "title";
        public static final String PRICE_RIGHTS = "priceRights";
        public static final String MEMBER_RIGHTS = "memberRights";
        public static final String PRICE_RIGHT_TITLE = "title";
        public static final String PRICE_RIGHT_VALUE = "values";
        public static final String IMAGE = "image";



    }
}
