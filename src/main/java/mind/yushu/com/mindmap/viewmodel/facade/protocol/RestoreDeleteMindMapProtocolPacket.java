/*
 * Posts a restore request for a deleted mind map to "mindmap/deleted-restore", sending the map id
 * and a toParentId. The outbound data given to the constructor feeds both getBaseParams and the
 * RestoreDeleteMindMapResponseData built in createInboundData, so the response object can refer
 * back to the map that was asked for. parse has an empty body, so this class copies nothing from
 * the reply text into the inbound object.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.RestoreDeleteMindMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundRestoreDeleteMindMapPacketData;

@HttpRequest(
        url = "mindmap/deleted-restore"
)
public final class RestoreDeleteMindMapProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundRestoreDeleteMindMapPacketData mOutboundData;

    public RestoreDeleteMindMapProtocolPacket(HttpCallback callback, HttpOutboundRestoreDeleteMindMapPacketData data) {
        super(callback);
        mOutboundData = data;
    }

    @Override
    protected void createInboundData() {
        inboundData = new RestoreDeleteMindMapResponseData(mOutboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new BodyRequestParameter("mindMapId", mOutboundData.getMindMapId()));
        // Both ids are passed straight from the outbound data without any check, in the order
        // mindMapId then toParentId.
        parameters.add(new BodyRequestParameter("toParentId", mOutboundData.getToParentId()));
        return parameters;
    }

    @Override
    public void parse(String rawData) throws JSONException {}

    public CancellableFuture send() {
        return super.sendRequestWithoutToken();
    }
}
