/*
 * Wraps one final order id string, set in the constructor and returned unchanged by getOrderId.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundPayQueryOrderPacketData {
    private final String orderId;
    public HttpOutboundPayQueryOrderPacketData(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return this.orderId;
    }

}
