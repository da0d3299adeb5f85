/*
 * Inbound data type that adds no fields or request reference to HttpInboundPacketData.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

public class DeleteAudioResponseData extends HttpInboundPacketData {
  public DeleteAudioResponseData() {
  }
}
