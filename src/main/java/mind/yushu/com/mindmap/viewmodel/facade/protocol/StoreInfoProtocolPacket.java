/*
 * Fetches storage usage from "user/storage-info" with no request parameters and fills a
 * StoreInfoResponseData through StoreInfoResponseDataParser. The outbound data passed to the
 * constructor is not turned into parameters. It only travels into the response object created in
 * createInboundData, and parse later casts inboundData back to that type.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundStoreInfoPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.StoreInfoResponseDataParser;

@HttpRequest(
        url = "user/storage-info"
)
public final class StoreInfoProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundStoreInfoPacketData mOutboundData;

    public StoreInfoProtocolPacket(HttpCallback callback, HttpOutboundStoreInfoPacketData data) {
        super(callback);
        mOutboundData = data;
    }

    @Override
    protected void createInboundData() {
        inboundData = new StoreInfoResponseData(mOutboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> parameters = new ArrayList<>();
        // The list is empty, so this class adds no body fields to the request.
        return parameters;
    }

    @Override
    public void parse(String rawData) throws JSONException {
        StoreInfoResponseDataParser.parse(rawData, (StoreInfoResponseData) inboundData);
    }

    public CancellableFuture send() {
        return super.sendRequestWithoutToken();
    }

}
