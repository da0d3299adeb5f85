/*
 * Sends the user's new motto to the "user/change-motto" path. The constructor keeps the outbound
 * data, and getBaseParams sends its motto as the one body parameter under the literal key motto.
 * parse hands the response JSON to ChangeMottoResponseDataParser together with the
 * UploadChangeMottoResponseData that createInboundData built from the same outbound data. The cast
 * in parse relies on createInboundData having stored that type.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadChangeMottoResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.ChangeMottoResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadChangeMottoPacketData;

@HttpRequest(url = "user/change-motto")
public class UploadChangeMottoProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * This is the only source of the motto sent.
     */
    private final HttpOutboundUploadChangeMottoPacketData outboundData;

    public UploadChangeMottoProtocolPacket(HttpCallback httpCallback,
                                           HttpOutboundUploadChangeMottoPacketData outboundData) {
        super(httpCallback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The response object is given the outbound data that produced the request.
        inboundData = new UploadChangeMottoResponseData(outboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> baseParams = new ArrayList<RequestParameter>();

        // The motto text is sent as getMotto returns it, with no trimming or length check in this
        // packet.
        baseParams.add(new BodyRequestParameter(
                "motto",
                this.outboundData.getMotto()));

        return baseParams;
    }

    @Override
    public void parse(String jsonString) throws JSONException {
        // A JSONException from the parser reaches the caller of parse.
        ChangeMottoResponseDataParser.parse(jsonString,
                (UploadChangeMottoResponseData) this.inboundData);
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
