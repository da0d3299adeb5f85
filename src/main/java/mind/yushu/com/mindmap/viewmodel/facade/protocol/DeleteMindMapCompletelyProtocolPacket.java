/*
 * Sends the request that permanently deletes a mind map, identified only by its id. The outbound
 * data becomes the "mindMapId" body parameter and is also handed to the
 * DeleteMindMapCompletelyResponseData made in createInboundData. parse leaves that object as
 * constructed, and send() goes out through the base class's sendRequestWithoutToken.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.DeleteMindMapCompletelyResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDeleteMindMapCompletelyPacketData;

/**
 * 永久删除导图，
 */
@HttpRequest(url = "mindmap/delete-completely")
public final class DeleteMindMapCompletelyProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundDeleteMindMapCompletelyPacketData outboundData;

    public DeleteMindMapCompletelyProtocolPacket(HttpCallback callback, HttpOutboundDeleteMindMapCompletelyPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The response keeps the outbound data, so the mind map id that was sent can still be read
        // from the result.
        this.inboundData = new DeleteMindMapCompletelyResponseData(this.outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // A new one-element list is built on each call, with the id read from outboundData at that
        // moment.
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        params.add(new BodyRequestParameter("mindMapId", this.outboundData.getMindMapId()));
        return params;
    }


    @Override
    public void parse(String payload) throws JSONException {

    }

    public CancellableFuture send() {

        return sendRequestWithoutToken();
    }
}
