/*
 * Wraps the list of payment methods returned by the server together with the outbound packet that
 * asked for them, so a receiver can tell which request the list answers.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import androidx.annotation.NonNull;

import mind.yushu.com.mindmap.viewmodel.core.vip.PaymentMethodList;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPaymentMethodPacketData;

public class PaymentMethodResponseData extends HttpInboundPacketData {
    /**
     * Null until setPaymentMethodList runs, because the constructor stores only the request.
     */
    private PaymentMethodList paymentMethodList; // 支付选项列表
    private final HttpOutboundPaymentMethodPacketData requestData; // 原始请求数据

    public PaymentMethodResponseData(HttpOutboundPaymentMethodPacketData hozData) {
        requestData = hozData;
    }

    public PaymentMethodList getPaymentMethodList() {
        return paymentMethodList;
    }

    public HttpOutboundPaymentMethodPacketData getRequestData() {
        return requestData;
    }

    public void setPaymentMethodList(@NonNull PaymentMethodList paymentMethodList) {
        this.paymentMethodList = paymentMethodList;
    }
}
