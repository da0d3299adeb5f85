/*
 * Updates the share settings of a mind map through mindmap/modify-share and reads the reply into
 * an UploadLoadShareUrlResponseData. The constructor stores the outbound data, and
 * createInboundData wraps that same object in the response. getBaseParams turns it into nine body
 * parameters, and parse hands the raw body to LoadShareUrlResponseDataParser to fill the response
 * in place. For that reason createInboundData has to run before parse.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadLoadShareUrlResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadLoadShareUrlPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadShareUrlResponseDataParser;

/**
 * Desc: 思维导图链接更新接口
 */

@HttpRequest(url = "mindmap/modify-share")
public class UploadLoadUpdateShareUrlProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * 参数配置
     */
    private final HttpOutboundUploadLoadShareUrlPacketData outboundData;

    /**
     * The outbound object is kept by reference and shared by createInboundData and getBaseParams,
     * so both see the same values.
     */
    public UploadLoadUpdateShareUrlProtocolPacket(HttpCallback callback, HttpOutboundUploadLoadShareUrlPacketData httpOutboundUploadLoadShareUrlPacketData) {
        super(callback);
        this.outboundData = httpOutboundUploadLoadShareUrlPacketData;
    }

    @Override
    protected void createInboundData() {
        // The response is built around the submitted settings, and parse then adds the parsed
        // reply to this same object.
        inboundData = new UploadLoadShareUrlResponseData(outboundData);
    }

    /**
     * Nine parameters are added in a fixed order; the key names are what the server reads and need
     * not match the getter names.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();

        params.add(new BodyRequestParameter("mindMapId", outboundData.getMindMapId()));
        // The key is enabled although the getter is isEnable.
        params.add(new BodyRequestParameter("enabled", outboundData.isEnable()));
        params.add(new BodyRequestParameter("viewLimit", outboundData.getViewLimit()));
        params.add(new BodyRequestParameter("expireDays", outboundData.getExpireDays()));
        params.add(new BodyRequestParameter("password", outboundData.getPassword()));
        // The key is passwordEnabled while the getter is getPasswordEnable; the password itself
        // goes in the body as given, with no change here.
        params.add(new BodyRequestParameter("passwordEnabled", outboundData.getPasswordEnable()));
        params.add(new BodyRequestParameter("canBeSaved", outboundData.isCanBeSaved()));
        params.add(new BodyRequestParameter("viewAttachment", outboundData.isViewAttachment()));
        // viewConnectMap comes from a get-style getter, unlike the is-style flags before it.
        params.add(new BodyRequestParameter("viewConnectMap", outboundData.getViewConnectMap()));
        return params;
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

    @Override
    protected void process(HttpInboundPacketData httpInboundPacketData) {
    }

    @Override
    public void parse(String rawPacketContent) throws JSONException {
        // The cast works only because createInboundData assigned an
        // UploadLoadShareUrlResponseData; any other type makes this throw ClassCastException, and
        // bad JSON surfaces as JSONException.
        LoadShareUrlResponseDataParser.parse(rawPacketContent, (UploadLoadShareUrlResponseData) inboundData);
    }
}
