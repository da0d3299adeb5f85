/*
 * Holds the entries returned for a collection request, with the request it answers and a total
 * count set separately from the entries. Entries arrive one at a time through addLinkList, which
 * creates the list on first use, or all at once through setValueList.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMyCollectionPacketData;

public class UploadMyCollectionResponseData extends HttpInboundPacketData {
    private final HttpOutboundUploadMyCollectionPacketData outboundData;
    private int totalNumber;
    private List<ShareAndCollectValueData> valueList;

    public UploadMyCollectionResponseData(HttpOutboundUploadMyCollectionPacketData httpOutboundUploadMyCollectionPacketData) {
        this.outboundData = httpOutboundUploadMyCollectionPacketData;
    }

    /**
     * Despite its name, this appends to valueList; before the first call or a setValueList, the
     * list is null.
     */
    public void addLinkList(ShareAndCollectValueData shareAndCollectValueData) {
        if (this.valueList == null) {
            this.valueList = new ArrayList();
        }
        this.valueList.add(shareAndCollectValueData);
    }

    public HttpOutboundUploadMyCollectionPacketData getOutboundData() {
        return this.outboundData;
    }

    public int getTotalNumber() {
        return this.totalNumber;
    }

    public List<ShareAndCollectValueData> getValueList() {
        return this.valueList;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setValueList(List<ShareAndCollectValueData> valueList) {
        this.valueList = valueList;
    }
}
