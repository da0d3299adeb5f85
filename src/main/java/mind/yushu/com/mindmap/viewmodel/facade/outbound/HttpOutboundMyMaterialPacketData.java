/*
 * Mutable set of optional request fields. A caller sets only the fields its request uses, and the
 * rest stay null for strings or 0 for page.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

/**
 * Request data shared by every material request; each packet sends only the fields it needs.
 */
public class HttpOutboundMyMaterialPacketData {
    private String id;
    private String imageUrl;
    private String mindMapId;
    private String gmapId;
    /**
     * query and tag are stored as given, with no trimming or empty check.
     */
    private String query;
    private String tag;
    /**
     * Kept as a String here, not as an int code like the type fields in the other packets.
     */
    private String type;
    /**
     * Stays 0 when never set.
     */
    private int page;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMindMapId() {
        return mindMapId;
    }

    public void setMindMapId(String mindMapId) {
        this.mindMapId = mindMapId;
    }

    public String getGmapId() {
        return gmapId;
    }

    public void setGmapId(String gmapId) {
        this.gmapId = gmapId;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
