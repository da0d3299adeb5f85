/*
 * Holds the fixed strings and codes for listing payment methods: the relative path, the result
 * codes, the request keys language and region, and the reply keys. The reply has the key "methods"
 * plus the keys name, title and selected.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class HttpGetPaymentMethodProtocol {

    public final static String URL = "pay/methods";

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
         * Same values as the matching codes in the other result classes of this package.
         */
        public static final int INCORRECT_CAPTCHA_LENGTH = 101;
        public static final int MAXIMUM_REQUEST_PER_DAY_REACHED = 102;
        public static final int REQUEST_TOO_FREQUENTLY = 103;
        public static final int VALIDATE_TOO_MANY_TIMES = 104;
    }

    public static class Outbound {

        protected Outbound() {
        }

        /**
         * Key string "language"; no value format is set here.
         */
        public static final String LANGUAGE = "language";

        public static final String REGION = "region";
    }

    public final static class Inbound {

        private Inbound() {}

        /**
         * Key under which the reply holds the payment methods.
         */
        public static final String METHODS = "methods";

        public static final String NAME = "name";

        public static final String TITLE = "title";

        public static final String SELECTED = "selected";

    }
}
