/*
 * Sends a delete-audio request. Both the annotation's URL and the body key come from
 * DeleteAudioProtocol's constants, so changing them there changes this request. Unlike the other
 * packets here, the response object is made without the request data, and parsing goes through
 * GetDeleteAudioResponseDataParser.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.DeleteAudioResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.DeleteAudioRequest;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetDeleteAudioResponseDataParser;

@HttpRequest(url = DeleteAudioProtocol.URL)
public class DeleteAudioProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * Not final, but it is assigned only in the constructor, and getBaseParams reads it when the
     * parameters are built.
     */
    private DeleteAudioRequest request;

    public DeleteAudioProtocolPacket(HttpCallback mCallback, DeleteAudioRequest request) {
        super(mCallback);
        this.request = request;
    }

    @Override
    protected void createInboundData() {
        // No request data is passed in, so the DeleteAudioResponseData cannot tell which audio URL
        // it answers.
        this.inboundData = new DeleteAudioResponseData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();
        // A single body parameter; its key is the "audioUrl" constant, not a literal, so it stays
        // in step with DeleteAudioProtocol.
        params.add(new BodyRequestParameter(DeleteAudioProtocol.Outbound.audioUrl, this.request.getAudioUrl()));
        return params;
    }

    @Override
    protected void process(HttpInboundPacketData inbound) {

    }

    @Override
    public void parse(String payload) throws JSONException {
        // The cast matches the DeleteAudioResponseData made in createInboundData; the two must
        // change together.
        GetDeleteAudioResponseDataParser.parse(payload, (DeleteAudioResponseData) this.inboundData);

    }
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
