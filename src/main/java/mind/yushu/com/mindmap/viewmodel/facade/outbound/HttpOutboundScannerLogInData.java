/*
 * Wraps one final url string, set in the constructor and returned as given by getUrl.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundScannerLogInData {
    private final String url;

    public HttpOutboundScannerLogInData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }
}
