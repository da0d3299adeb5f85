package mind.yushu.com.mindmap.viewmodel.facade.outbound;

/**
 * Request data carrying the language and region the server answers for.
 */
public class HttpOutboundPayPricePacketData {
    private final String language;
    private final String region;

    public HttpOutboundPayPricePacketData(String language, String region) {
        this.language = language;
        this.region = region;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getRegion() {
        return this.region;
    }
}
