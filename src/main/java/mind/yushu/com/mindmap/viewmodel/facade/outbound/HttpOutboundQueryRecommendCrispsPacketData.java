package mind.yushu.com.mindmap.viewmodel.facade.outbound;

/**
 * Request data for the next page of recommended crisps, after the last one shown.
 */
public class HttpOutboundQueryRecommendCrispsPacketData {
    private final String lastId;

    public HttpOutboundQueryRecommendCrispsPacketData(String lastId) {
        this.lastId = lastId;
    }

    public String getLastId() {
        return this.lastId;
    }
}
