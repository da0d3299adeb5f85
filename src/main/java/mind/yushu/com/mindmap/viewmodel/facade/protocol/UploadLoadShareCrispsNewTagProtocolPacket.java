/*
 * Builds one request to the crisps/new-tag path that sends a tag name, and reads the reply into an
 * UploadShareCrispsNewTagResponseData. The outbound data given at construction supplies the name
 * and is also passed to the response container. parse runs LoadShareCrispsNewTagResponseDataParser
 * over the raw response. That parser writes into the container createInboundData made earlier, so
 * createInboundData has to run before parse.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadShareCrispsNewTagResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadShareCrispsNewTagPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadShareCrispsNewTagResponseDataParser;

@HttpRequest(url = "crisps/new-tag")
public class UploadLoadShareCrispsNewTagProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Final; feeds the single body field and the response container.
     */
    private final HttpOutboundUploadShareCrispsNewTagPacketData outboundData;

    public UploadLoadShareCrispsNewTagProtocolPacket(HttpCallback callback,
                                                     HttpOutboundUploadShareCrispsNewTagPacketData
                                                            outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The container is built from the same outbound data the name comes from.
        inboundData = new UploadShareCrispsNewTagResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> rets = new ArrayList<RequestParameter>();
        // Only the name is sent. It is passed as returned, with no trimming or empty check here.
        rets.add(new BodyRequestParameter("name", outboundData.getName()));
        return rets;
    }

    public CancellableFuture send() {
        // Returns the future from the base class's send helper.
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String response) throws JSONException {
        // Casting inboundData throws ClassCastException unless createInboundData filled it first.
        // No return value is used, so the parsed tag is found only in that container.
        LoadShareCrispsNewTagResponseDataParser.parse(response,
                (UploadShareCrispsNewTagResponseData)
                this.inboundData);
    }

    /**
     * Empty: results are left in inboundData.
     */
    @Override
    protected void process(HttpInboundPacketData inboundData) {
    }

}
