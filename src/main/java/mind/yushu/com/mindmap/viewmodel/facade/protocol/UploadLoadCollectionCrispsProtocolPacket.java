/*
 * Adds a crisps item to a collection by posting its crispsId and collectionId to "crisps/collect".
 * The constructor keeps the outbound object, and getBaseParams turns its two ids into body
 * parameters when asked. send hands the request to the base class, and the reply is only an
 * HttpInboundPacketData that is not parsed here.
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
 * 上传爆米花到收藏夹。
 */
@HttpRequest(url = "crisps/collect")
public class UploadLoadCollectionCrispsProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Not final, yet assigned only in the constructor; every parameter value is read from it.
     */
    private HttpOutboundUploadCollectionCrispsPacketData outboundData;

    public UploadLoadCollectionCrispsProtocolPacket(HttpCallback callback,
            HttpOutboundUploadCollectionCrispsPacketData response) {
        super(callback);
        outboundData = response;
    }

    @Override
    protected void createInboundData() {
        inboundData =  new HttpInboundPacketData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> requestDatas = new ArrayList<>();
        // The keys crispsId and collectionId are the wire names. The values are used as the
        // getters return them, with no null or empty checks here.
        requestDatas.add(new BodyRequestParameter("crispsId", outboundData.getCrispsId()));
        requestDatas.add(new BodyRequestParameter("collectionId", outboundData.getCollectionId()));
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
