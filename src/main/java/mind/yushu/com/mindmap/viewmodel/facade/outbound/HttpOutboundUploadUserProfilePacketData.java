/*
 * Immutable request data with three strings, userId, xfrom and fromId. Each is set once in the
 * constructor in that order and read back through its own getter.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadUserProfilePacketData {
    private final String userId;
    private final String xfrom;
    private final String fromId;
    public HttpOutboundUploadUserProfilePacketData(String userId, String xfrom, String fromId) {
        this.userId=userId;
        this.xfrom=xfrom;
        this.fromId=fromId;
    }

    public String getFromId() {
        return fromId;
    }

    public String getUserId() {
        return userId;
    }

    public String getXfrom() {
        return xfrom;
    }
}
