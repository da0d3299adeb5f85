/*
 * Computes the bounding rectangle of a set of mind-map nodes, grown to include any floating
 * explanation shown above a node. The tree entry points collect visible nodes in preorder into the
 * shared dataList through setNodeDataList, then calculeDatas folds them into a min/max box. The
 * explanation lookup reads explainMindElementDataDict, which calculeIncludeFloatExplain replaces
 * for that call and every later one.
 */
package mind.yushu.com.mindmap.core.calcule;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.layout.BaseLayout;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

/**
 * 计算一组节点的一个矩形大小
 */

public class NodesRectCalculation {
    /**
     * Reused buffer: each tree call clears it first, so the list returned by getNodes is
     * overwritten by the next call on this instance.
     */
    List<MindElementData> dataList;
    HashMap<Integer, MindElementData> explainMindElementDataDict;//导图节点的悬浮解释

    public NodesRectCalculation() {
        dataList=new ArrayList<>();
        explainMindElementDataDict=new HashMap<>();
    }

    public NodesRectCalculation(HashMap<Integer, MindElementData> explainMindElementDataDict) {
        dataList=new ArrayList<>();
        this.explainMindElementDataDict=explainMindElementDataDict;
    }


    /**
     * Linear scan for the first explanation whose parentNodeId equals the node's id; an invalid
     * id, a null map or no match yields an empty node, which the caller treats as no explanation.
     */
    private MindElementData getNodeExplain(MindElementData nodeData){
        if(nodeData.id==IdGenerator.INVALID_ID){
            return MindElementData.emptyMindNode();
        }
        if(explainMindElementDataDict==null){
            return MindElementData.emptyMindNode();
        }
        for (int key:explainMindElementDataDict.keySet()
             ) {
            MindElementData explain=explainMindElementDataDict.get(key);
            if(explain.parentNodeId == nodeData.id){
                return explain;
            }

        }
        return MindElementData.emptyMindNode();
    }



    /**
     * 树形矩形
     */
    public Rect calcule(LineMindTypeNode startNode) {
      dataList.clear();
        setNodeDataList(startNode);
        return calculeDatas(dataList);
    }

    /***
     * list节点的矩形
     */
    public Rect calculeDatas(List<MindElementData> datas) {
        if(datas.size()==0){
            return new Rect(0,0,0,0);
        }
        // Start values lie outside normal coordinates so the first visible node replaces them;
        // hasVisible covers the case where no node does.
        int left=1000000;
        int top=1000000;
        int rright=-10000;
        int btm=-10000;
        boolean hasVisible=false;

        for (MindElementData data:datas) {
            if(data.isHidden){
                continue;
            }
            hasVisible=true;
            left = Math.min(left, data.x);
            top = Math.min(top, data.y);
            rright = Math.max(rright, data.x + data.width);
            // The bottom uses BaseLayout.getNodeHeight rather than a raw height field.
            btm = Math.max(btm, data.y + BaseLayout.getNodeHeight(data));

            MindElementData nodeExplain=getNodeExplain(data);
            if(!nodeExplain.isEmpty()){
                // The gap above the node is 1 dp plus each border width that is positive with a
                // non-transparent color, counted for both node and explanation.
                int borderWidth= AppUiUtils.dpToPx(1);
                if(data.borderWidth>0&&!ThemeColors.isTransparent(data.borderColor)){
                    borderWidth+=data.borderWidth;
                }

                if(nodeExplain.borderWidth>0&&!ThemeColors.isTransparent(nodeExplain.borderColor)){
                    borderWidth+=nodeExplain.borderWidth;
                }

                  // The explanation is centered over the node and sits above it, so it can move
                  // left, top and right but never bottom; e.g. a node at x 100 with width 80 and
                  // an explanation 120 wide gives left 80 and right 200.
                  left = Math.min(left, data.x+data.width/2 -nodeExplain.width/2);
                  top = Math.min(top, data.y - nodeExplain.height - Config.NodeFloatExplainSpace-borderWidth);
                  rright = Math.max(rright, data.x+data.width/2 +nodeExplain.width/2);

            }
        }

        if(!hasVisible){
            return new Rect(0,0,0,0);
        }
        // Android's Rect takes left, top, right and bottom, not a width and height.
        return new Rect(left, top, rright, btm);
    }


    public Rect calculeIncludeFloatExplain(LineMindTypeNode startNode,HashMap<Integer, MindElementData> explainMindElementDataDict) {
        // Replaces the stored map, so later calcule calls also use this map.
        this.explainMindElementDataDict=explainMindElementDataDict;
        dataList.clear();
        setNodeDataList(startNode);
        return calculeDatas(dataList);
    }

    /**
     * 一组节点（仅节点本身）的矩形
     */
    public Rect calculeNodes(List<LineMindTypeNode>startNodes){
        // Only the given nodes count, not their children; hidden ones are dropped later in
        // calculeDatas.
        List<MindElementData> nodes=new ArrayList<>();
        for (LineMindTypeNode item:startNodes) {
            nodes.add(item.value);
        }
        return calculeDatas(nodes);
    }

    /**
     * 获取节点及其所有子节点
     * @param node
     * @return
     */
    public List<MindElementData> getNodes(LineMindTypeNode node){
        dataList.clear();
        setNodeDataList(node);
        return dataList;
    }

    /**
     * 添加节点数据
     * @param node
     */
    public void setNodeDataList(LineMindTypeNode node){
        // A hidden node drops its whole subtree, visible children included.
        if(node.value.isHidden){
            return;
        }
        dataList.add(node.value);

        if(node.children.size()>0){
            for (LineMindTypeNode item:node.children
            ) {
                setNodeDataList(item);
            }
        }
    }


}
