/*
 * Builds one request to the mindmap/reshare path carrying a single mind-map id, and reads the
 * reply into an UploadLoadShareUrlResponseData through LoadShareUrlResponseDataParser. It uses the
 * same outbound type, response type and parser as the mindmap/share packet, so the two differ only
 * in the path they target. The outbound data given at construction feeds both the body field and
 * the response container. createInboundData must run before parse, since parse casts inboundData
 * to that response type.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadLoadShareUrlResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadLoadShareUrlPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadShareUrlResponseDataParser;

@HttpRequest(url = "mindmap/reshare")
public class UploadLoadReLoadShareUrlProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Final; the only input for the request body and for the response container.
     */
    private final HttpOutboundUploadLoadShareUrlPacketData outboundData;

    public UploadLoadReLoadShareUrlProtocolPacket(HttpCallback callback,
                                     HttpOutboundUploadLoadShareUrlPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // Builds the container around the same outbound data used for the request.
        inboundData = new UploadLoadShareUrlResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> rets = new ArrayList<RequestParameter>();
        // The mind-map id is the only body field, passed on as the getter returns it.
        rets.add(new BodyRequestParameter("mindMapId", outboundData.getMindMapId()));
        return rets;
    }

    public CancellableFuture send() {
        // Returns the base class's future without changes.
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String response) throws JSONException {
        // Expects the UploadLoadShareUrlResponseData set by createInboundData. A different type in
        // inboundData throws ClassCastException.
        LoadShareUrlResponseDataParser.parse(response, (UploadLoadShareUrlResponseData) this
                .inboundData);
    }

    /**
     * Empty: results stay in inboundData.
     */
    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

}
