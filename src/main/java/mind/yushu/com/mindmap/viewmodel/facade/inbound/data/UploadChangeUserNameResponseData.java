/*
 * Reply to a user-name change upload. It holds the packet that was sent and a flag that says
 * whether the new name needs censorship.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadChangeUserNamePacketData;

public class UploadChangeUserNameResponseData extends HttpInboundPacketData {
    private final HttpOutboundUploadChangeUserNamePacketData outboundData;
    /**
     * False by default, so a reply that was never marked reads as not needing review.
     */
    private boolean needCensorship;

    public UploadChangeUserNameResponseData(HttpOutboundUploadChangeUserNamePacketData data) {
        this.outboundData = data;
    }

    public boolean isNeedCensorship() {
        return needCensorship;
    }

    public void setNeedCensorship(boolean needCensorship) {
        this.needCensorship = needCensorship;
    }
}
