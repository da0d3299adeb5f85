/*
 * Reply to a motto-change upload. It keeps the packet that was sent and a flag that says whether
 * the new motto must go through censorship.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadChangeMottoPacketData;

public class UploadChangeMottoResponseData extends HttpInboundPacketData {
    private final HttpOutboundUploadChangeMottoPacketData outboundData;
    /**
     * False until the setter is called, so an unmarked reply reads as not needing review.
     */
    private boolean needCensorship;

    public UploadChangeMottoResponseData(HttpOutboundUploadChangeMottoPacketData data) {
        this.outboundData = data;
    }

    public boolean isNeedCensorship() {
        return needCensorship;
    }

    public void setNeedCensorship(boolean needCensorship) {
        this.needCensorship = needCensorship;
    }
}
