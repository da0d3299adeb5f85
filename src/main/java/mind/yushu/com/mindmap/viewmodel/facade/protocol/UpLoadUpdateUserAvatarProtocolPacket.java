/*
 * Sends the avatar change request to UpLoadUpdateUserAvatarProtocol.URL, with the outbound avatar
 * value as its one body parameter under Outbound.AVATAR. createInboundData builds an
 * UploadUpdateUserAvatarResponseData from the same outbound data. parse hands the response JSON
 * and that object to UpdateAvatarResponseDataParser, and its cast depends on createInboundData
 * having stored that type. send uses sendRequestWithoutToken.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadUpdateUserAvatarResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadUpdateUserAvatarPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.UpdateAvatarResponseDataParser;

@HttpRequest(url = UpLoadUpdateUserAvatarProtocol.URL)
public class UpLoadUpdateUserAvatarProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * This is the only source of the avatar value sent.
     */
    private final HttpOutboundUploadUpdateUserAvatarPacketData outboundData;

    public UpLoadUpdateUserAvatarProtocolPacket(HttpCallback httpCallback,
                                            HttpOutboundUploadUpdateUserAvatarPacketData outboundData) {
        super(httpCallback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The response object is given the outbound data that produced the request.
        inboundData = new UploadUpdateUserAvatarResponseData(outboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> baseParams = new ArrayList<RequestParameter>();

        // Whatever getAvatar returns is sent as is, because the packet does no checks of its own.
        baseParams.add(new BodyRequestParameter(
                UpLoadUpdateUserAvatarProtocol.Outbound.AVATAR,
                outboundData.getAvatar()));

        return baseParams;
    }

    @Override
    public void parse(String jsonString) throws JSONException {
        // A JSONException from the parser reaches the caller unchanged.
        UpdateAvatarResponseDataParser.parse(jsonString,
                (UploadUpdateUserAvatarResponseData) this.inboundData);
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
