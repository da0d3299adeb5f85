/*
 * Mutable holder for three strings, id, checksum and sheetId. The constructor sets all three, and
 * each has its own setter.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundGetMindMapPacketData {
    /**
     * These empty-string initializers run before the constructor body, which then overwrites them
     * with its arguments, so a null argument is stored as null.
     */
    private String id = "";
    private String checksum = "";
    private String sheetId;

    public HttpOutboundGetMindMapPacketData(String id, String checksum, String sheetId){
        this.id = id;
        this.checksum = checksum;
        this.sheetId = sheetId;
    }

    public String getChecksum() {
        return this.checksum;
    }

    public String getId() {
        return this.id;
    }

    public String getSheetId() {
        return this.sheetId;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }
}
