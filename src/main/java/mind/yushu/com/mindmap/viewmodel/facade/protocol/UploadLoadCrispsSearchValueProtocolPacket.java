/*
 * Runs a search for a query string at a given page. The constructor stores the outbound data, and
 * getBaseParams sends its query and page as body parameters. parse fills the
 * UploadCrispsSearchValueResponseData made by createInboundData through
 * LoadCrispsSearchValueResponseDataParser. send delegates to sendRequestWithoutToken; process does
 * nothing, so the parsed result stays in the inbound data.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadCrispsSearchValueResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsSearchValuePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadCrispsSearchValueResponseDataParser;

/**
 * 随笔搜索指定值
 */
@HttpRequest(url = "crisps/search")
public class UploadLoadCrispsSearchValueProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Final and required non-null, because getBaseParams reads both query and page from it.
     */
    private final HttpOutboundUploadCrispsSearchValuePacketData outboundData;

    public UploadLoadCrispsSearchValueProtocolPacket(HttpCallback callback, HttpOutboundUploadCrispsSearchValuePacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new UploadCrispsSearchValueResponseData();
    }

    /**
     * Rebuilt from the outbound data on every call, so it carries whatever query and page that
     * object holds when the parameters are requested; the order is query, then page.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new BodyRequestParameter("query", outboundData.getQuery()));
        list.add(new BodyRequestParameter("page", outboundData.getPage()));
        return list;
    }

    /**
     * Relies on createInboundData having set the field to an UploadCrispsSearchValueResponseData;
     * if it holds any other type, the cast throws ClassCastException.
     */
    @Override
    public void parse(String json) throws JSONException {
        LoadCrispsSearchValueResponseDataParser.parse(json, (UploadCrispsSearchValueResponseData) this.inboundData);
    }

    /**
     * Takes no further action after parsing.
     */
    @Override
    protected void process(HttpInboundPacketData inboundPacketData) {
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
