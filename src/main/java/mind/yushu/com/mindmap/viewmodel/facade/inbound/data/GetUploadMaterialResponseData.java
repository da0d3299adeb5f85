package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMyMaterialPacketData;

/**
 * Holds what a material upload returns: the material id, image URL and cover, plus the shared
 * material request type fixed at construction.
 */
public final class GetUploadMaterialResponseData extends AbsHttpInboundGetCaptchaPacketData {

    /**
     * This field is final and is assigned only in the constructor, so the request link cannot
     * change later.
     */
    private final HttpOutboundMyMaterialPacketData requestData;
    private String cover;

    private String imageUrl;

    private String materialId;

    /**
     * Only the request is set here; cover, imageUrl and materialId stay null until their setters
     * run.
     */
    public GetUploadMaterialResponseData(HttpOutboundMyMaterialPacketData requestData) {
        this.requestData = requestData;
    }

    public String getCover() {
        return cover;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMaterialId() {
        return materialId;
    }

    public HttpOutboundMyMaterialPacketData getRequestData() {
        return requestData;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }
}
