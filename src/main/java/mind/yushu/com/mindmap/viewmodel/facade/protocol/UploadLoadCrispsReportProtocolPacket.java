/*
 * Reports one crisps item together with a reason. getBaseParams reads the crisps id and the reason
 * from the stored outbound data and sends them as two body parameters, and send delegates to
 * sendRequestWithoutToken. It takes the same outbound type as the not-interested request but also
 * reads its reason. The response is left unparsed.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsMoreDoPacketData;

/**
 * 随笔举报
 */
@HttpRequest(url = "crisps/report-crisps")
public class UploadLoadCrispsReportProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Not final, but assigned only in the constructor within this class; getBaseParams
     * dereferences it, so it must be non-null before send.
     */
    private HttpOutboundUploadCrispsMoreDoPacketData outboundData;

    public UploadLoadCrispsReportProtocolPacket(HttpCallback callback, HttpOutboundUploadCrispsMoreDoPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new HttpInboundPacketData();
    }

    /**
     * A new list on each call, with crispsId first and reason second.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new BodyRequestParameter("crispsId", outboundData.getCrispsId()));
        list.add(new BodyRequestParameter("reason", outboundData.getReason()));
        return list;
    }

    /**
     * Response JSON is not parsed, so nothing from the reply reaches the inbound data.
     */
    @Override
    public void parse(String json) throws JSONException {
    }

    @Override
    protected void process(HttpInboundPacketData inboundPacketData) {
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
