/*
 * Computes the area of the map to capture when saving an image. This is the bounding box of
 * visible main nodes, explanations, generalizations, encircles and some connection lines, filtered
 * to a plausible range and padded by a margin. The constructors store the caller's dictionaries
 * and root, then init derives the right and bottom limits from the root. get(margin) accumulates
 * extremes over each dictionary in turn, using getNodeById to resolve line targets and parents,
 * and get() supplies a margin from the export spacing setting.
 */
package mind.yushu.com.mindmap.core.calcule;

import java.util.HashMap;

import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.tools.setting.MindSettingManager;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.AppUiUtils;

/**
 * 计算当前的绝对位置,及影藏exportrect
 */

public class CalculSaveImageRect {
    /**
     * Elements wider or taller than these limits are left out of the box; lines are checked by
     * position only.
     */
    private int maxHeight = 3000;
    private int maxWidth = 3000;
    /**
     * Upper position bounds, inclusive; init replaces them with the root's right and bottom edges
     * plus 100000 unless the root is empty, e.g. a root at x 500 with width 200 gives maxRight
     * 100700.
     */
    private int maxRight = 400000;
    private int maxBottom = 400000;
    /**
     * Lower position bounds, exclusive: an element must lie strictly right of minLeft and below
     * minTop, so with the default 0 an element at x 0 is skipped.
     */
    private int minLeft = 0;
    private int minTop = 0;
    HashMap<Integer, LineMindTypeNode> mainMindElementDataDict = new HashMap<>();
    HashMap<Integer, LineMindTypeNode> generalizationMindElementDataDict = new HashMap<>();//概要数据
    HashMap<Integer, MindElementData> encircleMindElementDataDict = new HashMap<>();
    MindElementData root = MindElementData.emptyMindNode();//根节点



    HashMap<Integer,MindElementData> lineMindElementDataDict = new HashMap<>();//连接线数据

    HashMap<Integer,MindElementData> explainMindElementDataDict = new HashMap<>();

    /**
     * 计算保存图片大小的矩形区域
     * @param mainMindElementDataDict map 数据
     * @param root 根节点矩形
     * @param lineMindElementDataDict 连接线数组
     */
    public CalculSaveImageRect(HashMap<Integer, LineMindTypeNode> mainMindElementDataDict, HashMap<Integer, LineMindTypeNode> generalizationMindElementDataDict, HashMap<Integer, MindElementData> encircleMindElementDataDict, MindElementData root, HashMap<Integer, MindElementData> lineMindElementDataDict, HashMap<Integer, MindElementData> explainMindElementDataDict) {
        this(mainMindElementDataDict,generalizationMindElementDataDict,encircleMindElementDataDict,root,lineMindElementDataDict,explainMindElementDataDict,0,0);
    }
    /**
     * Runs at the end of construction, after root is assigned; the 400000 defaults stay when the
     * root is empty.
     */
    private void init(){
        if(root.isEmpty()){
            return;
        }
        this.maxRight = root.x+root.width + 100000;
        this.maxBottom = root.y+root.height + 100000;
    }
    /**
     * Uses half the export image spacing setting, converted from dp to pixels, as the margin.
     */
    public CGRect get(){
        return  get(AppUiUtils.dpToPx(MindSettingManager.get().getMindExportImageSpace() /2));
    }

    /**
     * Looks up the id in the main, generalization, explanation and encircle dictionaries in that
     * order, so the first hit wins; explanation and encircle elements are wrapped with
     * createMindNode, and a miss yields an empty node that callers test with isEmpty.
     */
    public LineMindTypeNode getNodeById(int id){//根据id的子节点
        if(mainMindElementDataDict.containsKey(id)){
            return mainMindElementDataDict.get(id);
        }else if(generalizationMindElementDataDict.containsKey(id)){
            return generalizationMindElementDataDict.get(id);
        }else if (explainMindElementDataDict.containsKey(id)){
            return LineMindTypeNode.createMindNode(explainMindElementDataDict.get(id));
        }else if(encircleMindElementDataDict.containsKey(id)){
            return LineMindTypeNode.createMindNode(encircleMindElementDataDict.get(id));
        }
        return LineMindTypeNode.emptyMindNode();
    }

