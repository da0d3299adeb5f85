/*
 * Timeline layout callback: the layout hands back a root element, a line element and the timeline
 * nodes keyed by Integer.
 */
package mind.yushu.com.mindmap.viewmodel.defer;

import java.util.Map;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;

public interface TimeLineMindDataLayoutDelegate {

    /**
     *
     * 通过节点赋值，重置画布
     */
    void callbackResetDatas(MindElementData rootData, MindElementData lineData, Map<Integer, TimeMindTypeNode> nodeMap);
}
