/*
 * Immutable request data with a user id, a last id and an integer type, fixed in the constructor
 * and read through getters. The parameter order is userId, last id, type.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadMyShareUrlPacketData {
    private final String userId;
    private final String lastId;
    private final int type;
    public HttpOutboundUploadMyShareUrlPacketData(String userId, String latId,int type){
        this.userId=userId;
        this.lastId=latId;
        this.type=type;
    }

    public String getLastId() {
        return lastId;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }
}
