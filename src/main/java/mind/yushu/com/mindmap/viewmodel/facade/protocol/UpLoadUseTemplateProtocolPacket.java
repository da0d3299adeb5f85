/*
 * Sends a use-template request to UpLoadUseTemplateProtocol.URL. It takes the same outbound type
 * as the template get packet and sends the same two fields: templateId, keyed by
 * Outbound.TEMPLATE_ID, and sheetId, keyed by a literal. The reply goes to
 * TemplateUseResponseDataParser with the UploadUseTemplateResponseData from createInboundData, so
 * createInboundData must have stored that type before the cast in parse.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadUseTemplateResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateGetPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.TemplateUseResponseDataParser;

@HttpRequest(url = UpLoadUseTemplateProtocol.URL)
public class UpLoadUseTemplateProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * This type is shared with the template get packet, and only its template id and sheet id are
     * read here.
     */
    private final HttpOutboundUploadTemplateGetPacketData outboundData;

    public UpLoadUseTemplateProtocolPacket(HttpCallback httpCallback,
                                           HttpOutboundUploadTemplateGetPacketData outboundData) {
        super(httpCallback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The response object is given the outbound data that produced the request.
        inboundData = new UploadUseTemplateResponseData(outboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> baseParams = new ArrayList<RequestParameter>();

        baseParams.add(new BodyRequestParameter(
                UpLoadUseTemplateProtocol.Outbound.TEMPLATE_ID,
                this.outboundData.getTemplateId()));

        // sheetId has no constant in UpLoadUseTemplateProtocol.Outbound, so this literal is the
        // only place the key is spelled.
        baseParams.add(new BodyRequestParameter(
                "sheetId",
                this.outboundData.getSheetId()));

        return baseParams;
    }

    @Override
    public void parse(String jsonString) throws JSONException {
        // The cast matches the type stored by createInboundData.
        TemplateUseResponseDataParser.parse(jsonString,
                (UploadUseTemplateResponseData) this.inboundData);
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
