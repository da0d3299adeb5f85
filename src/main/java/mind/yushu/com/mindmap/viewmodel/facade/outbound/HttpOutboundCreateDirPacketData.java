/*
 * Immutable request values for creating a folder: all three are fixed in the constructor and only
 * read back through getters.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

/**
 * Request data for creating a folder on the server under a parent entity.
 */
public class HttpOutboundCreateDirPacketData {
    private final String parentEntityId;
    private final String name;
    /**
     * A colour kept as a plain int code, neither checked nor converted here.
     */
    private final int colorCode;

    public HttpOutboundCreateDirPacketData(String parentEntityId, String name, int colorCode) {
        this.parentEntityId = parentEntityId;
        this.name = name;
        this.colorCode = colorCode;
    }

    public String getParentEntityId() {
        return this.parentEntityId;
    }

    public String getName() {
        return this.name;
    }

    public int getColorCode() {
        return this.colorCode;
    }
}
