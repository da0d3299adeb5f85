/*
 * Builds one request to the user/my-shared-items path from a type and a last-item id, and reads
 * the reply into an UploadMyShareUrlResponseData. Both the request fields and the response
 * container come from the outbound data object given at construction. createInboundData makes the
 * container, getBaseParams reads the fields, send passes the work to the base class, and parse
 * fills the container through LoadMyShareUrlResponseDataParser.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMyShareUrlResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMyShareUrlPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadMyShareUrlResponseDataParser;

@HttpRequest(url = "user/my-shared-items")
public class UploadLoadMyShareUrlProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Final and set once, so the request fields and the response container are always built from
     * the same object.
     */
    private final HttpOutboundUploadMyShareUrlPacketData outboundData;

    public UploadLoadMyShareUrlProtocolPacket(HttpCallback callback,
                                              HttpOutboundUploadMyShareUrlPacketData
                                                      outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The container is built around the same outbound data that supplies the request fields.
        inboundData = new UploadMyShareUrlResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> rets = new ArrayList<RequestParameter>();
        // These keys are what the server receives. This packet sends the last id as lastItemId,
        // while the query-shared-items packet sends the same getter as lastId, so the two lists
        // must not be merged.
        rets.add(new BodyRequestParameter("type", outboundData.getType()));
        rets.add(new BodyRequestParameter("lastItemId", outboundData.getLastId()));
        return rets;
    }

    public CancellableFuture send() {
        // Returns the future from the base class unchanged.
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String response) throws JSONException {
        // inboundData must already hold the object made by createInboundData, or this cast throws
        // ClassCastException. No return value is used, so parsed data lives only in that object.
        LoadMyShareUrlResponseDataParser.parse(response, (UploadMyShareUrlResponseData)
                this.inboundData);
    }

    /**
     * Empty: parsed data stays in inboundData and nothing more happens here.
     */
    @Override
    protected void process(HttpInboundPacketData inboundData) {
    }

}
