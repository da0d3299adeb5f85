/*
 * Carries the result of using one material alongside the request that asked for it. The request is
 * fixed at construction, while the image url and size are filled in afterwards through setters.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMyMaterialPacketData;

/**
 * Response for using one material: the image to insert and its size, tied to its request.
 */
public final class GetUseMaterialResponseData extends AbsHttpInboundGetCaptchaPacketData {

    /**
     * Final and set only in the constructor, so a reply stays tied to the request it answers.
     */
    private final HttpOutboundMyMaterialPacketData requestData;
    /**
     * Null until setImageUrl is called.
     */
    private String imageUrl;
    /**
     * Width and height read 0 until they are set.
     */
    private int width;
    private int height;

    public GetUseMaterialResponseData(HttpOutboundMyMaterialPacketData requestData) {
        this.requestData = requestData;
    }

    public HttpOutboundMyMaterialPacketData getRequestData() {
        return requestData;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
