/*
 * Holds one page of collection items returned for a request, along with the request and a total
 * count. The item list is created lazily on the first addValues call or replaced through
 * setValueList. The total is set separately, so it need not match the list's size.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMyCollectionItemPacketData;

public class UploadMyCollectionItemResponseData extends HttpInboundPacketData {
    private final HttpOutboundUploadMyCollectionItemPacketData outboundData;
    private int totalNumber;
    /**
     * Null until the first addValues or setValueList, so getValueList can return null for a reply
     * with no items.
     */
    private List<CollectionItemData> valueList;

    public UploadMyCollectionItemResponseData(HttpOutboundUploadMyCollectionItemPacketData httpOutboundUploadMyCollectionItemPacketData) {
        this.outboundData = httpOutboundUploadMyCollectionItemPacketData;
    }

    public void addValues(CollectionItemData collectionItemData) {
        if (this.valueList == null) {
            this.valueList = new ArrayList();
        }
        this.valueList.add(collectionItemData);
    }

    public HttpOutboundUploadMyCollectionItemPacketData getOutboundData() {
        return this.outboundData;
    }

    public int getTotalNumber() {
        return this.totalNumber;
    }

    public List<CollectionItemData> getValueList() {
        return this.valueList;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setValueList(List<CollectionItemData> valueList) {
        this.valueList = valueList;
    }
}
