package mind.yushu.com.mindmap.viewmodel.facade.outbound;

/**
 * Request data naming one server entity (map or folder) to delete.
 */
public class HttpOutboundDeleteMapPacketData {
    private final String entityId;

    public HttpOutboundDeleteMapPacketData(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityId() {
        return this.entityId;
    }
}
