/*
 * Inbound data that adds only a final reference to the outbound delete-image packet data. The
 * reference is fixed at construction and returned by getRequestData, so whoever receives the
 * result can tell which request it answers.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDeleteImagePacketData;

public class DeleteImageResponseData extends HttpInboundPacketData {
  private final HttpOutboundDeleteImagePacketData requestData;

  public DeleteImageResponseData(HttpOutboundDeleteImagePacketData requestData) {
    this.requestData = requestData;
  }

  public HttpOutboundDeleteImagePacketData getRequestData() {
    return requestData;
  }
}
