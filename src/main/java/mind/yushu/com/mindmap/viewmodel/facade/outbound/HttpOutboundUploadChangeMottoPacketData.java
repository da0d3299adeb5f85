/*
 * Wraps one final motto string, set in the constructor and returned unchanged by getMotto.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadChangeMottoPacketData {
    private final String motto;

    public HttpOutboundUploadChangeMottoPacketData(String motto) {
        this.motto = motto;
    }

    public String getMotto() {
        return this.motto;
    }
}
