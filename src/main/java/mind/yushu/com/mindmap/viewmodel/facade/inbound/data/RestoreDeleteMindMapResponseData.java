/*
 * Acknowledges a request to restore a deleted mind map. It has no payload of its own, only the
 * request packet, so a receiver can tell which restore the reply belongs to.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundRestoreDeleteMindMapPacketData;

public class RestoreDeleteMindMapResponseData extends HttpInboundPacketData {
    private final HttpOutboundRestoreDeleteMindMapPacketData requestData; // 原始请求数据

    public RestoreDeleteMindMapResponseData(HttpOutboundRestoreDeleteMindMapPacketData requestData) {
        this.requestData = requestData;
    }

    public HttpOutboundRestoreDeleteMindMapPacketData getRequestData() {
        return requestData;
    }
}
