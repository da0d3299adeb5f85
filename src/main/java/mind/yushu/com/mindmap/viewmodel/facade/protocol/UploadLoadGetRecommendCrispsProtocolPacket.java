/*
 * Pulls a feed of crisps items from the crisps/pull-feed path, with no request body parameters of
 * its own. It reuses UploadGetCrispsValueResponseData, the same response type as the boiling-home
 * request, but parses it with LoadGetCrispsListResponseDataParser. The parser writes into the
 * object created by createInboundData.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetCrispsValueResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadGetCrispsListResponseDataParser;

@HttpRequest(url = "crisps/pull-feed")
public class UploadLoadGetRecommendCrispsProtocolPacket extends AbsHttpProtocolPacket {
    public UploadLoadGetRecommendCrispsProtocolPacket(HttpCallback callback) {
        super(callback);
    }

    @Override
    protected void createInboundData() {
        // Shares its response class with the boiling-home packet, so a change to that class
        // affects both requests.
        this.inboundData=new UploadGetCrispsValueResponseData();
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Always returns an empty list; nothing from the caller shapes this request.
        List<RequestParameter> params=new ArrayList<RequestParameter>();
        return params;
    }

    @Override
    public void parse(String response) throws JSONException {
        // Parsing goes through LoadGetCrispsListResponseDataParser rather than the boiling-point
        // list parser, although the target type is the same.
        LoadGetCrispsListResponseDataParser.parse(response,(UploadGetCrispsValueResponseData)inboundData);
    }

    public CancellableFuture send() {
        return super.sendRequestWithoutToken();
    }
}
