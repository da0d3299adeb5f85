/*
 * Holds the four values of a payment request: a method name, a price id, a coupon id and an int
 * order type. All are final and are set only in the constructor.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundPayPacketData {

    private final String couponId;
    private final String methodName;
    private final int orderType;
    private final String priceId;

    /**
     * Parameters run methodName, priceId, couponId, orderType, an order that differs from the
     * field declarations; positional callers must follow this list.
     */
    public HttpOutboundPayPacketData(String methodName, String priceId, String couponId, int orderType) {
        this.methodName = methodName;
        this.priceId = priceId;
        this.couponId = couponId;
        this.orderType = orderType;
    }

    public String getCouponId() {
        return this.couponId;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public int getOrderType() {
        return this.orderType;
    }

    public String getPriceId() {
        return this.priceId;
    }
}
