/*
 * Sends a new user name to the "user/change-username" path. getBaseParams puts the outbound user
 * name in the body under the key username, all lower case, while the getter is getUserName.
 * createInboundData builds an UploadChangeUserNameResponseData from the outbound data. parse
 * passes that object with the JSON to UpdateChangeUserNameDataParser, and its cast depends on
 * createInboundData having stored that type. send goes out through sendRequestWithoutToken.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadChangeUserNameResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadChangeUserNamePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.UpdateChangeUserNameDataParser;

@HttpRequest(url = "user/change-username")
public class UploadChangeUserNameProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * This is the only source of the user name sent.
     */
    private final HttpOutboundUploadChangeUserNamePacketData outboundData;

    public UploadChangeUserNameProtocolPacket(HttpCallback httpCallback,
                                         HttpOutboundUploadChangeUserNamePacketData outboundData) {
        super(httpCallback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The response object is given the outbound data that produced the request.
        inboundData = new UploadChangeUserNameResponseData(outboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> baseParams = new ArrayList<RequestParameter>();

        // The name is sent as getUserName returns it, with no checks in this packet.
        baseParams.add(new BodyRequestParameter(
                "username",
                this.outboundData.getUserName()));

        return baseParams;
    }

    @Override
    public void parse(String jsonString) throws JSONException {
        // The cast matches the type stored by createInboundData, and parser JSONExceptions reach
        // the caller.
        UpdateChangeUserNameDataParser.parse(jsonString,
                (UploadChangeUserNameResponseData) this.inboundData);
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
