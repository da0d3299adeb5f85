/*
 * Collects loaded messages into a list created by the first addMessageDataList call. With no adds,
 * getMessageDataList returns null, so callers must check for null before iterating.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

public class UploadLoadMessageResponseData extends HttpInboundPacketData {

    private List<UploadLoadMessageData> messageDataList;

    public void addMessageDataList(UploadLoadMessageData loadMessageData){
        if (messageDataList == null){
            messageDataList = new ArrayList<>();
        }
        messageDataList.add(loadMessageData);
    }
    public List<UploadLoadMessageData> getMessageDataList() {
        return messageDataList;
    }
}
