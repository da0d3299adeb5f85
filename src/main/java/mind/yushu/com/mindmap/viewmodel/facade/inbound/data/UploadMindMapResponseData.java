/*
 * Pairs a mind-map upload request with the modification time returned for it. The request is fixed
 * at construction and the time is set afterwards.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMindMapPacketData;

public class UploadMindMapResponseData extends HttpInboundPacketData {
    private final HttpOutboundUploadMindMapPacketData requestData;
    /**
     * Reads 0 until setModifyTime is called.
     */
    private long modifyTime;

    public UploadMindMapResponseData(HttpOutboundUploadMindMapPacketData httpOutboundUploadMindMapPacketData) {
        this.requestData = httpOutboundUploadMindMapPacketData;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public HttpOutboundUploadMindMapPacketData getRequestData() {
        return this.requestData;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
