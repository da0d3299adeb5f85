/*
 * Queries the "material/query" path with a page and a tag, and parses the paged reply into a
 * GetMyMaterialResponseData through GetMaterialPageResponseDataParser. The history, my-materials,
 * search and similar packets share this parsing path. parse casts the inherited inboundData field,
 * so it relies on createInboundData having run first.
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

@HttpRequest(url = "material/query")
public final class GetQueryMaterialProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Only the page and tag are read from this shared material outbound type.
     */
    private final HttpOutboundMyMaterialPacketData outboundData;

    public GetQueryMaterialProtocolPacket(HttpCallback callback, HttpOutboundMyMaterialPacketData outboundData) {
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
        list.add(new BodyRequestParameter("page",outboundData.getPage()));
        // The tag is the second body field and follows the page. Search sends a query field in
        // this place instead.
        list.add(new BodyRequestParameter("tag",outboundData.getTag()));
        return list;
    }

    @Override
    public void parse(final String data) throws JSONException {
        // The cast holds only because createInboundData stored a GetMyMaterialResponseData.
        GetMaterialPageResponseDataParser.parse(data, (GetMyMaterialResponseData) inboundData);
    }

    /**
     * Returns the future from the inherited sendRequestWithoutToken.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
