/*
 * Request packet for viewing one material at HttpGetMyMaterialProtocol.URL_MATERIAL_VIEW. It
 * shares the outbound data type HttpOutboundMyMaterialPacketData with the upload and use packets
 * but sends only the id. createInboundData wraps the outbound data in a
 * GetViewMaterialResponseData, and parse fills it via GetViewMaterialResponseDataParser.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetViewMaterialResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetViewMaterialResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMyMaterialPacketData;

@HttpRequest(url = HttpGetMyMaterialProtocol.URL_MATERIAL_VIEW)
public final class GetViewMaterialProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Read by getBaseParams for the id and passed to the response object in createInboundData.
     */
    private final HttpOutboundMyMaterialPacketData outboundData;

    public GetViewMaterialProtocolPacket(final HttpCallback callback, final HttpOutboundMyMaterialPacketData data) {
        super(callback);
        outboundData = data;
    }

    @Override
    protected void createInboundData() {
        // parse casts inboundData to GetViewMaterialResponseData, so this assignment and that cast
        // must name the same class.
        inboundData = new GetViewMaterialResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        final List<RequestParameter> list = new ArrayList<RequestParameter>();
        // The only body field, key id, taken from getId as is. The mindMapId and gmapId fields
        // that the use packet sends are not included here.
        list.add(new BodyRequestParameter(HttpGetMyMaterialProtocol.Outbound.ID, outboundData.getId()));
        return list;
    }

    @Override
    public void parse(final String jsonString) throws JSONException {
        // Throws ClassCastException if inboundData holds any type other than the one created in
        // createInboundData.
        GetViewMaterialResponseDataParser.parse(jsonString, (GetViewMaterialResponseData) inboundData);

    }

    public CancellableFuture send() {
        // Passes on the CancellableFuture from the inherited sendRequestWithoutToken.
        return sendRequestWithoutToken();
    }
}
