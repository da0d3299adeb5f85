/*
 * Fetches the list of hot search terms without any request parameters. createInboundData installs
 * an UploadCrispsSearchHotTagsResponseData, parse fills that same object through
 * LoadCrispsSearchHotTagResponseDataParser, and send delegates to sendRequestWithoutToken. Because
 * process is empty, the parsed values stay in the inbound data.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadCrispsSearchHotTagsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadCrispsSearchHotTagResponseDataParser;

/**
 * 搜索热词
 */
@HttpRequest(url = "crisps/list-hot-search")
public class UploadLoadCrispsSearchHotTagsProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Needs only the callback, since the request carries no input.
     */
    public UploadLoadCrispsSearchHotTagsProtocolPacket(HttpCallback callback) {
        super(callback);
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new UploadCrispsSearchHotTagsResponseData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Returns an empty list, so no body parameters are sent.
        List<RequestParameter> list = new ArrayList<>();
        return list;
    }

    @Override
    public void parse(String json) throws JSONException {
        // The cast holds only if createInboundData has already run and placed an
        // UploadCrispsSearchHotTagsResponseData in the field; any other type there throws
        // ClassCastException.
        LoadCrispsSearchHotTagResponseDataParser.parse(json, (UploadCrispsSearchHotTagsResponseData) this.inboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundPacketData) {
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
