/*
 * Holds the four final inputs for creating a collection folder: an int type, a name, a private
 * flag and a canBeSaved flag.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadCreateCollectionFolderPacketData {
    private final boolean canBeSaved;
    private final boolean isPrivate;
    private final String name;
    private final int type;

    /**
     * Parameters run type, name, isPrivate, canBeSaved. Both flags are booleans, so swapping them
     * still compiles, and only the parameter order tells them apart.
     */
    public HttpOutboundUploadCreateCollectionFolderPacketData(int type, String name, boolean isPrivate, boolean canBeSaved) {
        this.type = type;
        this.name = name;
        this.isPrivate = isPrivate;
        this.canBeSaved = canBeSaved;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    public boolean isCanBeSaved() {
        return this.canBeSaved;
    }

    public boolean isPrivate() {
        return this.isPrivate;
    }
}
