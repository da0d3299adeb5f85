/*
 * Carries a final id plus optional rename or visibility values. Each of the three constructors
 * fills the id and one group of the optional values, leaving the rest at their defaults.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadChangeCollectionFolderPacketData {
    private boolean canBeSaved;
    private final String id;
    private boolean isPrivate;
    private String newName;

    /**
     * Sets only the id; newName stays null and both flags stay false.
     */
    public HttpOutboundUploadChangeCollectionFolderPacketData(String id) {
        this.id = id;
    }

    /**
     * Rename form: sets the id and newName, while isPrivate and canBeSaved stay false.
     */
    public HttpOutboundUploadChangeCollectionFolderPacketData(String id, String newName) {
        this.id = id;
        this.newName = newName;
    }

    /**
     * Flag form: sets the id, isPrivate and canBeSaved, while newName stays null.
     */
    public HttpOutboundUploadChangeCollectionFolderPacketData(String id, boolean isPrivate, boolean canBeSaved) {
        this.id = id;
        this.isPrivate = isPrivate;
        this.canBeSaved = canBeSaved;
    }

    public String getId() {
        return this.id;
    }

    public String getNewName() {
        return this.newName;
    }

    public boolean isCanBeSaved() {
        return this.canBeSaved;
    }

    public boolean isPrivate() {
        return this.isPrivate;
    }
}
