/*
 * Sends a pay request to pay/pay, with the order type, method name, price id and coupon id as body
 * fields. The reply is parsed into the PayResponseData built by createInboundData. process is
 * empty, so nothing is stored after the call, and whatever the caller needs from the reply must be
 * read from that response object.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.common.BodyRequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpRequest;
import mind.yushu.com.mindmap.viewmodel.facade.common.RequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.AbsHttpProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.PayResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPayPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.PayResponseDataParser;

@HttpRequest(url = "pay/pay")
public class PayProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundPayPacketData outboundData;

    public PayProtocolPacket(HttpCallback callback, HttpOutboundPayPacketData data) {
        super(callback);
        this.outboundData = data;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new PayResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();
        // All four fields are added unconditionally, so an absent coupon is sent as whatever value
        // getCouponId returns.
        params.add(new BodyRequestParameter("orderType", outboundData.getOrderType()));
        params.add(new BodyRequestParameter("methodName", outboundData.getMethodName()));
        params.add(new BodyRequestParameter("priceId", outboundData.getPriceId()));
        params.add(new BodyRequestParameter("couponId", outboundData.getCouponId()));
        return params;
    }

    @Override
    public void parse(String responseJson) throws JSONException {
        // The cast expects inboundData to be the PayResponseData from createInboundData. A
        // JSONException from the parser reaches the caller.
        PayResponseDataParser.parse(responseJson,(PayResponseData) inboundData);
    }

    @Override
    protected void process(HttpInboundPacketData data) {

    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
