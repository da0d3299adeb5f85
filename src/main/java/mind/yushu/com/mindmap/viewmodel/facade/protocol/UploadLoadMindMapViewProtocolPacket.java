/*
 * Opens a mind map through the mindmap/view path by sending a link and a password in the body. The
 * same outbound object that supplies those two values is also passed into the
 * UploadLoadMindMapViewResponseData created by createInboundData.
 * LoadMindMapViewResponseDataParser then fills that object from the response text.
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadLoadMindMapViewResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMindMapViewPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoadMindMapViewResponseDataParser;

@HttpRequest(url="mindmap/view")
public class UploadLoadMindMapViewProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Final and shared: read by getBaseParams and also handed to the response object, so both see
     * the same instance.
     */
    private final HttpOutboundUploadMindMapViewPacketData outboundData;

    public UploadLoadMindMapViewProtocolPacket(HttpCallback callback, HttpOutboundUploadMindMapViewPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // Passes in outboundData, which was already set in the constructor, so the response object
        // never receives null from a constructed packet unless null was passed in.
        this.inboundData=new UploadLoadMindMapViewResponseData(outboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Two body parameters in order: link, then password. Both are taken from the getters
        // unchanged, with no check here for a null or empty password.
        List<RequestParameter> params=new ArrayList<RequestParameter>();
        params.add(new BodyRequestParameter("link",outboundData.getLink()));
        params.add(new BodyRequestParameter("password",outboundData.getPassword()));
        return params;
    }

    @Override
    public void parse(String response) throws JSONException {
        // Fills the response object in place; a JSONException from the parser propagates.
        LoadMindMapViewResponseDataParser.parse(response,(UploadLoadMindMapViewResponseData)inboundData);
    }

    public CancellableFuture send() {
        return super.sendRequestWithoutToken();
    }
}
