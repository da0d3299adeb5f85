/*
 * Builds and sends the check-update request for one mind map. The constructor keeps the caller's
 * outbound data, and createInboundData wraps that same object in a CheckUpdateMapResponseData.
 * getBaseParams turns the entity id and modify time into body parameters, and parse fills the
 * response object from the payload. These overrides are hooks of AbsHttpProtocolPacket, and send()
 * starts the request through the base class's sendRequestWithoutToken, returning its
 * CancellableFuture.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CheckUpdateMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.CheckUpdateMapResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundCheckUpdateMapPacketData;

@HttpRequest(url = "mindmap/check-update")
public class CheckUpdateMapProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundCheckUpdateMapPacketData outboundData;

    public CheckUpdateMapProtocolPacket(HttpCallback callback, HttpOutboundCheckUpdateMapPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // Passing outboundData into the response lets whoever reads the result reach the entity id
        // and modify time that were sent.
        this.inboundData = new CheckUpdateMapResponseData(this.outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // A new list is built on each call and the values are read from outboundData at that
        // moment, so changes made to it after construction still reach the request.
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        params.add(new BodyRequestParameter("EntityId", this.outboundData.getEntityId()));
        params.add(new BodyRequestParameter("modifyTime", this.outboundData.getModifyTime()));
        return params;
    }

    @Override
    protected void process(HttpInboundPacketData inbound) {

    }

    @Override
    public void parse(String payload) throws JSONException {
        // The cast depends on createInboundData having made a CheckUpdateMapResponseData; building
        // any other type there makes this line throw ClassCastException.
        CheckUpdateMapResponseDataParser.parse(payload, (CheckUpdateMapResponseData) this.inboundData);
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
