/*
 * Posts a material id to the "material/delete" path. Unlike the other packets here, its inbound
 * data is a plain HttpInboundPacketData, and parse does not read the reply body, so no response
 * fields are filled for this request.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMyMaterialPacketData;

@HttpRequest(url = "material/delete")
public final class GetDeleteMaterialProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Only getId() is read from this material outbound type, which the list and search packets
     * share.
     */
    private final HttpOutboundMyMaterialPacketData outboundData;

    public GetDeleteMaterialProtocolPacket(HttpCallback callback, HttpOutboundMyMaterialPacketData outboundData) {
        super(callback);

        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        inboundData = new HttpInboundPacketData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> list = new ArrayList<RequestParameter>();

        // "id" is the only body field.
        list.add(new BodyRequestParameter("id", outboundData.getId()));
        return list;
    }

    /**
     * Empty, so the response string is dropped and this method never throws the JSONException its
     * signature declares.
     */
    @Override
    public void parse(final String data) throws JSONException {
    }

    /**
     * Returns the future from the inherited sendRequestWithoutToken.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
