/*
 * Deletes a comment by posting its commentId to "crisps/delete-comment". The constructor keeps the
 * outbound object, and getBaseParams turns its comment id into the only body parameter. send hands
 * the request to the base class, and the reply is a plain HttpInboundPacketData that nothing in
 * this class reads.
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

@HttpRequest(url = "crisps/delete-comment")
public class UploadLoadCrispsDeleteCommentProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Only getCommentId is read from this object.
     */
    private final HttpOutboundUploadCrispsCommentDoPacketData outboundData;

    public UploadLoadCrispsDeleteCommentProtocolPacket(HttpCallback callback, HttpOutboundUploadCrispsCommentDoPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        inboundData =  new HttpInboundPacketData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> requestDatas = new ArrayList<>();
        // The getter runs here without checks, so a null outbound object throws
        // NullPointerException at this line rather than at construction.
        requestDatas.add(new BodyRequestParameter("commentId", outboundData.getCommentId()));
        return requestDatas;
    }

    @Override
    protected void process(HttpInboundPacketData data) {

    }

    /**
     * Returns the base-class future as it is.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String result) throws JSONException {

    }
}
