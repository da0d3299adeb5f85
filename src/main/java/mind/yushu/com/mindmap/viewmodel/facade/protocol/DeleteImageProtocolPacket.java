/*
 * Sends a request to delete an image by its URL. The outbound data supplies the single "imageUrl"
 * body parameter and is also handed to the DeleteImageResponseData made in createInboundData.
 * parse does not read the payload, so the response object stays as it was built. The request goes
 * out through sendRequestWithoutToken.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.DeleteImageResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDeleteImagePacketData;

@HttpRequest(url = "mindmap/delete-image")
public final class DeleteImageProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundDeleteImagePacketData outboundData;

    public DeleteImageProtocolPacket(HttpCallback callback, HttpOutboundDeleteImagePacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The response object holds the outbound data, so a reader can still get the image URL the
        // request named.
        this.inboundData = new DeleteImageResponseData(this.outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Each call returns a new one-element list, built from outboundData at that moment.
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        params.add(new BodyRequestParameter("imageUrl", this.outboundData.getImageUrl()));
        return params;
    }

    @Override
    public void parse(String payload) throws JSONException {

    }

    public CancellableFuture send() {

        // Returns the base class's future directly, without keeping a reference.
        return sendRequestWithoutToken();
    }
}
