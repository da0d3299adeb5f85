/*
 * Posts a comment on a crisps item to "crisps/comment" and reads the reply into an
 * UploadCrispsCommentResponseData. getBaseParams sends crispsId, content and toCommentId, and
 * createInboundData sets up the reply object. parse fills that object from the raw result string
 * through LoadCrispsCommentResponseDataParser. The cast in parse holds only because
 * createInboundData stores that exact type, so the two methods must change together.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadCrispsCommentResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCommentCrispsPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadCrispsCommentResponseDataParser;

/**
 * 上传爆米花评论
 */
@HttpRequest(url = "crisps/comment")
public class UploadLoadCommentCrispsProtocolPacket extends AbsHttpProtocolPacket {

    private HttpOutboundUploadCommentCrispsPacketData outboundData;

    public UploadLoadCommentCrispsProtocolPacket(HttpCallback callback,
                                                 HttpOutboundUploadCommentCrispsPacketData response) {
        super(callback);
        outboundData = response;
    }

    @Override
    protected void createInboundData() {
        // Must stay an UploadCrispsCommentResponseData, since parse casts inboundData to it and
        // would throw ClassCastException otherwise.
        inboundData =  new UploadCrispsCommentResponseData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> requestDatas = new ArrayList<>();
        requestDatas.add(new BodyRequestParameter("crispsId", outboundData.getCrispsId()));
        requestDatas.add(new BodyRequestParameter("content", outboundData.getContent()));
        // toCommentId is added on every call, whatever value the getter returns.
        requestDatas.add(new BodyRequestParameter("toCommentId", outboundData.getToCommentId()));
        return requestDatas;
    }

    @Override
    protected void process(HttpInboundPacketData data) {

    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String result) throws JSONException {
        // Parsing writes into the object made by createInboundData rather than returning a new
        // one. A JSONException from the parser propagates to the caller.
        LoadCrispsCommentResponseDataParser.parse(result, (UploadCrispsCommentResponseData) inboundData);
    }
}
