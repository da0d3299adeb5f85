/*
 * Sends a request to delete a map by entity id. The outbound data becomes the single "entityId"
 * body parameter and is handed to the DeleteMapResponseData made in createInboundData. parse
 * leaves that object as constructed, and sending goes through sendRequestWithoutToken.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDeleteMapPacketData;

@HttpRequest(url = "mindmap/delete")
public final class DeleteMapProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundDeleteMapPacketData outboundData;

    public DeleteMapProtocolPacket(HttpCallback callback, HttpOutboundDeleteMapPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // DeleteMapResponseData is defined in this package and stores only the request data, so
        // the entity id stays reachable from the result.
        this.inboundData = new DeleteMapResponseData(this.outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Each call builds a fresh list, reading the entity id from outboundData when it is
        // called.
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        params.add(new BodyRequestParameter("entityId", this.outboundData.getEntityId()));
        return params;
    }

    @Override
    public void parse(String payload) throws JSONException {

    }

    public CancellableFuture send() {

        return sendRequestWithoutToken();
    }
}
