/*
 * Sends one crispsId to crisps/uncollect to remove an entry from the user's collection and keeps
 * no data from the reply. The constructor stores the outbound data, getBaseParams reads the id
 * from it when parameters are built, and send starts the request without a token.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCollectionCrispsPacketData;

/**
 * 取消crisps收藏操作请求
 *
 */

@HttpRequest(url = "crisps/uncollect")
public class UploadLoadUnCollectionCrispsProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * 数据上传参数配置
     */
    private HttpOutboundUploadCollectionCrispsPacketData outboundData;

    /**
     * The outbound object is stored by reference and read only when getBaseParams runs, so it must
     * not be null by then.
     */
    public UploadLoadUnCollectionCrispsProtocolPacket(HttpCallback callback, HttpOutboundUploadCollectionCrispsPacketData httpOutboundUploadCollectionCrispsPacketData) {
        super(callback);
        this.outboundData = httpOutboundUploadCollectionCrispsPacketData;
    }

    @Override
    protected void createInboundData() {

        // A plain HttpInboundPacketData is used because neither parse nor process fills any field.
        inboundData = new HttpInboundPacketData();
    }


    @Override
    protected final List<RequestParameter> getBaseParams() {
        // A fresh single-item list is built on each call.
        List<RequestParameter> params = new ArrayList<>();

        // The key is crispsId, the same key the unvote request sends.
        params.add(new BodyRequestParameter("crispsId", outboundData.getCrispsId()));

        return params;
    }

    /**
     * Returns the CancellableFuture from sendRequestWithoutToken so the caller can cancel the
     * request.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

    @Override
    protected void process(HttpInboundPacketData httpInboundPacketData) {
    }

    /**
     * The reply body is ignored; only the callback passed to the constructor learns of the outcome
     * through the base class.
     */
    @Override
    public void parse(String rawPacketContent) throws JSONException {

    }


}
