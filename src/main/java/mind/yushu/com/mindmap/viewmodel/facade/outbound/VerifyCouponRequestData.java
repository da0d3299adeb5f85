package mind.yushu.com.mindmap.viewmodel.facade.outbound;

/**
 * Request data naming the coupon to check.
 */
public class VerifyCouponRequestData {
    private final String couponId;

    public VerifyCouponRequestData(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponId() {
        return this.couponId;
    }
}
