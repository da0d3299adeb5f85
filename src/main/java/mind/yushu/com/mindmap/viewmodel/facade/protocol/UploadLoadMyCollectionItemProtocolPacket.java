/*
 * Lists the items in one collection through the user/my-collected-items path, paging by a lastId
 * sent with the collectionId. The outbound object supplies both parameters and is also given to
 * the UploadMyCollectionItemResponseData built in createInboundData.
 * LoadMyCollectionItemResponseDataParser fills that object from the response text.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadMyCollectionItemResponseDataParser;

@HttpRequest(url = "user/my-collected-items")
public class UploadLoadMyCollectionItemProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Final and shared between parameter building and the response object created in
     * createInboundData.
     */
    private final HttpOutboundUploadMyCollectionItemPacketData outboundData;

    public UploadLoadMyCollectionItemProtocolPacket(HttpCallback callback,HttpOutboundUploadMyCollectionItemPacketData outboundData) {
        super(callback);
        this.outboundData=outboundData;
    }

    @Override
    protected void createInboundData() {
        // The response object is built with the same outbound data that was sent, so it is tied to
        // the request's collectionId and lastId. parse casts to this type.
        this.inboundData=new UploadMyCollectionItemResponseData(outboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Two body entries in order, collectionId then lastId, read fresh on each call from the
        // outbound getters.
        List<RequestParameter> params=new ArrayList<RequestParameter>();
        params.add(new BodyRequestParameter("collectionId",outboundData.getCollectionId()));
        params.add(new BodyRequestParameter("lastId",outboundData.getLastId()));
        return params;
    }

    @Override
    public void parse(String response) throws JSONException {
        // Fills the existing response object in place; a JSONException raised while parsing is
        // passed to the caller.
        LoadMyCollectionItemResponseDataParser.parse(response,(UploadMyCollectionItemResponseData)inboundData);
    }

    public CancellableFuture send() {
        // Returns the base class's future unchanged, so cancellation goes through it.
        return super.sendRequestWithoutToken();
    }
}
