/*
 * Lists the user's collections through the user/my-collections path, sending a type and a
 * lastCollectionId in the body. The outbound data drives the parameters and is also passed to the
 * UploadMyCollectionResponseData created in createInboundData. LoadMyCollectionResponseDataParser
 * fills that object from the response text.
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

@HttpRequest(url = "user/my-collections")
public class UploadLoadMyCollectionProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Final; used both for the body parameters and as the constructor argument of the response
     * object.
     */
    private final HttpOutboundUploadMyCollectionPacketData outboundData;

    public UploadLoadMyCollectionProtocolPacket(HttpCallback callback, HttpOutboundUploadMyCollectionPacketData outboundData) {
        super(callback);
        this.outboundData=outboundData;
    }

    @Override
    protected void createInboundData() {
        // parse casts inboundData to this type, so the two must stay in step or parsing throws
        // ClassCastException.
        this.inboundData=new UploadMyCollectionResponseData(outboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Adds type, then lastCollectionId, each taken unchanged from the outbound getters.
        List<RequestParameter> params=new ArrayList<RequestParameter>();
        params.add(new BodyRequestParameter("type",outboundData.getType()));
        params.add(new BodyRequestParameter("lastCollectionId",outboundData.getLastCollectionId()));
        return params;
    }

    @Override
    public void parse(String response) throws JSONException {
        // Writes into the object from createInboundData rather than returning a value; a
        // JSONException passes to the caller.
        LoadMyCollectionResponseDataParser.parse(response,(UploadMyCollectionResponseData)inboundData);
    }

    public CancellableFuture send() {
        return super.sendRequestWithoutToken();
    }
}
