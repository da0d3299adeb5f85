/*
 * Asks pay/query-order about one order, identified by the single orderId body field, and parses
 * the reply into a PayQueryOrderResponseData. createInboundData must run before parse, because
 * parse casts inboundData to that type. process does nothing with the result, so it stays only in
 * the response object.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.PayQueryOrderResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPayQueryOrderPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.PayQueryOrderResponseDataParser;

@HttpRequest(url = "pay/query-order")
public class PayQueryOrderProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Supplies only the order id, and the same object is handed on to the response data.
     */
    private final HttpOutboundPayQueryOrderPacketData outboundData;

    public PayQueryOrderProtocolPacket(HttpCallback callback, HttpOutboundPayQueryOrderPacketData data) {
        super(callback);
        this.outboundData = data;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new PayQueryOrderResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();
        // orderId is passed through unchanged, with no check for null or empty.
        params.add(new BodyRequestParameter("orderId", outboundData.getOrderId()));
        return params;
    }

    @Override
    public void parse(String responseJson) throws JSONException {
        PayQueryOrderResponseDataParser.parse(responseJson,(PayQueryOrderResponseData) inboundData);
    }

    @Override
    protected void process(HttpInboundPacketData data) {

    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
