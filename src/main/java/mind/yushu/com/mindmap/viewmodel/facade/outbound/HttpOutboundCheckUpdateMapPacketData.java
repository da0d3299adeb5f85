/*
 * A mutable pair of a mind map entity id and its modification time, set at construction and
 * changeable through the setters.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

/**
 * 是否同步过脑图到服务器
 */
public class HttpOutboundCheckUpdateMapPacketData {
    private String entityId;//脑图id
    private long modifyTime;//修改时间

    public HttpOutboundCheckUpdateMapPacketData(String entityId, long modifyTime) {
        this.entityId = entityId;
        this.modifyTime = modifyTime;
    }

    public String getEntityId() {
        return entityId;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
