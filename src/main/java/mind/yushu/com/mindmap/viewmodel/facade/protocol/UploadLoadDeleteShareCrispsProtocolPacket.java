/*
 * Deletes a shared crisps item by id. getBaseParams sends the outbound data's id under the key
 * crispsId, and send delegates to sendRequestWithoutToken. The same outbound type also drives the
 * mind-map share deletion, which sends the id as mindMapId instead; here the reply is left
 * unparsed.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadDeleteSharePacketData;

/**
 * 删除指定随笔分享
 */
@HttpRequest(url = "crisps/delete")
public class UploadLoadDeleteShareCrispsProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Final and read only through getId; it must not be null.
     */
    private final HttpOutboundUploadDeleteSharePacketData outboundData;

    public UploadLoadDeleteShareCrispsProtocolPacket(HttpCallback callback, HttpOutboundUploadDeleteSharePacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new HttpInboundPacketData();
    }

    /**
     * A single body parameter; the key crispsId decides which kind of item the id refers to.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new BodyRequestParameter("crispsId", outboundData.getId()));
        return list;
    }

    /**
     * No fields are read from the reply.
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
