/*
 * Fetches messages from the base/get-push-message path without sending any body parameters of its
 * own. The reply text goes through LoadMessageResponseDataParser into the
 * UploadLoadMessageResponseData created by createInboundData. The only constructor input is the
 * callback.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadLoadMessageResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadMessageResponseDataParser;

@HttpRequest(url = "base/get-push-message")
public class UploadLoadLoadMessageProtocolPacket extends AbsHttpProtocolPacket {
    public UploadLoadLoadMessageProtocolPacket(HttpCallback callback) {
        super(callback);
    }

    @Override
    protected void createInboundData() {
        // parse casts to this type, so the two must change together or parsing fails with
        // ClassCastException.
        this.inboundData=new UploadLoadMessageResponseData();
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Always empty, because the constructor takes no request data.
        List<RequestParameter> params=new ArrayList<RequestParameter>();
        return  params;
    }

    @Override
    public void parse(String response) throws JSONException {
        // Fills inboundData in place; JSONException from the parser is passed on to the caller.
        LoadMessageResponseDataParser.parse(response,(UploadLoadMessageResponseData)inboundData);
    }

    public CancellableFuture send() {
        // Returns the future from sendRequestWithoutToken so the caller can cancel the request.
        return super.sendRequestWithoutToken();
    }
}
