/*
 * Loads one page of entries for a tag from crisps/get-tag-page and fills an
 * UploadTagPageResponseData from the reply. getBaseParams sends the tag id and lastId from the
 * outbound data, and createInboundData makes an empty response object. parse then hands the raw
 * body to LoadTagPageResponseDataParser, which fills that object in place, so createInboundData
 * has to run before parse.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTagPageResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTagPagePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadTagPageResponseDataParser;

/**
 * TagPageResponse数据协议处理PacketClass
 */
@HttpRequest(url = "crisps/get-tag-page")
public class UploadLoadTagPageProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundUploadTagPagePacketData outboundData;

    public UploadLoadTagPageProtocolPacket(HttpCallback callback,
            final HttpOutboundUploadTagPagePacketData outboundData) {

        super(callback);
        this.outboundData = outboundData;
    }


    /**
     * The concrete type chosen here must match the cast in parse.
     */
    @Override
    protected void createInboundData() {
        inboundData = new UploadTagPageResponseData();
    }


    /**
     * Both values are read from outboundData on each call, so changing them on that object before
     * sending changes what is sent.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();

        params.add(new BodyRequestParameter("tagId", outboundData.getTagId()));
        params.add(new BodyRequestParameter("lastId", outboundData.getLastId()));
        return params;
    }

    @Override
    public void parse(String rawPacketContent) throws JSONException {

        // The cast works only because createInboundData assigned an UploadTagPageResponseData; any
        // other type there makes this throw ClassCastException, and bad JSON surfaces as
        // JSONException.
        LoadTagPageResponseDataParser.parse(rawPacketContent, (UploadTagPageResponseData) inboundData);
    }


    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

    /**
     * All reading of the reply happens in parse, so this hook adds nothing.
     */
    @Override
    protected void process(HttpInboundPacketData httpInboundPacketData) {


    }
}
