/*
 * Gathers activation entries into a list that is either created on the first add or supplied whole
 * through the setter.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.vip.ActivationData;

public class UploadGetActivationResponseData extends HttpInboundPacketData {

    private List<ActivationData> discountDataList;

    /**
     * Allocates the list lazily, so a reply with no entries leaves it null. If setDiscountDataList
     * supplied a list, items are appended to that same list.
     */
    public void discountDataListAdd(ActivationData data){
        if (discountDataList == null){
            discountDataList = new ArrayList<>();
        }
        discountDataList.add(data);
    }

    public List<ActivationData> getDiscountDataList() {
        return discountDataList;
    }

    public void setDiscountDataList(List<ActivationData> discountDataList) {
        this.discountDataList = discountDataList;
    }
}
