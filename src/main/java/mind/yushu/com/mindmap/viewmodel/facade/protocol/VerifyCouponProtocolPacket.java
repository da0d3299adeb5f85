/*
 * Checks a coupon at VerifyCouponProtocol.URL, sending the coupon id from the request data under
 * the "couponId" body key with no token. createInboundData makes a VerifyCouponResponseData, which
 * parse fills through VerifyCouponResponseDataParser. process is not overridden here, so the base
 * class handles the parsed data.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.VerifyCouponResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.VerifyCouponRequestData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.VerifyCouponResponseDataParser;

@HttpRequest(url = VerifyCouponProtocol.URL)
public class VerifyCouponProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Set once by the constructor and read only when the parameters are built.
     */
    private VerifyCouponRequestData requestData;

    public VerifyCouponProtocolPacket(HttpCallback callback, VerifyCouponRequestData data) {
        super(callback);
        requestData = data;
    }

    @Override
    protected void createInboundData() {
        inboundData = new VerifyCouponResponseData();
    }

    @Override
    protected List<RequestParameter> getBaseParams() {
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        // The coupon id is the only body parameter; a null request data object throws
        // NullPointerException here.
        parameters.add(new BodyRequestParameter(VerifyCouponProtocol.Outbound.COUPON_ID, requestData.getCouponId()));
        return parameters;
    }

    @Override
    public void parse(String data) throws JSONException {
        // The cast depends on createInboundData having created a VerifyCouponResponseData; another
        // type throws ClassCastException.
        VerifyCouponResponseDataParser.parse(data, (VerifyCouponResponseData) inboundData);
    }

    /**
     * Uses the token-free send path of the base class.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
