/*
 * Fetches the list of system avatars. The packet keeps no outbound data, so getBaseParams returns
 * an empty list. createInboundData creates an UploadSystemAvatarResponseData, parse fills it
 * through SystemAvatarResponseDataParser, and send returns the CancellableFuture of the inherited
 * sendRequestWithoutToken.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadSystemAvatarResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.SystemAvatarResponseDataParser;

/**
 * 获取系统图标
 */
@HttpRequest(url = UpLoadSystemAvatarProtocol.URL)
public class UpLoadSystemAvatarProtocolPacket extends AbsHttpProtocolPacket {
    public UpLoadSystemAvatarProtocolPacket(HttpCallback httpCallback) {
        super(httpCallback);
    }
    /**
     * 填充post参数
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        // A fresh, empty ArrayList is made on each call rather than returning null, so the request
        // carries no body parameters while the method still returns a list like the other packets.
        List<RequestParameter> params = new ArrayList<>();
        return params;
    }
    @Override
    protected void createInboundData() {
        inboundData=new UploadSystemAvatarResponseData();
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }
    @Override
    public void parse(String responseData) throws JSONException {
        // The cast relies on createInboundData having set inboundData first.
        SystemAvatarResponseDataParser.parse(responseData,(UploadSystemAvatarResponseData) inboundData);
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
