/*
 * Sends a request to the "template/uncollect" path with one body parameter, the template id from
 * the outbound collect data. No response fields are read: createInboundData makes a plain
 * HttpInboundPacketData and parse ignores the JSON. The path and key are literals here rather than
 * constants from a protocol class.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCollectTemplatePacketData;

@HttpRequest(url = "template/uncollect")
public class UploadCancelCollectTemplateProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * This reuses the collect outbound type, and only getTemplateId is called on it.
     */
    private final HttpOutboundUploadCollectTemplatePacketData outboundData;

    public UploadCancelCollectTemplateProtocolPacket(HttpCallback httpCallback,
                                            HttpOutboundUploadCollectTemplatePacketData outboundData) {
        super(httpCallback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        inboundData = new HttpInboundPacketData();
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> baseParams = new ArrayList<RequestParameter>();

        // This is the only body parameter, and the id is passed exactly as getTemplateId returns
        // it.
        baseParams.add(new BodyRequestParameter(
                "templateId",
                this.outboundData.getTemplateId()));

        return baseParams;
    }

    @Override
    public void parse(String jsonString) throws JSONException {

    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
