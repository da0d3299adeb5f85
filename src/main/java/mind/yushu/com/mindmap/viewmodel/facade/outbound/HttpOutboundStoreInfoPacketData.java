/*
 * Holds no state; its only constructor takes no arguments and does nothing.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundStoreInfoPacketData {

    public HttpOutboundStoreInfoPacketData() {
    }
}
