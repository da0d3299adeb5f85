/*
 * Uploads mind map data to "mindmap/deleted-upload", sending entity id, name, content, modify
 * time, cover and subtitle as body parameters. The outbound object given to the constructor feeds
 * both getBaseParams and the reply object, an UploadDeleteMindmapResponseData built from that same
 * object. send passes the request to the base class, and process and parse do nothing with the
 * reply.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadDeleteMindmapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadDeleteMindmapPacketData;

@HttpRequest(url = "mindmap/deleted-upload")
public class UploadDeleteMindmapProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Shared by createInboundData and getBaseParams, so the reply object and the request
     * parameters see the same data.
     */
    private final HttpOutboundUploadDeleteMindmapPacketData outboundData;
    public UploadDeleteMindmapProtocolPacket(HttpCallback callback, HttpOutboundUploadDeleteMindmapPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // Unlike the other packets here, the reply object receives the outbound data, which is the
        // same object getBaseParams sends from.
        inboundData =  new UploadDeleteMindmapResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> requestDatas = new ArrayList<>();
        // Six parameters are added in a fixed order. Each getter runs now, so a null outbound
        // object throws NullPointerException here.
        requestDatas.add(new BodyRequestParameter("entityId", outboundData.getEntityId()));
        requestDatas.add(new BodyRequestParameter("name", outboundData.getName()));
        requestDatas.add(new BodyRequestParameter("content", outboundData.getContent()));
        requestDatas.add(new BodyRequestParameter("modifyTime", outboundData.getModifyTime()));
        requestDatas.add(new BodyRequestParameter("cover", outboundData.getCover()));
        requestDatas.add(new BodyRequestParameter("subtitle", outboundData.getSubtitle()));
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

    }
}
