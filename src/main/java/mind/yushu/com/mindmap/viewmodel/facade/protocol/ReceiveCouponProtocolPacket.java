/*
 * Submits a code to the endpoint named by ReceiveFCodeAndCouponProtocol.URL_RECEIVE_COUPON, under
 * the shared CODE key. The response object is a plain HttpInboundPacketData, and parse is empty,
 * so nothing from the reply body is copied into it here.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.ReceiveFCodeAndCouponRequestData;

/**
 * This packet uses only the coupon URL, and the F-code URL sits beside it in the same class.
 */
@HttpRequest(url = ReceiveFCodeAndCouponProtocol.URL_RECEIVE_COUPON)
public class ReceiveCouponProtocolPacket extends AbsHttpProtocolPacket{

    /**
     * The field is not final, but it is only assigned in the constructor within this class.
     */
    private ReceiveFCodeAndCouponRequestData requestData;

    public ReceiveCouponProtocolPacket(HttpCallback callback, ReceiveFCodeAndCouponRequestData requestData) {
        super(callback);
        this.requestData = requestData;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new HttpInboundPacketData();
    }

    @Override
    protected List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();
        // The key comes from ReceiveFCodeAndCouponProtocol.Outbound.CODE rather than a literal, so
        // renaming the body field means editing that constant.
        params.add(new BodyRequestParameter(ReceiveFCodeAndCouponProtocol.Outbound.CODE,requestData.getCode()));
        return params;
    }

    @Override
    public void parse(String responseJson) throws JSONException {

    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
