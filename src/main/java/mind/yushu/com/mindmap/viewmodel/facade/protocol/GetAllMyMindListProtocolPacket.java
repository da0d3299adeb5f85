/*
 * Requests the mind-map list from the "mindmap/pull" path and fills a GetMyMindListResponseData
 * with the reply. parse casts the inherited inboundData field to that type, so createInboundData
 * must have run first or the cast throws ClassCastException. The list-dir packet uses the same
 * data class and parser, so both replies are read as one shape.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpRequest;
import mind.yushu.com.mindmap.viewmodel.facade.common.RequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.AbsHttpProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMyMindListResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetMyMindListResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMyMindListPacketData;

@HttpRequest(url = "mindmap/pull")
public class GetAllMyMindListProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Passed only to the inbound data object; none of its values are sent as request parameters.
     */
    private final HttpOutboundGetMyMindListPacketData outboundData;

    public GetAllMyMindListProtocolPacket(HttpCallback callback, HttpOutboundGetMyMindListPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        inboundData = new GetMyMindListResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // A new empty list on each call, so this request has no body fields, unlike the list-dir
        // packet, which sends parentId.
        List<RequestParameter> list = new ArrayList<RequestParameter>();
        return list;
    }

    /**
     * Empty override, so this packet does no extra handling of the parsed data.
     */
    @Override
    protected void process(HttpInboundPacketData inboundData) {
    }

    @Override
    public void parse(final String data) throws JSONException {
        GetMyMindListResponseDataParser.parse(data, (GetMyMindListResponseData) inboundData);
    }

    /**
     * Hands back the future from the inherited sendRequestWithoutToken so the caller can cancel
     * the request.
     */
    public  CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
