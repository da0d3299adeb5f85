/*
 * Keeps only the template upload request that this reply answers. The reply carries no other data,
 * and the request is fixed at construction.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplatePacketData;

public class UploadTemplateResponseData extends HttpInboundPacketData {
    private final HttpOutboundUploadTemplatePacketData requestData;

    public UploadTemplateResponseData(HttpOutboundUploadTemplatePacketData httpOutboundUploadTemplatePacketData) {
        this.requestData = httpOutboundUploadTemplatePacketData;
    }

    public HttpOutboundUploadTemplatePacketData getRequestData() {
        return this.requestData;
    }
}
