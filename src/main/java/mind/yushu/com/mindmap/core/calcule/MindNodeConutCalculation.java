/*
 * Counts the elements of a mind map across all its parts: the main tree, the free trees, the
 * connect lines, the double-bubble pair and the timeline. setData swaps in the current model
 * objects, and getConut walks them, using the recursive getNodeCount for every tree. The
 * constructor fills each field with an empty unit, so getConut can run before setData is called.
 */
package mind.yushu.com.mindmap.core.calcule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;

/**
 * 获取导图节点数量
 */

public class MindNodeConutCalculation {

    LineMindTypeNodeUnit mainMindNodeUnit;//主导图节点树
    List<LineMindTypeNodeUnit> freeNodes;//自由树(不属于主导图中任何节点的树)
    Map<Integer, MindElementData> nodeConnectLineDataDict;//节点关联线
    TimeMindTypeNodeUnit timeMindTypeNodeUnit;//时间轴导图节点
    DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit;

    public MindNodeConutCalculation() {
        mainMindNodeUnit = new LineMindTypeNodeUnit(MindType.LINE_MAP,0, false);
        freeNodes = new ArrayList<>();
        nodeConnectLineDataDict = new HashMap<>();
        timeMindTypeNodeUnit=new TimeMindTypeNodeUnit();
        doubleBubbleMindNodeUnit=new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP,0);
    }

    //获取一个节点总的数量
    private int getNodeCount(LineMindTypeNode node){
        // A node adds one only when it is non-empty, but its children are always visited, so an
        // empty node with filled children still adds their counts.
        int count=0;
        if(!node.isEmpty()){
            count++;
        }
        for (LineMindTypeNode item:node.children
             ) {
            count+=getNodeCount(item);
        }
        return count;
    }


    /**
     * 获取所有节点数量
     */
    public int getConut(){
        int count=0;
        // The main tree and its generalization trees are counted only when the root exists and is
        // non-empty; an empty root skips the generalizations too.
        if(mainMindNodeUnit!=null&& mainMindNodeUnit.rootTreeNode!=null&& !mainMindNodeUnit.rootTreeNode.isEmpty()){
            count+=getNodeCount(mainMindNodeUnit.rootTreeNode);
            for (int key:mainMindNodeUnit.generalizationMindElementDataDict.keySet()
                    ) {
                // Each generalization value is itself a tree root, counted with all of its
                // descendants.
                count+=getNodeCount(mainMindNodeUnit.generalizationMindElementDataDict.get(key));
            }
        }


        // freeNodes is iterated without a null check, so it must be a list, possibly empty; null
        // entries and trees with empty roots are skipped.
        for (LineMindTypeNodeUnit item:freeNodes
                ) {
            if(item!=null&&item.rootTreeNode!=null&&!item.rootTreeNode.isEmpty()){
                count+=getNodeCount(item.rootTreeNode);
                for (int key:item.generalizationMindElementDataDict.keySet()
                        ) {
                    count+=getNodeCount(item.generalizationMindElementDataDict.get(key));
                }
            }
        }
        if(nodeConnectLineDataDict!=null&&!nodeConnectLineDataDict.isEmpty()){
            // Each connect line counts as exactly one element.
            count+=nodeConnectLineDataDict.size();
        }

        // The guard tests the brother root for emptiness, not rootTreeNode; when it passes, both
        // trees are counted in full.
        if (doubleBubbleMindNodeUnit!=null&&doubleBubbleMindNodeUnit.rootTreeNode!=null&&doubleBubbleMindNodeUnit.rootTreeBrotherNode!=null&& !doubleBubbleMindNodeUnit.rootTreeBrotherNode.isEmpty()){
            count+=getNodeCount(doubleBubbleMindNodeUnit.rootTreeNode);
            count+=getNodeCount(doubleBubbleMindNodeUnit.rootTreeBrotherNode);
        }


        if(timeMindTypeNodeUnit!=null&&timeMindTypeNodeUnit.title!=null&&!timeMindTypeNodeUnit.title.isEmpty()
                &&timeMindTypeNodeUnit.baseLine!=null&&!timeMindTypeNodeUnit.baseLine.isEmpty()){
            // Each timeline entry adds one, plus an amount set by the layout: one more for the
            // three layouts listed first, none for TITLE_BOTTOM, and two for any other; e.g. three
            // entries under TITLE_DES_BOTTOM give 6.
            for (int key:timeMindTypeNodeUnit.mainMindElementDataDict.keySet()
                 ) {
                count++;
                switch (timeMindTypeNodeUnit.baseLine.timeLineContent.timeNodeLayoutType){
                    case HEAD_TITLE_TOP_BOTTOM:
                    case HEAD_TITLE_MIDDLE_BOTTOM:
                    case TITLE_DES_BOTTOM:{
                        count++;
                    }break;

                    case TITLE_BOTTOM:break;
                    default:{
                        count+=2;
                    }break;

                }
            }

        }
        return count;

    }

    /**
     * Stores the references as given, replacing the defaults; the main, connect-line, time and
     * double-bubble arguments may be null because getConut checks each of them.
     */
    public void setData(LineMindTypeNodeUnit mainMindNodeUnit,
                        List<LineMindTypeNodeUnit> freeNodes,
                        Map<Integer, MindElementData> nodeConnectLineDataDict,
                        TimeMindTypeNodeUnit timeMindTypeNodeUnit,
                        DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit){
        this.mainMindNodeUnit = mainMindNodeUnit;
        this.freeNodes = freeNodes;
        this.nodeConnectLineDataDict = nodeConnectLineDataDict;
        this.timeMindTypeNodeUnit = timeMindTypeNodeUnit;
        this.doubleBubbleMindNodeUnit=doubleBubbleMindNodeUnit;
    }

}
