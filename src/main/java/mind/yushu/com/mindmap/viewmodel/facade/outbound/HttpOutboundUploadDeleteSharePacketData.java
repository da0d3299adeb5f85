/*
 * Wraps one final id string, set in the constructor and returned unchanged by getId.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadDeleteSharePacketData {
    private final String id;

    public HttpOutboundUploadDeleteSharePacketData(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }
}
