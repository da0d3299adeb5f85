/*
 * Asks the server to mark one crisps item as not of interest, with the path given by the class
 * annotation. The constructor keeps the outbound data, getBaseParams turns its crisps id into one
 * body parameter, and send hands off to the inherited sendRequestWithoutToken. The reply is never
 * read, because parse and process are both empty and the inbound object is a bare
 * HttpInboundPacketData.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsMoreDoPacketData;

/**
 * 不感兴趣的文章
 */
@HttpRequest(url = "crisps/not-interested")
public class UploadLoadCrispsNoInterestedProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Set only by the constructor within this class and read by getBaseParams; a null value makes
     * building the parameters fail.
     */
    private HttpOutboundUploadCrispsMoreDoPacketData outboundData;

    public UploadLoadCrispsNoInterestedProtocolPacket(HttpCallback callback, HttpOutboundUploadCrispsMoreDoPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new HttpInboundPacketData();
    }

    /**
     * Builds a new list on each call, so it always reflects the crisps id held by the outbound
     * data at that moment; final so subclasses cannot change the body.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new BodyRequestParameter("crispsId", outboundData.getCrispsId()));
        return list;
    }

    /**
     * Leaves the response JSON unread, so the inbound data keeps the state createInboundData gave
     * it.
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
