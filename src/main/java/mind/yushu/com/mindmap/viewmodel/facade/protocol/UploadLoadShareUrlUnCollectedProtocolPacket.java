/*
 * Asks the mindmap/uncollect-share endpoint to drop a saved share link, sending only a shareId and
 * keeping nothing from the reply. The constructor stores the outbound data, getBaseParams reads
 * its shareId when the request parameters are built, and send starts the request without a token.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCollectionShareUrlPacketData;

/**
 * Desc: 取消收藏分享地址请求
 *
 */

@HttpRequest(url = "mindmap/uncollect-share")
public class UploadLoadShareUrlUnCollectedProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * 参数配置
     */
    private final HttpOutboundUploadCollectionShareUrlPacketData outboundData;

    /**
     * The outbound object is kept by reference, not copied, and is read only later in
     * getBaseParams, so it must not be null by the time parameters are built.
     */
    public UploadLoadShareUrlUnCollectedProtocolPacket(HttpCallback callback, HttpOutboundUploadCollectionShareUrlPacketData httpOutboundUploadCollectionShareUrlPacketData) {
        super(callback);
        this.outboundData = httpOutboundUploadCollectionShareUrlPacketData;
    }

    /**
     * A plain HttpInboundPacketData is enough because parse and process never fill it, so it stays
     * as created.
     */
    @Override
    protected void createInboundData() {
        // 暂时没有数据
        inboundData = new HttpInboundPacketData();
    }



    /**
     * Builds a fresh list on each call, so callers never share or alter a stored list.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();

        // If outboundData is null this line throws NullPointerException.
        params.add(new BodyRequestParameter("shareId", outboundData.getShareId()));

        return params;
    }

    /**
     * Hands back the CancellableFuture from sendRequestWithoutToken so the caller can cancel the
     * pending request.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

    /**
     * The reply needs no handling for this request, so the inbound data is left as created.
     */
    @Override
    protected void process(HttpInboundPacketData httpInboundPacketData) {
    }

    @Override
    public void parse(String rawPacketContent) throws JSONException {
    }
}
