package mind.yushu.com.mindmap.viewmodel.defer;

import java.util.HashMap;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

/**
 * Receives the result of a layout pass: Integer-keyed maps split elements into added, removed and
 * changed sets, so the canvas applies only the differences.
 */
public interface MindDataLayoutDelegate {
    /**
     *
    通过节点赋值，重置画布
     * @param rootNode 根节点
     * @param addElementToMap 需要添加到画布的ElementData
     * @param lineNodeToMap 需要添加到画布的LineNode
     * @param addElementMap 需要添加到llayout.elementMap的ElementData
     * @param deleteElementMap 需要从layout.elementMap的删除的ElementData
     * @param deleteLineNodeToMap 需要从layout.elementMap的删除的LineNode
     * @param changeElementMap 需要改变的ElementData
     */
    void callbackResetDatas(LineMindTypeNode rootNode, HashMap<Integer, MindElementData> addElementToMap, HashMap<Integer, LineMindTypeNode> lineNodeToMap , HashMap<Integer, MindElementData> addElementMap, HashMap<Integer, MindElementData> deleteElementMap, HashMap<Integer, LineMindTypeNode> deleteLineNodeToMap, HashMap<Integer, MindElementData>  changeElementMap);
}
