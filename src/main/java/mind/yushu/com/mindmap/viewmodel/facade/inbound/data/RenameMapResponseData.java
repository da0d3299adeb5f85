/*
 * Holds the result of renaming a mind map: the modification time the reply reports, tied to the
 * rename request it answers.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundRenameMapPacketData;

public class RenameMapResponseData extends HttpInboundPacketData {
    /**
     * Starts at -1 until setModifyTime stores a value from the reply, so a reader can tell the
     * time was never filled in.
     */
    private long modifyTime = -1L;
    private final HttpOutboundRenameMapPacketData requestData; // 原始请求数据

    public RenameMapResponseData(HttpOutboundRenameMapPacketData requestData) {
        this.requestData = requestData;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public HttpOutboundRenameMapPacketData getRequestData() {
        return requestData;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
