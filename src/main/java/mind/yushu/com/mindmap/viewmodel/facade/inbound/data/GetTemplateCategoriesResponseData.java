/*
 * Carries the template categories returned for a request, alongside the request object fixed at
 * construction.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.MindCategory;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetTemplateCategoriesPacketData;

public class GetTemplateCategoriesResponseData extends HttpInboundPacketData {

    private final HttpOutboundGetTemplateCategoriesPacketData requestData;

    /**
     * There is no initializer, so getList returns null until setList runs, unlike the list-holding
     * responses that start empty.
     */
    private List<MindCategory> list;

    public GetTemplateCategoriesResponseData(HttpOutboundGetTemplateCategoriesPacketData requestData) {
        this.requestData = requestData;
    }

    public List<MindCategory> getList() {
        return list;
    }

    public HttpOutboundGetTemplateCategoriesPacketData getRequestData() {
        return requestData;
    }

    public void setList(List<MindCategory> list) {
        this.list = list;
    }
}
