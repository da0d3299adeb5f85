/*
 * Inbound result of the check-version exchange. It holds the outbound request along with a
 * description, a new version string, a url and a flag telling whether that url is a direct
 * download link.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundCheckVersionPacketData;

public class CheckVersionResponseData extends HttpInboundPacketData {
    private final HttpOutboundCheckVersionPacketData requestData;
    /**
     * The three strings start as "" rather than null, so readers get empty text when no setter
     * runs, unless a setter is passed null.
     */
    private String describe = "";
    private String newVersion = "";
    private String url = "";
    /**
     * Defaults to false, meaning the url is not treated as a direct download link until
     * setDirectDownloadLink(true) is called.
     */
    private boolean isDirectDownloadLink = false;

    public CheckVersionResponseData(HttpOutboundCheckVersionPacketData requestData) {
        this.requestData = requestData;
    }

    public String getDescribe() {
        return describe;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public HttpOutboundCheckVersionPacketData getRequestData() {
        return requestData;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDirectDownloadLink() {
        return isDirectDownloadLink;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDirectDownloadLink(boolean directDownloadLink) {
        isDirectDownloadLink = directDownloadLink;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