    /**
     * 计算保存图片大小的矩形区域
     * @param mainMindElementDataDict map 数据
     * @param root 根节点矩形
     * @param lineMindElementDataDict 连接线数组
     */
    public CalculSaveImageRect(HashMap<Integer, LineMindTypeNode> mainMindElementDataDict, HashMap<Integer, LineMindTypeNode> generalizationMindElementDataDict, HashMap<Integer, MindElementData> encircleMindElementDataDict, MindElementData root, HashMap<Integer, MindElementData> lineMindElementDataDict, HashMap<Integer, MindElementData> explainMindElementDataDict,int minLeft,int minTop) {

        // Keeps the caller's dictionaries by reference; init must follow the assignment of root
        // because it reads the root's bounds.
        this.mainMindElementDataDict = mainMindElementDataDict;
        this.generalizationMindElementDataDict = generalizationMindElementDataDict;
        this.encircleMindElementDataDict = encircleMindElementDataDict;
        this.lineMindElementDataDict = lineMindElementDataDict;
        this.explainMindElementDataDict = explainMindElementDataDict;
        this.root = root;
        this.minLeft = minLeft;
        this.minTop = minTop;
        init();
    }


    /**
     * 从预览图区域中截取到图片
     * @param margin 空白距离
     * @return image的区域大小
     */
    public CGRect get(int margin){
        CGRect exportRect = CGRect.init();
        // Start extremes are inverted (min at 400000, max at 0) so the first accepted element sets
        // all four; if nothing is accepted, then with a margin of 20 x ends as 399980 while right
        // is at most 20, so the width is negative.
        int myMinLeft = 400000;
        int myMinTop  = 400000;
        int myMaxRight = 0;
        int myMaxBottom = 0;

        for (LineMindTypeNode node : mainMindElementDataDict.values()) {
            MindElementData mindNode = node.value;
            // 隐藏的脑图元素不计算导出矩形
            if (mindNode.isHidden) {
                continue;
            }
            if(mindNode.x>minLeft&&mindNode.y>minTop&&mindNode.x<=maxRight&&mindNode.y<=maxBottom&&mindNode.width <= maxWidth && mindNode.height <= maxHeight) {//过滤超出范围的元素
                if(myMinLeft > mindNode.x){
                    myMinLeft = mindNode.x;
                }

                if(myMinTop > mindNode.y){
                    myMinTop = mindNode.y;
                }

                if(myMaxRight < mindNode.x + mindNode.width ){
                    myMaxRight = mindNode.x+mindNode.width ;
                }

                if(myMaxBottom < mindNode.y + mindNode.height ){
                    myMaxBottom = mindNode.y+mindNode.height;
                }
            }
        }

        for(MindElementData data:this.lineMindElementDataDict.values()){
            if(data.lineContent==null){
                continue;
            }
            LineMindTypeNode targetNode =  this.getNodeById(data.lineContent.targetId);
            LineMindTypeNode parentNode = this.getNodeById(data.parentNodeId);
            // Skips lines with no content, hidden lines, plain and son lines whose target is
            // unknown, and fish-right lines whose target is unknown or not laid out as fish right.
            if( ((data.type == MindElementType.LINE||data.type == MindElementType.SON_LINE)&&targetNode.isEmpty())||(data.type == MindElementType.LAYOUT_FISH_RIGHT_LINE&&(targetNode.isEmpty()||targetNode.value.layout!=NodeLayoutType.LAYOUT_FISH_RIGHT))||data.isHidden){
                continue;
            }
            // Only the line's start position is range-checked, with no size limit.
            if(data.x>minLeft&&data.y>minTop&&data.x<=maxRight&&data.y<=maxBottom){//过滤超出范围的元素
                // A line widens the box only when it is a form line, the root's type is
                // RADIATION_MAP_LINE or the root uses circle layout; other line kinds that pass
                // the filters add nothing.
                if(data.type==MindElementType.FORM_LINE||this.root.type==MindElementType.RADIATION_MAP_LINE||this.root.layout==NodeLayoutType.LAYOUT_CIRCLE) {
                    // Outside a circle layout, a line with a known parent still counts only if
                    // that parent is visible, has children and its first child is visible.
                    if(!(this.root.layout==NodeLayoutType.LAYOUT_CIRCLE||parentNode.isEmpty()||(!parentNode.value.isHidden&&!parentNode.children.isEmpty()&&!parentNode.children.get(0).value.isHidden))){
                        continue;
                    }
                    if (myMinLeft > data.x) {
                        myMinLeft = data.x;
                    }

                    if (myMinTop > data.y) {
                        myMinTop = data.y;
                    }
                    if (myMaxRight < data.x + data.width) {
                        myMaxRight = data.x + data.width;
                    }

                    if (myMaxBottom < data.y + data.height) {
                        myMaxBottom = data.y + data.height;
                    }
                }
            }
        }
        //说明
        for(MindElementData mindElementData:this.explainMindElementDataDict.values()){
            if(mindElementData.isHidden){
                continue;
            }
            if(mindElementData.x>minLeft&&mindElementData.y>minTop&&mindElementData.x<=maxRight&&mindElementData.y<=maxBottom&&mindElementData.width <= maxWidth && mindElementData.height <= maxHeight) {//过滤超出范围的元素

                if (myMinLeft > mindElementData.x) {
                    myMinLeft = mindElementData.x;
                }

                if (myMinTop > mindElementData.y) {
                    myMinTop = mindElementData.y;
                }

                if (myMaxRight < mindElementData.x + mindElementData.width) {
                    myMaxRight = mindElementData.x + mindElementData.width;
                }

                if (myMaxBottom < mindElementData.y + mindElementData.height) {
                    myMaxBottom = mindElementData.y + mindElementData.height;
                }
            }
        }

        //计算概要信息
        for(LineMindTypeNode node : generalizationMindElementDataDict.values()){
            MindElementData element = node.value;
            if(element.isHidden){
                continue;
            }
            if(element.x>minLeft&&element.y>minTop&&element.x<=maxRight&&element.y<=maxBottom&&element.width<=maxWidth&&element.height<=maxHeight){
                if(myMinLeft > element.x){
                    myMinLeft = element.x;
                }

                if(myMinTop > element.y){
                    myMinTop = element.y;
                }

                if(myMaxRight < element.x + element.width ){
                    myMaxRight = element.x+element.width ;
                }

                if(myMaxBottom < element.y + element.height ){
                    myMaxBottom = element.y+element.height;
                }
            }
        }
        for(MindElementData element:encircleMindElementDataDict.values()){
            if(element.isHidden){
                continue;
            }
            if(element.x>minLeft&&element.y>minTop&&element.x<=maxRight&&element.y<=maxBottom&&element.width<=maxWidth&&element.height<=maxHeight){
                if(myMinLeft > element.x){
                    myMinLeft = element.x;
                }

                if(myMinTop > element.y){
                    myMinTop = element.y;
                }

                if(myMaxRight < element.x + element.width ){
                    myMaxRight = element.x+element.width ;
                }

                if(myMaxBottom < element.y + element.height ){
                    myMaxBottom = element.y+element.height;
                }
            }
        }

        // Margin is subtracted only when the edge is greater than it: with margin 20, a left of
        // 100 becomes 80 but a left of 15 stays 15, so that side gets no padding.
        if(myMinLeft>margin){
            myMinLeft-=margin;
        }

        if(myMinTop>margin){
            myMinTop-=margin;
        }

        // Right and bottom are padded only if the padded edge stays within Config.Mind_Width and
        // Config.Mind_Height.
        if(myMaxRight<=Config.Mind_Width-margin){
            myMaxRight+=margin;
        }
        if(myMaxBottom<=Config.Mind_Height-margin){
            myMaxBottom+=margin;
        }
        exportRect.x = myMinLeft;
        exportRect.y = myMinTop;

        // Width and height are taken from the padded edges, so the margin shows on both sides only
        // when both paddings were applied.
        exportRect.width(myMaxRight - exportRect.x);
        exportRect.height(myMaxBottom - exportRect.y );
        return exportRect;
    }

}
