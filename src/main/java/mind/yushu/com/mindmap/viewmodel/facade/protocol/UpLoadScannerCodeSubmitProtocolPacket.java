/*
 * Sends the QR code login request to UpLoadScannerCodeProtocol.URL_LOGIN. It sends only the code's
 * url as a body parameter and creates an UploadScannerCodeLoginResponseData as its inbound data.
 * Its parse has no body, so that object keeps its constructed state. send returns the
 * CancellableFuture of the inherited sendRequestWithoutToken.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadScannerCodeLoginResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundScannerLogInData;

@HttpRequest(url = UpLoadScannerCodeProtocol.URL_LOGIN)
public class UpLoadScannerCodeSubmitProtocolPacket extends AbsHttpProtocolPacket {
    HttpOutboundScannerLogInData outboundData;

    /**
     * Whatever the parameter is called, it is the HttpOutboundScannerLogInData whose getUrl value
     * getBaseParams sends.
     */
    public UpLoadScannerCodeSubmitProtocolPacket(HttpCallback httpCallback,HttpOutboundScannerLogInData uploadAudioData) {
        super(httpCallback);
        this.outboundData = uploadAudioData;
    }
    /**
     * 填充post参数
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();
        // The body carries one field under the key "url", and nothing else is added here.
        params.add(new BodyRequestParameter(UpLoadScannerCodeProtocol.Outbound.URL, outboundData.getUrl()));
        return params;
    }
    @Override
    protected void createInboundData() {
        // Each call replaces inboundData with a new, unfilled response object.
        inboundData=new UploadScannerCodeLoginResponseData();
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }
    @Override
    public void parse(String responseData) throws JSONException {
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
