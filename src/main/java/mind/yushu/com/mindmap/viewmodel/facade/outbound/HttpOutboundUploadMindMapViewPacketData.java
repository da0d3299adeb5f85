package mind.yushu.com.mindmap.viewmodel.facade.outbound;

/**
 * Request data for opening a shared map link, with its password if it has one.
 */
public class HttpOutboundUploadMindMapViewPacketData {
    private final String link;
    private final String password;

    public HttpOutboundUploadMindMapViewPacketData(String link, String password) {
        this.link = link;
        this.password = password;
    }

    public String getLink() {
        return this.link;
    }

    public String getPassword() {
        return this.password;
    }
}
