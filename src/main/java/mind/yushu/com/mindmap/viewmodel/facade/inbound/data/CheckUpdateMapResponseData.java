/*
 * Inbound result of the check-update-map exchange. It holds the outbound request it answers and
 * the cloud-side state: a conflict flag, a cloud-deleted flag, the cloud MindMapContentData and a
 * GetMyMindData entity. The flags default to false and the objects to null until their setters
 * run.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundCheckUpdateMapPacketData;

public class CheckUpdateMapResponseData extends HttpInboundPacketData {
    /**
     * Final and set in the constructor, so getRequestData always returns the request object this
     * result was built for.
     */
    private final HttpOutboundCheckUpdateMapPacketData requestData;
    private boolean hasConflict;
    private boolean cloudIsDeleted;
    private MindMapContentData cloudMindMap;
    private GetMyMindData entity;

    public CheckUpdateMapResponseData(HttpOutboundCheckUpdateMapPacketData requestData) {
        this.requestData = requestData;
    }

    public MindMapContentData getCloudMindMap() {
        return cloudMindMap;
    }

    public GetMyMindData getEntity() {
        return entity;
    }

    public HttpOutboundCheckUpdateMapPacketData getRequestData() {
        return requestData;
    }

    public boolean isCloudIsDeleted() {
        return cloudIsDeleted;
    }

    public boolean isHasConflict() {
        return hasConflict;
    }

    public void setCloudIsDeleted(boolean cloudIsDeleted) {
        this.cloudIsDeleted = cloudIsDeleted;
    }

    public void setCloudMindMap(MindMapContentData cloudMindMap) {
        this.cloudMindMap = cloudMindMap;
    }

    public void setEntity(GetMyMindData entity) {
        this.entity = entity;
    }

    public void setHasConflict(boolean hasConflict) {
        this.hasConflict = hasConflict;
    }
}
