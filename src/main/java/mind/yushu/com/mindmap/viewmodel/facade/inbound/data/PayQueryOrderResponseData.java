/*
 * Reports the state of a queried payment order: whether it is paid, whether that state is final,
 * and a text message. It is linked back to the query packet that produced it.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPayQueryOrderPacketData;

public class PayQueryOrderResponseData extends HttpInboundPacketData {
    private String information; // 付费信息
    /**
     * Both flags default to false, so a reply whose setters were never called reads as unpaid and
     * not yet final.
     */
    private boolean isFinished; // 是否最终状态
    private boolean isPaid; // 是否已付费
    private final HttpOutboundPayQueryOrderPacketData requestData; // 原始请求数据

    public PayQueryOrderResponseData(HttpOutboundPayQueryOrderPacketData hozData) {
        requestData = hozData;
    }

    public String getInformation() {
        return information;
    }

    public HttpOutboundPayQueryOrderPacketData getRequestData() {
        return requestData;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }
}
