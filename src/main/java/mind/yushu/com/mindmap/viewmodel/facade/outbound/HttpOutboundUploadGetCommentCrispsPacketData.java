/*
 * Holds three final strings for a comment-list request: crispsId, toCommentId and lastId. All are
 * set in the constructor and read through getters.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadGetCommentCrispsPacketData {
    private final String crispsId;
    private final String lastId;
    private final String toCommentId;

    /**
     * Parameters run crispsId, toCommentId, lastId. All three are strings, so a swapped argument
     * still compiles.
     */
    public HttpOutboundUploadGetCommentCrispsPacketData(String crispsId, String toCommentId, String lastId) {
        this.crispsId = crispsId;
        this.toCommentId = toCommentId;
        this.lastId = lastId;
    }

    public String getCrispsId() {
        return this.crispsId;
    }

    public String getLastId() {
        return this.lastId;
    }

    public String getToCommentId() {
        return this.toCommentId;
    }
}
