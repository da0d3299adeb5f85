/*
 * Carries the id of one mind map in a mutable field, set at construction and replaceable through
 * its setter.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundDeleteMindMapCompletelyPacketData {
    private String mindMapId;

    public HttpOutboundDeleteMindMapCompletelyPacketData(String mindMapId) {
        this.mindMapId = mindMapId;
    }

    public String getMindMapId() {
        return mindMapId;
    }

    public void setMindMapId(String mindMapId) {
        this.mindMapId = mindMapId;
    }
}
