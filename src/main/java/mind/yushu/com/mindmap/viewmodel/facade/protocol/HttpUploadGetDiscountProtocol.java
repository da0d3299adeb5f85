/*
 * Holds the path "pay/available-coupons" for listing coupons. Its one request key is priceId, the
 * same string that the pay request sends. The reply keys are "coupons" and the keys id, title,
 * cover, subtitle, userInfo, memberType, discount and isUsed.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public final class HttpUploadGetDiscountProtocol {

    public final static String URL = "pay/available-coupons";

    public static class Result {

        protected Result() { }

    }

    public static class Outbound {

        protected Outbound() { }

        /* PriceId */
        public static final String PRICE_ID = "priceId";

    }

    public final static class Inbound {

        private Inbound() { }

        public static final String COUPONS = "coupons";

        public static final String ID = "id";

        public static final String TITLE = "title";

        public static final String COVER = "cover";

        public static final String SUBTITLE = "subtitle";

        public static final String USER_INFO = "userInfo";

        public static final String MEMBER_TYPE = "memberType";

        public static final String DISCOUNT = "discount";

        /**
         * Key "isUsed"; read it apart from "discount".
         */
        public static final String IS_USED = "isUsed";

    }
}
