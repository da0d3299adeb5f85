/*
 * Carries the server time returned for an install request, alongside that request; serverTime
 * reads 0 until setServerTime runs.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundInstallPacketData;

public class InstallResponseData extends HttpInboundPacketData {

    private final HttpOutboundInstallPacketData requestData;

    private long serverTime;

    public InstallResponseData(HttpOutboundInstallPacketData requestData) {
        this.requestData = requestData;
    }

    public HttpOutboundInstallPacketData getRequestData() {
        return requestData;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
