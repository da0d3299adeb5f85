/*
 * Fetches one crisps item from the crisps/view path, identified by a crispsId and a sheetId sent
 * in the body. createInboundData prepares an UploadViewCrispsResponseData, and parse has
 * LoadGetCrispsValueResponseDataParser fill it from the raw response text. The outbound data given
 * to the constructor is read only when the parameters are built.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadViewCrispsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadGetCrispsValuePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadGetCrispsValueResponseDataParser;

@HttpRequest(url="crisps/view")
public class UploadLoadGetCrispsValueProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * Holds crispsId and sheetId; it is not final and not null-checked, so it must be non-null by
     * the time getBaseParams runs.
     */
    private HttpOutboundUploadGetCrispsValuePacketData outboundData;

    public UploadLoadGetCrispsValueProtocolPacket(HttpCallback callback,HttpOutboundUploadGetCrispsValuePacketData outboundData) {
        super(callback);
        this.outboundData=outboundData;
    }

    @Override
    protected void createInboundData() {
        // parse casts inboundData back to UploadViewCrispsResponseData, so this assignment and
        // that cast must stay in step.
        this.inboundData=new UploadViewCrispsResponseData();
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Builds a two-entry list, crispsId then sheetId, fresh on every call from the current
        // outbound values.
        List<RequestParameter> params=new ArrayList<RequestParameter>();
        params.add(new BodyRequestParameter("crispsId",outboundData.getCrispsId()));
        params.add(new BodyRequestParameter("sheetId",outboundData.getSheetId()));
        return params;
    }

    @Override
    public void parse(String response) throws JSONException {
        // The parser fills the object created in createInboundData in place; any JSONException
        // passes straight to the caller of parse.
        LoadGetCrispsValueResponseDataParser.parse(response,(UploadViewCrispsResponseData)inboundData);
    }

    public CancellableFuture send() {
        return super.sendRequestWithoutToken();
    }
}
