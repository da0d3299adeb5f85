/*
 * Sends one crispsId to crisps/unvote-crisps to withdraw a vote and keeps no data from the reply.
 * It takes a HttpOutboundUploadVoteCrispsPacketData, and of that object it reads only getCrispsId.
 * The constructor stores the object, getBaseParams builds the body parameter from it, and send
 * starts the request without a token.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadVoteCrispsPacketData;

/**
 * 取消crisps投票的请求
 *
 */

@HttpRequest(url = "crisps/unvote-crisps")
public class UploadLoadUnVoteCrispsProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * 数据上传参数配置
     */
    private HttpOutboundUploadVoteCrispsPacketData outboundData;

    /**
     * The outbound object is stored by reference and read only when parameters are built, so a
     * null here fails later in getBaseParams.
     */
    public UploadLoadUnVoteCrispsProtocolPacket(HttpCallback callback, HttpOutboundUploadVoteCrispsPacketData httpOutboundUploadVoteCrispsPacketData) {
        super(callback);
        this.outboundData = httpOutboundUploadVoteCrispsPacketData;
    }

    @Override
    protected void createInboundData() {

        // Neither parse nor process fills it, so a plain HttpInboundPacketData is enough.
        inboundData = new HttpInboundPacketData();
    }


    @Override
    protected final List<RequestParameter> getBaseParams() {
        // A new list is built on each call, holding the single crispsId parameter.
        List<RequestParameter> params = new ArrayList<>();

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
     * The reply body is ignored; nothing is copied into the inbound data.
     */
    @Override
    public void parse(String rawPacketContent) throws JSONException {
    }


}
