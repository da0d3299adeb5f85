/*
 * Carries the price list returned for a pay-price request together with the request packet. The
 * list is filled in later through its setter.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import androidx.annotation.NonNull;

import mind.yushu.com.mindmap.viewmodel.core.vip.VipPriceList;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPayPricePacketData;

public class PayPriceResponseData extends HttpInboundPacketData {
    private VipPriceList payPriceList;// 支付选项列表
    private final HttpOutboundPayPricePacketData requestData; // 原始请求数据

    public PayPriceResponseData(HttpOutboundPayPricePacketData hozData) {
        requestData = hozData;
    }

    public VipPriceList getPayPriceList() {
        return payPriceList;
    }

    public HttpOutboundPayPricePacketData getRequestData() {
        return requestData;
    }

    /**
     * The parameter is marked non-null, but getPayPriceList still returns null if this setter is
     * never called.
     */
    public void setPayPriceList(@NonNull VipPriceList payPriceList) {
        this.payPriceList = payPriceList;
    }
}
