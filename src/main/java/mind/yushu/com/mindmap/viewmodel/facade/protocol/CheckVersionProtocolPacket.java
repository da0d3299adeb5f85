/*
 * Builds and sends the app-version check. The outbound data is stored only to be handed to the
 * CheckVersionResponseData made in createInboundData. getBaseParams sends a single "version" body
 * parameter, and parse fills the response through CheckVersionResponseDataParser. send() goes out
 * through the base class's sendRequestWithoutToken.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CheckVersionResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.CheckVersionResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundCheckVersionPacketData;

import app.ui2.TimeUtils;

@HttpRequest(url = "user/check-update")
public class CheckVersionProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundCheckVersionPacketData outboundData;

    public CheckVersionProtocolPacket(HttpCallback callback, HttpOutboundCheckVersionPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The response object keeps the request data, so a reader of the result can see what was
        // asked.
        this.inboundData = new CheckVersionResponseData(this.outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // A new one-element list is returned on each call, so callers that change it do not affect
        // later requests.
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        // The version comes from TimeUtils.getAppVersionName() when the params are built, not from
        // outboundData.
        params.add(new BodyRequestParameter("version", TimeUtils.getAppVersionName()));
        return params;
    }

    @Override
    protected void process(HttpInboundPacketData inbound) {

    }

    @Override
    public void parse(String payload) throws JSONException {
        // The cast matches the type made in createInboundData; the two must change together, or
        // parse throws ClassCastException.
        CheckVersionResponseDataParser.parse(payload, (CheckVersionResponseData) this.inboundData);
    }

    public CancellableFuture send() {

        // Returns the base class's future directly; this class keeps no reference to it.
        return sendRequestWithoutToken();
    }
}
