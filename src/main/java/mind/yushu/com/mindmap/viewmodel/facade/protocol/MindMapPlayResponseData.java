/*
 * Holds the play counts returned for a play request, together with the request data they answer.
 * Both counts start at 0, so a reply that never sets them reads as zero remaining and zero total.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMindMapPlayPacketData;

public class MindMapPlayResponseData extends HttpInboundPacketData {

       /**
        * Set by the constructor from the packet's outbound data, and replaceable later through
        * setOutboundData.
        */
       private HttpOutboundMindMapPlayPacketData outboundData;
       private int remainingPlayTimes=0;
       private int totalPlayTimes=0;

       public MindMapPlayResponseData(HttpOutboundMindMapPlayPacketData outbound) {
           this.outboundData = outbound;
       }

       public HttpOutboundMindMapPlayPacketData getOutboundData() {
           return outboundData;
       }

       public int getRemainingPlayTimes() {
           return remainingPlayTimes;
       }

       public int getTotalPlayTimes() {
           return totalPlayTimes;
       }

       public void setOutboundData(HttpOutboundMindMapPlayPacketData outboundData) {
           this.outboundData = outboundData;
       }

       /**
        * There is no range check, so any int, including a negative one, is stored as given.
        */
       public void setRemainingPlayTimes(int remainingPlayTimes) {
           this.remainingPlayTimes = remainingPlayTimes;
       }

       public void setTotalPlayTimes(int totalPlayTimes) {
           this.totalPlayTimes = totalPlayTimes;
       }
   }
