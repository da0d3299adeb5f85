/*
 * Deletes a shared mind map by id. getBaseParams sends the outbound data's id under the key
 * mindMapId, and send delegates to sendRequestWithoutToken. It shares its outbound type with the
 * crisps share deletion, which sends the same id as crispsId; parse and process here are empty.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadDeleteSharePacketData;

/**
 * 删除指定脑图分享
 */
@HttpRequest(url = "mindmap/delete-share")
public class UploadLoadDeleteShareProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Final and set in the constructor; getBaseParams reads its id, so it must be non-null.
     */
    private final HttpOutboundUploadDeleteSharePacketData outboundData;

    public UploadLoadDeleteShareProtocolPacket(HttpCallback callback, HttpOutboundUploadDeleteSharePacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        this.inboundData = new HttpInboundPacketData();
    }

    /**
     * Exactly one body parameter, built fresh on each call.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<>();
        list.add(new BodyRequestParameter("mindMapId", outboundData.getId()));
        return list;
    }

    /**
     * Leaves the response unparsed.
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
