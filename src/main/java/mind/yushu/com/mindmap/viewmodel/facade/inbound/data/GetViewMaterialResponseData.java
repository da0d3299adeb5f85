package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMyMaterialPacketData;

/**
 * Carries one Material returned for a view request, paired with the material request fixed at
 * construction.
 */
public final class GetViewMaterialResponseData extends AbsHttpInboundGetCaptchaPacketData {

    /**
     * Null until setMaterial runs; nothing here checks that a material was supplied.
     */
    private Material material;

    private final HttpOutboundMyMaterialPacketData requestData;

    public GetViewMaterialResponseData(HttpOutboundMyMaterialPacketData requestData) {
        this.requestData = requestData;
    }

    public Material getMaterial() {
        return material;
    }

    public HttpOutboundMyMaterialPacketData getRequestData() {
        return requestData;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }
}
