/*
 * Wraps one page of material results together with the outbound material request it answers.
 * Objects built by the no-argument constructor have a null request; the other constructor stores
 * the given one.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundMyMaterialPacketData;

public final class GetMyMaterialResponseData extends AbsHttpInboundGetCaptchaPacketData {
    private MaterialPageResponse materialPageResponse;
    /**
     * This field is not final and has no setter, so only the constructor can assign it.
     */
    private HttpOutboundMyMaterialPacketData requestData;

    /**
     * Leaves requestData null, so getRequestData returns null for objects built this way.
     */
    public GetMyMaterialResponseData() {
    }

    public MaterialPageResponse getMaterialPageResponse() {
        return materialPageResponse;
    }

    public HttpOutboundMyMaterialPacketData getRequestData() {
        return requestData;
    }

    public void setMaterialPageResponse(MaterialPageResponse materialPageResponse) {
        this.materialPageResponse = materialPageResponse;
    }

    public GetMyMaterialResponseData(HttpOutboundMyMaterialPacketData requestData) {
        this.requestData = requestData;
    }
}
