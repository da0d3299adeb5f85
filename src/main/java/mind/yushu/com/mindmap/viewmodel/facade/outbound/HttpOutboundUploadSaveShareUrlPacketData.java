/*
 * Mutable holder for a share id and a password. Both are null after the no-argument constructor
 * until setShareId and setPassword are called, and the class holds no other state or checks.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadSaveShareUrlPacketData {

    private String shareId;//shareId
    private String password;//密码

    public HttpOutboundUploadSaveShareUrlPacketData(){


    }

    public String getPassword() {
        return password;
    }

    public String getShareId() {
        return shareId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }
}
