/*
 * Carries one int limit taken from the reply; it stays zero until setMaxLimitMS is called.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

public class UploadGetMindmapAudioLimitResponseData extends HttpInboundPacketData {
    private int maxLimitMS;

    public int getMaxLimitMS() {
        return maxLimitMS;
    }

    public void setMaxLimitMS(int maxLimitMS) {
        this.maxLimitMS = maxLimitMS;
    }
}
