/*
 * Moves a collected item to another collection through the user/move-collect-item path, sending
 * collectItemId and toCollectionId in the body. The outbound data type is
 * HttpOutboundUploadDeleteCollectionPacketData, used here as it stands. The inbound object is a
 * plain HttpInboundPacketData and parse is empty, so no reply field is read here.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadDeleteCollectionPacketData;

@HttpRequest(url = "user/move-collect-item")
public class UploadLoadMoveCollectionProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Final, and read only when parameters are built; a null here fails with NullPointerException
     * at that point.
     */
    private final HttpOutboundUploadDeleteCollectionPacketData outboundData;

    public UploadLoadMoveCollectionProtocolPacket(HttpCallback callback,HttpOutboundUploadDeleteCollectionPacketData outboundData) {
        super(callback);
        this.outboundData=outboundData;
    }

    @Override
    protected void createInboundData() {
        // A plain inbound object is enough, because parse never casts or fills it.
        this.inboundData=new HttpInboundPacketData();
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Builds two entries in order: the item to move, then the target collection.
        List<RequestParameter> params=new ArrayList<RequestParameter>();
        params.add(new BodyRequestParameter("collectItemId",outboundData.getCollectItemId()));
        params.add(new BodyRequestParameter("toCollectionId",outboundData.getToCollectionId()));
        return params;
    }

    @Override
    public void parse(String response) throws JSONException {

    }

    public CancellableFuture send() {
        return super.sendRequestWithoutToken();
    }
}
