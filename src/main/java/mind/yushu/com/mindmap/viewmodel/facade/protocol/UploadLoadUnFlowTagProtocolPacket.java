/*
 * Sends one tagId to crisps/unfollow-tag and keeps no data from the reply. It takes a
 * HttpOutboundUploadFlowTagPacketData and reads only its tagId. The constructor stores that
 * object, getBaseParams builds the single body parameter from it, and send starts the request
 * without a token.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadFlowTagPacketData;

/**
 * 取消关注tag的请求
 *
 */

@HttpRequest(url = "crisps/unfollow-tag")
public class UploadLoadUnFlowTagProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * 数据上传参数配置
     */
    private final HttpOutboundUploadFlowTagPacketData outboundData;


    /**
     * The outbound object is kept by reference and read only in getBaseParams, so it must be
     * non-null by the time parameters are built.
     */
    public UploadLoadUnFlowTagProtocolPacket(HttpCallback callback, HttpOutboundUploadFlowTagPacketData httpOutboundUploadFlowTagPacketData) {
        super(callback);
        this.outboundData = httpOutboundUploadFlowTagPacketData;
    }

    @Override
    protected void createInboundData() {
        // 暂时没有数据
        inboundData = new HttpInboundPacketData();
    }

    /**
     * A new one-item list is built on each call; the tagId is read at that moment.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();
        params.add(new BodyRequestParameter("tagId", outboundData.getTagId()));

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
     * The reply is not parsed, so the inbound data stays as createInboundData made it.
     */
    @Override
    public void parse(String rawPacketContent) throws JSONException {
    }

}
