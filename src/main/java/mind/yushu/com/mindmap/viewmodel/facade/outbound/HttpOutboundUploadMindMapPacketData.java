package mind.yushu.com.mindmap.viewmodel.facade.outbound;

/**
 * Request data for overwriting a map on the server with the local copy. The ids, the sheet and
 * the map type are fixed at construction; the content fields are set afterwards.
 */
public class HttpOutboundUploadMindMapPacketData {
    private final String entityId;
    private final String mindMapId;
    private final String sheetId;
    private final int mindType;
    private String name;
    private long modifyTime;
    private String cover;
    private String subtitle;
    private String content;
    private String audio;

    public HttpOutboundUploadMindMapPacketData(String entityId, String mindMapId, String sheetId, int mindType) {
        this.entityId = entityId;
        this.mindMapId = mindMapId;
        this.sheetId = sheetId;
        this.mindType = mindType;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getMindMapId() {
        return mindMapId;
    }

    public String getSheetId() {
        return sheetId;
    }

    public int getMindType() {
        return mindType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Nothing sets the audio on this path, so it goes out empty.
     */
    public String getAudio() {
        return audio;
    }
}
