/*
 * Sends a parentId to the "mindmap/list-dir" path and parses the reply into a
 * GetMyMindListResponseData. The pull packet uses the same response class and parser but sends no
 * fields, so parentId is the only difference in what goes out. parse casts the inherited
 * inboundData field, so createInboundData must have set it first, or the cast throws
 * ClassCastException.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMyMindListResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetMyMindListResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMyMindListPacketData;

@HttpRequest(url = "mindmap/list-dir")
public class GetMyMindListProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Supplies parentId and is also passed to the response data object.
     */
    private final HttpOutboundGetMyMindListPacketData outboundData;

    public GetMyMindListProtocolPacket(HttpCallback callback, HttpOutboundGetMyMindListPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        inboundData = new GetMyMindListResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<RequestParameter>();
        // "parentId" is the only body field. Because getBaseParams is final, subclasses cannot
        // change this list.
        list.add(new BodyRequestParameter("parentId", outboundData.getParentId()));
        return list;
    }

    /**
     * Empty override, so this packet adds no handling of the parsed list.
     */
    @Override
    protected void process(HttpInboundPacketData inboundData) {
    }

    @Override
    public void parse(final String data) throws JSONException {
        GetMyMindListResponseDataParser.parse(data, (GetMyMindListResponseData) inboundData);
    }

    /**
     * Returns the cancellable future from the inherited sendRequestWithoutToken.
     */
    public  CancellableFuture send() {
        return sendRequestWithoutToken();
    }


}
