/*
 * Loads one mind map from the "mindmap/get-mindmap" path, identified by a map id and a sheet id,
 * and parses the reply into a GetMindMapResponseData. parse casts the inherited inboundData field
 * to that type, so createInboundData must have run first, or the cast throws ClassCastException.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMindMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetMindMapResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMindMapPacketData;

@HttpRequest(url = "mindmap/get-mindmap")
public final class GetMindMapProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Supplies both identifiers for the body, and is also handed to the response data object.
     */
    private final HttpOutboundGetMindMapPacketData outboundData;

    public GetMindMapProtocolPacket(HttpCallback callback, HttpOutboundGetMindMapPacketData outboundData) {
        super(callback);

        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        inboundData = new GetMindMapResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<RequestParameter>();

        // The id is converted with String.valueOf, while sheetId on the next line is passed as its
        // getter returns it.
        list.add(new BodyRequestParameter("id", String.valueOf(outboundData.getId())));
        list.add(new BodyRequestParameter("sheetId", outboundData.getSheetId()));
        return list;
    }

    @Override
    public void parse(final String data) throws JSONException {
        // GetMindMapResponseDataParser writes into the object that createInboundData created.
        GetMindMapResponseDataParser.parse(data, (GetMindMapResponseData) inboundData);
    }

    /**
     * Returns the future from the inherited sendRequestWithoutToken so the caller can cancel the
     * load.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
