/*
 * Builds and sends the request for the "template/get" path. The constructor keeps the caller's
 * outbound data, and getBaseParams turns its template id and sheet id into two body parameters.
 * createInboundData makes an UploadTemplateGetResponseData from the same outbound data. parse
 * hands the response JSON and that object to TemplateGetResponseDataParser, and its cast works
 * only if createInboundData stored that type first. send goes out through sendRequestWithoutToken.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTemplateGetResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateGetPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.TemplateGetResponseDataParser;

@HttpRequest(url = "template/get")
public class UpLoadTemplateGetProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Every request field is read from this object, and because it is final a packet keeps the
     * same data for its whole life.
     */
    private final HttpOutboundUploadTemplateGetPacketData outboundData;

    public UpLoadTemplateGetProtocolPacket(HttpCallback httpCallback,
                                         HttpOutboundUploadTemplateGetPacketData outboundData) {
        super(httpCallback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The response object gets the outbound data that produced the request.
        inboundData = new UploadTemplateGetResponseData(outboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> baseParams = new ArrayList<RequestParameter>();

        // Two body parameters go out in this order, templateId then sheetId, with each value
        // exactly as its getter returns it.
        baseParams.add(new BodyRequestParameter(
                "templateId",
                this.outboundData.getTemplateId()));

        baseParams.add(new BodyRequestParameter(
                "sheetId",
                this.outboundData.getSheetId()));

        return baseParams;
    }

    @Override
    public void parse(String jsonString) throws JSONException {
        // The cast matches the type stored by createInboundData, and any JSONException from the
        // parser passes straight to the caller.
        TemplateGetResponseDataParser.parse(jsonString,
                (UploadTemplateGetResponseData) this.inboundData);
    }

    /**
     * Delegates to sendRequestWithoutToken and hands its future back unchanged.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
