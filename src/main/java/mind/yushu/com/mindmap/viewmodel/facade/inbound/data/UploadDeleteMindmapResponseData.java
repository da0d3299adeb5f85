/*
 * Reply to a mind-map delete upload. It names the entity the server reports as deleted and keeps
 * the request packet that asked for the deletion.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadDeleteMindmapPacketData;

public class UploadDeleteMindmapResponseData extends HttpInboundPacketData {
    /**
     * Null until setEntityId runs; the constructor fills only the request.
     */
    private String entityId; // 删除的实体id
    private final HttpOutboundUploadDeleteMindmapPacketData requestData; // 原始请求数据

    public UploadDeleteMindmapResponseData(HttpOutboundUploadDeleteMindmapPacketData requestData) {
        this.requestData = requestData;
    }

    public String getEntityId() {
        return entityId;
    }

    public HttpOutboundUploadDeleteMindmapPacketData getRequestData() {
        return requestData;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
}
