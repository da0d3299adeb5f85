/*
 * Holds the parsed storage-info reply: used and total as strings, a whole-number percent, and two
 * flags, together with the outbound request data it was created for. The fields are public and
 * also have getters and setters, so a parser may write them either directly or through the
 * setters. toString prints every field, including the outbound data.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundStoreInfoPacketData;

public class StoreInfoResponseData extends HttpInboundPacketData {

    public HttpOutboundStoreInfoPacketData outboundData;
    /**
     * used and total are kept as text rather than numbers, so the reply's formatting is preserved
     * and no arithmetic is done here.
     */
    public String used;
    public String total;
    /**
     * percent has no range check; until it is set it keeps the Java default of 0, and both flags
     * below default to false.
     */
    public int percent;
    public boolean showStoreageInfo;
    public boolean showAlert;

    @Override
    public String toString() {
        return "StoreInfoResponseData{" +
                "outboundData=" + outboundData +
                ", used='" + used + '\'' +
                ", total='" + total + '\'' +
                ", percent=" + percent +
                ", showStoreageInfo=" + showStoreageInfo +
                ", showAlert=" + showAlert +
                '}';
    }

    public StoreInfoResponseData(HttpOutboundStoreInfoPacketData outboundData) {
        this.outboundData = outboundData;
    }


    public HttpOutboundStoreInfoPacketData getOutboundData() {
        return outboundData;
    }

    public void setOutboundData(HttpOutboundStoreInfoPacketData outboundData) {
        this.outboundData = outboundData;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isShowStoreageInfo() {
        return showStoreageInfo;
    }

    public void setShowStoreageInfo(boolean showStoreageInfo) {
        this.showStoreageInfo = showStoreageInfo;
    }

    public boolean isShowAlert() {
        return showAlert;
    }

    public void setShowAlert(boolean showAlert) {
        this.showAlert = showAlert;
    }
}
