/*
 * Builds one request to the user/save-collection path with one body field, the collection id. No
 * response content is read. It shares its outbound type with the rename-collection packet but
 * reads only getId, so any new name held in that object is not sent. createInboundData makes a
 * plain HttpInboundPacketData, and parse and process do nothing.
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
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadChangeCollectionFolderPacketData;

@HttpRequest(url = "user/save-collection")
public class UploadLoadSaveCollectionProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Only its id is read, by getBaseParams.
     */
    private final HttpOutboundUploadChangeCollectionFolderPacketData outboundData;

    public UploadLoadSaveCollectionProtocolPacket(HttpCallback callback,
                                                  HttpOutboundUploadChangeCollectionFolderPacketData
                                                           outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // A plain container is enough since parse stores nothing.
        inboundData = new HttpInboundPacketData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> rets = new ArrayList<RequestParameter>();
        // Sends getId under the key collectionId; getNewName on the same object is not used.
        rets.add(new BodyRequestParameter("collectionId", outboundData.getId()));
        return rets;
    }

    public CancellableFuture send() {
        // Hands back the base class's future unchanged.
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String response) throws JSONException {
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {
    }

}
