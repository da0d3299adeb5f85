/*
 * Sends a report against one comment. The constructor stores the outbound data, getBaseParams
 * reads its comment id and reason into two body parameters, and send delegates to the inherited
 * sendRequestWithoutToken and returns its CancellableFuture. No response fields are read, since
 * parse and process are empty and the inbound object is a plain HttpInboundPacketData.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsCommentDoPacketData;

/**
 * 随笔评论举报
 */
@HttpRequest(url = "crisps/report-comment")
public class UploadLoadCrispsReportCommentProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Final and set once in the constructor; it must be non-null, because getBaseParams reads both
     * the comment id and the reason from it.
     */
    private final HttpOutboundUploadCrispsCommentDoPacketData outboundData;

    public UploadLoadCrispsReportCommentProtocolPacket(HttpCallback callback, HttpOutboundUploadCrispsCommentDoPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new HttpInboundPacketData();
    }

    /**
     * Returns a fresh list with commentId first and reason second; declared final so subclasses
     * cannot alter what is sent.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new BodyRequestParameter("commentId", outboundData.getCommentId()));
        list.add(new BodyRequestParameter("reason", outboundData.getReason()));
        return list;
    }

    /**
     * The reply body is ignored.
     */
    @Override
    public void parse(String json) throws JSONException {
    }

    @Override
    protected void process(HttpInboundPacketData inboundPacketData) {
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
