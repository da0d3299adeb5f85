/*
 * Sends a tag value to "crisps/modify-boiling-tags" as one body parameter named tags. The
 * constructor stores the outbound object, and getBaseParams reads its tags when parameters are
 * needed. send delegates to the base class, and the reply is kept as a plain HttpInboundPacketData
 * and is not parsed.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadModifyBoilingTagsPacketData;

@HttpRequest(url = "crisps/modify-boiling-tags")
public class UploadLoadCrispsModifyBoilingTagsProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Set from the constructor argument named response; only getTags is read from it.
     */
    private final HttpOutboundUploadModifyBoilingTagsPacketData outboundData;

    public UploadLoadCrispsModifyBoilingTagsProtocolPacket(HttpCallback callback, HttpOutboundUploadModifyBoilingTagsPacketData response) {
        super(callback);
        this.outboundData = response;
    }

    @Override
    protected void createInboundData() {
        inboundData =  new HttpInboundPacketData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> requestDatas = new ArrayList<>();
        // The dropdown-tags packet uses the key myTags, but this one sends the key tags. The whole
        // value from getTags goes out as one parameter.
        requestDatas.add(new BodyRequestParameter("tags", outboundData.getTags()));
        return requestDatas;
    }

    @Override
    protected void process(HttpInboundPacketData data) {

    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String result) throws JSONException {

    }
}
