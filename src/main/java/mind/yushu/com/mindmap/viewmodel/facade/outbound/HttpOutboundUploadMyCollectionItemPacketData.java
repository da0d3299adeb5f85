/*
 * Immutable request data naming a collection id and a last id. Both are fixed at construction and
 * exposed through getters, and the class makes no checks, so either may be null.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadMyCollectionItemPacketData {
    private final String collectionId;
    private final String lastId;
    public HttpOutboundUploadMyCollectionItemPacketData(String collectionId, String lastId){
        this.collectionId = collectionId;
        this.lastId = lastId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public String getLastId() {
        return lastId;
    }
}
