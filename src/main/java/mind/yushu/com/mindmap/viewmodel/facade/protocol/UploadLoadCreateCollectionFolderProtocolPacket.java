/*
 * Creates a collection through "user/new-collection", sending its type, name and two flags as body
 * parameters. The outbound object passed at construction supplies all four values when
 * getBaseParams runs. send delegates to the base class, and the reply stays a plain
 * HttpInboundPacketData that process and parse leave as created.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCreateCollectionFolderPacketData;

@HttpRequest(url = "user/new-collection")
public class UploadLoadCreateCollectionFolderProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * Holds the request data passed in as the constructor argument named response.
     */
    private final HttpOutboundUploadCreateCollectionFolderPacketData outboundData;

    public UploadLoadCreateCollectionFolderProtocolPacket(HttpCallback callback, HttpOutboundUploadCreateCollectionFolderPacketData response) {
        super(callback);
        this.outboundData = response;
    }

    @Override
    protected void createInboundData() {
        inboundData = new HttpInboundPacketData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> requestDatas = new ArrayList<>();
        // Four parameters go out in this order and are read from the outbound object on each call.
        // The flag keys isPrivate and canBeSaved match those sent by the modify-collection packet.
        requestDatas.add(new BodyRequestParameter("type", outboundData.getType()));
        requestDatas.add(new BodyRequestParameter("name", outboundData.getName()));
        requestDatas.add(new BodyRequestParameter("isPrivate", outboundData.isPrivate()));
        requestDatas.add(new BodyRequestParameter("canBeSaved", outboundData.isCanBeSaved()));
        return requestDatas;
    }

    @Override
    protected void process(HttpInboundPacketData data) {

    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String result) throws JSONException {

    }
}
