/*
 * Carries a single price id, final and fixed at construction, with only a getter.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundDiscountPacketData {
    private final String priceId;

    public HttpOutboundDiscountPacketData(String priceId) {
        this.priceId = priceId;
    }

    public String getPriceId() {
        return priceId;
    }
}
