/*
 * Request packet that reports use of a material at HttpGetMyMaterialProtocol.URL_MATERIAL_USE. The
 * constructor keeps the outbound data. getBaseParams reads three identifiers from it into body
 * parameters. createInboundData builds a GetUseMaterialResponseData from the same data, and parse
 * fills it via GetUseMaterialResponseDataParser. Sending goes through the inherited no-token path.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetUseMaterialResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetUseMaterialResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMyMaterialPacketData;

@HttpRequest(url = HttpGetMyMaterialProtocol.URL_MATERIAL_USE)
public final class GetUseMaterialProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Read both by getBaseParams and by createInboundData, so it must be non-null before either
     * runs; otherwise they throw NullPointerException.
     */
    private final HttpOutboundMyMaterialPacketData outboundData;

    public GetUseMaterialProtocolPacket(final HttpCallback callback, final HttpOutboundMyMaterialPacketData data) {
        super(callback);
        outboundData = data;
    }

    @Override
    protected void createInboundData() {
        // parse casts inboundData to GetUseMaterialResponseData, so this assignment fixes the type
        // that parse expects.
        inboundData = new GetUseMaterialResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        final List<RequestParameter> list = new ArrayList<RequestParameter>();
        // Three body fields go out, keyed id, mindMapId and gmapId, in that list order. Each
        // getter's value is passed on unchanged, null included.
        list.add(new BodyRequestParameter(HttpGetMyMaterialProtocol.Outbound.ID, outboundData.getId()));
        list.add(new BodyRequestParameter(HttpGetMyMaterialProtocol.Outbound.MIND_MAP_ID, outboundData.getMindMapId()));
        list.add(new BodyRequestParameter(HttpGetMyMaterialProtocol.Outbound.GMAPID, outboundData.getGmapId()));
        return list;
    }

    @Override
    public void parse(final String jsonString) throws JSONException {
        // The cast relies on createInboundData having set inboundData to a
        // GetUseMaterialResponseData; any other type throws ClassCastException.
        GetUseMaterialResponseDataParser.parse(jsonString, (GetUseMaterialResponseData) inboundData);

    }

    public CancellableFuture send() {
        // Returns the CancellableFuture from the inherited sendRequestWithoutToken.
        return sendRequestWithoutToken();
    }
}
