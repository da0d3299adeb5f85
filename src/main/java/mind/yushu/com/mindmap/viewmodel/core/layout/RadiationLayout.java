/*
 * Lays out a radiation mind map: the root sits at a centre point, each direct child of the root
 * takes an equal angular sector around it, and all deeper descendants of a child are stacked in
 * one column outside a shared ring. onLayout calls setElementsPoint, which may centre the root,
 * clears layout-hidden flags below the root's children and then runs setNodeElementsPoint. That
 * step reuses or creates the single RADIATION_MAP_LINE element in lineMindElementDataDict, sizes
 * the ring from the sizes getNodeSize reports, and stores one RadiationMapRingData per sector on
 * it. setElementLine builds connector lines only for nodes whose parent uses the radiation layout,
 * and getTreeWidth adds the margins found by the encircle lookups.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;
import android.util.Size;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.EncircleNodesPointsCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.LineColorMode;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.RadiationMapRingData;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

public class RadiationLayout extends BaseLayout {

    // 子级节点和根节点之间的距离
    private int subjectNodeVerticalSpace = AppUiUtils.dpToPx(4f);
    // 多个子主题之间的距离
    private int sonSubjectNodeVerticalSpace = AppUiUtils.dpToPx(1f);
    // 子主题/分主题 在左或者右的时候 切换位置
    private int sonAndSubjectNodeVerticalSpace = AppUiUtils.dpToPx(60f);
    // 子主题/分主题 在左或者右的时候 切换位置
    private int sonAndSubjectNodeHorizontalSpace = AppUiUtils.dpToPx(20f);
    //子主题节点与连接点的距离
    private int sonNodeAndPointSpace = AppUiUtils.dpToPx(8f);

    /**
     * Picks a sector colour: the node's background, else its border, each only when not
     * transparent and not equal to the canvas background; otherwise a light text colour on a dark
     * canvas and a dark one on a light canvas.
     */
    private int getNodeRadiationColor(LineMindTypeNode node){
        //有背景色用背景色
        if(!ThemeColors.isTransparent(node.value.backgroundColor) && node.value.backgroundColor != EditMindmapActivity.mindBackgroundColor){
            return node.value.backgroundColor;
        }
        //有边框色用边框色
        if(!ThemeColors.isTransparent(node.value.borderColor) && node.value.borderColor != EditMindmapActivity.mindBackgroundColor){
            return node.value.borderColor;
        }

        //如果是深色背景，返回白色。 反而返回深色
        if(ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)){
            return ThemeColors.lightTextColor;
        }else{
            return ThemeColors.darkTextColor;
        }
    }

    //获取放射环
    private MindElementData getRadiationLineData(){
        // Returns the first RADIATION_MAP_LINE element in the line dictionary; when none exists,
        // the empty node returned here is filled in and registered by setNodeElementsPoint.
        for (int key : lineMindElementDataDict.keySet()){
            MindElementData data = lineMindElementDataDict.get(key);
            if(data.type == MindElementType.RADIATION_MAP_LINE) return data;
        }
        return MindElementData.emptyMindNode();
    }

    //获取主要的分支主题所占面积
    private Map<Integer, Size> getRootChildSizeMap(){
        // Keys are the root children's ids and values their own box only (includeSon is false), so
        // hidden or layout-hidden children map to 0x0.
        Map<Integer, Size> map = new HashMap<>();

        int childCount = rootTreeNode.children.size();
        for (int i =0; i<childCount; i++){
            LineMindTypeNode node = rootTreeNode.children.get(i);
            Size size = getNodeSize(node, false);
            map.put(node.value.id, size);
        }
        return map;
    }

    //放射图的主分支角度
    private double getSubjectAngle(){
        if(rootTreeNode.children.isEmpty()) return 360.0;
        // Each root child gets an equal sector, e.g. 4 children give 90 degrees and 5 give 72.
        return 360.0 / rootTreeNode.children.size();
    }

    private void setElementsPoint(boolean isDataChange) {

        // A MAIN_SUBJECT root is centred on a layout that is not a data change, or whenever its x
        // or y is still negative; otherwise a data change keeps the root where it is.
        if((!isDataChange || !(rootTreeNode.value.y > -1 && rootTreeNode.value.x > -1) ) && rootTreeNode.value.type == MindElementType.MAIN_SUBJECT){
            //中间主题放在屏幕中心
            int rightGap = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
            int bottomGap = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;
            rootTreeNode.value.y = (AppUiUtils.getFullScreenHeight() - rootTreeNode.value.height) / 2 + bottomGap;
            // The gaps move screen-centred coordinates into the middle of the canvas: with
            // Mind_Width 4000, screen width 1000 and root width 200, rightGap is 1500 and x is 400
            // + 1500 = 1900, so the root's centre lands at 2000, half the canvas width.
            rootTreeNode.value.x = (AppUiUtils.getScreenWidth() - rootTreeNode.value.width) / 2 + rightGap;
        }

        hideRootFormLine();
        // Sets isLayoutHidden to false on every descendant of the root's children; the root's
        // direct children keep their own flag.
        setNodeElementsLayoutHidden();
        setNodeElementsPoint(isDataChange);
    }

    private void setNodeElementsLayoutHidden() {
        if (rootTreeNode.children.size() == 0) return;
        for (int i = 0; i < rootTreeNode.children.size(); i++) {
            LineMindTypeNode node = rootTreeNode.children.get(i);

            // Starts at the root's grandchildren; setNodeLayoutHidden then recurses through each
            // of their subtrees.
            for(int k = 0; k < node.children.size(); k ++){
                LineMindTypeNode childNode = node.children.get(k);
                setNodeLayoutHidden(childNode, false);
            }
        }
    }

    private void setNodeElementsPoint(boolean isDataChange) {
        // With no root children nothing is placed, and no ring is created or updated.
        if (rootTreeNode.children.size() == 0) return;

        MindElementData radiationLineData = getRadiationLineData();
        //增加放射环
        if(radiationLineData.isEmpty()){
            // A missing ring gets a fresh id and is registered at once, so the next layout finds
            // it through getRadiationLineData instead of adding another one.
            radiationLineData.id = IdGenerator.shared.getId();
            radiationLineData.type = MindElementType.RADIATION_MAP_LINE;
            lineMindElementDataDict.put(radiationLineData.id, radiationLineData);

            // The ring's content is tied to the root id; its position comes from x, y, width and
            // height set below, and its sectors from radiationPoint.
            radiationLineData.lineContent = new LineElementContent(CGPoint.init(), CGPoint.init(), CGPoint.init(), 3355443, rootTreeNode.value.id);
            radiationLineData.lineContent.lineWidth = 1;
            radiationLineData.lineContent.color = ThemeColors.lineColor;
        }
        double angle = getSubjectAngle();
        double halfAngle = angle / 2 ;
        // Sectors start half a sector before 270 degrees, so the first child's sector is centred
        // on 270: with 4 children angle is 90, sAngle is 225, and child 0 spans 225 to 315 with
        // its node at 270, straight above the centre when y grows downward.
        double sAngle = (270.0 - halfAngle);
        // Half the root's larger side, e.g. a 200x100 root gives 100.
        int rootCycle = Math.max(rootTreeNode.value.width, rootTreeNode.value.height) / 2;
        // Centre of the root box, which is also the centre of the ring and of every sector.
        CGPoint point = CGPoint.init(rootTreeNode.value.x + rootTreeNode.value.width / 2, rootTreeNode.value.y + rootTreeNode.value.height / 2);

        //获取主题树大小
        Map<Integer, Size> trees = getRootChildSizeMap();
        Collection<Size> size = trees.values();
        int treeCircleLength = 0; //主题树的最大环直径
        Iterator<Size> iterator = size.iterator();
        while (iterator.hasNext()) {
            Size next = iterator.next();
            // Keeps the largest diagonal among the root children's own boxes, truncated to int: a
            // 300x400 child gives 500.
            int length = Math.max(treeCircleLength,(int) Math.sqrt(Math.pow(next.getWidth(),2.0) + Math.pow(next.getHeight(),2.0)));
            treeCircleLength = length;
        }

        // Ring radius is the largest child diagonal plus the root half-size, e.g. 500 + 100 = 600,
        // so the ring is a 1200x1200 box whose top-left corner is the centre minus 600 on both
        // axes.
        int radiationLineRadius = (treeCircleLength + rootCycle);
        radiationLineData.height = radiationLineData.width = radiationLineRadius * 2;
        radiationLineData.x = ((int) point.x - radiationLineRadius);
        radiationLineData.y = ((int) point.y - radiationLineRadius);

        List<RadiationMapRingData> radiationRangeList = new ArrayList<>();

        for(int i=0;i<rootTreeNode.children.size();i++){
            LineMindTypeNode node = rootTreeNode.children.get(i);
            // The map normally holds every child; the fallback measures the node directly if its
            // id is missing.
            Size nodeSize = trees.containsKey(node.value.id) ? trees.get(node.value.id) : getNodeSize(node, false);

            //子树集合 不包含自己
            List<LineMindTypeNode> sonTrees = getNodeAndChild(node, node.value.id);
            //子树大小 不包含自己
            getNodeSizeWithoutId(node, true, node.value.id);

            // Each child sits on a circle midway between the root edge and the ring: rootCycle
            // plus half the largest diagonal, e.g. 100 + 250 = 350 in the example above.
            int sonMaxRadius = rootCycle + treeCircleLength / 2;

            //中间的点的角度
            double middleAngle = i * angle + sAngle;
            // Keeps the sector start in [0, 360): with 4 children, child 2 gives 2 * 90 + 225 =
            // 405, wrapped to 45.
            middleAngle = middleAngle % 360.0;

            // The column anchor direction lies one sixth of a sector past the sector start, e.g.
            // 225 + 15 = 240 for child 0 of 4; it is not wrapped, so it can exceed 360 and then
            // takes the right-side rules below.
            double lineAngle = middleAngle + angle / 6.0;
            double angleInCircle = middleAngle+ halfAngle;

            //子节点的位置
            int centerX = (int) point.x;
            int centerY = (int) point.y;
            double length = sonMaxRadius;

            int pointX = centerX + (int) (length * TimeUtils.cosDegrees(angleInCircle));
            int pointY = centerY + (int) (length * TimeUtils.sinDegrees(angleInCircle));

            int bottomLeftX = pointX - nodeSize.getWidth() / 2; //左下角的x坐标
            int bottomLeftY = pointY - nodeSize.getHeight() / 2; //左下角的y坐标
            // With nodeSize equal to the node's own box, x becomes pointX - width / 2 and y pointY
            // - height / 2, centring the node on the point; a hidden or layout-hidden node
            // measures 0x0 and so gets y = pointY.
            node.value.x = bottomLeftX + (nodeSize.getWidth() - node.value.width) / 2;
            node.value.y = bottomLeftY;

            //根据子树数量和角度决定线条的弯曲角度 要超出1/6
            RadiationMapRingData radiationRange = new RadiationMapRingData((float) middleAngle, (float) (middleAngle + angle),getNodeRadiationColor(node),node.value.isSelected, radiationLineRadius, treeCircleLength);
            radiationRangeList.add(radiationRange);

            int sonCount = sonTrees.size();
            if(!sonTrees.isEmpty()){
                //算子树的连接点
                CGPoint lineFormPoint = CGPoint.init();
                // Where the sector's start edge meets the ring.
                lineFormPoint.x = centerX + (int) (radiationLineRadius * TimeUtils.cosDegrees(middleAngle));
                lineFormPoint.y = centerY + (int) (radiationLineRadius * TimeUtils.sinDegrees(middleAngle));

                CGPoint pointPoint = CGPoint.init();
                // Column anchor, sonAndSubjectNodeVerticalSpace outside the ring along lineAngle.
                pointPoint.x = (int) point.x + (int) ((radiationLineRadius + sonAndSubjectNodeVerticalSpace) * TimeUtils.cosDegrees(lineAngle));
                pointPoint.y = (int) point.y + (int) ((radiationLineRadius + sonAndSubjectNodeVerticalSpace) * TimeUtils.sinDegrees(lineAngle));

                // The same anchor expressed relative to the ring box's top-left corner (centre
                // minus radius), the coordinate space of the ring element.
                radiationRange.lineX = radiationLineRadius + (int) ((radiationLineRadius + sonAndSubjectNodeVerticalSpace) * TimeUtils.cosDegrees(lineAngle));
                radiationRange.lineY = radiationLineRadius + (int) ((radiationLineRadius + sonAndSubjectNodeVerticalSpace) * TimeUtils.sinDegrees(lineAngle));
                radiationRange.lineLayout = globalLayout;

                //放射状主题
                LineMindTypeNode formNode = LineMindTypeNode.emptyMindNode();
                for(int k=0;k<sonCount;k++){
                    LineMindTypeNode sonMindNode = sonTrees.get(k);

                    // Every descendant is marked LAYOUT_RIGHT whichever side its column is on.
                    sonMindNode.value.layout = NodeLayoutType.LAYOUT_RIGHT;
                    if(formNode.isEmpty()){//第一个子主题在哪个方向？
                        // Anchor directions from 135 to 315 degrees inclusive take the left-side
                        // rules; all others, including unwrapped values above 360, take the
                        // right-side rules.
                        if(lineAngle >= 135.0 && lineAngle <= 315.0){ //子主题在左边
                            //在左下还是在左上
                            if(pointPoint.x > lineFormPoint.x && pointPoint.y < point.y - radiationLineRadius){ //上部分
                                sonMindNode.value.y = (int)pointPoint.y - sonMindNode.value.height / 2;
                                sonMindNode.value.x = (int)pointPoint.x + sonNodeAndPointSpace;
                            }else{
                                sonMindNode.value.y = (int)pointPoint.y - sonMindNode.value.height - sonNodeAndPointSpace;
                                sonMindNode.value.x = (int)pointPoint.x - sonMindNode.value.width + sonNodeAndPointSpace * 2;
                            }
                        }else{//子主题在右边
                            //在左下还是在左上
                            if(pointPoint.x > lineFormPoint.x){ //下部分
                                if(pointPoint.y > lineFormPoint.y){
                                    sonMindNode.value.y = (int)pointPoint.y + sonNodeAndPointSpace;
                                    sonMindNode.value.x = (int)pointPoint.x - sonNodeAndPointSpace * 2;
                                }else{
                                    sonMindNode.value.y = (int)pointPoint.y - sonMindNode.value.height / 2;
                                    sonMindNode.value.x = (int)pointPoint.x + sonNodeAndPointSpace;
                                }
                            }else{ //上部分
                                sonMindNode.value.y = (int)pointPoint.y - sonMindNode.value.height / 2;
                                sonMindNode.value.x = (int)pointPoint.x - sonMindNode.value.width - sonNodeAndPointSpace;
                            }
                        }
                    }else {
                        //在左下还是在左上
                        if(lineAngle >= 135.0 && lineAngle <= 315.0){ //左
                            sonMindNode.value.x = formNode.value.x;
                            sonMindNode.value.y = formNode.value.y - sonMindNode.value.height - sonSubjectNodeVerticalSpace;
                        }else{
                            sonMindNode.value.x = formNode.value.x;
                            sonMindNode.value.y = formNode.value.y + formNode.value.height + sonSubjectNodeVerticalSpace;
                        }
                    }
                    formNode = sonMindNode;
                }
            }else{
                // A sector without descendants has its anchor set to 0, 0.
                radiationRange.lineX = 0;
                radiationRange.lineY = 0;
            }
        }
        // The sector list is replaced on every layout, so it always matches the current root
        // children.
        radiationLineData.lineContent.radiationPoint = radiationRangeList;
    }

    private void setNodeLayoutHidden(LineMindTypeNode node, boolean isLayoutHidden){
        // Sets the flag on the node and, recursively, on its entire subtree.
        node.value.isLayoutHidden = isLayoutHidden;
        for (LineMindTypeNode nodes : node.children){
            setNodeLayoutHidden(nodes,isLayoutHidden);
        }
    }

    //计算自己、子树的宽和高
    @Override
    protected void calculeNodeSizeAndPoint(LineMindTypeNode root) {
        // Null or empty input does nothing; the root's direct children get the radiation-map
        // calculation, the root and deeper nodes the default one, and recursion then covers every
        // child.
        if (root != null && !root.isEmpty()) {
            if (root.value.id != rootTreeNode.value.id) {
                boolean isRoot = false;
                for (LineMindTypeNode rootNode : rootTreeNode.children) {
                    if (rootNode.value.id == root.value.id) {
                        isRoot = true;
                        break;
                    }
                }

                if (isRoot) {
                    new MindElementCalculation(root.value).calcule(NodeLayoutType.LAYOUT_RADIATION_MAP);
                } else {
                    new MindElementCalculation(root.value).calcule();
                }
            } else {
                new MindElementCalculation(root.value).calcule();
            }

            if(root.children.isEmpty()){
                return;
            }
            for (int i = 0; i < root.children.size(); i++) {
                calculeNodeSizeAndPoint(root.children.get(i));
            }
        }
    }

    //判断节点的左边是否是椭圆
    public int getEncircleLeftWidth(MindElementData node) {
        // The first encircle element whose targets include this node decides: space + padding when
        // isTopNode reports the node as topmost among those targets, otherwise 0; elements without
        // content or whose parent node is not found are skipped.
        for (int nodeId : encircleMindElementDataDict.keySet()) {
            MindElementData encircleData = encircleMindElementDataDict.get(nodeId);
            if(encircleData.lineContent == null){
                continue;
            }
            LineMindTypeNode parentNode = getNodeById(encircleData.parentNodeId);
            if(parentNode.isEmpty())continue;
            List<Integer> targetsIds = new ArrayList<>();
            if(encircleData.lineContent != null){
                targetsIds = encircleData.lineContent.targetIds;
            }
            //没有设置目标节点，则默认是父元素
            if(targetsIds.isEmpty()){
                // A fresh list keeps the default target from being added to the content's own
                // targetIds list.
                targetsIds = new ArrayList<>();
                // The default target is targetId when it is above -1, else the encircle's
                // parentNodeId.
                targetsIds.add(encircleData.lineContent.targetId > -1 ? encircleData.lineContent.targetId : encircleData.parentNodeId);
            }
            for(int i=0; i<targetsIds.size(); i++){
                int id = targetsIds.get(i);
                if(id == node.id){
                    //是最上级
                    if(isTopNode(id, targetsIds)){
                        return EncircleNodesPointsCalculation.space + encircleData.lineContent.padding;
                    }
                    return  0;
                }
            }

        }
        return 0;
    }

    //判断节点的右边是否是椭圆
    public int getEncircleRigthWidth(MindElementData node) {
        // Mirror of getEncircleLeftWidth using isBottomNode, so the margin goes to the bottommost
        // target instead.
        for (int nodeId : encircleMindElementDataDict.keySet()) {
            MindElementData encircleData = encircleMindElementDataDict.get(nodeId);
            if(encircleData.lineContent == null){
                continue;
            }
            LineMindTypeNode parentNode = getNodeById(encircleData.parentNodeId);
            if(parentNode.isEmpty())continue;
            List<Integer> targetsIds = new ArrayList<>();
            if(encircleData.lineContent != null){
                targetsIds = encircleData.lineContent.targetIds;
            }
            //没有设置目标节点，则默认是父元素
            if(targetsIds.isEmpty()){
                targetsIds = new ArrayList<>();
                targetsIds.add(encircleData.lineContent.targetId > -1 ? encircleData.lineContent.targetId : encircleData.parentNodeId);
            }
            for(int i=0; i<targetsIds.size(); i++){
                int id = targetsIds.get(i);
                if(id == node.id){
                    //是最下级
                    if(isBottomNode(id, targetsIds)){
                        return EncircleNodesPointsCalculation.space + encircleData.lineContent.padding;
                    }
                    return  0;
                }
            }

        }
        return 0;
    }

    //获取子树集合 包含自己
    public List<LineMindTypeNode> getNodeAndChild(LineMindTypeNode node, int rootId) {
        // Pre-order walk keeping child order; the node whose id equals rootId is left out but its
        // subtree is still walked, and a hidden node yields nothing, so nothing under it is
        // included.
        List<LineMindTypeNode> trees = new ArrayList<>();

        if(node.isEmpty() || node.value.isHidden) return trees;
        if(node.value.id != rootId) {
            trees.add(node);
        }

        Iterator<LineMindTypeNode> iterator = node.children.iterator();
        while(iterator.hasNext()) {
            LineMindTypeNode next = iterator.next();
            List<LineMindTypeNode> child = getNodeAndChild(next, rootId);
            for (LineMindTypeNode childNode : child){
                trees.add(childNode);
            }
        }

        return trees;
    }

    //不向左和向右 上下间隙
    public int getNodeNodeVerticalSpace(LineMindTypeNode node) {
        // Gap after each child of the given node: subjectNodeVerticalSpace for SUBJECT or
        // MAIN_SUBJECT nodes and for nodes directly under the root, sonSubjectNodeVerticalSpace
        // for the rest.
        if (node.value.type == MindElementType.SUBJECT || node.value.type == MindElementType.MAIN_SUBJECT) {
            return subjectNodeVerticalSpace;
        } else if(node.value.parentNodeId != rootTreeNode.value.id) {
            return sonSubjectNodeVerticalSpace;
        }
        return subjectNodeVerticalSpace;
    }

    //获取层级树宽高
    public Size getNodeSize(LineMindTypeNode node, boolean includeSon) {
        // Hidden or layout-hidden nodes, and so everything under them, measure 0x0.
        if (node.isEmpty() || node.value.isHidden || node.value.isLayoutHidden) return new Size(0, 0);

        int sonTotalWidth = node.value.width;
        int sonTotalHeight = node.value.height;
        int sonCount = node.children.size();
        if(includeSon) {
            for (int i = 0; i < sonCount; i++) {
                LineMindTypeNode son = node.children.get(i);

                Size sonSize = getNodeSize(son, includeSon);
                sonTotalWidth = Math.max(sonTotalWidth, sonSize.getWidth());
                // Width is the widest of the node and its subtrees; height adds each child's
                // height plus one gap per child even when the child measures 0, e.g. a 100x40 node
                // with 80x30 and 120x30 leaf children is 120 wide and 40 + 30 + gap + 30 + gap
                // tall.
                sonTotalHeight += sonSize.getHeight() + getNodeNodeVerticalSpace(node);
            }
        }
        return new Size(sonTotalWidth, sonTotalHeight);
    }

    //获取层级树宽高 不包含id
    public Size getNodeSizeWithoutId(LineMindTypeNode node, boolean includeSon, int id) {
        // Unlike getNodeSize, isLayoutHidden is not checked at this level.
        if (node.isEmpty() || node.value.isHidden) return new Size(0, 0);

        // The node whose id matches adds no size of its own; children are measured with
        // getNodeSize, so the id is only compared at the top level.
        int sonTotalWidth = (id == node.value.id ? 0 : node.value.width);
        int sonTotalHeight = (id == node.value.id ? 0 : node.value.height);
        int sonCount = node.children.size();
        if(includeSon) {
            for (int i = 0; i < sonCount; i++) {
                LineMindTypeNode son = node.children.get(i);

                Size sonSize = getNodeSize(son, includeSon);
                sonTotalWidth = Math.max(sonTotalWidth, sonSize.getWidth());
                // Zero-height children add no gap, unlike in getNodeSize.
                if(sonSize.getHeight() > 0){
                    sonTotalHeight += sonSize.getHeight() + getNodeNodeVerticalSpace(node);
                }
            }
        }
        return new Size(sonTotalWidth, sonTotalHeight);
    }

    @Override
    public int getTreeWidth(LineMindTypeNode root, boolean nodeGeneralizationSimulated) {
        // Invalid or hidden roots have zero width.
        if (root.value.id == IdGenerator.INVALID_ID || root.value.isHidden) return 0;

        // The root and radiation-map nodes are measured here; any other node is measured by the
        // layout returned for it.
        if(isRootNode(root) || root.value.layout == NodeLayoutType.LAYOUT_RADIATION_MAP){
            int selfWidth = root.value.width + getEncircleLeftWidth(root.value) + getEncircleRigthWidth(root.value);
            // Encircle margins seed the child total, so when they are nonzero even the first child
            // has its spacing added.
            int sonTotalWidth = getEncircleLeftWidth(root.value) + getEncircleRigthWidth(root.value);
            if(nodeGeneralizationSimulated){
                selfWidth = Math.max(selfWidth, getNodeGeneralizationWidth(root));
            }

            for(LineMindTypeNode son : root.children){
                int space;
                if(son.value.type == MindElementType.SON_SUBJECT){
                    space = Config.BottomLayoutSonNodeHorizontalSpacee;
                }else{
                    space = Config.BottomLayoutNodeHorizontalSpacee;
                }
                // Children with subtrees add their full tree width; leaf children add the larger
                // of their width and generalization width, and hidden leaves add nothing.
                if(!son.children.isEmpty()){
                    sonTotalWidth += getTreeWidth(son) + ((sonTotalWidth > 0) ? space : 0);
                }else if(!son.value.isHidden){
                    sonTotalWidth += Math.max(son.value.width,  getNodeGeneralizationWidth(son)) + ((sonTotalWidth > 0) ? space : 0);
                }
            }
            return Math.max(sonTotalWidth, selfWidth);
        }else{
            BaseLayout nodeLayout = getNodeLayout(root);
            int rootWidth = nodeLayout.getTreeWidth(root, nodeGeneralizationSimulated);
            // The delegated layout's data is cleared once its width has been read.
            nodeLayout.clearDatas();
            return rootWidth;
        }

    }

    @Override
    public void onLayout(boolean isDataChange) {
        // Layout entry point; isDataChange decides whether the root may be re-centred.
        setElementsPoint(isDataChange);
    }

    protected void setElementLine(LineMindTypeNode others, CGPoint formPoint, CGPoint targetPoint) {
        MindElementData mindNode = others.value;
        // Hidden nodes and the root get no connector.
        if(mindNode.isHidden || isRootNode(others)) return;

        LineMindTypeNode formNode = getNodeById(mindNode.parentNodeId);
        MindElementData fatherMindNode = formNode.value;
        // Only children of radiation-map nodes are handled; a missing or differently laid-out
        // parent leaves the line untouched.
        if(fatherMindNode.isEmpty() || fatherMindNode.layout != NodeLayoutType.LAYOUT_RADIATION_MAP) return;

        int serial = -1;
        for(int i = 0; i < formNode.children.size(); i++){
            if(mindNode.id == formNode.children.get(i).value.id){
                serial = i;
                break;
            }
        }

        MindElementData lineData = getLineData(others);
        lineData.parentNodeId = fatherMindNode.id;

        boolean isNewLine = false;
        // A line without a valid id is new: it gets an id and is registered both under that id
        // and, in textElementLineMindElementDataDict, under the node's id.
        if(lineData.id == IdGenerator.INVALID_ID){
            isNewLine = true;
            lineData.id = IdGenerator.shared.getId();
            lineMindElementDataDict.put(lineData.id,lineData);
            textElementLineMindElementDataDict.put(others.value.id,lineData);
        }

        // The line box spans both endpoints: from (300, 200) to (100, 260) gives x 100, y 200,
        // width 200 and height 60, with start (200, 0) and end (0, 60) relative to the box.
        float lineX = Math.min(formPoint.x, targetPoint.x);
        float lineY = Math.min(formPoint.y, targetPoint.y);

        lineData.x = (int)lineX;
        lineData.y = (int)lineY;
        lineData.width = (int)Math.abs(formPoint.x - targetPoint.x);
        lineData.height = (int)Math.abs(formPoint.y - targetPoint.y);
        lineData.isHidden = false;

        Point start = new Point((int)formPoint.x - lineData.x, (int)formPoint.y - lineData.y);
        Point end = new Point((int)targetPoint.x - lineData.x, (int)targetPoint.y - lineData.y);

        // Existing content keeps its colour and width; only the endpoints move.
        if(lineData.lineContent == null){
            lineData.lineContent = new LineElementContent( start, end, 3355443, mindNode.id);
        }else{
            lineData.lineContent.setStartPoint( start);
            lineData.lineContent.setEndPoint( end);
        }

        // Orientation follows the line element's own layout: RIGHT for LAYOUT_RIGHT, LEFT for
        // anything else.
        if(lineData.layout == NodeLayoutType.LAYOUT_RIGHT){
            lineData.lineContent.orientation = LineOrientation.RIGHT;
        }else {
            lineData.lineContent.orientation = LineOrientation.LEFT;
        }
        lineData.lineContent.lineLayout = globalLayout;

        // Styling runs only for new lines, so a relayout does not overwrite colour, width or
        // thickening already set.
        if(isNewLine){
            new LineColorMode();

            LineElementContent lineData1 = lineData.lineContent;

            //引用主题颜色
            MindElementData referenceLineData = getReferenceLine(others.value.id);
            if(referenceLineData.isEmpty()){
                lineData1.color = others.value.styleColor;
                lineData1.lineWidth = mindMapStyleColor.getSubjectLineWidth();
            }else{
                lineData1.color = referenceLineData.lineContent.color;
                lineData1.lineWidth = referenceLineData.lineContent.lineWidth;
                lineData.isShadow = referenceLineData.isShadow;
            }
            lineData.backgroundColor = ThemeColors.transparentColor;
            lineData.borderColor = ThemeColors.transparentColor;
            lineData.borderWidth = 0;

            // Thickening is copied from the first sibling other than this node; a sibling without
            // line data gives false.
            if(formNode.children.size() > 1){
                for(LineMindTypeNode lineMindTypeNode : formNode.children){
                    if(lineMindTypeNode.value.id == others.value.id) continue;
                    MindElementData lineElementData = getLineData(lineMindTypeNode);
                    lineData1.lineThicken = (lineElementData.isEmpty()) ? false : lineElementData.lineContent.lineThicken;
                    break;
                }
            }

        }

    }

}
