/*
 * Fetches the crisps tag list from "crisps/list-tags" without any request parameters. The
 * constructor takes only a callback, and getBaseParams returns an empty list. The reply is parsed
 * by LoadCrispsListTagResponseDataParser into the UploadCrispsListTagsResponseData that
 * createInboundData creates.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadCrispsListTagsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadCrispsListTagResponseDataParser;

/**
 * 获取爆米花标签列表。
 */
@HttpRequest(url = "crisps/list-tags")
public class UploadLoadCrispsListTagsProtocolPacket extends AbsHttpProtocolPacket {

    public UploadLoadCrispsListTagsProtocolPacket(HttpCallback callback) {
        super(callback);
    }

    @Override
    protected void createInboundData() {
        // parse casts inboundData to this type, so replacing it with another class would make
        // parse throw ClassCastException.
        inboundData = new UploadCrispsListTagsResponseData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Returns a new empty list instead of null, since this request needs no body parameters.
        List<RequestParameter> requestDatas = new ArrayList<>();
        return requestDatas;
    }

    @Override
    protected void process(HttpInboundPacketData data) {

    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String result) throws JSONException {
        // The parser fills the existing inbound object in place. Any JSONException it throws
        // passes through to the caller.
        LoadCrispsListTagResponseDataParser.parse(result, (UploadCrispsListTagsResponseData)inboundData);
    }
}
