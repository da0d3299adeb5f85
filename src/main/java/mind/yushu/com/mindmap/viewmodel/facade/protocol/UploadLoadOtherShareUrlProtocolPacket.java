/*
 * Builds one request to the user/query-shared-items path from a user id, a type and a last id, and
 * reads the reply into an UploadMyShareUrlResponseData. It shares its outbound type, response type
 * and parser, LoadMyShareUrlResponseDataParser, with the user/my-shared-items packet. It differs
 * only in the path and the body fields. The outbound data passed in at construction feeds both the
 * fields and the response container. parse relies on createInboundData having already filled
 * inboundData.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMyShareUrlResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMyShareUrlPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadMyShareUrlResponseDataParser;

@HttpRequest(url = "user/query-shared-items")
public class UploadLoadOtherShareUrlProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Fixed at construction; read by getBaseParams and passed to the response container.
     */
    private final HttpOutboundUploadMyShareUrlPacketData outboundData;

    public UploadLoadOtherShareUrlProtocolPacket(HttpCallback callback,
                                                 HttpOutboundUploadMyShareUrlPacketData
                                                         outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The response container takes the same outbound data the request fields come from.
        inboundData = new UploadMyShareUrlResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> rets = new ArrayList<RequestParameter>();
        // Unlike the my-shared-items packet, this one adds userId and sends the last id under the
        // key lastId instead of lastItemId.
        rets.add(new BodyRequestParameter("userId", outboundData.getUserId()));
        rets.add(new BodyRequestParameter("type", outboundData.getType()));
        rets.add(new BodyRequestParameter("lastId", outboundData.getLastId()));
        return rets;
    }

    public CancellableFuture send() {
        // Returns whatever future the base class's send helper yields.
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String response) throws JSONException {
        // The cast to UploadMyShareUrlResponseData fails with ClassCastException unless
        // createInboundData set inboundData first. Results land in that object.
        LoadMyShareUrlResponseDataParser.parse(response, (UploadMyShareUrlResponseData)
                this.inboundData);
    }

    /**
     * Empty: parsed data is left in inboundData with no further handling.
     */
    @Override
    protected void process(HttpInboundPacketData inboundData) {
    }

}
