/*
 * Sends a cancel request for a scanned login code to UpLoadScannerCodeProtocol.URL_CANCEL. It
 * posts the code's url as the only body parameter and builds an UploadScannerCodeLoginResponseData
 * as its inbound data. Its parse has no body, so that object keeps its constructed state. send
 * returns the CancellableFuture from the inherited sendRequestWithoutToken.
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

@HttpRequest(url = UpLoadScannerCodeProtocol.URL_CANCEL)
public class UpLoadScannerCodeCancelProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * Package-private and not final; it is set once in the constructor and read by getBaseParams,
     * which calls getUrl on it.
     */
    HttpOutboundScannerLogInData outboundData;

    public UpLoadScannerCodeCancelProtocolPacket(HttpCallback httpCallback,HttpOutboundScannerLogInData uploadScannerCodeData) {
        super(httpCallback);
        this.outboundData = uploadScannerCodeData;
    }
    /**
     * 填充post参数
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();
        // The scan and login packets use the same key and value, so all three send one body field:
        // the url from HttpOutboundScannerLogInData.
        params.add(new BodyRequestParameter(UpLoadScannerCodeProtocol.Outbound.URL, outboundData.getUrl()));
        return params;
    }

    @Override
    protected void createInboundData() {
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
