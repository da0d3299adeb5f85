/*
 * Wraps one final tag id string, set in the constructor and returned unchanged by getTagId.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadFlowTagPacketData {
    private final String tagId;

    public HttpOutboundUploadFlowTagPacketData(String tagId) {
        this.tagId = tagId;
    }

    public String getTagId() {
        return this.tagId;
    }
}
