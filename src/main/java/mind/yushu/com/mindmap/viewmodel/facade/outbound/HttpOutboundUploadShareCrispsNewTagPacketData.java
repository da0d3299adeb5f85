/*
 * Immutable holder for a single tag name, set in the constructor and returned by getName.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadShareCrispsNewTagPacketData {
    private final String name;
    public HttpOutboundUploadShareCrispsNewTagPacketData(String name) {
        this.name=name;

    }

    public String getName() {
        return name;
    }
}
