/*
 * Wraps one final mind map id, set in the constructor and returned unchanged by getMindMapId.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadCheckMindMapPacketData {
    private final String mindMapId;

    public HttpOutboundUploadCheckMindMapPacketData(String mindMapId) {
        this.mindMapId = mindMapId;
    }

    public String getMindMapId() {
        return this.mindMapId;
    }
}
