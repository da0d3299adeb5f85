/*
 * Immutable holder for a single avatar string, stored by the constructor and returned unchanged by
 * getAvatar.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadUpdateUserAvatarPacketData {

    private final String avatar;


    public HttpOutboundUploadUpdateUserAvatarPacketData(String avatar) {
        this.avatar=avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
