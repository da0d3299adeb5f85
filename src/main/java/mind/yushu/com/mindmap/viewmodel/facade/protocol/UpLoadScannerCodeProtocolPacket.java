/*
 * Sends the scan request for a QR code and reads the reply. getBaseParams puts the code's url in
 * the body, and createInboundData creates the UploadScannerCodeLoginResponseData. parse hands the
 * raw response string and that object to ScannerCodeLoginResponseDataParser. send starts the
 * request with the inherited sendRequestWithoutToken and returns its CancellableFuture.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.ScannerCodeLoginResponseDataParser;

@HttpRequest(url = UpLoadScannerCodeProtocol.URL_SCAN)
public class UpLoadScannerCodeProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * Set once by the constructor; getBaseParams calls getUrl on it, so it must be non-null before
     * parameters are built.
     */
    HttpOutboundScannerLogInData outboundData;

    public UpLoadScannerCodeProtocolPacket(HttpCallback httpCallback,HttpOutboundScannerLogInData uploadScannerCodeData) {
        super(httpCallback);
        this.outboundData = uploadScannerCodeData;
    }
    /**
     * 填充post参数
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();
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
        // The cast needs inboundData to be the object made in createInboundData; if anything of
        // another type had been assigned, it throws ClassCastException.
        ScannerCodeLoginResponseDataParser.parse(responseData,(UploadScannerCodeLoginResponseData) inboundData);
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
