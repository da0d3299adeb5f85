package mind.yushu.com.mindmap.viewmodel.facade.outbound;

/**
 * Request data naming one uploaded image by its url.
 */
public class HttpOutboundDeleteImagePacketData {
    private final String imageUrl;

    public HttpOutboundDeleteImagePacketData(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }
}
