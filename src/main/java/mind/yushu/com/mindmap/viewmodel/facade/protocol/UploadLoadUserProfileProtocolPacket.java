/*
 * Loads a user's profile from user/profile using userId, xfrom and fromId. The constructor stores
 * the outbound data, and createInboundData builds an UploadUserProfileResponseData around it.
 * parse then fills that object from the raw reply with LoadUserProfileResponseDataParser, so
 * createInboundData must run before parse. send starts the request without a token.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadUserProfileResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadUserProfilePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadUserProfileResponseDataParser;

@HttpRequest(url = "user/profile")
public class UploadLoadUserProfileProtocolPacket extends AbsHttpProtocolPacket {


    private final HttpOutboundUploadUserProfilePacketData outboundData;

    /**
     * The outbound object is kept by reference and read by both createInboundData and
     * getBaseParams.
     */
    public UploadLoadUserProfileProtocolPacket(HttpCallback callback,
            final HttpOutboundUploadUserProfilePacketData outboundData) {

        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The response gets the same outbound object, not a copy, alongside whatever parse adds
        // later.
        inboundData = new UploadUserProfileResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // A fresh list is built on each call, with the parameters in the order added below.
        List<RequestParameter> params = new ArrayList<>();

        params.add(new BodyRequestParameter("userId", outboundData.getUserId()));
        params.add(new BodyRequestParameter("xfrom", outboundData.getXfrom()));
        params.add(new BodyRequestParameter("fromId", outboundData.getFromId()));
        return params;
    }


    @Override
    public void parse(String rawPacketContent) throws JSONException {
        // The cast works only because createInboundData assigned an UploadUserProfileResponseData;
        // any other type throws ClassCastException, and bad JSON surfaces as JSONException.
        LoadUserProfileResponseDataParser.parse(rawPacketContent, (UploadUserProfileResponseData) inboundData);
    }


    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

    /**
     * All handling of the reply is done in parse, so this hook adds nothing.
     */
    @Override
    protected void process(HttpInboundPacketData httpInboundPacketData) {

    }


}
