/*
 * Checks an activation code at VerifyActivationCodeProtocol.URL, sending the code from the request
 * data under the "fcode" body key with no token. createInboundData makes a
 * VerifyActivationCodeResponseData, which parse fills through
 * VerifyActivationCodeResponseDataParser. process is not overridden here, so the base class
 * decides what happens to the parsed data.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.VerifyActivationCodeResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.VerifyActivationCodeRequestData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.VerifyActivationCodeResponseDataParser;

@HttpRequest(url = VerifyActivationCodeProtocol.URL)
public class VerifyActivationCodeProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Not final, but set only in the constructor and read only in getBaseParams.
     */
    private VerifyActivationCodeRequestData requestData;

    public VerifyActivationCodeProtocolPacket(HttpCallback callback, VerifyActivationCodeRequestData data) {
        super(callback);
        requestData = data;
    }

    @Override
    protected void createInboundData() {
        inboundData = new VerifyActivationCodeResponseData();
    }

    @Override
    protected List<RequestParameter> getBaseParams() {
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        // The code is read from the request data when parameters are built, so a null request data
        // object fails here.
        parameters.add(new BodyRequestParameter(VerifyActivationCodeProtocol.Outbound.FCODE,
                requestData.getFcode()));
        return parameters;
    }

    @Override
    public void parse(String data) throws JSONException {
        // The cast relies on createInboundData having set a VerifyActivationCodeResponseData;
        // another type throws ClassCastException.
        VerifyActivationCodeResponseDataParser.parse(data, (VerifyActivationCodeResponseData) inboundData);

    }

    /**
     * Uses the token-free send path of the base class.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
