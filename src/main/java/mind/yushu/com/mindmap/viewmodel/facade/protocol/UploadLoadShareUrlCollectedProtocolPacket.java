/*
 * Builds one request to the mindmap/collect-share path that pairs a share id with a collection id.
 * No response content is kept. createInboundData makes a plain HttpInboundPacketData, and parse
 * and process are both empty. The outbound data given at construction is read only when the body
 * fields are built.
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

@HttpRequest(url = "mindmap/collect-share")
public class UploadLoadShareUrlCollectedProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Read only by getBaseParams; never passed to the response side.
     */
    private final HttpOutboundUploadCollectionShareUrlPacketData outboundData;

    public UploadLoadShareUrlCollectedProtocolPacket(HttpCallback callback,
                                        HttpOutboundUploadCollectionShareUrlPacketData
                                                   outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // A plain container is enough because nothing is parsed into it.
        inboundData = new HttpInboundPacketData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> rets = new ArrayList<RequestParameter>();
        // Both ids are needed: shareId names the shared item and collectionId names where it goes.
        // Each is sent as returned, with no checks here.
        rets.add(new BodyRequestParameter("shareId", outboundData.getShareId()));
        rets.add(new BodyRequestParameter("collectionId", outboundData.getCollectionId()));
        return rets;
    }

    public CancellableFuture send() {
        // Returns the base class's future unchanged.
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String response) throws JSONException {
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {
    }

}
