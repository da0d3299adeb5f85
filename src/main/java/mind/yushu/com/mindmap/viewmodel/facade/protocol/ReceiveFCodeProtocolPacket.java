/*
 * Sends a single "code" body parameter to the "pay/receive-fcode" endpoint named in the
 * @HttpRequest annotation, through the base packet's sendRequestWithoutToken. The caller builds
 * the packet with a callback and a ReceiveFCodeAndCouponRequestData, then calls send. When
 * parameters are asked for, getBaseParams reads the code from that data. The inbound data is a
 * plain HttpInboundPacketData, and parse has an empty body, so this class copies nothing from the
 * reply into it.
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

@HttpRequest(
        url = "pay/receive-fcode"
)
public class ReceiveFCodeProtocolPacket extends AbsHttpProtocolPacket {


    private ReceiveFCodeAndCouponRequestData requestData;

    public ReceiveFCodeProtocolPacket(HttpCallback callback,ReceiveFCodeAndCouponRequestData data) {
        super(callback);
        this.requestData = data;
    }

    @Override
    protected void createInboundData() {
        inboundData = new HttpInboundPacketData();
    }

    @Override
    protected List<RequestParameter> getBaseParams() {
        List<RequestParameter> parameters = new ArrayList<>();
        // The list is built fresh on each call and holds only the code as requestData returns it
        // at that moment; a null requestData would fail here.
        parameters.add(new BodyRequestParameter("code", requestData.getCode()));
        return parameters;
    }

    @Override
    public void parse(String rawData) throws JSONException { }

    public CancellableFuture send() {
        return super.sendRequestWithoutToken();
    }

}
