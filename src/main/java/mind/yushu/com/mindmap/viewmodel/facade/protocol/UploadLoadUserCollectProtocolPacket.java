/*
 * Fetches the user's collected items from user/my-collects with no request parameters.
 * createInboundData makes an empty UploadUserProfileResponseData, and parse fills it from the raw
 * reply through LoadUserCollectionResponseDataParser, so createInboundData has to run before
 * parse. send starts the request without a token.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpRequest;
import mind.yushu.com.mindmap.viewmodel.facade.common.RequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.AbsHttpProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadUserProfileResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadUserCollectionResponseDataParser;

@HttpRequest(url = "user/my-collects")
public class UploadLoadUserCollectProtocolPacket extends AbsHttpProtocolPacket {

    public UploadLoadUserCollectProtocolPacket(HttpCallback callback) {
        super(callback);
    }

    @Override
    protected void createInboundData() {
        // The no-argument constructor is used because the request has no outbound data to carry
        // over.
        inboundData = new UploadUserProfileResponseData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // The list is always empty, since the endpoint is called without body parameters.
        List<RequestParameter> params = new ArrayList<>();
        return params;
    }


    @Override
    public void parse(String rawPacketContent) throws JSONException {
        // The cast relies on createInboundData having set an UploadUserProfileResponseData; a
        // different type throws ClassCastException, and bad JSON surfaces as JSONException.
        LoadUserCollectionResponseDataParser.parse(rawPacketContent, (UploadUserProfileResponseData) inboundData);
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

    /**
     * All reading of the reply happens in parse, so this hook adds nothing.
     */
    @Override
    protected void process(HttpInboundPacketData httpInboundPacketData) {
    }


}
