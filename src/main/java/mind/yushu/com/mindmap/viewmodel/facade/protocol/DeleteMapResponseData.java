/*
 * Ties the result of a map-delete request to the outbound data it answers; that data is set once
 * at construction and exposed read-only.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.AbsHttpInboundGetCaptchaPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundDeleteMapPacketData;

public final class DeleteMapResponseData extends AbsHttpInboundGetCaptchaPacketData {


    /**
     * Final and assigned only in the constructor, so the link to the request cannot change later.
     */
    private final HttpOutboundDeleteMapPacketData requestData;

    public DeleteMapResponseData(HttpOutboundDeleteMapPacketData requestData) {

        this.requestData = requestData;
    }


    public HttpOutboundDeleteMapPacketData getRequestData() {
        return this.requestData;
    }
}
