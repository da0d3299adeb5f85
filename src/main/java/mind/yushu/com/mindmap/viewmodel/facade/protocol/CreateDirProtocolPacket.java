/*
 * Builds and sends the request that creates a directory. The parent entity id, name and color code
 * from the outbound data become body parameters. parse copies the response into a
 * CreateDirResponseData that also holds the outbound data. Unlike the check packets, this class
 * overrides no process method, so whatever the base class does there applies; it sends through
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.CreateDirResponseDataParser;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundCreateDirPacketData;

@HttpRequest(url = "mindmap/new-dir")
public final class CreateDirProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundCreateDirPacketData outboundData;

    public CreateDirProtocolPacket(HttpCallback callback, HttpOutboundCreateDirPacketData outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // CreateDirResponseData sits in this package; it gets the new directory's id and modify
        // time from the parser, along with the request data given here.
        this.inboundData = new CreateDirResponseData(this.outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        // Each call builds a fresh list in the order parent id, name, color code, reading the
        // values from outboundData at call time.
        List<RequestParameter> params = new ArrayList<RequestParameter>();

        params.add(new BodyRequestParameter("parentEntityId", this.outboundData.getParentEntityId()));
        params.add(new BodyRequestParameter("name", this.outboundData.getName()));
        params.add(new BodyRequestParameter("colorCode", this.outboundData.getColorCode()));
        return params;
    }

    @Override
    public void parse(String payload) throws JSONException {
        // This works only while createInboundData builds a CreateDirResponseData; any other type
        // there fails this cast with ClassCastException.
        CreateDirResponseDataParser.parse(payload, (CreateDirResponseData) this.inboundData);
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
