/*
 * Holds the share links returned for a request that lists a user's shared links, with the request
 * and a total count. Links are appended through addLinkList, which builds the list on first use,
 * or replaced wholesale with setLinkList. The total is set on its own and is not derived from the
 * list.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMyShareUrlPacketData;

public class UploadMyShareUrlResponseData extends HttpInboundPacketData {
    private final HttpOutboundUploadMyShareUrlPacketData outboundData;
    /**
     * Null until the first add or set, so readers must handle a null result from getLinkList.
     */
    private List<ShareAndCollectValueData> linkList;
    private int totalNumber;

    public UploadMyShareUrlResponseData(HttpOutboundUploadMyShareUrlPacketData httpOutboundUploadMyShareUrlPacketData) {
        this.outboundData = httpOutboundUploadMyShareUrlPacketData;
    }

    public void addLinkList(ShareAndCollectValueData shareAndCollectValueData) {
        if (this.linkList == null) {
            this.linkList = new ArrayList();
        }
        this.linkList.add(shareAndCollectValueData);
    }

    public List<ShareAndCollectValueData> getLinkList() {
        return this.linkList;
    }

    public HttpOutboundUploadMyShareUrlPacketData getOutboundData() {
        return this.outboundData;
    }

    public int getTotalNumber() {
        return this.totalNumber;
    }

    public void setLinkList(List<ShareAndCollectValueData> linkList) {
        this.linkList = linkList;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }
}
