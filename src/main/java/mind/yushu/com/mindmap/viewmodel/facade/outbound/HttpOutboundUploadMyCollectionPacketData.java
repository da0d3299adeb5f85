/*
 * Immutable request data holding a user id, a last collection id and an integer type, all set once
 * in the constructor.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadMyCollectionPacketData {
    private final String userId;
    private final int type;
    private final String lastCollectionId;
    /**
     * Arguments come in the order userId, last id, type, while the fields are declared in a
     * different order, so callers should follow this signature.
     */
    public HttpOutboundUploadMyCollectionPacketData(String userId, String latId, int type){
        this.userId=userId;
        this.type=type;
        this.lastCollectionId=latId;
    }

    public String getLastCollectionId() {
        return lastCollectionId;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }
}
