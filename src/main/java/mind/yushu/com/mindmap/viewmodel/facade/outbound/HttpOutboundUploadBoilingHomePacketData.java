/*
 * Holds a final tagId and a lastId, both set in the constructor and read through getters.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadBoilingHomePacketData {
    /**
     * lastId is not final but has no setter, so it keeps its constructor value.
     */
    private String lastId;
    private final String tagId;

    public HttpOutboundUploadBoilingHomePacketData(String tagId, String lastId) {
        this.tagId = tagId;
        this.lastId = lastId;
    }

    public String getLastId() {
        return this.lastId;
    }

    public String getTagId() {
        return this.tagId;
    }
}
