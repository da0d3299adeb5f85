package mind.yushu.com.mindmap.viewmodel.facade.outbound;

/**
 * Request data carrying an F-code or coupon code to claim.
 */
public class ReceiveFCodeAndCouponRequestData {
    private final String code;

    public ReceiveFCodeAndCouponRequestData(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
