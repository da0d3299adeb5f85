/*
 * Carries the reply to an avatar update upload: the outbound packet it answers is fixed at
 * construction, and a censorship flag that is set after construction can be read back later.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadUpdateUserAvatarPacketData;

public class UploadUpdateUserAvatarResponseData extends HttpInboundPacketData {
    private final HttpOutboundUploadUpdateUserAvatarPacketData outboundData;
    private boolean needCensorship;

    public UploadUpdateUserAvatarResponseData(HttpOutboundUploadUpdateUserAvatarPacketData outboundData) {
        this.outboundData = outboundData;
    }

    public boolean isNeedCensorship() {
        return needCensorship;
    }

    public void setNeedCensorship(boolean needCensorship) {
        this.needCensorship = needCensorship;
    }
}
