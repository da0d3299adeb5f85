/*
 * Fetches the user's shared items from user/my-shares with no request parameters.
 * createInboundData makes an empty UploadUserProfileResponseData, the same type the collections
 * request uses, and parse fills it from the raw reply through LoadUserShareResponseDataParser. For
 * that reason createInboundData must run before parse. send starts the request without a token.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadUserShareResponseDataParser;

@HttpRequest(url = "user/my-shares")
public class UploadLoadUserShareProtocolPacket extends AbsHttpProtocolPacket {

    public UploadLoadUserShareProtocolPacket(HttpCallback callback) {
        super(callback);
    }

    @Override
    protected void createInboundData() {
        inboundData = new UploadUserProfileResponseData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // The list is always empty, because the endpoint takes no body parameters.
        List<RequestParameter> params = new ArrayList<>();
        return params;
    }


    @Override
    public void parse(String rawPacketContent) throws JSONException {
        // The cast relies on createInboundData having set an UploadUserProfileResponseData; a
        // different type throws ClassCastException, and bad JSON surfaces as JSONException.
        LoadUserShareResponseDataParser.parse(rawPacketContent, (UploadUserProfileResponseData) inboundData);
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

    /**
     * All reading of the reply is done in parse, so this hook adds nothing.
     */
    @Override
    protected void process(HttpInboundPacketData httpInboundPacketData) {
    }


}
