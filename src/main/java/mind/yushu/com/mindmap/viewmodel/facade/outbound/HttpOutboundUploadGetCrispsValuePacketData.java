/*
 * Holds a final crispsId and a final sheetId, both set in the constructor.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadGetCrispsValuePacketData {
    private final String crispsId;
    private final String sheetId;

    /**
     * Takes crispsId first and sheetId second; both are strings, so their order is checked only by
     * the parameter list.
     */
    public HttpOutboundUploadGetCrispsValuePacketData(String crispsId, String sheetId) {
        this.crispsId = crispsId;
        this.sheetId = sheetId;
    }

    public String getCrispsId() {
        return this.crispsId;
    }

    public String getSheetId() {
        return this.sheetId;
    }
}
