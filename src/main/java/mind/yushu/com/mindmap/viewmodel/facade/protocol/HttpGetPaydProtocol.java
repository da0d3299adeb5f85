/*
 * Holds the fixed strings and codes for starting a payment: the relative path, the result codes,
 * four request keys and the reply keys. The reply keys appId, partnerId, prepayId, package,
 * nonceStr, timestamp and sign are read from the reply, next to orderId and orderInfo. The reply's
 * "orderId" is the same key string that the order-status query sends.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

/**
 * 发起支付请求
 */
public class HttpGetPaydProtocol {

    public final static String URL = "pay/pay";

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
         * Same key string, "priceId", that the coupon-list request sends.
         */
        public static final String PRICE_ID = "priceId";

        /** 支付方式 */
        public static final String METHOD_NAME = "methodName";

        public static final String COUPON_ID = "couponId";

        /** 订单类型 */
        public static final String ORDER_TYPE = "orderType";
    }

    public final static class Inbound {

        private Inbound() {}

        /**
         * Each constant's name follows its key string except PACKAGE_VALUE, whose key is
         * "package"; match server fields by the string, not the constant name.
         */
        public static final String APP_ID = "appId";
        public static final String PARTNER_ID = "partnerId";
        public static final String PREPAY_ID = "prepayId";
        /**
         * The key is the bare word "package".
         */
        public static final String PACKAGE_VALUE = "package";
        public static final String NONCE_STR = "nonceStr";
        public static final String TIMESTAMP = "timestamp";
        public static final String SIGN = "sign";
        /**
         * Same key string that the order-status query sends as its request key.
         */
        public static final String ORDER_ID = "orderId";
        public static final String ORDER_INFO = "orderInfo";
    }



}
