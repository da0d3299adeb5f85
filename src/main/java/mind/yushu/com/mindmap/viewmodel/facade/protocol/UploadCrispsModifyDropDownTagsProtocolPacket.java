/*
 * Uploads a tag value to "crisps/modify-dropdown-tags" as one body parameter. The packet is built
 * with a callback and an outbound object holding the tags, and send hands the request to the base
 * class. getBaseParams supplies the tags under the key myTags, and the reply is kept as a bare
 * HttpInboundPacketData that is never read.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadModifyDropDownTagsPacketData;

@HttpRequest(url = "crisps/modify-dropdown-tags")
public class UploadCrispsModifyDropDownTagsProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundUploadModifyDropDownTagsPacketData outboundData;

    public UploadCrispsModifyDropDownTagsProtocolPacket(HttpCallback callback,
                                                        HttpOutboundUploadModifyDropDownTagsPacketData response) {
        super(callback);
        outboundData = response;
    }

    @Override
    protected void createInboundData() {
        inboundData =  new HttpInboundPacketData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> requestDatas = new ArrayList<>();
        // The wire key is myTags although the getter is getTags. The whole value from the getter
        // goes out as a single parameter.
        requestDatas.add(new BodyRequestParameter("myTags", outboundData.getTags()));
        return requestDatas;
    }

    @Override
    protected void process(HttpInboundPacketData data) {

    }

    /**
     * Returns the future from the inherited sendRequestWithoutToken unchanged; this class adds no
     * logic around the send.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String result) throws JSONException {

    }
}
