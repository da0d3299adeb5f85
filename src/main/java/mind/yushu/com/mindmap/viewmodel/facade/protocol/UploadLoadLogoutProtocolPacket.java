/*
 * Sends a request to the user/logout path with no body parameters and a plain
 * HttpInboundPacketData as its inbound object. parse and process are both empty, so no field of
 * the reply is read into that object here.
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

@HttpRequest(url = "user/logout")
public class UploadLoadLogoutProtocolPacket extends AbsHttpProtocolPacket {

    public UploadLoadLogoutProtocolPacket(HttpCallback callback) {
        super(callback);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Returns a new empty list on each call.
        return new ArrayList<>();
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    public void parse(String response) throws JSONException {

    }

    public CancellableFuture send() {
        return super.sendRequestWithoutToken();
    }

    @Override
    protected void createInboundData() {
        // Uses the base inbound type, since no custom parser fills any fields.
        this.inboundData = new HttpInboundPacketData();
    }

}
