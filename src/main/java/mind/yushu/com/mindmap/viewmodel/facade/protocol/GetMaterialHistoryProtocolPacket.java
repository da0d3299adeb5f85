/*
 * Requests a page of material history from the "material/history" path. It shares
 * GetMyMaterialResponseData and GetMaterialPageResponseDataParser with the my-materials, query,
 * search and similar packets, so all five replies are read as the same paged material shape. Only
 * the path and the body fields differ. createInboundData must run before parse, because parse
 * depends on the object it creates.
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

@HttpRequest(url = "material/history")
public final class GetMaterialHistoryProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Of this shared material outbound type, only the page is read here.
     */
    private final HttpOutboundMyMaterialPacketData outboundData;

    public GetMaterialHistoryProtocolPacket(HttpCallback callback, HttpOutboundMyMaterialPacketData outboundData) {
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
        // "page" is the only body field, unlike my-materials, query, search and similar, which
        // each add a second field.
        list.add(new BodyRequestParameter("page", outboundData.getPage()));
        return list;
    }

    @Override
    public void parse(final String data) throws JSONException {
        // The cast succeeds only because createInboundData stored a GetMyMaterialResponseData in
        // inboundData.
        GetMaterialPageResponseDataParser.parse(data, (GetMyMaterialResponseData) inboundData);
    }

    /**
     * Returns the future from the inherited sendRequestWithoutToken.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
