/*
 * Builds one request to the mindmap/share path carrying a mind-map id, and reads the reply into an
 * UploadLoadShareUrlResponseData through LoadShareUrlResponseDataParser. It has the same structure
 * and types as the mindmap/reshare packet and differs only in the path. The outbound data given at
 * construction supplies the id and is also handed to the response container. parse relies on
 * createInboundData having set inboundData before it runs.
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

@HttpRequest(url = "mindmap/share")
public class UploadLoadShareUrlProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Final; source of the single body field and of the response container.
     */
    private final HttpOutboundUploadLoadShareUrlPacketData outboundData;

    public UploadLoadShareUrlProtocolPacket(HttpCallback callback,
                                     HttpOutboundUploadLoadShareUrlPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The container is built from the same outbound data used for the request.
        inboundData = new UploadLoadShareUrlResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> rets = new ArrayList<RequestParameter>();
        // The mind-map id is the only body field and is sent as the getter returns it.
        rets.add(new BodyRequestParameter("mindMapId", outboundData.getMindMapId()));
        return rets;
    }

    public CancellableFuture send() {
        // Returns whatever future the base class's send helper produces.
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String response) throws JSONException {
        // Throws ClassCastException unless inboundData holds the object made by createInboundData.
        // The parsed values are kept in that object.
        LoadShareUrlResponseDataParser.parse(response, (UploadLoadShareUrlResponseData) this
                .inboundData);
    }

    /**
     * Empty: no further handling of the parsed data.
     */
    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

}
