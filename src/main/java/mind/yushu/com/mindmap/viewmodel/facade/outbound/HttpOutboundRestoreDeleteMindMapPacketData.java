/*
 * Mutable holder of a mind map id and a target parent id for a restore request.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundRestoreDeleteMindMapPacketData {
    private String mindMapId;
    /**
     * The constructor sets only mindMapId, so toParentId stays "" until setToParentId is called.
     */
    private String toParentId = "";

    public HttpOutboundRestoreDeleteMindMapPacketData(String mindMapId){
        this.mindMapId = mindMapId;
    }

    public String getMindMapId() {
        return this.mindMapId;
    }

    public String getToParentId() {
        return this.toParentId;
    }

    public void setMindMapId(String mindMapId) {
        this.mindMapId = mindMapId;
    }

    public void setToParentId(String toParentId) {
        this.toParentId = toParentId;
    }
}
