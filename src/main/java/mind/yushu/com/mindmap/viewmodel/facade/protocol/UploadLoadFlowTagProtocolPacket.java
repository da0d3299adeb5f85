/*
 * Follows a tag. The constructor keeps the outbound data, getBaseParams sends its tag id under the
 * body key tagId, and send delegates to the inherited sendRequestWithoutToken. No response data is
 * parsed or processed, so the inbound object stays a bare HttpInboundPacketData.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadFlowTagPacketData;

/**
 * 关注标签
 */

@HttpRequest(url = "crisps/follow-tag")
public class UploadLoadFlowTagProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Final; the tag id is read from it in getBaseParams, so it must not be null.
     */
    private final HttpOutboundUploadFlowTagPacketData outboundData;

    public UploadLoadFlowTagProtocolPacket(HttpCallback callback, HttpOutboundUploadFlowTagPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new HttpInboundPacketData();
    }

    /**
     * One body parameter, rebuilt from the outbound data on each call; final so subclasses cannot
     * change it.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new BodyRequestParameter("tagId", outboundData.getTagId()));
        return list;
    }

    /**
     * Response JSON is ignored.
     */
    @Override
    public void parse(String json) throws JSONException {
    }

    /**
     * No follow-up handling of the reply.
     */
    @Override
    protected void process(HttpInboundPacketData inboundPacketData) {
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
