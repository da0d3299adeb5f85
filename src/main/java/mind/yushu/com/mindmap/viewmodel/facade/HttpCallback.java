package mind.yushu.com.mindmap.viewmodel.facade;

import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;

/**
 * Description of the class: asynchronous http callback
 *
 */
public interface HttpCallback {

    /**
     * Receives the inbound packet data once the asynchronous request returns.
     */
    public void execute(HttpInboundPacketData data);
}
