/*
 * Builds a four-field body request for the endpoint named in @HttpRequest and hands the reply to
 * RenameMapResponseDataParser. The constructor stores the outbound data. createInboundData wraps
 * that same object in a RenameMapResponseData, so the response object keeps a reference to the
 * request that produced it. getBaseParams maps entityId, name, subtitle and colorCode from the
 * outbound data, and parse fills the inbound object in place. send goes through the base class's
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.RenameMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundRenameMapPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.RenameMapResponseDataParser;

@HttpRequest(
        url = "mindmap/upload-dir"
)
public final class RenameMapProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundRenameMapPacketData mOutboundData;

    public RenameMapProtocolPacket(HttpCallback callback, HttpOutboundRenameMapPacketData data) {
        super(callback);
        mOutboundData = data;
    }

    @Override
    protected void createInboundData() {
        inboundData = new RenameMapResponseData(mOutboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> parameters = new ArrayList<>();
        parameters.add(new BodyRequestParameter("entityId", mOutboundData.getEntityId()));
        // The request field is called "name", but its value comes from getNewName.
        parameters.add(new BodyRequestParameter("name", mOutboundData.getNewName()));
        parameters.add(new BodyRequestParameter("subtitle", mOutboundData.getSubtitle()));
        parameters.add(new BodyRequestParameter("colorCode", mOutboundData.getColorCode()));
        return parameters;
    }

    @Override
    public void parse(String rawData) throws JSONException {
        // The cast relies on createInboundData, the only method in this class that assigns
        // inboundData, which always assigns a RenameMapResponseData.
        RenameMapResponseDataParser.parse(rawData, (RenameMapResponseData)inboundData);
    }

    public CancellableFuture send() {
        return super.sendRequestWithoutToken();
    }
}
