/*
 * Holds a final crispsId and an optional collectionId, with a one-argument and a two-argument
 * constructor.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadCollectionCrispsPacketData {
    private String collectionId;
    private final String crispsId;

    /**
     * The one-argument form leaves collectionId null.
     */
    public HttpOutboundUploadCollectionCrispsPacketData(String crispsId) {
        this.crispsId = crispsId;
    }

    /**
     * Takes crispsId first and collectionId second; assignment order inside does not matter.
     */
    public HttpOutboundUploadCollectionCrispsPacketData(String crispsId, String collectionId) {
        this.collectionId = collectionId;
        this.crispsId = crispsId;
    }

    public String getCollectionId() {
        return this.collectionId;
    }

    public String getCrispsId() {
        return this.crispsId;
    }
}
