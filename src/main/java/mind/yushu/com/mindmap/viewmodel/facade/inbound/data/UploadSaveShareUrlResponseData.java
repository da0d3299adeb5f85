/*
 * Carries the two identifiers returned after saving a share link. It takes no constructor
 * arguments, and both ids stay null until their setters run.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

public class UploadSaveShareUrlResponseData extends HttpInboundPacketData {
    private String entityId;
    private String mindMapId;

    public String getEntityId() {
        return this.entityId;
    }

    public String getMindMapId() {
        return this.mindMapId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setMindMapId(String mindMapId) {
        this.mindMapId = mindMapId;
    }
}
