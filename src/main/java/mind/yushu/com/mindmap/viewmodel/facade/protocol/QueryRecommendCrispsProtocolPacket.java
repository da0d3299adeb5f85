/*
 * Posts lastId to crisps/query-feed and parses the reply with LoadGetCrispsListResponseDataParser
 * into an UploadGetCrispsValueResponseData. Unlike most packets here, the response object is built
 * without the outbound data, so it holds no link back to the request. process is empty, so results
 * stay only in that response object.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetCrispsValueResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundQueryRecommendCrispsPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadGetCrispsListResponseDataParser;

@HttpRequest(url = "crisps/query-feed")
public class QueryRecommendCrispsProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * This field is package-private and not final, unlike the outbound fields of the other
     * packets, so code in this package can replace it before getBaseParams reads it.
     */
    HttpOutboundQueryRecommendCrispsPacketData outboundData;

    public QueryRecommendCrispsProtocolPacket(HttpCallback callback, HttpOutboundQueryRecommendCrispsPacketData data) {
        super(callback);
        outboundData=data;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new UploadGetCrispsValueResponseData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();
        // lastId is the only body field, sent as its getter returns it with no default filled in
        // here.
        params.add(new BodyRequestParameter("lastId", outboundData.getLastId()));
        return params;
    }

    @Override
    public void parse(String responseJson) throws JSONException {
        // The cast expects the UploadGetCrispsValueResponseData created in createInboundData. The
        // parser's name differs from the response type's name.
        LoadGetCrispsListResponseDataParser.parse(responseJson,(UploadGetCrispsValueResponseData) inboundData);
    }

    @Override
    protected void process(HttpInboundPacketData data) {

    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
