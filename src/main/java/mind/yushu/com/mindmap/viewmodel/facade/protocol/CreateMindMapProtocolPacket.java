/*
 * Builds and sends the request that creates a mind map. Six values from the outbound data (parent
 * id, name, cover, subtitle, content and type) become body parameters. parse fills a
 * CreateMindMapResponseData that was built around that same outbound object. As with the
 * create-directory packet, no process override is given, and sending goes through
 * sendRequestWithoutToken.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.CreateMindMapResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundCreateMindMapPacketData;

/**
 * 新建导图
 */
@HttpRequest(url = "mindmap/new")
public final class CreateMindMapProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundCreateMindMapPacketData outboundData;

    public CreateMindMapProtocolPacket(HttpCallback callback, HttpOutboundCreateMindMapPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // The response is given the outbound data, so the result stays linked to the name and
        // parent it was created under.
        this.inboundData = new CreateMindMapResponseData(this.outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Each call builds a new list and reads every value from outboundData at that moment, in
        // the fixed order shown.
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        params.add(new BodyRequestParameter("parentEntityId", this.outboundData.getParentEntityId()));
        params.add(new BodyRequestParameter("name", this.outboundData.getName()));
        // The "cover" key is filled from getUrl(), so the wire name and the getter name differ;
        // keep that pairing if either is renamed.
        params.add(new BodyRequestParameter("cover", this.outboundData.getUrl()));
        params.add(new BodyRequestParameter("subtitle", this.outboundData.getSubtitle()));
        params.add(new BodyRequestParameter("content", this.outboundData.getContent()));
        params.add(new BodyRequestParameter("type", this.outboundData.getType()));
        return params;
    }


    @Override
    public void parse(String payload) throws JSONException {
        // The cast depends on createInboundData making a CreateMindMapResponseData; any other type
        // there throws ClassCastException here.
        CreateMindMapResponseDataParser.parse(payload, (CreateMindMapResponseData) this.inboundData);
    }

    public CancellableFuture send() {

        return sendRequestWithoutToken();
    }

}
