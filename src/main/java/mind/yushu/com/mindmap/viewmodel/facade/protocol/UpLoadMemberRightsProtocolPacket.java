/*
 * Sends the member rights request and fills a response object from the reply. The constructor
 * keeps the outbound data, and getBaseParams turns its language and region into body parameters.
 * createInboundData builds the UploadMemberRightsResponseData, which parse then fills through
 * MemberRightsResponseDataParser, and send starts the request through the inherited
 * sendRequestWithoutToken. Because parse casts inboundData, createInboundData must have run before
 * it.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMemberRightsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMemberRightsPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.MemberRightsResponseDataParser;

/**
 * 获取会员权益
 */
@HttpRequest(url = UpLoadMemberRightsProtocol.URL)
public class UpLoadMemberRightsProtocolPacket extends AbsHttpProtocolPacket {
    /**
     * Final and set once in the constructor; getBaseParams calls its getters directly, so a null
     * here throws NullPointerException when parameters are built.
     */
    private final HttpOutboundUploadMemberRightsPacketData outboundData;

    public UpLoadMemberRightsProtocolPacket(HttpCallback httpCallback,HttpOutboundUploadMemberRightsPacketData uploadMemberRightsPacketData) {
        super(httpCallback);
        this.outboundData = uploadMemberRightsPacketData;
    }
    /**
     * 填充post参数
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();
        // Language is added before region; both values go into the body under the keys from
        // UpLoadMemberRightsProtocol.Outbound.
        params.add(new BodyRequestParameter(UpLoadMemberRightsProtocol.Outbound.LANGUAGE, outboundData.getLanguage()));
        params.add(new BodyRequestParameter(UpLoadMemberRightsProtocol.Outbound.REGION, outboundData.getRegion()));
        return params;
    }
    @Override
    protected void createInboundData() {
        // The response object is built with the same outbound data instance that getBaseParams
        // reads.
        inboundData=new UploadMemberRightsResponseData(outboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }
    @Override
    public void parse(String responseData) throws JSONException {
        MemberRightsResponseDataParser.parse(responseData,(UploadMemberRightsResponseData) inboundData);
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
