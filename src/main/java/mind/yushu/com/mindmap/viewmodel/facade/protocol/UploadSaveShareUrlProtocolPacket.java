/*
 * Saves a share link's password to "mindmap/save-share", sending the password and share id from
 * the outbound data as body parameters without a token. createInboundData makes an
 * UploadSaveShareUrlResponseData, which parse fills through SaveShareUrlResponseDataParser.
 * process is empty.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadSaveShareUrlResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadSaveShareUrlPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.SaveShareUrlResponseDataParser;

/**
 * 保存分享的思维图链接和密码
 */
@HttpRequest(url = "mindmap/save-share")
public class UploadSaveShareUrlProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Read only in getBaseParams; final so it is fixed by the constructor.
     */
    private final HttpOutboundUploadSaveShareUrlPacketData outboundData;

    public UploadSaveShareUrlProtocolPacket(HttpCallback httpCallback, HttpOutboundUploadSaveShareUrlPacketData outboundData) {
        super(httpCallback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        inboundData = new UploadSaveShareUrlResponseData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        // Password and share id are the only two body parameters; both are read from the outbound
        // data when the parameters are built.
        params.add(new BodyRequestParameter("password", outboundData.getPassword()));
        params.add(new BodyRequestParameter("shareId", outboundData.getShareId()));
        return params;
    }

    @Override
    public void parse(String data) throws JSONException {
        // The cast depends on createInboundData having created an UploadSaveShareUrlResponseData;
        // another type there would throw ClassCastException.
        SaveShareUrlResponseDataParser.parse(data, (UploadSaveShareUrlResponseData)inboundData);
    }
    @Override
    protected void process(HttpInboundPacketData inboundPacketData) {

    }

    /**
     * Uses the token-free send path of the base class.
     */
    public CancellableFuture send(){
        return sendRequestWithoutToken();
    }
}
