/*
 * Builds a request to the crisps/boiling-home path that sends a tagId and a lastId in the body and
 * reads the reply into an UploadGetCrispsValueResponseData. The caller creates it with a callback
 * and the outbound data, then calls send. getBaseParams reads the outbound data. createInboundData
 * supplies the response object, and parse passes the raw response text to
 * LoadGetCrispsBoilingPointListResponseDataParser, which fills that same object.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetCrispsValueResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadBoilingHomePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadGetCrispsBoilingPointListResponseDataParser;

@HttpRequest(url = "crisps/boiling-home")
public class UploadLoadGetBoilingPointCrispsProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * Source of tagId and lastId; it is not null-checked, so a null here only fails once
     * getBaseParams reads it.
     */
    private HttpOutboundUploadBoilingHomePacketData outboundData;

    public UploadLoadGetBoilingPointCrispsProtocolPacket(HttpCallback callback,HttpOutboundUploadBoilingHomePacketData outboundData) {
        super(callback);
        this.outboundData=outboundData;
    }

    @Override
    protected void createInboundData() {
        // parse casts inboundData to this exact type, so changing the class here without changing
        // that cast would make parse throw ClassCastException.
        this.inboundData=new UploadGetCrispsValueResponseData();
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    /**
     * Declared final, so a subclass cannot change which body parameters this request carries.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        // A new list is built on each call from the current outbound values, giving two entries in
        // the order tagId, then lastId.
        List<RequestParameter> params=new ArrayList<RequestParameter>();
        params.add(new BodyRequestParameter("tagId",outboundData.getTagId()));
        params.add(new BodyRequestParameter("lastId",outboundData.getLastId()));
        return params;
    }

    @Override
    public void parse(String response) throws JSONException {
        // The parser fills the existing inboundData object rather than returning a result; a
        // JSONException it raises propagates out of parse.
        LoadGetCrispsBoilingPointListResponseDataParser.parse(response,(UploadGetCrispsValueResponseData)inboundData);
    }

    public CancellableFuture send() {
        return super.sendRequestWithoutToken();
    }
}
