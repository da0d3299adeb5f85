/*
 * Wraps one final user name string, set in the constructor and returned unchanged by getUserName.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadChangeUserNamePacketData {
    private final String userName;

    public HttpOutboundUploadChangeUserNamePacketData(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return this.userName;
    }
}
