/*
 * Removes one collected item. The constructor stores the outbound data, getBaseParams sends its
 * collect item id under the body key collectItemId, and send delegates to the inherited
 * sendRequestWithoutToken. The response is not parsed or processed, so the inbound data is a plain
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadDeleteCollectionPacketData;

/**
 * 收藏删除
 */
@HttpRequest(url = "user/delete-collect-item")
public class UploadLoadDeleteCollectionProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Final; getBaseParams dereferences it, so passing null to the constructor makes parameter
     * building fail.
     */
    private final HttpOutboundUploadDeleteCollectionPacketData outboundData;

    public UploadLoadDeleteCollectionProtocolPacket(HttpCallback callback, HttpOutboundUploadDeleteCollectionPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new HttpInboundPacketData();
    }

    /**
     * One body parameter, rebuilt on each call from the outbound data.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new BodyRequestParameter("collectItemId", outboundData.getCollectItemId()));
        return list;
    }

    /**
     * Response JSON is not read.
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
