/*
 * Requests the comments of one crisps item from the crisps/query-comments path, sending crispsId,
 * lastId and toCommentId as body parameters. The reply text goes through
 * LoadGetCrispsCommentResponseDataParser into the UploadGetCrispsCommentResponseData made by
 * createInboundData. A caller builds the packet with a callback and the outbound data, then calls
 * send.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetCrispsCommentResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCommentCrispsPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadGetCrispsCommentResponseDataParser;

@HttpRequest(url="crisps/query-comments")
public class UploadLoadGetCommentCrispsProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * Read on each getBaseParams call; a null value passed to the constructor is only detected
     * there, as a NullPointerException.
     */
    private HttpOutboundUploadGetCommentCrispsPacketData outboundData;

    public UploadLoadGetCommentCrispsProtocolPacket(HttpCallback callback,HttpOutboundUploadGetCommentCrispsPacketData outboundData) {
        super(callback);
        this.outboundData=outboundData;
    }

    @Override
    protected void createInboundData() {
        // The type chosen here must match the cast in parse, otherwise parsing fails with
        // ClassCastException.
        this.inboundData=new UploadGetCrispsCommentResponseData();
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Three body parameters are added in a fixed order: crispsId, lastId, toCommentId. The
        // values are read straight from the outbound getters, with no check or default here.
        List<RequestParameter> params=new ArrayList<RequestParameter>();
        params.add(new BodyRequestParameter("crispsId",outboundData.getCrispsId()));
        params.add(new BodyRequestParameter("lastId",outboundData.getLastId()));
        params.add(new BodyRequestParameter("toCommentId",outboundData.getToCommentId()));
        return params;
    }

    @Override
    public void parse(String response) throws JSONException {
        // Writes the parsed comment data into the same inboundData instance; JSONException from
        // the parser is not caught here.
        LoadGetCrispsCommentResponseDataParser.parse(response,(UploadGetCrispsCommentResponseData)inboundData);
    }

    public CancellableFuture send() {
        // Returns the future from the base class's sendRequestWithoutToken as is, so a caller
        // cancels the request through it.
        return super.sendRequestWithoutToken();
    }
}
