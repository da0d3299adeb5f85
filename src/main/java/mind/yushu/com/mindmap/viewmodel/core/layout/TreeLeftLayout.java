/*
 * Lays out a mind-map branch as a left-hanging tree. Each child sits below its parent with its
 * right edge pulled left of the parent's right edge, and siblings stack downward, right-aligned
 * with one another. onLayout drives one pass: it centres the root on a first layout and refreshes
 * the spacing fields. It then positions nodes parent-first and siblings in order, builds connector
 * lines in a second walk, places generalizations with their brace lines and children, and finally
 * sets encircles and floating explanations. getTreeHeight and getTreeWidth measure subtrees
 * recursively, caching heights in dataHeightMap. Any subtree with another layout type is handed to
 * that layout, which is cleared after each use.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.EncircleNodesPointsCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class TreeLeftLayout  extends BaseLayout {


    @Override
    protected LineOrientation getFloatExplainLineOrientation(){
        return LineOrientation.BOTTOM;
    }



    /**
     * getTreeHeight, getTreeWidth, setNodeElementsPoint and setElementLine test node layouts
     * against the constant LAYOUT_TREE_LEFT directly rather than through this method.
     */
    @Override
    protected NodeLayoutType getLayoutType() {
        return  NodeLayoutType.LAYOUT_TREE_LEFT;
    }

    /**
     * When true, first-level children of the root hang from the root's horizontal centre instead
     * of from its right edge; getTreeWidth's root branch and the first-child x in setDataPoint
     * both read it.
     */
    public  boolean isFromLeftRightLayout = false;

    /**
     * Returns the vertical extent of a node and its visible subtree: the node's own band plus, for
     * each child, that child's height and one vertical gap.
     */
    @Override
    public  int getTreeHeight(LineMindTypeNode currTreeNode){

        // Invalid and hidden nodes measure 0 before any cache lookup, so a node hidden after its
        // height was cached still measures 0.
        if(currTreeNode.value.id == IdGenerator.INVALID_ID){
            return 0;
        }

        if(currTreeNode.value.isHidden){
            return 0;
        }

        // A cached height is returned without re-measuring, so an entry stays in effect until
        // dataHeightMap is emptied.
        if(dataHeightMap.containsKey( currTreeNode.value.id)){
            return dataHeightMap.get(currTreeNode.value.id);
        }


        // A root node whose child count differs from rootTreeNode's is swapped for the node this
        // layout finds by the same id, so the measurement runs over that node's children.
        if(isRootNode(currTreeNode) && currTreeNode.children.size() != rootTreeNode.children.size()){
            currTreeNode  = getNodeById(currTreeNode.value.id);
        }


        // A non-root subtree with a different layout is measured by its own layout object, which
        // is cleared right after; the result is cached here under the node's id like a local
        // height.
        if(!isRootNode(currTreeNode)&& (currTreeNode.value.layout != NodeLayoutType.LAYOUT_TREE_LEFT)){
            BaseLayout baseLayout = getNodeLayout(currTreeNode);
            int h =  baseLayout.getTreeHeight(currTreeNode);
            baseLayout.clearDatas();
            dataHeightMap.put(currTreeNode.value.id,h);
            return h;
        }



        // The node's own band covers its height, any encircle space above and below it, and its
        // floating explanation, unless its generalization is taller.
        int resultH = Math.max(getNodeHeight(currTreeNode.value)+getEncircleTopHeight(currTreeNode.value)+getEncircleBottomHeight(currTreeNode.value)+getNodeFloatExplainHeight(currTreeNode),
                getNodeGeneralizationHeight(currTreeNode));

        int line = 0;
        for (LineMindTypeNode lineMindTypeNode : currTreeNode.children) {

            // The gap before each child depends on the child's type: SonNodeVerticalSpacee for
            // SON_SUBJECT, NodeVerticalSpacee for any other type.
            line = lineMindTypeNode.value.type == MindElementType.SON_SUBJECT ?SonNodeVerticalSpacee:NodeVerticalSpacee;



            int  h = 0;

            // Children that have children recurse, so their whole subtree counts; leaves count
            // only their node height or generalization height, whichever is larger.
            if(!lineMindTypeNode.children.isEmpty() ){
                h =  getTreeHeight(lineMindTypeNode);

            }else{

                // A hidden leaf is skipped entirely, so it adds neither height nor a gap.
                if(lineMindTypeNode.value.isHidden){
                    continue;
                }

                h = Math.max(getNodeHeight(lineMindTypeNode.value),getNodeGeneralizationHeight(lineMindTypeNode));
            }


            // For a parent band of 40 with leaves of 30 and 50 and a gap of 20, the result is 40 +
            // (30 + 20) + (50 + 20) = 160.
            resultH = resultH + h + line;

        }



        dataHeightMap.put(currTreeNode.value.id,resultH);


        return resultH;
    }

    /**
     * Returns the horizontal extent of a node's subtree, measured leftward from the node's right
     * edge, because children hang to the left of that edge.
     */
    @Override
    public  int getTreeWidth(LineMindTypeNode currTreeNode, boolean isGeneralization){

        if(currTreeNode.value.id == IdGenerator.INVALID_ID){
            return 0;
        }


        if(currTreeNode.value.isHidden){
            return 0;
        }

        // Returns 0 before any layout pass has set rootTreeNode.
        if(rootTreeNode == null){
            return 0;
        }





        // Same root swap as in getTreeHeight, so widths are measured over that node's children.
        if(isRootNode(currTreeNode) && currTreeNode.children.size() != rootTreeNode.children.size()){
            currTreeNode  = getNodeById(currTreeNode.value.id);
        }


        // Delegated widths come from the subtree's own layout, which is cleared afterwards; unlike
        // heights, widths are not cached.
        if(!isRootNode(currTreeNode) && (currTreeNode.value.layout != NodeLayoutType.LAYOUT_TREE_LEFT)){
            BaseLayout baseLayout = getNodeLayout(currTreeNode);
            int w = baseLayout.getTreeWidth(currTreeNode,isGeneralization);
            baseLayout.clearDatas();
            return w;
        }


        // The node's own width is the fallback result when no child subtree reaches further left.
        int resultW = currTreeNode.value.width;

        if(isGeneralization){

            int generalizationW = getNodeGeneralizationWidth(currTreeNode);
            // A generalization adds its width plus the brace line width and a
            // GeneralizationSpacing on each side; with no generalization (width 0) nothing is
            // added.
            resultW += generalizationW > 0 ? generalizationW+Config.GeneralizationLineWidth+ Config.GeneralizationSpacing*2:0;
        }



        MindElementType mindElementType = currTreeNode.value.type;

        int maxListW = 0;

        for (LineMindTypeNode lineMindTypeNode : currTreeNode.children) {


            int w = 0;

            if(!lineMindTypeNode.children.isEmpty() ){

                // The one-argument getTreeWidth overload is used for children that have children.
                w =  getTreeWidth(lineMindTypeNode);

                w = w<=0?0:w;


            }else{

                if(lineMindTypeNode.value.isHidden){
                    continue;
                }

                // A visible leaf counts its width plus the same generalization extension used for
                // the node itself.
                w = lineMindTypeNode.value.width;
                int generalizationW = getNodeGeneralizationWidth(lineMindTypeNode);
                w =  w + (generalizationW >0 ? generalizationW+Config.GeneralizationLineWidth+ Config.GeneralizationSpacing*2:0);

            }

            if(maxListW < w){
                maxListW = w;
            }

            // mindElementType ends as the type of the last child that was not skipped, or the
            // node's own type if none was counted; that one type picks the horizontal gap used
            // below.
            mindElementType = lineMindTypeNode.value.type;

        }



        if(isRootNode(currTreeNode)){

            if(isFromLeftRightLayout){

                // With the root's children hanging from its centre, they reach width/2 + gap/2 +
                // maxListW from its right edge. For width 200, gap 40 and maxListW 150: 150 > 80,
                // so the result is 100 + 20 + 150 = 270.
                if(maxListW > ((currTreeNode.value.width/2 - (mindElementType==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)/2))){
                    return (currTreeNode.value.width/2 +(mindElementType==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)/2 + maxListW) ;
                }
            }else{


                // Children of the root start two gaps left of its right edge. For width 200, gap
                // 40 and maxListW 150: 150 > 120, so the result is 80 + 150 = 230, matching the x
                // used in setDataPoint.
                if(maxListW > (currTreeNode.value.width - 2*(mindElementType==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee))){
                    int w = 2*(mindElementType==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee) + maxListW;
                    return w ;
                }


            }

        }else{
            // Children of a non-root node start one gap left of its right edge. For width 100, gap
            // 30 and maxListW 90: 90 > 70, so the result is 30 + 90 = 120.
            if(maxListW > (currTreeNode.value.width -(mindElementType==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee))){
                int w = (mindElementType==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee) + maxListW;
                return w ;
            }
        }



        // The node's own width wins when no child subtree reaches further left than the node
        // itself.
        return resultW;
    }


    /**
     * Positions a node, then its tree-left descendants, depth first. A first child reads its
     * parent's final x and y, and a later child reads the previous sibling's, so the parent is
     * placed first and children go in list order.
     */
    private void setNodeElementsPoint(LineMindTypeNode currNode, boolean layOutUIComplete){
        setDataPoint(currNode.value,layOutUIComplete);
        // Leaves, and nodes for which isLayout holds, stop the descent here.
        if(currNode.children.size() == 0 || isLayout(currNode.value)){
            return ;
        }

        if(isRootNode(currNode)|| (currNode.value.layout == NodeLayoutType.LAYOUT_TREE_LEFT ) ){


            for(int i = 0;i < currNode.children.size();i++){
                setNodeElementsPoint(currNode.children.get(i),layOutUIComplete);
            }

        }else{
            // A non-root child with a different layout was already positioned above by
            // setDataPoint; its subtree is passed to resetNodeLayout instead of being walked here.
            resetNodeLayout(currNode);
        }




    }









    /**
     * Runs the node part of a layout pass: it optionally centres the root, refreshes spacing,
     * places all nodes, then builds all connector lines.
     */
    private void setElementsPoint(boolean layOutUIComplete){

        // Centring is skipped only when the layout is complete and both root coordinates are
        // already non-negative; it applies only to a MAIN_SUBJECT root.
        if(!(layOutUIComplete && rootTreeNode.value.y > -1 && rootTreeNode.value.x > -1 ) && rootTreeNode.value.type == MindElementType.MAIN_SUBJECT){
            // sh and sv are the offsets of a screen-sized window centred in the Config.Mind_Width
            // by Config.Mind_Height canvas. With a 4000 wide canvas, a 1000 wide screen and a 200
            // wide root, sh is 1500 and x is 1500 + 400 = 1900.
            int sh = (Config.Mind_Width - AppUiUtils.getScreenWidth())/2;
            int sv = (Config.Mind_Height - AppUiUtils.getFullScreenHeight())/2;
            rootTreeNode.value.y = sv + (AppUiUtils.getFullScreenHeight() - rootTreeNode.value.height)/2 ;
            rootTreeNode.value.x = sh + (AppUiUtils.getScreenWidth()- rootTreeNode.value.width)/2 ;
        }


        // initConfig runs before positioning, so every offset below uses the spacing fields
        // rebuilt for this pass.
        initConfig();


        setNodeElementsPoint(rootTreeNode,layOutUIComplete);

        // Lines are built in a second full walk after every node has coordinates, since each line
        // reads both its node's and its parent's final position.
        setNodeElementsLinePoint(rootTreeNode,layOutUIComplete);




    }

    /**
     * Visits every node, including those under other layouts; setElementLine itself returns early
     * for lines this layout does not draw.
     */
    void setNodeElementsLinePoint(LineMindTypeNode currTreeNode,boolean layOutUIComplete){
        setElementLine(currTreeNode,layOutUIComplete);
        if(currTreeNode.children.size() == 0 ){
            return;
        }

        for(int i = 0;i < currTreeNode.children.size();i++){
            setNodeElementsLinePoint(currTreeNode.children.get(i),layOutUIComplete);
        }


    }








    /**
     * Creates or updates the connector from a node to its parent. Line geometry is relative to the
     * line's own x and y, and styling is applied only when the line is first created.
     */
    private void setElementLine(LineMindTypeNode currNode,boolean layOutUIComplete){


        MindElementData mindElementData = currNode.value;

        if(mindElementData.isHidden){
            return;
        }


        if(isRootNode(currNode)){
            return;
        }

        LineMindTypeNode parentNode =   getNodeById(mindElementData.parentNodeId);
        MindElementData parentMindData = parentNode.value;



        // The line is skipped under a non-root parent that is empty or not tree-left, unless the
        // node is a generalization; children of the root always get their line here.
        if(!isGeneralizatioData(mindElementData) &&!isRootNode(parentNode) &&( parentMindData.isEmpty() || parentMindData.layout != NodeLayoutType.LAYOUT_TREE_LEFT )){
            return;
        }

        if(parentMindData.id == IdGenerator.INVALID_ID){
            return;
        }




        // The returned line data may carry INVALID_ID, meaning none is registered yet. It then
        // receives a fresh id and is stored both by line id and by the node's id.
        MindElementData lineMindElementData = getLineData(currNode);
        lineMindElementData.parentNodeId = parentMindData.id;





        LineLayout lineLayout = getNodeLineLayout(currNode,lineMindElementData);

        boolean isCreateLine = false;

        if(lineMindElementData.id == IdGenerator.INVALID_ID ){
            isCreateLine = true;
            lineMindElementData.id = IdGenerator.shared.getId();
            lineMindElementDataDict.put(lineMindElementData.id,lineMindElementData);
            textElementLineMindElementDataDict.put(currNode.value.id,lineMindElementData);
        }

        // Any node that reaches this point is visible, so its line is made visible again even if
        // an earlier pass hid it.
        lineMindElementData.isHidden = false;


        lineMindElementData.layout = NodeLayoutType.LAYOUT_TREE_LEFT;

        // SUBJECT and CONTENT_GENERALIZATION nodes get a LINE anchored at the child; every other
        // type gets a SON_LINE anchored at the parent's bottom edge.
        if(mindElementData.type == MindElementType.SUBJECT || mindElementData.type == MindElementType.CONTENT_GENERALIZATION){


            lineMindElementData.type = MindElementType.LINE;

            if(mindElementData.mindElementShape == MindElementShapeType.Underline){
                // Underline nodes attach at their bottom edge and other shapes at their vertical
                // middle; x is the child's right edge.
                lineMindElementData.y = mindElementData.y+ mindElementData.height;
            }else{
                lineMindElementData.y = mindElementData.y+ mindElementData.height/2;
            }

            lineMindElementData.x =  mindElementData.x+ mindElementData.width;


            if(lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE || lineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE){
                // All three line styles give the same width, half of NodeHorizontalSpacee.
                lineMindElementData.width = NodeHorizontalSpacee / 2;
            }else if(lineLayout == LineLayout.CURVE_LINE || lineLayout == LineLayout.CURVE_LINE_CIRCULAR){//曲线
                lineMindElementData.width = NodeHorizontalSpacee / 2;
            }else{
                lineMindElementData.width = NodeHorizontalSpacee / 2;
            }



            // Height runs from the attach point up to the parent's bottom edge, so it is negative.
            // A parent at y 100 with height 40 and a child at y 200 with height 40 give line y 220
            // and height 140 - 220 = -80.
            lineMindElementData.height = parentMindData.y - lineMindElementData.y +parentMindData.height;



            // The start point lies on the parent's bottom edge, half a gap to the right of the
            // child; the end point at the origin is the child's attach point.
            Point startPoint = new Point(lineMindElementData.width,lineMindElementData.height);
            Point endPoint = new Point(0,0);

            LineElementContent lineElementContent = lineMindElementData.lineContent;
            if(lineElementContent == null){
                lineElementContent = new LineElementContent(startPoint,endPoint,  0xff333333  ,mindElementData.id);
                lineMindElementData.lineContent = lineElementContent;
            }else{
                lineElementContent.setStartPoint(startPoint);
                lineElementContent.setEndPoint(endPoint);
            }

            lineElementContent.orientation = LineOrientation.LEFT;
            lineElementContent.lineLayout = lineLayout;


        }else{

            // The line box starts at the parent's bottom edge and the child's right edge, and
            // extends downward.
            lineMindElementData.type = MindElementType.SON_LINE;



            Point startPoint = new Point(lineMindElementData.width,lineMindElementData.height);
            Point centerPoint = new Point(mindElementData.width,0);
            Point endPoint = new Point(0,0);


            // For a parent bottom at 140 and a non-Underline child at y 200 with height 40, the
            // height is 200 - 140 + 20 = 80. Every branch below uses SonNodeHorizontalSpacee as
            // the width.
            lineMindElementData.y = parentMindData.y + parentMindData.height;

            lineMindElementData.x = mindElementData.x + mindElementData.width;


            if(parentNode.value.id == rootTreeNode.value.id){
                if(mindElementData.mindElementShape == MindElementShapeType.Underline){
                    lineMindElementData.height =  mindElementData.y - lineMindElementData.y + mindElementData.height ;
                    lineMindElementData.width = SonNodeHorizontalSpacee ;
                }else{
                    lineMindElementData.height =  mindElementData.y - lineMindElementData.y + mindElementData.height /2;
                    lineMindElementData.width = SonNodeHorizontalSpacee ;
                }
            }else{
                if(mindElementData.mindElementShape == MindElementShapeType.Underline){
                    lineMindElementData.height = mindElementData.y - lineMindElementData.y + mindElementData.height ;
                    lineMindElementData.width = SonNodeHorizontalSpacee ;

                }else{
                    lineMindElementData.height = mindElementData.y - lineMindElementData.y + mindElementData.height /2;
                    lineMindElementData.width = SonNodeHorizontalSpacee ;
                }
            }

            // Each style starts half the width right of the child on the parent's bottom and ends
            // at the child's attach point. Only the middle point differs: with width 40 it sits at
            // x 10 for straight lines, 6 for CURVE_LINE, 0 for CURVE_LINE_2 and 20 for the corner
            // default.
            if(lineLayout == LineLayout.STRAIGHT_LINE || lineLayout == LineLayout.STRAIGHT_LINE_2){
                startPoint = new Point(lineMindElementData.width/2,0);
                centerPoint = new Point(lineMindElementData.width/4,lineMindElementData.height);
                endPoint = new Point(0,lineMindElementData.height);
            }else if(lineLayout == LineLayout.CURVE_LINE ){//曲线
                startPoint = new Point(lineMindElementData.width/2,0);
                centerPoint = new Point(lineMindElementData.width/6,lineMindElementData.height);
                endPoint = new Point(0,lineMindElementData.height);
            }else if(lineLayout == LineLayout.CURVE_LINE_2 ){//曲线
                startPoint = new Point(lineMindElementData.width/2,0);
                centerPoint = new Point(0,lineMindElementData.height);
                endPoint = new Point(0,lineMindElementData.height);
            }else{

                startPoint = new Point(lineMindElementData.width/2,0);
                centerPoint = new Point(lineMindElementData.width/2,lineMindElementData.height);
                endPoint = new Point(0,lineMindElementData.height);
            }



            // A new content takes the three points directly; an existing one gets them as curve
            // start, curve end and straight end.
            if(lineMindElementData.lineContent == null){
                LineElementContent lineElementContent = new LineElementContent(startPoint,centerPoint,endPoint,  0x333333  ,mindElementData.id);
                lineMindElementData.lineContent = lineElementContent;
            }else{
                lineMindElementData.lineContent.setCurveStartPoint(startPoint);
                lineMindElementData.lineContent.setCurveEndPoint(centerPoint);
                lineMindElementData.lineContent.setStraightEndPoint(endPoint);
            }

            LineElementContent lineElementContent = lineMindElementData.lineContent;
            lineElementContent.orientation = LineOrientation.LEFT;
            lineElementContent.lineLayout = lineLayout;
        }


        // Styling runs only for a line created in this call, so on later passes only geometry,
        // type, layout and visibility are rewritten before setLineThicken.
        if(isCreateLine){

            LineElementContent lineElementContent = lineMindElementData.lineContent;

            MindElementData referenceLineData = getReferenceLine(currNode.value.id);

            // A non-empty reference line supplies color, width, dotted style and shadow; without
            // one, the node's style color and the theme's subject line width are used.
            if(!referenceLineData.isEmpty()){
                lineElementContent.color = referenceLineData.lineContent.color;

                LineMindTypeNode  upperNode =   getNodeById(parentNode.value.parentNodeId);


                // A zero-width reference under a grandparent laid out as LAYOUT_BRACKETS_LEFT
                // takes the parent's border width instead, or 1.5 when that is not positive.
                if(referenceLineData.lineContent.lineWidth == 0 && !(upperNode.isEmpty()) && upperNode.value.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT ){
                    lineElementContent.lineWidth = parentNode.value.borderWidth > 0 ?parentNode.value.borderWidth  : 1.5f;
                }else{
                    lineElementContent.lineWidth = referenceLineData.lineContent.lineWidth;
                }

                lineElementContent.dottedLine = referenceLineData.lineContent.dottedLine;

                lineMindElementData.isShadow = referenceLineData.isShadow;
            }else{
                lineElementContent.color = currNode.value.styleColor;
                lineElementContent.lineWidth =  mindMapStyleColor.getSubjectLineWidth();
            }


            if(lineMindElementData.type == MindElementType.LINE){



                //保持颜色不同
                if(!settingData.lineColor.isEmpty()){
                    // When the parent is the root by id, the child's index is counted among
                    // originalRootTreeNode's children rather than those of the node found by id.
                    if(!originalRootTreeNode.isEmpty() && parentNode.value.id == originalRootTreeNode.value.id){
                        parentNode = originalRootTreeNode;
                    }
                    for (int i = 0; i < parentNode.children.size(); i++) {

                        if(parentNode.children.get(i).value.id == currNode.value.id){
                            // Colors cycle by child index: with 5 configured colors, the child at
                            // index 6 takes color 6 % 5 = 1.
                            int index = i % settingData.lineColor.size();

                            lineElementContent.color =  settingData.lineColor.get(index);
                            break;
                        }
                    }
                }

            }

            // New lines carry no border or fill of their own.
            lineMindElementData.borderColor = ThemeColors.NO_COLOR;
            lineMindElementData.backgroundColor = ThemeColors.NO_COLOR;
            lineMindElementData.borderWidth = 0;

        }




        // Line thickening runs on every pass, whether or not the line was just created.
        setLineThicken( lineMindElementData);

    }





    /**
     * Sets a node's x and y. A first child is placed from its parent and a later child from its
     * previous sibling, so those must already be positioned.
     */
    private void setDataPoint(MindElementData currMindElementData,boolean layOutUIComplete){

        LineMindTypeNode currNode =   getNodeById(currMindElementData.id);

        if(currNode.isEmpty()){
            return ;
        }

        if(currNode.value.isHidden){
            return;
        }



        if(isLayout(currMindElementData)){
            return ;
        }

        LineMindTypeNode parentNode =   getNodeById(currMindElementData.parentNodeId);
        MindElementData parentMindtypeData = parentNode.value;

        List<MindElementData> brotherDatas =  getSiblingsMindElementDataById(currMindElementData.id);

        int nodeIndex =  0;


        // The node is pushed before the root check, so the root is recorded too, although its
        // coordinates come from setElementsPoint.
        pushCurrentLayoutNode(currNode);



        if(currMindElementData.id == rootTreeNode.value.id){
            return ;
        }



        // The index decides the anchor: 0 means the parent, anything else means the sibling just
        // before this node.
        nodeIndex = getNodeInNodesPosition(brotherDatas,currMindElementData);


        // A first child starts below the parent's node height plus one vertical gap, chosen by its
        // own type (son gap for SON_SUBJECT), plus its own encircle space above and its floating
        // explanation height.
        if(nodeIndex == 0){
            if(currMindElementData.layout ==NodeLayoutType.LAYOUT_LEFT ){
                // For a LAYOUT_LEFT child, the LeftLayout's getTreeTopHeight for the node is
                // added, minus half the node height (the full height for Underline, which attaches
                // at its bottom). The borrowed layout is cleared afterwards.
                LeftLayout leftLayout = (LeftLayout)getNodeLayout(currNode);

                if( currNode.value.mindElementShape == MindElementShapeType.Underline){
                    currMindElementData.y =parentMindtypeData.y+ getNodeHeight(parentMindtypeData) + (currMindElementData.type==MindElementType.SON_SUBJECT?SonNodeVerticalSpacee:NodeVerticalSpacee) +getEncircleTopHeight(currMindElementData) + getNodeFloatExplainHeight(currNode) +leftLayout.getTreeTopHeight(currNode)- currNode.value.height  ;
                }else{

                    currMindElementData.y =parentMindtypeData.y+ getNodeHeight(parentMindtypeData)+ (currMindElementData.type==MindElementType.SON_SUBJECT?SonNodeVerticalSpacee:NodeVerticalSpacee) +getEncircleTopHeight(currMindElementData)+ getNodeFloatExplainHeight(currNode)+ leftLayout.getTreeTopHeight(currNode)-currNode.value.height/2;
                }

                leftLayout.clearDatas();
            }else if(currMindElementData.layout ==NodeLayoutType.LAYOUT_BRACKETS_LEFT ){
                BracketsLeftLayout leftLayout = (BracketsLeftLayout)getNodeLayout(currNode);


                if( currNode.value.mindElementShape == MindElementShapeType.Underline){
                    currMindElementData.y =parentMindtypeData.y+ getNodeHeight(parentMindtypeData) + (currMindElementData.type==MindElementType.SON_SUBJECT?SonNodeVerticalSpacee:NodeVerticalSpacee)+getEncircleTopHeight(currMindElementData)+getNodeFloatExplainHeight(currNode)+ leftLayout.getTreeTopHeight(currNode)- currNode.value.height  ;
                }else{
                    currMindElementData.y =parentMindtypeData.y+ getNodeHeight(parentMindtypeData) + (currMindElementData.type==MindElementType.SON_SUBJECT?SonNodeVerticalSpacee:NodeVerticalSpacee)+getEncircleTopHeight(currMindElementData)+getNodeFloatExplainHeight(currNode)+ leftLayout.getTreeTopHeight(currNode)-currNode.value.height/2;
                }

                leftLayout.clearDatas();
            }else{

                // For a parent at y 100 with node height 40, a gap of 20 and no encircle or
                // explanation, the first child lands at y 160.
                currMindElementData.y =parentMindtypeData.y+ getNodeHeight(parentMindtypeData) + (currMindElementData.type==MindElementType.SON_SUBJECT?SonNodeVerticalSpacee:NodeVerticalSpacee)+getEncircleTopHeight(currMindElementData)+getNodeFloatExplainHeight(currNode);
            }



            if(isFromLeftRightLayout){

                if(currMindElementData.layout ==NodeLayoutType.LAYOUT_FORM ){
                    // FORM nodes are aligned by their whole tree width instead of their node
                    // width.
                    int w = getTreeWidth(currNode);
                    if(parentMindtypeData.id == rootTreeNode.value.id){

                        // Under the root, the child's right edge sits half a gap left of the
                        // root's centre. With root x 0, width 200, gap 40 and w 80, x = 200 - 80 -
                        // 100 - 20 = 0, so the right edge is at 80.
                        currMindElementData.x = parentMindtypeData.x + parentMindtypeData.width - w  -parentMindtypeData.width/2   - (currNode.value.type==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)/2;
                    }else{
                        currMindElementData.x = parentMindtypeData.x + parentMindtypeData.width - w - (currNode.value.type==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee);

                        //当x点在右侧就设置为中点
                        if(((parentMindtypeData.x + parentMindtypeData.width  - (currMindElementData.x+  w)   - (currNode.value.type==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)/2) > parentMindtypeData.width/2)){
                            // The test reduces to gap/2 > parent width/2 and fires when the parent
                            // is narrower than the gap. For parent width 20 and gap 40 it holds,
                            // so the right edge moves to parent x + 10 - 20 = parent x - 10.
                            currMindElementData.x = parentMindtypeData.x + parentMindtypeData.width/2 -(currNode.value.type==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)/2 - w ;


                        }

                    }
                }else{



                    if(parentMindtypeData.id == rootTreeNode.value.id){

                        // Same centre-based placement as above, using the node width.
                        currMindElementData.x = parentMindtypeData.x + parentMindtypeData.width - currMindElementData.width  -parentMindtypeData.width/2   - (currNode.value.type==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)/2;
                    }else{
                        currMindElementData.x = parentMindtypeData.x + parentMindtypeData.width - currMindElementData.width - (currNode.value.type==MindElementType.SON_SUBJECT ?SonNodeHorizontalSpacee:NodeHorizontalSpacee);

                        //当x点在右侧就设置为中点
                        if(((parentMindtypeData.x + parentMindtypeData.width  - (currMindElementData.x+ currMindElementData.width)   - (currNode.value.type==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)/2) > parentMindtypeData.width/2)){
                            // Same narrow-parent rule as above, using the node width.
                            currMindElementData.x = parentMindtypeData.x + parentMindtypeData.width/2 -(currNode.value.type==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)/2 - currMindElementData.width ;


                        }

                    }
                }
            }else{

                if(currMindElementData.layout ==NodeLayoutType.LAYOUT_FORM ){
                    int w = getTreeWidth(currNode);
                    // A parent that is the root uses two gaps and any other parent uses one. With
                    // root x 0, width 200, gap 40 and w 80: x = 200 - 80 - 80 = 40, so the right
                    // edge is at 120.
                    currMindElementData.x = parentMindtypeData.x + parentMindtypeData.width - w - (isRootNode(parentNode)?((currNode.value.type==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)*2):(currNode.value.type==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee));



                    //当x点在右侧就设置为中点
                    if(((parentMindtypeData.x + parentMindtypeData.width  - (currMindElementData.x+  w)   - (currNode.value.type==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)/2) > parentMindtypeData.width/2)){
                        // Under the root the test reduces to 1.5 × gap > width/2; otherwise to
                        // gap/2 > width/2. When it holds, the right edge moves to half a gap left
                        // of the parent's centre.
                        currMindElementData.x = parentMindtypeData.x + parentMindtypeData.width/2 -(currNode.value.type==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)/2 - w ;


                    }

                }else{
                    // Same two-gap-under-root rule as the FORM case, using the node width.
                    currMindElementData.x = parentMindtypeData.x + parentMindtypeData.width - currMindElementData.width - (isRootNode(parentNode)?((currNode.value.type==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)*2):(currNode.value.type==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee));



                    //当x点在右侧就设置为中点
                    if(((parentMindtypeData.x + parentMindtypeData.width  - (currMindElementData.x+ currMindElementData.width)   - (currNode.value.type==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)/2) > parentMindtypeData.width/2)){
                        // Same narrow-parent rule as above, using the node width.
                        currMindElementData.x = parentMindtypeData.x + parentMindtypeData.width/2 -(currNode.value.type==MindElementType.SON_SUBJECT?SonNodeHorizontalSpacee:NodeHorizontalSpacee)/2 - currMindElementData.width ;


                    }

                }
            }



        }else{

            int top  = 0;

            // The previous sibling was positioned earlier in this walk, because
            // setNodeElementsPoint visits children in list order.
            MindElementData siblingMindElementData = brotherDatas.get(nodeIndex-1);

            LineMindTypeNode siblingNode = getNodeById(siblingMindElementData.id);


            // For LEFT and BRACKETS_LEFT siblings, top is the part of the subtree below the
            // sibling's attach point plus the node part above it. That is the distance from the
            // sibling's y to its subtree bottom.
            if(siblingMindElementData.layout  == NodeLayoutType.LAYOUT_LEFT){
                LeftLayout leftLayout =  (LeftLayout) getNodeLayout(siblingNode);
                if( siblingNode.value.mindElementShape == MindElementShapeType.Underline){
                    top = leftLayout.getTreeBottomHeight(siblingNode)  + siblingNode.value.height ;
                }else{
                    top = leftLayout.getTreeBottomHeight(siblingNode)  + siblingNode.value.height /2 ;
                }


                leftLayout.clearDatas();

            }else if(siblingMindElementData.layout  == NodeLayoutType.LAYOUT_BRACKETS_LEFT){
                BracketsLeftLayout leftLayout =  (BracketsLeftLayout) getNodeLayout(siblingNode);
                if( siblingNode.value.mindElementShape == MindElementShapeType.Underline){
                    top = leftLayout.getTreeBottomHeight(siblingNode)  + siblingNode.value.height ;
                }else{
                    top = leftLayout.getTreeBottomHeight(siblingNode)  + siblingNode.value.height /2;
                }


                leftLayout.clearDatas();

            }
            else{
                // Otherwise the sibling's tree height minus the encircle and explanation space
                // that lies above its y gives that same distance. With y 200, tree height 160,
                // encircle top 10 and gap 20, the next sibling lands at 200 + 150 + 20 = 370
                // before its own extras.
                top  = getTreeHeight(siblingNode) - getEncircleTopHeight(siblingMindElementData) - getNodeFloatExplainHeight(siblingNode);

            }



            // The gap here is NodeVerticalSpacee for SUBJECT and SonNodeVerticalSpacee for any
            // other type; the LEFT and BRACKETS_LEFT adjustments match the first-child case.
            if(currMindElementData.layout  == NodeLayoutType.LAYOUT_LEFT){
                LeftLayout leftLayout =  (LeftLayout) getNodeLayout(currNode);
                if( currNode.value.mindElementShape == MindElementShapeType.Underline){
                    currMindElementData.y = siblingMindElementData.y + top + getEncircleTopHeight(currMindElementData)+ getNodeFloatExplainHeight(currNode)+ (currMindElementData.type == MindElementType.SUBJECT?NodeVerticalSpacee:SonNodeVerticalSpacee)+  leftLayout.getTreeTopHeight(currNode)- currNode.value.height;
                }else{

                    currMindElementData.y = siblingMindElementData.y + top +getEncircleTopHeight(currMindElementData)+ getNodeFloatExplainHeight(currNode)+ (currMindElementData.type == MindElementType.SUBJECT? NodeVerticalSpacee:SonNodeVerticalSpacee)+  leftLayout.getTreeTopHeight(currNode)- currNode.value.height /2;
                }


                leftLayout.clearDatas();
            }else if(currMindElementData.layout  == NodeLayoutType.LAYOUT_BRACKETS_LEFT){
                BracketsLeftLayout leftLayout =  (BracketsLeftLayout) getNodeLayout(currNode);
                if( currNode.value.mindElementShape == MindElementShapeType.Underline){
                    currMindElementData.y = siblingMindElementData.y + top + getEncircleTopHeight(currMindElementData)+ getNodeFloatExplainHeight(currNode)+ (currMindElementData.type == MindElementType.SUBJECT?NodeVerticalSpacee:SonNodeVerticalSpacee)+  leftLayout.getTreeTopHeight(currNode)- currNode.value.height;
                }else{

                    currMindElementData.y = siblingMindElementData.y + top +getEncircleTopHeight(currMindElementData)+ getNodeFloatExplainHeight(currNode)+ (currMindElementData.type == MindElementType.SUBJECT? NodeVerticalSpacee:SonNodeVerticalSpacee)+  leftLayout.getTreeTopHeight(currNode)- currNode.value.height /2;
                }


                leftLayout.clearDatas();
            }else{
                currMindElementData.y = siblingMindElementData.y + top + getEncircleTopHeight(currMindElementData)+ getNodeFloatExplainHeight(currNode)+ (currMindElementData.type == MindElementType.SUBJECT? NodeVerticalSpacee:SonNodeVerticalSpacee);
            }

            if(currMindElementData.layout ==NodeLayoutType.LAYOUT_FORM ){
                int w = getTreeWidth(currNode);
                // Later siblings are right-aligned with the previous sibling's right edge, using
                // the tree width for FORM nodes.
                currMindElementData.x = siblingMindElementData.x + siblingMindElementData.width   - w;

            }else{
                currMindElementData.x = siblingMindElementData.x + siblingMindElementData.width   - currMindElementData.width ;
            }




        }

        // Border thickening runs for every non-root node positioned here.
        setBorderThicken(currNode);


    }


    /**
     * Builds the vertical brace line of a generalization node. It is placed GeneralizationSpacing
     * to the right of the node and spans the targets' height, centred on the node.
     */
    private void setGeneralizationElementLine(LineMindTypeNode currNode, boolean layOutUIComplete){

        MindElementData mindElementData = currNode.value;
        GeneralizationContent generalizationContent = mindElementData.generalizationContent;

        MindElementData generalizationLineData = getGeneralizationLineData(currNode);

        boolean isCreateLine = false;

        // A new id is taken only when the line has none yet. The line is re-registered in the
        // dictionary on every call.
        if(generalizationLineData.id == IdGenerator.INVALID_ID){
            generalizationLineData.id = IdGenerator.shared.getId();
            isCreateLine = true;
        }

        generalizationLineData.parentNodeId = mindElementData.id;
        generalizationLineData.type = MindElementType.LEFTBRACELINE;

        int targetHeight = generalizationContent.targetHeight;
        // The line is centred on the node: for a node at y 180 with height 40 and targetHeight
        // 200, the line spans 100 to 300.
        generalizationLineData.y = mindElementData.y + mindElementData.height/2 - targetHeight/2;
        generalizationLineData.x = mindElementData.x + mindElementData.width + Config.GeneralizationSpacing;
        generalizationLineData.width = Config.GeneralizationLineWidth;
        generalizationLineData.height = targetHeight;

        // Only the first target is used, as the styling fallback; setGeneralizationElementsPoint
        // calls this only after finding a visible target, so the list is non-empty there.
        LineMindTypeNode targetNode = getNodeById(currNode.value.generalizationContent.targetIds.get(0));

        Point startPoint = new Point(0,0);
        // Start and end share x 0, so the line is a straight vertical segment of the full height.
        Point endPoint = new Point(0,generalizationLineData.height);

        if(generalizationLineData.lineContent == null){
            generalizationLineData.lineContent = new LineElementContent(startPoint,endPoint,mindElementData.borderColor,mindElementData.id);
        }else{
            generalizationLineData.lineContent.setStartPoint(startPoint);
            generalizationLineData.lineContent.setEndPoint(endPoint);
        }

        generalizationLineData.lineContent.orientation = LineOrientation.LEFT;

        generalizationLineMindElementDataDict.put(generalizationLineData.id,generalizationLineData);

        // Styling is set only when the line gets its id here; reference-line styling comes first,
        // then the first target's line, then the first target's own border.
        if(isCreateLine){

            generalizationLineData.backgroundColor = ThemeColors.NO_COLOR;
            generalizationLineData.borderWidth = 0;
            generalizationLineData.borderColor = ThemeColors.NO_COLOR;

            MindElementData referenceLineData = getReferenceLine(currNode.value.id);

            if(!referenceLineData.isEmpty()){
                LineElementContent lineElementContent = generalizationLineData.lineContent;
                lineElementContent.color = referenceLineData.lineContent.color;
                // A reference width of 0 falls back to 1.5.
                lineElementContent.lineWidth = referenceLineData.lineContent.lineWidth != 0 ? referenceLineData.lineContent.lineWidth : 1.5f;
                generalizationLineData.isShadow = referenceLineData.isShadow;
            }else{
                MindElementData targetLineData = getLineData(targetNode);

                if(targetLineData.isEmpty()){
                    LineElementContent lineElementContent = generalizationLineData.lineContent;
                    MindElementData targetData = targetNode.value;
                    lineElementContent.lineWidth = targetData.borderWidth != 0 ? targetData.borderWidth : 1.5f;

                    // fall back to the background color, then to the default color, when no border color is set
                    int color = targetData.borderColor;
                    if(color == ThemeColors.NO_COLOR){
                        color = targetData.backgroundColor;
                    }
                    lineElementContent.color = color == ThemeColors.NO_COLOR ? ThemeColors.DEFAULT_COLOR : color;
                }else{
                    LineElementContent lineElementContent = generalizationLineData.lineContent;
                    lineElementContent.lineWidth = targetLineData.lineContent.lineWidth;
                    lineElementContent.color = targetLineData.lineContent.color;
                }
            }
        }
    }


    /**
     * Positions each generalization owned by this layout beside the bounding box of its targets,
     * then lays out its brace line and its own child subtrees.
     */
    private void setGeneralizationElementsPoint(boolean layOutUIComplete){

        for (LineMindTypeNode node : getGeneralizationMindElementDatas()) {

            if(node.value.isHidden || !isIncludeGeneralizationInCurrentLayout(node) || isLayout(node.value)){
                continue;
            }

            MindElementData mindElementData = node.value;
            GeneralizationContent generalizationContent = mindElementData.generalizationContent;

            int right = 0;
            int bottom = 0;
            int encircleSpace = 0;
            // top and left start at 1000000 and right and bottom at 0, so the first visible target
            // replaces them all.
            int top = 1000000;
            int left = 1000000;

            for (int i = 0; i < generalizationContent.targetIds.size(); i++) {
                LineMindTypeNode targetNode = getNodeById(generalizationContent.targetIds.get(i));

                // A missing or hidden target marks the whole generalization hidden, but the
                // remaining targets are still measured and positioned if any are visible.
                if(targetNode.isEmpty() || targetNode.value.isHidden){
                    mindElementData.isHidden = true;
                    continue;
                }

                int nodeLeft = targetNode.getNodeLeft();
                int nodeTop = targetNode.getNodeTop();
                int nodeBottom = targetNode.getNodeBottom();
                int nodeRight = targetNode.getNodeRight();

                if(left > nodeLeft){
                    left = nodeLeft;
                }
                if(nodeTop < top){
                    top = nodeTop;
                }
                if(nodeBottom > bottom){
                    bottom = nodeBottom;
                }
                if(nodeRight > right){
                    right = nodeRight;
                }

                // The largest encircle space and padding among the targets pushes the
                // generalization further out, clear of any encircle.
                int encircleSpaceAndPadding = getEncircleSpaceAndPadding(targetNode.value);
                if(encircleSpaceAndPadding > 0){
                    encircleSpace = Math.max(encircleSpaceAndPadding,encircleSpace);
                }
            }

            // The generalization is skipped when no target was visible (top still at its start
            // value) or the box's right edge is 0.
            if(top == 1000000 || right == 0){
                continue;
            }

            // The brace line built in setGeneralizationElementLine uses this height.
            generalizationContent.targetHeight = bottom - top;

            NodeLayoutType layout = node.value.layout;
            // Left-side layouts put the generalization left of the box and right-side ones put it
            // right of the box. Any other layout keeps its previous x and y, but still gets its
            // line and children below.
            if(layout == NodeLayoutType.LAYOUT_TREE_LEFT || layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT
                    || layout == NodeLayoutType.LAYOUT_LEFT || layout == NodeLayoutType.LAYOUT_FORM){
                // y centres the node on the box: for top 100, bottom 300 and height 40, y = 50 +
                // 150 - 20 = 180.
                mindElementData.y = top/2 + bottom/2 - mindElementData.height/2;
                mindElementData.x = left - mindElementData.width - Config.GeneralizationLineWidth - Config.GeneralizationSpacing*2 - encircleSpace;
            }else if(layout == NodeLayoutType.LAYOUT_TREE_RIGHT || layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                    || layout == NodeLayoutType.LAYOUT_RIGHT){
                mindElementData.y = top/2 + bottom/2 - mindElementData.height/2;
                mindElementData.x = right + Config.GeneralizationLineWidth + Config.GeneralizationSpacing*2 + encircleSpace;
            }

            setGeneralizationElementLine(node,layOutUIComplete);

            // The generalization's children get the same two walks as the main tree: all positions
            // first, then all lines.
            for (LineMindTypeNode child : node.children) {
                setNodeElementsPoint(child,layOutUIComplete);
            }

            for (LineMindTypeNode child : node.children) {
                setNodeElementsLinePoint(child,layOutUIComplete);
            }
        }
    }


    /**
     * Returns the encircle space below a node: space plus padding when the node is the bottom
     * target of an encircle, else 0. The first encircle in the dictionary's iteration order that
     * lists the node decides, even when it yields 0.
     */
    public int getEncircleBottomHeight(MindElementData data){

        for (Integer key : encircleMindElementDataDict.keySet()) {
            MindElementData encircleData = encircleMindElementDataDict.get(key);

            if(encircleData.lineContent == null){
                continue;
            }

            // Encircles whose parent node is not in this layout's tree are ignored.
            if(getNodeById(encircleData.parentNodeId).isEmpty()){
                continue;
            }

            List<Integer> targetIds = new ArrayList<>();
            if(encircleData.lineContent != null){
                targetIds = encircleData.lineContent.targetIds;
            }

            // An encircle without targets encloses its targetId, else its parent node.
            if(targetIds.isEmpty()){
                targetIds = new ArrayList<>();
                targetIds.add(encircleData.lineContent.targetId > -1 ? encircleData.lineContent.targetId : encircleData.parentNodeId);
            }

            // isBottomNode judges the node's position among all of that encircle's targets.
            for (int i = 0; i < targetIds.size(); i++) {
                int targetId = targetIds.get(i);
                if(targetId == data.id){
                    if(isBottomNode(targetId,targetIds)){
                        return EncircleNodesPointsCalculation.space + encircleData.lineContent.padding;
                    }
                    return 0;
                }
            }
        }

        return 0;
    }


    /**
     * Mirrors getEncircleBottomHeight for the space above a node; the top target also reserves the
     * height of the encircle's text when it has one.
     */
    public int getEncircleTopHeight(MindElementData data){

        for (Integer key : encircleMindElementDataDict.keySet()) {
            MindElementData encircleData = encircleMindElementDataDict.get(key);

            if(encircleData.lineContent == null){
                continue;
            }

            if(getNodeById(encircleData.parentNodeId).isEmpty()){
                continue;
            }

            List<Integer> targetIds = new ArrayList<>();
            if(encircleData.lineContent != null){
                targetIds = encircleData.lineContent.targetIds;
            }

            if(targetIds.isEmpty()){
                targetIds = new ArrayList<>();
                targetIds.add(encircleData.lineContent.targetId > -1 ? encircleData.lineContent.targetId : encircleData.parentNodeId);
            }

            for (int i = 0; i < targetIds.size(); i++) {
                int targetId = targetIds.get(i);
                if(targetId == data.id){
                    if(isTopNode(targetId,targetIds)){
                        if(encircleData.lineContent.isContainText()){
                            return EncircleNodesPointsCalculation.space + encircleData.lineContent.textContent.height + encircleData.lineContent.padding;
                        }
                        return EncircleNodesPointsCalculation.space + encircleData.lineContent.padding;
                    }
                    return 0;
                }
            }
        }

        return 0;
    }


    /**
     * Each spacing field is rebuilt from its Config base value on every call, so repeated calls do
     * not accumulate additions.
     */
    @Override
    public void initConfig(){
        super.initConfig();
        NodeVerticalSpacee = addSubjectSpcaeVertical(Config.NodeVerticalSpacee);
        SonNodeVerticalSpacee = addSonSubjectSpcaeVertical(Config.SonNodeVerticalSpacee);
        SonNodeHorizontalSpacee = addSonSubjectSpcaeHorizontal(Config.SonNodeHorizontalSpacee);
        NodeHorizontalSpacee = addSubjectSpcaeHorizontal(Config.NodeHorizontalSpacee);
    }


    /**
     * Runs a full pass, or nothing when rootTreeNode is null.
     */
    @Override
    protected void onLayout(boolean layOutUIComplete){
        if(rootTreeNode == null){
            return;
        }
        // Generalizations are placed after nodes and their lines, because their bounding boxes
        // read the final target positions; encircles and floating explanations follow.
        setElementsPoint(layOutUIComplete);
        hideRootFormLine();
        setGeneralizationElementsPoint(layOutUIComplete);
        setEncirclePoint();
        setFloatExplainPoint(layOutUIComplete);
    }




}
