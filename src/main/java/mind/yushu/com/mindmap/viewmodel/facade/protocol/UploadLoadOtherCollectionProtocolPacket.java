/*
 * Builds one request to the user/query-collections path from a user id, a type and a last
 * collection id, and reads the reply into an UploadMyCollectionResponseData. Despite the class
 * name, it uses LoadMyCollectionResponseDataParser, the parser whose name points at the user's own
 * collections. The outbound data given at construction feeds both getBaseParams and the response
 * container. createInboundData must have set inboundData before parse runs, because parse casts it
 * to that response type and the parser fills it in place.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMyCollectionResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMyCollectionPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadMyCollectionResponseDataParser;

@HttpRequest(url = "user/query-collections")
public class UploadLoadOtherCollectionProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Single source for all three request fields and for the response container; final, so it is
     * fixed for the packet's life.
     */
    private final HttpOutboundUploadMyCollectionPacketData outboundData;

    public UploadLoadOtherCollectionProtocolPacket(HttpCallback callback,
                                                   HttpOutboundUploadMyCollectionPacketData
                                                           outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // Gives the container the same outbound data the request is built from.
        inboundData = new UploadMyCollectionResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> rets = new ArrayList<RequestParameter>();
        // Three body fields are sent. userId is what separates this from a request for the current
        // user's own list, and the key names must match what the server expects.
        rets.add(new BodyRequestParameter("userId", outboundData.getUserId()));
        rets.add(new BodyRequestParameter("type", outboundData.getType()));
        rets.add(new BodyRequestParameter("lastCollectionId", outboundData.getLastCollectionId()));
        return rets;
    }

    public CancellableFuture send() {
        // Returns the base class's future as is.
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String response) throws JSONException {
        // Throws ClassCastException if inboundData was not made by createInboundData. The parser's
        // effect is kept only in the object passed to it.
        LoadMyCollectionResponseDataParser.parse(response, (UploadMyCollectionResponseData )
                this.inboundData);
    }

    /**
     * Empty: parsed data is left in inboundData.
     */
    @Override
    protected void process(HttpInboundPacketData inboundData) {
    }

}
