/*
 * Holds a final collectItemId and an optional toCollectionId, with one constructor per case.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadDeleteCollectionPacketData {
    private final String collectItemId;
    private String toCollectionId;

    /**
     * The one-argument form leaves toCollectionId null, unlike the sibling classes that delegate
     * with "".
     */
    public HttpOutboundUploadDeleteCollectionPacketData(String collectItemId) {
        this.collectItemId = collectItemId;
    }

    public HttpOutboundUploadDeleteCollectionPacketData(String collectItemId, String toCollectionId) {
        this.collectItemId = collectItemId;
        this.toCollectionId = toCollectionId;
    }

    public String getCollectItemId() {
        return this.collectItemId;
    }

    public String getToCollectionId() {
        return this.toCollectionId;
    }
}
