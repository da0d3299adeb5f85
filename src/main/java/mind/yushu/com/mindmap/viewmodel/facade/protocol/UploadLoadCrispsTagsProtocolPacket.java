/*
 * Loads the crisps tag list with an empty parameter list. createInboundData supplies an
 * UploadGetCrispsTagsValueResponseData, parse fills it through
 * LoadGetCrispsTagListResponseDataParser, and send delegates to sendRequestWithoutToken.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetCrispsTagsValueResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadGetCrispsTagListResponseDataParser;

/**
 * 获取知识带标签
 */
@HttpRequest(url = "crisps/dropdown-tag-page")
public class UploadLoadCrispsTagsProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * Only the callback is needed, because nothing is sent in the body.
     */
    public UploadLoadCrispsTagsProtocolPacket(HttpCallback callback) {
        super(callback);
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new UploadGetCrispsTagsValueResponseData();
    }

    /**
     * Always an empty list.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<>();
        return list;
    }

    /**
     * Casts the inbound field to the type created in createInboundData, so that method must run
     * before parse; a different type would throw ClassCastException.
     */
    @Override
    public void parse(String json) throws JSONException {
        LoadGetCrispsTagListResponseDataParser.parse(json, (UploadGetCrispsTagsValueResponseData) this.inboundData);
    }

    /**
     * Takes no action; the parsed tags stay in the inbound data.
     */
    @Override
    protected void process(HttpInboundPacketData inboundPacketData) {

    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
