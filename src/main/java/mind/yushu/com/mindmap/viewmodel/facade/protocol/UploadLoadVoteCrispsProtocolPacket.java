/*
 * Sends a vote for one crisps item to "crisps/vote-crisps", with the crisps id from the outbound
 * data as its only body parameter and no token. Both parse and process are empty, so the reply
 * body is never read into the plain HttpInboundPacketData that createInboundData makes.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadVoteCrispsPacketData;

/**
 * 上传众包投票
 */
@HttpRequest(url = "crisps/vote-crisps")
public class UploadLoadVoteCrispsProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Holds the caller's vote request; of its data, only the crisps id is read.
     */
    private HttpOutboundUploadVoteCrispsPacketData outboundData;

    public UploadLoadVoteCrispsProtocolPacket(HttpCallback httpCallback, HttpOutboundUploadVoteCrispsPacketData outboundData) {
        super(httpCallback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        inboundData = new HttpInboundPacketData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        // The id is read from the outbound data only when the parameters are built, so a null
        // outbound object fails here rather than in the constructor.
        params.add(new BodyRequestParameter(
                "crispsId", outboundData.getCrispsId()));
        return params;
    }

    /**
     * Left empty, so the reply body is ignored and the inbound data keeps its default values.
     */
    @Override
    public void parse(String data) throws JSONException {

    }
    @Override
    protected void process(HttpInboundPacketData inboundPacketData) {

    }

    /**
     * Sent through sendRequestWithoutToken, so no token is attached to this request.
     */
    public CancellableFuture send(){
        return sendRequestWithoutToken();
    }
}
