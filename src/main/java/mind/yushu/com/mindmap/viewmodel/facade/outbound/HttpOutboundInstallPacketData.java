/*
 * Holds a channel id and an agree flag that are read back through getters. There are no setters,
 * so the constructor values stay as given.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundInstallPacketData {
    /**
     * The single constructor overwrites both initializers, so 0 and true never reach a caller.
     */
    private int channelId = 0;
    private boolean isAgree = true;

    public HttpOutboundInstallPacketData(int channelId,boolean isAgree){
        this.channelId = channelId;
        this.isAgree = isAgree;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public boolean isAgree() {
        return this.isAgree;
    }

}
