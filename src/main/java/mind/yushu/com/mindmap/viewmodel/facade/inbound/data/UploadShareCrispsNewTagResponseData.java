/*
 * Wraps the tag data returned for a new-tag request together with the request that produced it.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadShareCrispsNewTagPacketData;

public class UploadShareCrispsNewTagResponseData extends HttpInboundPacketData {
    /**
     * Null until setData is called; unlike outboundData, it is not final and can be replaced at
     * any time.
     */
    private CrispsListTagData data;
    private final HttpOutboundUploadShareCrispsNewTagPacketData outboundData;

    public UploadShareCrispsNewTagResponseData(HttpOutboundUploadShareCrispsNewTagPacketData httpOutboundUploadShareCrispsNewTagPacketData) {
        this.outboundData = httpOutboundUploadShareCrispsNewTagPacketData;
    }

    public CrispsListTagData getData() {
        return this.data;
    }

    public HttpOutboundUploadShareCrispsNewTagPacketData getOutboundData() {
        return this.outboundData;
    }

    public void setData(CrispsListTagData crispsListTagData) {
        this.data = crispsListTagData;
    }
}
