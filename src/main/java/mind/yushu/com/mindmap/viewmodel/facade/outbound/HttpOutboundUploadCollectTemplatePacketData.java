/*
 * Holds a final template id and a final collection id, both set in the constructor and read
 * through getters.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadCollectTemplatePacketData {
    private final String collectionId;
    private final String templateId;

    /**
     * Takes templateId first and collectionId second, the reverse of the field declaration order.
     */
    public HttpOutboundUploadCollectTemplatePacketData(String templateId, String collectionId) {
        this.templateId = templateId;
        this.collectionId = collectionId;
    }

    public String getCollectionId() {
        return this.collectionId;
    }

    public String getTemplateId() {
        return this.templateId;
    }
}
