/*
 * Mutable holder of the four values of a rename request: entity id, new name, subtitle and an int
 * color code. The constructor sets all four, and each can be replaced through its setter.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundRenameMapPacketData {
    private int colorCode;// 颜色代码
    private String entityId;//要改变的id
    private String newName;
    private String subtitle;//副标题

    /**
     * Parameters run entityId, newName, subtitle, colorCode, unlike the field order, which starts
     * with colorCode. Values are stored without checks.
     */
    public HttpOutboundRenameMapPacketData(String entityId, String newName, String subtitle, int colorCode){
        this.entityId = entityId;
        this.newName = newName;
        this.subtitle = subtitle;
        this.colorCode = colorCode;
    }

    public int getColorCode() {
        return this.colorCode;
    }

    public String getEntityId() {
        return this.entityId;
    }

    public String getNewName() {
        return this.newName;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
