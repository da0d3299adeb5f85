/*
 * Builds the request for the mindmap/play endpoint and reads its reply into a
 * MindMapPlayResponseData. The outbound data given to the constructor supplies all five body
 * parameters and is also stored in the response object. parse fills the object that
 * createInboundData built, so createInboundData must run first. send posts the request without a
 * token.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMindMapPlayPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.MindMapPlayResponseDataParser;

@HttpRequest(url = "mindmap/play")
public class MindMapPlayProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Holds the request values for this call. The same object is passed into the response, which
     * returns it from getOutboundData.
     */
    private final HttpOutboundMindMapPlayPacketData outboundData;

    public MindMapPlayProtocolPacket(HttpCallback callback, HttpOutboundMindMapPlayPacketData data) {
        super(callback);
        this.outboundData = data;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new MindMapPlayResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();
        params.add(new BodyRequestParameter("mindMapId", outboundData.getMindMapId()));
        params.add(new BodyRequestParameter("shareId", outboundData.getShareId()));
        params.add(new BodyRequestParameter("crispsId", outboundData.getCrispsId()));
        params.add(new BodyRequestParameter("templateId", outboundData.getTemplateId()));
        // The server key is gmapId while the value comes from getGroupMapId, so keep the two
        // paired when renaming either.
        params.add(new BodyRequestParameter("gmapId", outboundData.getGroupMapId()));
        return params;
    }

    @Override
    public void parse(String responseJson) throws JSONException {
        // The cast works only while inboundData is the MindMapPlayResponseData from
        // createInboundData. A JSONException from the parser passes straight up to the caller.
        MindMapPlayResponseDataParser.parse(responseJson, (MindMapPlayResponseData) inboundData);
    }


    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
