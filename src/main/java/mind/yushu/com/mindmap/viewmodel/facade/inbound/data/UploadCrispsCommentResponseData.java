/*
 * Reply to posting a comment, holding the single top-level comment the server returned. It stays
 * null until setTopComment is called.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

public class UploadCrispsCommentResponseData extends HttpInboundPacketData {
    private CrispsCommentData topComment;

    public CrispsCommentData getTopComment() {
        return topComment;
    }

    public void setTopComment(CrispsCommentData topComment) {
        this.topComment = topComment;
    }
}
