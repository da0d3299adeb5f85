/*
 * Collects the map elements whose background, image key or line background resolves to the same
 * file name as a given URL. setData installs the main, free, connection-line, timeline and
 * double-bubble structures by reference. getContainUrlMindDatas then walks those structures in a
 * fixed order and tests each element with isUrlEqual, adding matches to a fresh list. No other
 * state is kept, so results reflect the structures as they are at call time.
 */
package mind.yushu.com.mindmap.core.calcule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.utils.ResourceUrls;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

/**
 * 查找思维导图中引用指定资源的所有元素
 */

public class CalculAllMindData {
    /**
     * Defaults used until setData replaces them; the main unit supplies the main-layer,
     * generalization and encircle dictionaries to the search.
     */
    LineMindTypeNodeUnit mainMindNodeUnit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 0, false);//main root
    List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();//free
    /**
     * Connection lines keyed by id; their entries are tested directly as elements, without a
     * LineMindTypeNode wrapper.
     */
    Map<Integer,MindElementData> nodeConnectLineDataDict = new HashMap<>();

    TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();//time type map
    DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP,0);//double bubble map

    /**
     * Reduces each of up to three resource fields to its file name and ORs the comparisons, so a
     * match on background, image key or line background is enough; the image and line fields are
     * only consulted when their content objects are present.
     */
    private boolean isUrlEqual(String recUrl,MindElementData data){
        boolean isequal = false;
        isequal = StringUtils.equalsNullSafe(ResourceUrls.getFileName(data.backgroundUrl),recUrl);
        ImageContent imageContent = data.imageContent;
        if(imageContent!=null){
            isequal = isequal||StringUtils.equalsNullSafe(ResourceUrls.getFileName(imageContent.key),recUrl);
        }
        LineElementContent lineContent = data.lineContent;
        if(lineContent!=null){
            isequal = isequal||StringUtils.equalsNullSafe(ResourceUrls.getFileName(lineContent.backgroundUrl),recUrl);
        }
        return isequal;
    }

    /**
     * Returns a new list, empty when url is empty, otherwise the matches in search order: main
     * layer, double-bubble main layer, generalization, each free unit's main, generalization and
     * encircle entries, connection lines, main encircle entries, timeline nodes' head, title and
     * desc, then the timeline title and baseline.
     */
    public List<MindElementData> getContainUrlMindDatas(String url){
        List<MindElementData> datas  = new ArrayList<>();
        if(StringUtils.isEmpty(url)){
            return datas;
        }
        // The argument goes through the same ResourceUrls.getFileName reduction that isUrlEqual
        // applies to stored fields, so both sides are compared in the same form.
        url = ResourceUrls.getFileName(url);
        //traversal Mindmap Related Resources
        for(Integer key:mainMindNodeUnit.mainMindElementDataDict.keySet()){//main layer
            LineMindTypeNode node = mainMindNodeUnit.mainMindElementDataDict.get(key);
            if(node !=null&&isUrlEqual(url,node.value)){
                datas.add(node.value);
            }
        }
        for (Integer key:doubleBubbleMindNodeUnit.mainMindElementDataDict.keySet()){
            LineMindTypeNode node = doubleBubbleMindNodeUnit.mainMindElementDataDict.get(key);
            if(node !=null&&isUrlEqual(url,node.value)){
                datas.add(node.value);
            }
        }
        for(Integer key:mainMindNodeUnit.generalizationMindElementDataDict.keySet()){//generalization
            LineMindTypeNode node = mainMindNodeUnit.generalizationMindElementDataDict.get(key);
            if(node !=null&&isUrlEqual(url,node.value)){
                datas.add(node.value);
            }
        }
        for(LineMindTypeNodeUnit lineMindTypeNode:freeNodes){//free map
            for(Integer key:lineMindTypeNode.mainMindElementDataDict.keySet()){//main node
                LineMindTypeNode node = lineMindTypeNode.mainMindElementDataDict.get(key);
                if(node !=null&&isUrlEqual(url,node.value)){
                    datas.add(node.value);
                }
            }
            for(Integer key:lineMindTypeNode.generalizationMindElementDataDict.keySet()){//generalization
                LineMindTypeNode node = lineMindTypeNode.generalizationMindElementDataDict.get(key);
                if(node !=null&&isUrlEqual(url,node.value)){
                    datas.add(node.value);
                }
            }
            for(Integer key:lineMindTypeNode.encircleMindElementDataDict.keySet()){
                MindElementData node = lineMindTypeNode.encircleMindElementDataDict.get(key);
                if(node !=null&&isUrlEqual(url,node)){
                    datas.add(node);
                }
            }
        }
        for(Integer key:nodeConnectLineDataDict.keySet()){
            MindElementData node = nodeConnectLineDataDict.get(key);
            if(isUrlEqual(url,node)){
                datas.add(node);
            }
        }
        for(Integer key:mainMindNodeUnit.encircleMindElementDataDict.keySet()){
            MindElementData node = mainMindNodeUnit.encircleMindElementDataDict.get(key);
            if(node!=null&&isUrlEqual(url,node)){
                datas.add(node);
            }
        }
        // Head, title and desc are tested separately, so one timeline node can add up to three
        // elements.
        for(Integer key:timeMindTypeNodeUnit.mainMindElementDataDict.keySet()){
            TimeMindTypeNode node = timeMindTypeNodeUnit.mainMindElementDataDict.get(key);
            if(isUrlEqual(url,node.head)){
                datas.add(node.head);
            }
            if(isUrlEqual(url,node.title)){
                datas.add(node.title);
            }
            if(isUrlEqual(url,node.desc)){
                datas.add(node.desc);
            }
        }
        if(timeMindTypeNodeUnit.title!=null&&isUrlEqual(url,timeMindTypeNodeUnit.title)){
            datas.add(timeMindTypeNodeUnit.title);
        }

        // The baseline is only tested when it carries timeLineContent, although isUrlEqual itself
        // reads the background, image and line content.
        if(timeMindTypeNodeUnit.baseLine!=null&&timeMindTypeNodeUnit.baseLine.timeLineContent!=null&&isUrlEqual(url,timeMindTypeNodeUnit.baseLine)){
            datas.add(timeMindTypeNodeUnit.baseLine);
        }
        return datas;
    }

    /**
     * Stores the given structures by reference, replacing the defaults; call it before
     * getContainUrlMindDatas so the search sees the current map.
     */
    public void setData(LineMindTypeNodeUnit mainMindNodeUnit, List<LineMindTypeNodeUnit> freeNodes, Map<Integer, MindElementData> nodeConnectLineDataDict, TimeMindTypeNodeUnit timeMindTypeNodeUnit, DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit) {
        this.mainMindNodeUnit = mainMindNodeUnit;
        this.freeNodes = freeNodes;
        this.nodeConnectLineDataDict = nodeConnectLineDataDict;
        this.timeMindTypeNodeUnit = timeMindTypeNodeUnit;
        this.doubleBubbleMindNodeUnit = doubleBubbleMindNodeUnit;
    }
}
