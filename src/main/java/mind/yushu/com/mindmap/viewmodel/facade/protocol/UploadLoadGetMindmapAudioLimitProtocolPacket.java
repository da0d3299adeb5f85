/*
 * Asks the mindmap/audio-limit path for a limit value without sending any body parameters of its
 * own. The reply text is parsed by LoadGetMindmapAudioLimitResponseDataParser into the
 * UploadGetMindmapAudioLimitResponseData that createInboundData creates, and send starts the
 * request.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetMindmapAudioLimitResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadGetMindmapAudioLimitResponseDataParser;

@HttpRequest(url = "mindmap/audio-limit")
public class UploadLoadGetMindmapAudioLimitProtocolPacket extends AbsHttpProtocolPacket {
    public UploadLoadGetMindmapAudioLimitProtocolPacket(HttpCallback callback) {
        super(callback);
    }

    @Override
    protected void createInboundData() {
        // Must stay the same type as the cast in parse, or parsing throws ClassCastException.
        this.inboundData=new UploadGetMindmapAudioLimitResponseData();
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // The list is always empty, because this request takes no input besides the callback.
        List<RequestParameter> params=new ArrayList<RequestParameter>();
        return params;
    }

    @Override
    public void parse(String response) throws JSONException {
        // Fills the existing inboundData object in place; a malformed reply surfaces as
        // JSONException from the parser.
        LoadGetMindmapAudioLimitResponseDataParser.parse(response,(UploadGetMindmapAudioLimitResponseData)inboundData);
    }

    public CancellableFuture send() {
        // Hands back the base class's CancellableFuture unchanged.
        return super.sendRequestWithoutToken();
    }
}
