/*
 * Sends a template search and fills the result. The path is the literal "template/search" in the
 * annotation rather than a protocol constant, and the query goes out under the literal key
 * "query". getBaseParams reads the query, and createInboundData builds an
 * UploadTemplateSearchResponseData around the same outbound data. parse fills that object through
 * TemplateSearchResponseDataParser, and send calls the inherited sendRequestWithoutToken.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTemplateSearchResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateSearchPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.TemplateSearchResponseDataParser;

@HttpRequest(url = "template/search")
public class UpLoadSearchTemplateProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * Final and set once; getBaseParams calls getQuery on it, so a null here throws
     * NullPointerException when parameters are built.
     */
    private final HttpOutboundUploadTemplateSearchPacketData outboundData;

    public UpLoadSearchTemplateProtocolPacket(HttpCallback httpCallback, HttpOutboundUploadTemplateSearchPacketData uploadTemplateSearchData) {
        super(httpCallback);
        this.outboundData = uploadTemplateSearchData;
    }
    /**
     * 填充post参数
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();
        params.add(new BodyRequestParameter("query", outboundData.getQuery()));
        return params;
    }
    @Override
    protected void createInboundData() {
        inboundData=new UploadTemplateSearchResponseData(outboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }
    @Override
    public void parse(String responseData) throws JSONException {
        // createInboundData must run first, because the cast expects the
        // UploadTemplateSearchResponseData made there.
        TemplateSearchResponseDataParser.parse(responseData,(UploadTemplateSearchResponseData) inboundData);
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
