/*
 * Pairs the outbound list request with the entries the server returned for it. The request is
 * fixed at construction; the list can be swapped.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMyMindListPacketData;

public class GetMyMindListResponseData extends HttpInboundPacketData {

    private final HttpOutboundGetMyMindListPacketData requestData;

    /**
     * Starts empty, so reads before setMyMindList see an empty list rather than null.
     */
    private List<GetMyMindData> myMindList = new ArrayList<>();

    public GetMyMindListResponseData(HttpOutboundGetMyMindListPacketData requestData) {
        this.requestData = requestData;
    }

    public List<GetMyMindData> getMyMindList() {
        return myMindList;
    }

    public HttpOutboundGetMyMindListPacketData getRequestData() {
        return requestData;
    }

    public void setMyMindList(List<GetMyMindData> myMindList) {
        this.myMindList = myMindList;
    }
}
