/*
 * Holds the endpoint paths and body field name used by the coupon and F-code receive requests,
 * grouped in nested holder classes whose constructors are not public.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

public class ReceiveFCodeAndCouponProtocol {

    public static final String URL_RECEIVE_COUPON = "pay/receive-coupon";            //领取优惠券
    public static final String URL_RECEIVE_FCODE = "pay/receive-fcode";       //领取F码

    public static class Outbound {
        public static final String CODE = "code";

        protected Outbound() {

        }
    }

    public static final class Inbound {
        private Inbound() {

        }

    }

    public static class Result {
        protected Result() {

        }
    }
}
