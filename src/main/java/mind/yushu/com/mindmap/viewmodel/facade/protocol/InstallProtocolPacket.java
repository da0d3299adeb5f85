/*
 * Builds and handles the install request. The path comes from the HttpRequest annotation, and the
 * constructor keeps the caller's outbound data. createInboundData wraps that data in an
 * InstallResponseData, getBaseParams turns it into the two body parameters, and parse fills that
 * same inbound object from the reply JSON. process does nothing with the result, so any use of the
 * reply happens outside this class.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.InstallResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundInstallPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.InstallResponseDataParser;

/**
 * Binds the packet to "user/install" through the constant, so a change to that path reaches both
 * places.
 */
@HttpRequest(url = HttpInstallProtocol.URL)
public class InstallProtocolPacket extends AbsHttpProtocolPacket {

    /** outbound */
    private final HttpOutboundInstallPacketData outboundData;

    public InstallProtocolPacket(HttpCallback callback, HttpOutboundInstallPacketData data) {
        super(callback);
        outboundData = data;
    }

    @Override
    protected void createInboundData() {
        // The inbound object gets the outbound data, so the reply object can refer back to what
        // was sent.
        inboundData = new InstallResponseData(outboundData);

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {

        // A new list is built on each call, in the order channel, then isAgreed.
        List<RequestParameter> params = new ArrayList<>();
        params.add(new BodyRequestParameter(HttpInstallProtocol.Outbound.CHANNEL_ID, outboundData.getChannelId()));
        params.add(new BodyRequestParameter(HttpInstallProtocol.Outbound.IS_AGREED, outboundData.isAgree()));

        return params;
    }

    @Override
    public void parse(final String json) throws JSONException {
        // The cast needs inboundData to be the InstallResponseData made in createInboundData;
        // parse depends on that call having run first.
        InstallResponseDataParser.parse(json, (InstallResponseData) inboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {
    }

    /**
     * Returns the CancellableFuture from the inherited sendRequestWithoutToken, so the caller can
     * cancel the request.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
