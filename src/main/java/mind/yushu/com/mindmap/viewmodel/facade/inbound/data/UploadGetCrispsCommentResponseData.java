/*
 * Holds a batch of top-level comments, the total comment count and an end flag. Comments are
 * appended one at a time, and the list stays null until the first append.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

public class UploadGetCrispsCommentResponseData extends HttpInboundPacketData {
    /**
     * False by default, so a reply whose end flag was never set reads as not at the end.
     */
    private boolean isEnd;
    private List<CrispsCommentData> topComments;
    private int totalNum;

    public void addTopComments(CrispsCommentData data){
        if (topComments == null){
            topComments = new ArrayList<>();
        }
        topComments.add(data);
    }

    public List<CrispsCommentData> getTopComments() {
        return topComments;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
