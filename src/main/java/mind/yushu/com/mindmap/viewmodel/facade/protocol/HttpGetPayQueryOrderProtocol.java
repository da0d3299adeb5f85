/*
 * Holds the fixed strings and codes for querying an order's payment status: the relative path, the
 * numeric result codes, the one request key and the three reply keys. Outbound.PRICE_ID maps to
 * the key "orderId", so the value sent under it is the order id and not a price id.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 查询订单支付状态
 */
public class HttpGetPayQueryOrderProtocol {

    /**
     * Relative path only; it is joined to a base address elsewhere.
     */
    public final static String URL = "pay/query-order";

    public static class Result {

        protected Result() {
        }

        /** 成功 */
        public static final int SUCCEED = 0;

        /** 用户不存在 */
        public static final int USER_NOT_EXIST = 2001;

        /** 请求失败 */
        public static final int FAILURE = 1;

        /** 非法的参数 */
        public static final int ILLEGAL_ARGUMENT = 5;

        /** 非法的手机号码 */
        public static final int ILLEGAL_MOBILE_NUMBER = 2005;

        /** 用户已被删除 */
        public static final int USER_HAS_BEEN_REMOVED = 2007;


        /**
         * These four codes have no comment but keep the same values, 101 to 104, in every result
         * class of this package that defines them.
         */
        public static final int INCORRECT_CAPTCHA_LENGTH = 101;
        public static final int MAXIMUM_REQUEST_PER_DAY_REACHED = 102;
        public static final int REQUEST_TOO_FREQUENTLY = 103;
        public static final int VALIDATE_TOO_MANY_TIMES = 104;
    }

    public static class Outbound {

        protected Outbound() {
        }

        public static final String PRICE_ID = "orderId";
    }

    public final static class Inbound {

        private Inbound() {}

        /**
         * IS_FINISHED and IS_PAID are separate reply keys, so each flag must be read on its own.
         */
        public static final String IS_FINISHED = "isFinished";

        public static final String IS_PAID = "isPaid";

        public static final String INFORMATION = "information";
    }
}
