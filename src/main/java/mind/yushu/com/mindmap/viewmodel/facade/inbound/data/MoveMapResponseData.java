/*
 * Pairs the outbound move request with its response. It adds no fields beyond the inherited result
 * code and message, so success is read through isOperationSuccessful.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMoveMapPacketData;

/**
 * 移动脑图响应
 */
public class MoveMapResponseData extends HttpInboundPacketData {

    private final HttpOutboundMoveMapPacketData requestData;

    public MoveMapResponseData(HttpOutboundMoveMapPacketData requestData) {
        this.requestData = requestData;
    }

    public HttpOutboundMoveMapPacketData getRequestData() {
        return requestData;
    }
}
