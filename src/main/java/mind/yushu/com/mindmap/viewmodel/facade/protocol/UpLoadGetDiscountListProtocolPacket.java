/*
 * Asks "pay/available-coupons" for a coupon list by sending the priceId from the outbound data. It
 * parses the reply into an UploadGetDiscountListResponseData through
 * GetDiscountResponseDataParser. The same outbound object is passed into the response object in
 * createInboundData, so the parsed result stays linked to the priceId that requested it. process
 * is overridden with an empty body, so the base class's process step does nothing for this packet.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetDiscountListResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetDiscountResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDiscountPacketData;

/**
 * 根据产品ID获取优惠券列表
 */
@HttpRequest(
        url = "pay/available-coupons"
)
public class UpLoadGetDiscountListProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundDiscountPacketData mOutboundData;

    public UpLoadGetDiscountListProtocolPacket(HttpCallback callback,HttpOutboundDiscountPacketData data) {
        super(callback);
        mOutboundData = data;
    }

    @Override
    protected void createInboundData() {
        inboundData = new UploadGetDiscountListResponseData(mOutboundData);
    }


    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> parameters = new ArrayList<>();
        // Only priceId is sent, and whatever getPriceId returns, null included, is passed through
        // unchecked.
        parameters.add(new BodyRequestParameter("priceId", mOutboundData.getPriceId()));
        return parameters;
    }

    @Override
    public void parse(String rawData) throws JSONException {
        // The cast relies on createInboundData having built an UploadGetDiscountListResponseData.
        GetDiscountResponseDataParser.parse(rawData, (UploadGetDiscountListResponseData) inboundData);
    }


    public CancellableFuture send() {
        return super.sendRequestWithoutToken();
    }

    @Override
    protected void process(HttpInboundPacketData data) {
        return ;
    }
}
