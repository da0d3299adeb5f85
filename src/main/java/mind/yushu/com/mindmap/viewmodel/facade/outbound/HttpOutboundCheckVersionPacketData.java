/*
 * Carries a single version string, given at construction and read only through its getter.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundCheckVersionPacketData {

    private String version = "";

    public HttpOutboundCheckVersionPacketData(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
