/*
 * Holds a final commentId and a final reason; a one-argument constructor delegates to the
 * two-argument one.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadCrispsCommentDoPacketData {
    private final String commentId;
    private final String reason;

    /**
     * Delegates with an empty reason, so getReason returns "" rather than null when no reason is
     * given.
     */
    public HttpOutboundUploadCrispsCommentDoPacketData(String commentId) {
        this(commentId,"");
    }

    public HttpOutboundUploadCrispsCommentDoPacketData(String commentId, String reason) {
        this.commentId = commentId;
        this.reason = reason;
    }

    public String getCommentId() {
        return this.commentId;
    }

    public String getReason() {
        return this.reason;
    }
}
