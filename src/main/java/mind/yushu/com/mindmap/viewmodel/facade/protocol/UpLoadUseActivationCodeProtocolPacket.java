/*
 * Submits an activation code to UpLoadUseActivationCodeProtocol.URL. The constructor keeps the
 * outbound data, and getBaseParams sends its fcode as the only body parameter. No response fields
 * are extracted here: createInboundData makes a plain HttpInboundPacketData and parse leaves the
 * JSON untouched.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUseActivationCodeData;

@HttpRequest(url = UpLoadUseActivationCodeProtocol.URL)
public class UpLoadUseActivationCodeProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundUseActivationCodeData outboundData;

    public UpLoadUseActivationCodeProtocolPacket(HttpCallback httpCallback,
                                                 HttpOutboundUseActivationCodeData outboundData) {
        super(httpCallback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // A plain base instance is used because no response-specific class is filled.
        inboundData = new HttpInboundPacketData();
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> baseParams = new ArrayList<RequestParameter>();

        // The code is sent under the key fcode exactly as getFcode returns it.
        baseParams.add(new BodyRequestParameter(
                UpLoadUseActivationCodeProtocol.Outbound.FCODE,
                this.outboundData.getFcode()));

        return baseParams;
    }

    @Override
    public void parse(String jsonString) throws JSONException {
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
