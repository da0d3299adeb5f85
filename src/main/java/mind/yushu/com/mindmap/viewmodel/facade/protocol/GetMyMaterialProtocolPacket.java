/*
 * Requests a page of materials from the "material/my-materials" path, sending page and type as
 * body fields. The reply goes through GetMaterialPageResponseDataParser into a
 * GetMyMaterialResponseData, the same pair used by the history, query, search and similar packets.
 * parse casts the inherited inboundData field, so createInboundData must run before it.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMyMaterialResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetMaterialPageResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMyMaterialPacketData;

@HttpRequest(url = "material/my-materials")
public final class GetMyMaterialProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Only the page and type are read from this shared material outbound type.
     */
    private final HttpOutboundMyMaterialPacketData outboundData;

    public GetMyMaterialProtocolPacket(HttpCallback callback, HttpOutboundMyMaterialPacketData outboundData) {
        super(callback);

        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        inboundData = new GetMyMaterialResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<RequestParameter>();
        list.add(new BodyRequestParameter("page", outboundData.getPage()));
        // type is the field that sets this request apart from the history request, which sends
        // only the page.
        list.add(new BodyRequestParameter("type",  outboundData.getType()));
        return list;
    }

    @Override
    public void parse(final String data) throws JSONException {
        // The cast depends on createInboundData having stored a GetMyMaterialResponseData.
        GetMaterialPageResponseDataParser.parse(data, (GetMyMaterialResponseData) inboundData);
    }

    /**
     * Returns the future from the inherited sendRequestWithoutToken.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
