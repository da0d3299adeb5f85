/*
 * Carries no fields; its only constructor takes no arguments and does nothing.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

public class UpdataMindMapResponseData {

    public UpdataMindMapResponseData() {

    }

}
