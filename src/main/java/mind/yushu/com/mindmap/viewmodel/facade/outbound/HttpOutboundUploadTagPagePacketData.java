/*
 * Immutable request data pairing a tag id with a last id. Both are set once in the constructor and
 * returned unchanged by getters.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadTagPagePacketData {

    private final String tagId;
    private final String lastId;
    public HttpOutboundUploadTagPagePacketData(String tagId, String lastId) {
        this.tagId=tagId;
        this.lastId=lastId;
    }
    public String getLastId() {
        return lastId;
    }

    public String getTagId() {
        return tagId;
    }
}
