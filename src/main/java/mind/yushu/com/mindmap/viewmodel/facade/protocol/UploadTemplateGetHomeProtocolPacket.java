/*
 * Requests the template home page at UploadTemplateGetHomeProtocol.URL with no parameters and no
 * token. createInboundData makes an UploadTemplateGetHomeResponseData, which parse fills through
 * TemplateGetHomeResponseDataParser. process is empty.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTemplateGetHomeResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.TemplateGetHomeResponseDataParser;

/**
 * 获得模板首页
 */
@HttpRequest(url = UploadTemplateGetHomeProtocol.URL)
public class UploadTemplateGetHomeProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Takes only a callback, since the request carries no outbound data.
     */
    public UploadTemplateGetHomeProtocolPacket(HttpCallback httpCallback) {
        super(httpCallback);

    }

    @Override
    protected void createInboundData() {
        inboundData = new UploadTemplateGetHomeResponseData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // A new empty list on each call, so the body has no parameters.
        return new ArrayList<RequestParameter>();
    }

    @Override
    public void parse(String data) throws JSONException {
        // The cast relies on createInboundData having set an UploadTemplateGetHomeResponseData;
        // any other type throws ClassCastException here.
        TemplateGetHomeResponseDataParser.parse(data, (UploadTemplateGetHomeResponseData) inboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundPacketData) {

    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
