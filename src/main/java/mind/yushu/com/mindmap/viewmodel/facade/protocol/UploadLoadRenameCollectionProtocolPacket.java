/*
 * Builds one request to the user/rename-collection path that sends a collection id and a new name.
 * The response body is not read. createInboundData makes a plain HttpInboundPacketData, and both
 * parse and process are empty. The outbound data given at construction is read only by
 * getBaseParams. It is the same type the save-collection packet uses, and this packet reads both
 * its id and its new name.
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

@HttpRequest(url = "user/rename-collection")
public class UploadLoadRenameCollectionProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * Read only by getBaseParams; the response side makes no use of it.
     */
    private final HttpOutboundUploadChangeCollectionFolderPacketData outboundData;

    public UploadLoadRenameCollectionProtocolPacket(HttpCallback callback,
                                                    HttpOutboundUploadChangeCollectionFolderPacketData
                                                         outboundData) {
        super(callback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        // A plain HttpInboundPacketData is enough because parse fills nothing in.
        inboundData = new HttpInboundPacketData();
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> rets = new ArrayList<RequestParameter>();
        // getId is sent under collectionId and getNewName under name. The getter names differ from
        // the keys, so a rename on either side must be matched by hand.
        rets.add(new BodyRequestParameter("collectionId", outboundData.getId()));
        rets.add(new BodyRequestParameter("name", outboundData.getNewName()));
        return rets;
    }

    public CancellableFuture send() {
        // Returns the future produced by the base class.
        return sendRequestWithoutToken();
    }

    @Override
    public void parse(String response) throws JSONException {
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {
    }

}
