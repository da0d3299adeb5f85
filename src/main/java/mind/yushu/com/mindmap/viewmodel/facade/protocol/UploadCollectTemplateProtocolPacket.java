/*
 * Posts a template id and a collection id to "template/collect" as body parameters. The caller
 * builds the packet with a callback and a filled outbound object, then calls send. getBaseParams
 * reads the two ids from that object, and the reply lands in a plain HttpInboundPacketData that
 * process and parse leave untouched.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCollectTemplatePacketData;

@HttpRequest(url = "template/collect")
public class UploadCollectTemplateProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Taken from the constructor argument named response, which holds the request data, not a
     * reply.
     */
    private final HttpOutboundUploadCollectTemplatePacketData outboundData;

    public UploadCollectTemplateProtocolPacket(HttpCallback callback, HttpOutboundUploadCollectTemplatePacketData response) {
        super(callback);
        outboundData = response;
    }

    @Override
    protected void createInboundData() {
        inboundData =  new HttpInboundPacketData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // The getters run when this method is called, not at construction, so a null outbound
        // object fails here with a NullPointerException.
        List<RequestParameter> requestDatas = new ArrayList<>();
        requestDatas.add(new BodyRequestParameter("templateId", outboundData.getTemplateId()));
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
