/*
 * Sends a material id and a page to the "material/similar" path, and parses the paged reply into a
 * GetMyMaterialResponseData with GetMaterialPageResponseDataParser, the same pair the other
 * material list packets use. parse casts the inherited inboundData field, so createInboundData
 * must have run first, or the cast throws ClassCastException.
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

@HttpRequest(url = "material/similar")
public final class GetSimilarMaterialProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Both the id and the page are read from this shared material outbound type, which the delete
     * packet also uses for its id.
     */
    private final HttpOutboundMyMaterialPacketData outboundData;

    public GetSimilarMaterialProtocolPacket(HttpCallback callback, HttpOutboundMyMaterialPacketData outboundData) {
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
        // Here the id comes before the page, while every other material list packet puts the page
        // first.
        list.add(new BodyRequestParameter("id", outboundData.getId()));
        list.add(new BodyRequestParameter("page", outboundData.getPage()));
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
