/*
 * Fetches one page of deleted mind maps from the "mindmap/list-deleted" path. The page number from
 * the outbound data is the only body field. GetDeleteMindMapResponseDataParser parses the reply
 * into a GetDeleteMindMapResponseData that was built with the same outbound data. parse casts the
 * inherited inboundData field, so createInboundData must run before it.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetDeleteMindMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetDeleteMindMapResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetDeleteMindMapPacketData;

@HttpRequest(url = "mindmap/list-deleted")
public class GetDeleteMindMapProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundGetDeleteMindMapPacketData outboundData;

    public GetDeleteMindMapProtocolPacket(HttpCallback callback,
                                 HttpOutboundGetDeleteMindMapPacketData outboundData) {
        super(callback);

        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The response data object is given the same outbound data the request parameters are read
        // from.
        inboundData = new GetDeleteMindMapResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<RequestParameter>();

        // Only the page is sent. Because getBaseParams is final, a subclass cannot add fields to
        // this list.
        list.add(new BodyRequestParameter("page", outboundData.getPage()));
        return list;
    }

    /**
     * Empty override, so no extra handling of the parsed data runs here.
     */
    @Override
    protected void process(HttpInboundPacketData inboundData) {
    }

    @Override
    public void parse(final String data) throws JSONException {
        GetDeleteMindMapResponseDataParser.parse(data, (GetDeleteMindMapResponseData) inboundData);
    }

    /**
     * Returns the cancellable future from the inherited sendRequestWithoutToken.
     */
    public  CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
