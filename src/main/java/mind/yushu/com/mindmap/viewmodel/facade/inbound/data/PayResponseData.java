/*
 * Pairs the pay reply with the request that produced it. The request is final and fixed in the
 * constructor, while the reply fields are filled by setters afterwards. Every reply field is a
 * String, including timestamp, so values are kept exactly as given.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPayPacketData;

/**
 * Reply to pay/pay: the order id and what the chosen payment method needs to start paying.
 */
public class PayResponseData extends HttpInboundPacketData {
    /**
     * Lets the reply handler see what was asked for; it has no setter, so it stays the object
     * passed in, which may be null.
     */
    private final HttpOutboundPayPacketData requestData;
    private String orderId;
    private String orderInfo;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    /**
     * Held as text rather than a number; a caller that needs a number has to parse it.
     */
    private String timestamp;
    private String sign;

    /**
     * The only way to set requestData; every reply field starts null until its setter runs.
     */
    public PayResponseData(HttpOutboundPayPacketData requestData) {
        this.requestData = requestData;
    }

    public HttpOutboundPayPacketData getRequestData() {
        return requestData;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
