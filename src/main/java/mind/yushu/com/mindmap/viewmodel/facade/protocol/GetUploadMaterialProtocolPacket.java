/*
 * Request packet that uploads a material image by URL to
 * HttpGetMyMaterialProtocol.URL_MATERIAL_UPLOAD. The constructor stores the outbound data.
 * getBaseParams turns its image URL into the single body parameter. createInboundData wraps the
 * same outbound data in a GetUploadMaterialResponseData, which parse then fills via
 * GetUploadMaterialResponseDataParser.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetUploadMaterialResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.GetUploadMaterialResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMyMaterialPacketData;

/**
 * The path is shared with the other material packets through HttpGetMyMaterialProtocol, so
 * renaming it there moves this request too.
 */
@HttpRequest(url = HttpGetMyMaterialProtocol.URL_MATERIAL_UPLOAD)
public final class GetUploadMaterialProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Source both of the request body field and of the response object's constructor argument.
     */
    private final HttpOutboundMyMaterialPacketData outboundData;

    public GetUploadMaterialProtocolPacket(final HttpCallback callback, final HttpOutboundMyMaterialPacketData data) {
        super(callback);
        outboundData = data;

    }

    @Override
    protected void createInboundData() {
        // parse casts inboundData to this type, so this assignment and that cast must name the
        // same class.
        inboundData = new GetUploadMaterialResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        final List<RequestParameter> list = new ArrayList<RequestParameter>();
        // The only body field, under key imageUrl. Whatever getImageUrl returns, null included, is
        // passed straight into the parameter.
        list.add(new BodyRequestParameter(HttpGetMyMaterialProtocol.Outbound.IMAGE_URL, outboundData.getImageUrl()));
        return list;
    }

    @Override
    public void parse(final String jsonString) throws JSONException {
        // Throws ClassCastException if inboundData is anything other than the
        // GetUploadMaterialResponseData set in createInboundData.
        GetUploadMaterialResponseDataParser.parse(jsonString, (GetUploadMaterialResponseData) inboundData);

    }

    public CancellableFuture send() {
        // Returns the inherited sendRequestWithoutToken result, so cancellation goes through that
        // CancellableFuture.
        return sendRequestWithoutToken();
    }
}
