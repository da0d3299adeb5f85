/*
 * Mutable holder pairing a remote flag with a parent id; the constructor sets both, and each has a
 * setter.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundGetMyMindListPacketData {
    /**
     * The single constructor overwrites this false initializer, so the initializer has no effect
     * on any instance.
     */
    private boolean isRemote = false;
    private String parentId;
    public HttpOutboundGetMyMindListPacketData(boolean isRemote, String parentId){
        this.isRemote = isRemote;
        this.parentId = parentId;
    }

    public String getParentId() {
        return this.parentId;
    }

    public boolean isRemote() {
        return this.isRemote;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRemote(boolean isRemote) {
        this.isRemote = isRemote;
    }
}
