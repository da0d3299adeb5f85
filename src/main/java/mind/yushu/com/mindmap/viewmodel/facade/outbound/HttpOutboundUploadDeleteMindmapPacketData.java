/*
 * Holds six final values about a mind map: entity id, name, content, an epoch-style long
 * modifyTime, cover and subtitle. All are set once in the constructor.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadDeleteMindmapPacketData {
    /**
     * These fields are public as well as final, so readers can use them directly or through the
     * matching getters; both paths return the same value.
     */
    public final String content;
    public final String cover;
    public final String entityId;
    public final long modifyTime;
    public final String name;
    public final String subtitle;

    /**
     * Parameters run entityId, name, content, modifyTime, cover, subtitle, differing from the
     * alphabetical field order; positional callers must follow this list.
     */
    public HttpOutboundUploadDeleteMindmapPacketData(String entityId, String name, String content, long modifyTime, String cover, String subtitle) {
        this.entityId = entityId;
        this.name = name;
        this.content = content;
        this.modifyTime = modifyTime;
        this.cover = cover;
        this.subtitle = subtitle;
    }

    public String getContent() {
        return this.content;
    }

    public String getCover() {
        return this.cover;
    }

    public String getEntityId() {
        return this.entityId;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public String getName() {
        return this.name;
    }

    public String getSubtitle() {
        return this.subtitle;
    }
}
