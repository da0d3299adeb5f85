/*
 * Pairs the outbound delete request with the list of mind-map entries the server returned for it.
 * The request is fixed at construction, while the list can be replaced.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetDeleteMindMapPacketData;

public class GetDeleteMindMapResponseData extends HttpInboundPacketData {

    /**
     * This starts as an empty list, so getMindMaps returns an empty list, not null, until
     * setMindMaps stores something else.
     */
    private List<MindMapContentData> mindMaps = new ArrayList<>();

    private final HttpOutboundGetDeleteMindMapPacketData requestData;

    public GetDeleteMindMapResponseData(HttpOutboundGetDeleteMindMapPacketData requestData) {
        this.requestData = requestData;
    }

    public List<MindMapContentData> getMindMaps() {
        return mindMaps;
    }

    public HttpOutboundGetDeleteMindMapPacketData getRequestData() {
        return requestData;
    }

    public void setMindMaps(List<MindMapContentData> mindMaps) {
        this.mindMaps = mindMaps;
    }
}
