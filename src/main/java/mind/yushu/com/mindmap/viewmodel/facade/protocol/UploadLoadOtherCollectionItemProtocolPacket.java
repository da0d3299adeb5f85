/*
 * Builds one request to the user/query-collect-items path from a collection id and a last id, and
 * reads the reply into an UploadMyCollectionItemResponseData. The outbound data given at
 * construction supplies the two body parameters and is also handed to the response container.
 * parse runs LoadOtherCollectionItemResponseDataParser over the raw response string. That parser
 * writes into the container created by createInboundData, so the container must exist before parse
 * runs.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMyCollectionItemResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMyCollectionItemPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadOtherCollectionItemResponseDataParser;

@HttpRequest(url = "user/query-collect-items")
public class UploadLoadOtherCollectionItemProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * The one input for both the request fields and the response container, and it never changes
     * after construction.
     */
    private final HttpOutboundUploadMyCollectionItemPacketData outboundData;

    public UploadLoadOtherCollectionItemProtocolPacket(HttpCallback callback,
                                                       HttpOutboundUploadMyCollectionItemPacketData
                                                               outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The container gets the same outbound data, keeping the parsed items linked to the
        // request values.
        inboundData = new UploadMyCollectionItemResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> rets = new ArrayList<RequestParameter>();
        // Values go out exactly as the getters return them. Nothing here checks them for null or
        // empty, so such values reach the server unchanged.
        rets.add(new BodyRequestParameter("collectionId", outboundData.getCollectionId()));
        rets.add(new BodyRequestParameter("lastId", outboundData.getLastId()));
        return rets;
    }

    public CancellableFuture send() {
        // Hands the request to the base class and returns the future it produces.
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String response) throws JSONException {
        // The cast assumes createInboundData already ran. Any other type in inboundData throws
        // ClassCastException before the parser is reached.
        LoadOtherCollectionItemResponseDataParser.parse(response, (UploadMyCollectionItemResponseData )
                this.inboundData);
    }

    /**
     * Empty: no post-processing; callers read results from inboundData.
     */
    @Override
    protected void process(HttpInboundPacketData inboundData) {
    }

}
