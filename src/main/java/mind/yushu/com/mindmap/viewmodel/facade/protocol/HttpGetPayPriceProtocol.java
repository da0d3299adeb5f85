/*
 * Holds the endpoint path, reply keys and result codes for fetching membership prices. Outbound
 * sends region and language, and Inbound names the price list, price fields and member-rights
 * entries in the reply.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpGetPayPriceProtocol {

    public static final String URL = "pay/price";

    // region Inbound

    public static final class Inbound {

        public static final String TITLE = "title";
        /**
         * Reply keys for the price list and each price's id, amount, currency symbol, extra text,
         * original price and selected flag.
         */
        public static final String PRICES = "prices";
        public static final String ID = "id";
        public static final String PRICE = "price";
        public static final String UNITSYMBOL = "unitSymbol";
        public static final String EXTRA = "extra";
        public static final String ORIGINALPRICE = "originalPrice";
        /**
         * Member-rights reply keys. MEMBER_RIGHTS_TITLE and TITLE are both title, so which field
         * is meant depends on the JSON object being read.
         */
        public static final String MEMBER_RIGHTS = "memberRights";
        public static final String MEMBER_RIGHTS_IMAGE = "image";
        public static final String MEMBER_RIGHTS_TITLE = "title";
        public static final String SELECTED = "selected";

        private Inbound() {
        }
    }

    public static class Result {

        /**
         * Same names and values as HttpCheckVersionProtocol.Result. The two sets are independent
         * copies.
         */
        public static final int SUCCEED = 0;
        public static final int FAILURE = 1;
        public static final int ILLEGAL_ARGUMENT = 5;
        public static final int USER_NOT_EXIST = 2001;
        public static final int USER_HAS_BEEN_REMOVED = 2007;
        public static final int INCORRECT_CAPTCHA_LENGTH = 101;
        public static final int MAXIMUM_REQUEST_PER_DAY_REACHED = 102;
        public static final int REQUEST_TOO_FREQUENTLY = 103;
        public static final int VALIDATE_TOO_MANY_TIMES = 104;
        public static final int ILLEGAL_MOBILE_NUMBER = 2005;

        protected Result() {
        }
    }

    // endregion Inbound

    // region Outbound

    public static class Outbound {

        /**
         * Request keys region and language, which select the prices returned.
         */
        public static final String REGION = "region";
        public static final String LANGUAGE = "language";

        protected Outbound() {
        }
    }

    // endregion Outbound
}
