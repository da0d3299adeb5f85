/*
 * Holds three final strings for a comment request: crispsId, toCommentId and content. All are set
 * in the constructor and read through getters.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadCommentCrispsPacketData {
    private final String content;
    private final String crispsId;
    private final String toCommentId;

    /**
     * Parameters run crispsId, toCommentId, content, differing from the field order, which starts
     * with content.
     */
    public HttpOutboundUploadCommentCrispsPacketData(String crispsId, String toCommentId, String content) {
        this.crispsId = crispsId;
        this.toCommentId = toCommentId;
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public String getCrispsId() {
        return this.crispsId;
    }

    public String getToCommentId() {
        return this.toCommentId;
    }
}
