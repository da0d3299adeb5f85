/*
 * Requests the list of available fcodes from "pay/available-fcodes" with an empty parameter list
 * and parses the reply into an UploadGetActivationResponseData through
 * GetActivationResponseDataParser. Unlike the other packets in this package, its constructor takes
 * only a callback, so no outbound data reaches the response object. It also overrides process with
 * an empty body, so the base class's own process logic does not run for this packet. The parsed
 * object is left in inboundData.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetActivationResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetActivationResponseDataParser;

/**
 * 获取激活码列表
 */
@HttpRequest(
        url = "pay/available-fcodes"
)
public class UpLoadGetActivationCodeProtocolPacket extends AbsHttpProtocolPacket {

    public UpLoadGetActivationCodeProtocolPacket(HttpCallback callback) {
        super(callback);
    }

    @Override
    protected void createInboundData() {
        inboundData = new UploadGetActivationResponseData();
    }


    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> parameters = new ArrayList<>();
        return parameters;
    }

    @Override
    public void parse(String rawData) throws JSONException {
        GetActivationResponseDataParser.parse(rawData, (UploadGetActivationResponseData) inboundData);
    }


    public CancellableFuture send() {
        return super.sendRequestWithoutToken();
    }

    @Override
    protected void process(HttpInboundPacketData data) {
        return ;
    }
}
