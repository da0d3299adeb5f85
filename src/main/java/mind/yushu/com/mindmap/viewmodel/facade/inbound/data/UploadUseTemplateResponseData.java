/*
 * Carries the reply to a template-use upload. The outbound packet it answers is fixed at
 * construction, and the template's content, ids, modify time and type are filled through setters
 * after the object is created. Callers can pair the reply with its request through
 * getOutboundData.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateGetPacketData;

public class UploadUseTemplateResponseData extends HttpInboundPacketData {
    /**
     * Final and only assigned in the constructor, so a reply always stays tied to the one request
     * it was built for.
     */
    private final HttpOutboundUploadTemplateGetPacketData outboundData;
    private String content;
    private String entityId;
    private String mindMapId;
    /**
     * Stays at the default of 0 until setModifyTime is called, so a zero here means the value was
     * never filled.
     */
    private long modifyTime;
    private int type;


    public UploadUseTemplateResponseData(HttpOutboundUploadTemplateGetPacketData outboundData) {
        this.outboundData = outboundData;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getMindMapId() {
        return mindMapId;
    }

    public void setMindMapId(String mindMapId) {
        this.mindMapId = mindMapId;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HttpOutboundUploadTemplateGetPacketData getOutboundData() {
        return outboundData;
    }
}
