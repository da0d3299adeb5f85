/*
 * Deletes a collection folder by its id. The constructor keeps the outbound data, getBaseParams
 * maps its id to the body key collectionId, and send delegates to sendRequestWithoutToken. Neither
 * parse nor process reads the reply, so only the plain HttpInboundPacketData from
 * createInboundData remains.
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

/**
 * 收藏夹删除
 */
@HttpRequest(url = "user/delete-collection")
public class UploadLoadDeleteCollectionProtocolFolderPacket extends AbsHttpProtocolPacket {

    /**
     * Final and set in the constructor; only its getId value is used, and it must be non-null when
     * the parameters are built.
     */
    private final HttpOutboundUploadChangeCollectionFolderPacketData outboundData;

    public UploadLoadDeleteCollectionProtocolFolderPacket(HttpCallback callback, HttpOutboundUploadChangeCollectionFolderPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new HttpInboundPacketData();
    }

    /**
     * The key sent is collectionId even though the value comes from getId, so renaming either side
     * does not change the other.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new BodyRequestParameter("collectionId", outboundData.getId()));
        return list;
    }

    /**
     * Reply body ignored.
     */
    @Override
    public void parse(String json) throws JSONException {
    }

    @Override
    protected void process(HttpInboundPacketData inboundPacketData) {
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
