/*
 * Uploads one mind map to "mindmap/upload-mindmap" as ten body parameters copied from the outbound
 * data, sent without a token. The same outbound object feeds both getBaseParams and the
 * UploadMindMapResponseData built in createInboundData. parse hands the reply to
 * UploadMindMapResponseDataParser, which fills only the modify time, and process does nothing.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMindMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMindMapPacketData;

/**
 * 上传思维导图
 */
@HttpRequest(url="mindmap/upload-mindmap")
public class UploadMindMapProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Final, so the object read when building parameters is the one the response data was built
     * from.
     */
    private final HttpOutboundUploadMindMapPacketData outboundData;

    public UploadMindMapProtocolPacket(HttpCallback httpCallback, HttpOutboundUploadMindMapPacketData outboundData) {
        super(httpCallback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The response data is built from the outbound data passed to the constructor, not from
        // the reply.
        inboundData = new UploadMindMapResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        // Each string literal is the key its value is sent under, so renaming one changes the
        // request body; values are read from the outbound data at the moment parameters are built.
        params.add(new BodyRequestParameter("entityId", outboundData.getEntityId()));
        params.add(new BodyRequestParameter("mindMapId", outboundData.getMindMapId()));
        params.add(new BodyRequestParameter("name", outboundData.getName()));
        params.add(new BodyRequestParameter("modifyTime", outboundData.getModifyTime()));
        params.add(new BodyRequestParameter("cover", outboundData.getCover()));
        params.add(new BodyRequestParameter("subtitle", outboundData.getSubtitle()));
        params.add(new BodyRequestParameter("content", outboundData.getContent()));
        params.add(new BodyRequestParameter("audio", outboundData.getAudio()));
        params.add(new BodyRequestParameter("sheetId", outboundData.getSheetId()));
        params.add(new BodyRequestParameter("mindType", outboundData.getMindType()));
        return params;
    }

    @Override
    public void parse(String data) throws JSONException {
        // The cast relies on createInboundData having set an UploadMindMapResponseData; any other
        // type there would throw ClassCastException.
        UploadMindMapResponseDataParser.parse(data, (UploadMindMapResponseData)inboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundPacketData) {

    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
