/*
 * Mutable holder for five string ids: mindMapId, shareId, crispsId, templateId and groupMapId. It
 * is built empty and filled through one setter per id.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundMindMapPlayPacketData {
    private String mindMapId;
    private String shareId;
    private String crispsId;
    private String templateId;
    private String groupMapId;

    /**
     * Starts every id as an empty string rather than null, so an unset id reads as "". Passing
     * null to a setter still stores null.
     */
    public HttpOutboundMindMapPlayPacketData() {
        this.mindMapId = "";
        this.shareId = "";
        this.crispsId = "";
        this.templateId = "";
        this.groupMapId = "";
    }

    public String getCrispsId() {
        return this.crispsId;
    }

    public String getGroupMapId() {
        return this.groupMapId;
    }

    public String getMindMapId() {
        return this.mindMapId;
    }

    public String getShareId() {
        return this.shareId;
    }

    public String getTemplateId() {
        return this.templateId;
    }

    public void setCrispsId(String crispsId) {
        this.crispsId = crispsId;
    }

    public void setGroupMapId(String groupMapId) {
        this.groupMapId = groupMapId;
    }

    public void setMindMapId(String mindMapId) {
        this.mindMapId = mindMapId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
