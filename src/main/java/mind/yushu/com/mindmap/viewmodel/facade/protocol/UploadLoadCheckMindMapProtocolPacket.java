/*
 * Asks "mindmap/check-mindmap" about a single mind map by sending its id as the only body
 * parameter. The packet keeps the outbound object from construction and builds the parameter list
 * from it on demand. It sends through the base class, and the reply is a plain
 * HttpInboundPacketData that this class does not read.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCheckMindMapPacketData;

@HttpRequest(url = "mindmap/check-mindmap")
public class UploadLoadCheckMindMapProtocolPacket extends AbsHttpProtocolPacket {
    private final HttpOutboundUploadCheckMindMapPacketData outboundData;


    public UploadLoadCheckMindMapProtocolPacket(HttpCallback callback, HttpOutboundUploadCheckMindMapPacketData response) {
        super(callback);
        this.outboundData = response;
    }

    @Override
    protected void createInboundData() {
        inboundData =  new HttpInboundPacketData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> requestDatas = new ArrayList<>();
        // The id is read from the outbound object at this point, so a null outbound object raises
        // NullPointerException here rather than in the constructor.
        requestDatas.add(new BodyRequestParameter("mindMapId", outboundData.getMindMapId()));
        return requestDatas;
    }

    @Override
    protected void process(HttpInboundPacketData data) {

    }

    /**
     * Passes the base-class future straight back to the caller.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String result) throws JSONException {

    }
}
