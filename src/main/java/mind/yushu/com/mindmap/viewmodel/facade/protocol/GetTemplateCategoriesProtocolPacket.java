/*
 * Request packet for the template-category list. The @HttpRequest annotation binds it to
 * GetTemplateCategoriesProtocol.URL, and the constructor keeps the caller's outbound data.
 * createInboundData wraps that data in a GetTemplateCategoriesResponseData, and parse fills that
 * same object from the JSON reply through GetTemplateCategoriesResponseDataParser. The request
 * carries no body parameters and goes out through the inherited no-token send path.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetTemplateCategoriesResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetTemplateCategoriesResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetTemplateCategoriesPacketData;

@HttpRequest(url = GetTemplateCategoriesProtocol.URL)
public class GetTemplateCategoriesProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Kept so createInboundData can hand the request data to the response object.
     */
    private final HttpOutboundGetTemplateCategoriesPacketData outboundData;

    public GetTemplateCategoriesProtocolPacket(HttpCallback callback, HttpOutboundGetTemplateCategoriesPacketData data) {
        super(callback);
        outboundData = data;
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected void createInboundData() {
        // parse casts inboundData to this type, so the object assigned here must stay a
        // GetTemplateCategoriesResponseData.
        inboundData = new GetTemplateCategoriesResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // A fresh empty list each call, because this endpoint sends no body parameters.
        List<RequestParameter> list = new ArrayList<>();
        return list;
    }

    // region 解析更新器

    @Override
    public void parse(String jsonString) throws JSONException {
        // The cast holds only while inboundData is the object built in createInboundData; any
        // other type would throw ClassCastException here.
        GetTemplateCategoriesResponseDataParser.parse(jsonString, (GetTemplateCategoriesResponseData) inboundData);
    }

    // endregion 解析更新器

    public CancellableFuture send() {
        // Delegates to the inherited sendRequestWithoutToken and hands back its CancellableFuture,
        // so the caller can cancel the request.
        return sendRequestWithoutToken();
    }
}
