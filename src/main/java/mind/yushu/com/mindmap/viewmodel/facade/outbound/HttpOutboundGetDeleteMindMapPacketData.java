package mind.yushu.com.mindmap.viewmodel.facade.outbound;

/**
 * Request data for one page of the server's recycle bin.
 */
public class HttpOutboundGetDeleteMindMapPacketData {
    private final int page;

    public HttpOutboundGetDeleteMindMapPacketData(int page) {
        this.page = page;
    }

    public int getPage() {
        return this.page;
    }
}
