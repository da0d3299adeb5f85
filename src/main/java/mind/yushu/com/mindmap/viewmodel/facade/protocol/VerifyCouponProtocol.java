/*
 * Holds the path "pay/verify-coupon", the outbound key "couponId", and the reply keys for id,
 * member type, title, subtitle, cover, discount, used flag and user info.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class VerifyCouponProtocol {

    public static class Result {
        protected Result() {
        }
    }

    public static class Outbound {
        protected Outbound() {
        }

        public static final String COUPON_ID = "couponId";
    }

    public static final class Inbound {
        public static final String ID = "id";
        public static final String MEMBER_TYPE = "memberType";
        public static final String TITLE = "title";
        public static final String SUBTITLE = "subtitle";
        public static final String COVER = "cover";
        public static final String DISCOUNT = "discount";
        public static final String IS_USED = "isUsed";
        public static final String USER_INFO = "userInfo";
        private Inbound() {
        }
    }

    public static final String URL = "pay/verify-coupon";
}
