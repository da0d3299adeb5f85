/*
 * Sends a move request to mindmap/move, with an entity id and a target parent id as the only body
 * parameters. parse has an empty body, so the MoveMapResponseData built by createInboundData keeps
 * only what its constructor set, and nothing from the reply body is copied into it. The class is
 * final, unlike the other packets in this package.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MoveMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMoveMapPacketData;

@HttpRequest(url = "mindmap/move")
public final class MoveMapProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundMoveMapPacketData outboundData;

    public MoveMapProtocolPacket(HttpCallback callback, HttpOutboundMoveMapPacketData data) {
        super(callback);
        this.outboundData = data;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new MoveMapResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();
        // Both ids are taken from the outbound data unchanged, with no null or empty check here.
        params.add(new BodyRequestParameter("entityId", outboundData.getEntityId()));
        params.add(new BodyRequestParameter("toParentId", outboundData.getToParentId()));
        return params;
    }

    @Override
    public void parse(String responseJson) throws JSONException {

    }


    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
