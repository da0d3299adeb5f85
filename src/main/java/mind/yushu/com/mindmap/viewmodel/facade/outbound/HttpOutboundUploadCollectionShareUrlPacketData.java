/*
 * Holds a final shareId and a final collectionId, with a one-argument constructor that delegates
 * to the two-argument one.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadCollectionShareUrlPacketData {
    private final String collectionId;
    private final String shareId;

    /**
     * Delegates with an empty collectionId, so getCollectionId returns "" for this form rather
     * than null.
     */
    public HttpOutboundUploadCollectionShareUrlPacketData(String shareId) {
    this(shareId, "");
    }

    public HttpOutboundUploadCollectionShareUrlPacketData(String shareId, String collectionId) {
    this.collectionId = collectionId;
    this.shareId = shareId;
    }

    public String getCollectionId() {
        return this.collectionId;
    }

    public String getShareId() {
        return this.shareId;
    }
}
