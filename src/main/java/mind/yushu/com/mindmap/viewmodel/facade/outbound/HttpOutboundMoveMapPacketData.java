/*
 * Mutable holder of two ids for a move request. The constructor sets both, and each can be
 * replaced through its setter.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundMoveMapPacketData {
    private String entityId;//要移动的id
    private String toParentId;//要移动到的id

    /**
     * Argument order matches field order, moved id first and destination second. Swapping them
     * would reverse which item moves where.
     */
    public HttpOutboundMoveMapPacketData(String entityId, String toParentId){
        this.entityId = entityId;
        this.toParentId = toParentId;
    }

    public String getEntityId() {
        return this.entityId;
    }

    public String getToParentId() {
        return this.toParentId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setToParentId(String toParentId) {
        this.toParentId = toParentId;
    }
}
