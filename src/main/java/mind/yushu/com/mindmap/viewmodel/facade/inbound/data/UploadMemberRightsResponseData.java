/*
 * Collects the member rights and price options sent back for a member-rights request, keeping the
 * request it answers. Both lists exist from construction and have no setters, so they are never
 * null; items are only appended, in call order.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.vip.MemberRightData;
import mind.yushu.com.mindmap.viewmodel.core.vip.PriceRightData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMemberRightsPacketData;

public class UploadMemberRightsResponseData extends HttpInboundPacketData {
    private final HttpOutboundUploadMemberRightsPacketData outboundData;
    private List<MemberRightData> memberRightDataList = new ArrayList();
    private List<PriceRightData> priceRightDataList = new ArrayList();

    public UploadMemberRightsResponseData(HttpOutboundUploadMemberRightsPacketData httpOutboundUploadMemberRightsPacketData) {
        this.outboundData = httpOutboundUploadMemberRightsPacketData;
    }

    /**
     * Appends without checks, so duplicates and null entries are kept as given.
     */
    public void addMembers(MemberRightData memberRightData) {
        this.memberRightDataList.add(memberRightData);
    }

    public void addPriceRight(PriceRightData priceRightData) {
        this.priceRightDataList.add(priceRightData);
    }

    /**
     * Returns the live list, so edits by the caller change this object's contents.
     */
    public List<MemberRightData> getMemberRightDataList() {
        return this.memberRightDataList;
    }

    public HttpOutboundUploadMemberRightsPacketData getOutboundData() {
        return this.outboundData;
    }

    public List<PriceRightData> getPriceRightDataList() {
        return this.priceRightDataList;
    }
}
