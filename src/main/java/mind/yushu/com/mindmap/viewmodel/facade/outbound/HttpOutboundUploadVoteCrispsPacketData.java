/*
 * Immutable holder for one crisps id, stored by the constructor and returned unchanged by
 * getCrispsId.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadVoteCrispsPacketData {
    private final String crispsId;
    public HttpOutboundUploadVoteCrispsPacketData(String crispsId) {
        this.crispsId = crispsId;
    }

    public String getCrispsId() {
        return crispsId;
    }
}
