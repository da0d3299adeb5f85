/*
 * Asks the user/my-invitation endpoint for invitation data and parses the reply into a
 * MyInvitationResponseData. No body parameters are sent, so the outbound data only reaches the
 * response object through createInboundData. process is overridden with an empty body, which
 * replaces the base behaviour with nothing. The parsed result therefore stays in the response
 * object for its readers.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MyInvitationResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundInviteCodePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.MyInvateCodeResponseDataParser;

@HttpRequest(url = "user/my-invitation")
public class MyInvitationProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundInviteCodePacketData outboundData;

    public MyInvitationProtocolPacket(HttpCallback callback, HttpOutboundInviteCodePacketData data) {
        super(callback);
        this.outboundData = data;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new MyInvitationResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Returns a new, empty, mutable list on each call, so the request carries no body fields
        // of its own.
        return new ArrayList<>();
    }

    @Override
    public void parse(String responseJson) throws JSONException {
        // The cast relies on createInboundData having stored a MyInvitationResponseData before
        // parsing.
        MyInvateCodeResponseDataParser.parse(responseJson,(MyInvitationResponseData) inboundData);
    }

    @Override
    protected void process(HttpInboundPacketData data) {

    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
