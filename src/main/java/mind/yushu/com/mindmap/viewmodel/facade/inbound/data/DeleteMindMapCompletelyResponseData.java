/*
 * Inbound data that adds only the outbound delete-mind-map-completely packet data. The reference
 * is final, given to the constructor and returned unchanged by getRequestData, so the result stays
 * tied to the request that produced it.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDeleteMindMapCompletelyPacketData;

public class DeleteMindMapCompletelyResponseData extends HttpInboundPacketData {
  private final HttpOutboundDeleteMindMapCompletelyPacketData requestData;

  public DeleteMindMapCompletelyResponseData(
      HttpOutboundDeleteMindMapCompletelyPacketData requestData) {
    this.requestData = requestData;
  }

  public HttpOutboundDeleteMindMapCompletelyPacketData getRequestData() {
    return requestData;
  }
}
