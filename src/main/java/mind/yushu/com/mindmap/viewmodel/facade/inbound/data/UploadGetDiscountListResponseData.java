/*
 * Holds the discount offers returned for a discount request, together with that request packet.
 * Offers can be appended one by one through listAddItem, or the whole list can be replaced with
 * the setter.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.vip.DiscountData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDiscountPacketData;

public class UploadGetDiscountListResponseData extends HttpInboundPacketData {
    private final HttpOutboundDiscountPacketData dataPacket; // 原始请求数据
    private List<DiscountData> discountDataList;// 折扣优惠信息列表

    public UploadGetDiscountListResponseData(HttpOutboundDiscountPacketData dataPacket) {
        this.dataPacket = dataPacket;
    }

    public HttpOutboundDiscountPacketData getDataPacket() {
        return dataPacket;
    }

    public List<DiscountData> getDiscountDataList() {
        return discountDataList;
    }

    /**
     * Allocates the list on the first call. If the setter was last called with null, the next add
     * starts a fresh list instead of failing.
     */
    public void listAddItem(DiscountData discountData) {
        if (discountDataList == null) {
            discountDataList = new ArrayList<>();
        }

        discountDataList.add(discountData);
    }

    public void setDiscountDataList(List<DiscountData> discountDataList) {
        this.discountDataList = discountDataList;
    }
}
