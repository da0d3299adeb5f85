/*
 * Immutable request values for creating a map: the constructor takes all six and the getters
 * return them unchanged with no checks, so null strings pass straight through.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

/**
 * Request data for creating a mind map on the server under a parent folder.
 */
public class HttpOutboundCreateMindMapPacketData {
    private final String parentEntityId;
    private final String name;
    private final String content;
    private final String url;
    private final int type;
    private final String subtitle;

    /**
     * The argument order is parentEntityId, name, content, url, type, subtitle. Because url and
     * subtitle are both Strings, swapping them still compiles but sends the wrong data.
     */
    public HttpOutboundCreateMindMapPacketData(String parentEntityId, String name, String content, String url, int type, String subtitle) {
        this.parentEntityId = parentEntityId;
        this.name = name;
        this.content = content;
        this.url = url;
        this.type = type;
        this.subtitle = subtitle;
    }

    public String getParentEntityId() {
        return this.parentEntityId;
    }

    public String getName() {
        return this.name;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * The cover image url.
     */
    public String getUrl() {
        return this.url;
    }

    public int getType() {
        return this.type;
    }

    public String getSubtitle() {
        return this.subtitle;
    }
}
