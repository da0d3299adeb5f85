/*
 * Holds a final crispsId and a final reason; a one-argument constructor delegates to the
 * two-argument one.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadCrispsMoreDoPacketData {
    private final String crispsId;
    private final String reason;

    /**
     * Delegates with an empty reason, so getReason returns "" rather than null for this form.
     */
    public HttpOutboundUploadCrispsMoreDoPacketData(String crispsId) {
        this(crispsId,"");
    }

    public HttpOutboundUploadCrispsMoreDoPacketData(String crispsId, String reason) {
        this.crispsId = crispsId;
        this.reason = reason;
    }

    public String getCrispsId() {
        return this.crispsId;
    }

    public String getReason() {
        return this.reason;
    }
}
