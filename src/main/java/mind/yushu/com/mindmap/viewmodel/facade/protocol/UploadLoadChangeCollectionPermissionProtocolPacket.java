/*
 * Changes a collection's settings through "user/modify-collection", sending the collection id and
 * two flags as body parameters. The constructor stores the outbound object, getBaseParams reads it
 * when parameters are needed, and send delegates to the base class. The reply is kept as a plain
 * HttpInboundPacketData.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadChangeCollectionFolderPacketData;

@HttpRequest(url = "user/modify-collection")
public class UploadLoadChangeCollectionPermissionProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * The outbound type is the change-collection-folder data even though the class name speaks of
     * permissions. Its getId value is sent as collectionId.
     */
    private final HttpOutboundUploadChangeCollectionFolderPacketData outboundData;

    public UploadLoadChangeCollectionPermissionProtocolPacket(HttpCallback callback, HttpOutboundUploadChangeCollectionFolderPacketData response) {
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
        requestDatas.add(new BodyRequestParameter("collectionId", outboundData.getId()));
        // isPrivate and canBeSaved are sent as separate entries, so both flags go out on every
        // call even if only one changed.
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
