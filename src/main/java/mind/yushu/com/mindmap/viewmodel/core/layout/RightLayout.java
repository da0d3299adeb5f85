/*
 * Computes the positions of a right-growing mind map: each node's x and y, the connector line from
 * its parent, generalization brackets, encircles and floating explains. onLayout sets the order:
 * setElementsPoint places every node top-down and then draws every line, and generalizations,
 * encircles and float explains follow once the node positions exist. Vertical placement depends on
 * three mutually recursive measurements (top height, bottom height and total height of a subtree),
 * cached by node id in dataTopHeightMap, dataBottomHeightMap and dataHeightMap. Subtrees with
 * another layout type are measured or placed through the helper layout returned by getNodeLayout,
 * whose data is cleared after each use.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

/**
 * 向右
 */

public class RightLayout extends BaseLayout {

    /**
     * When true, the CURVE_LINE_2 padding in getSubjectNodeLineSpace becomes half the root width
     * instead of two thirds. It also lets setDataPoint keep the stored position of free-layout
     * subject nodes.
     */
    public boolean isFromLeftRightLayout = false;

    /**
     * Builds or refreshes the LEFTBRACELINE element of one generalization node: a vertical stroke
     * of targetHeight, placed just left of the generalization node and sharing its vertical
     * center. Style is assigned only when the line is new, copied from a reference line or else
     * derived from the first target's connector or node.
     */
    private void setGeneralizationElementLine(LineMindTypeNode generalizationNode, boolean isAutomaticLayout) {


        MindElementData data = generalizationNode.value;

        GeneralizationContent content = data.generalizationContent;



        MindElementData lineData = getGeneralizationLineData(generalizationNode);
        boolean isNewLine = false;
        // An existing line keeps its id and style. Otherwise the line gets a fresh id and is
        // styled below.
        if (lineData.id != IdGenerator.INVALID_ID){

        } else {

            isNewLine = true;
            lineData.id = IdGenerator.shared.getId();
        }

        // The first target is used only to pick a style when no reference line exists.
        LineMindTypeNode childNode = getNodeById(generalizationNode.value.generalizationContent.targetIds.get(0));

        lineData.parentNodeId = data.id;
        lineData.type = MindElementType.LEFTBRACELINE;

        // Centers the bracket on the generalization node, e.g. y=100, height=40, targetHeight=200
        // gives 100+20-100=20, so the bracket spans 20..220 around the center 120.
        lineData.y = data.y + data.height / 2 - content.targetHeight / 2;

        // setGeneralizationElementsPoint put the node one line width plus two spacings past the
        // targets, so after this step one spacing (plus any encircle space) stays between the
        // targets and the bracket.
        lineData.x = data.x - Config.GeneralizationLineWidth - Config.GeneralizationSpacing;

        lineData.width = Config.GeneralizationLineWidth;

        lineData.height = content.targetHeight;

        // Points are local to the line's box: a vertical stroke from (0,0) down to (0,height).
        int topY = 0;
        int centerY = lineData.height;

        Point s_point = new Point(0, topY);
        Point c_point = new Point(0, centerY);


        if (lineData.lineContent == null){
            lineData.lineContent = new LineElementContent(s_point, c_point, data.borderColor, data.id);
        } else {

            lineData.lineContent.setStartPoint(s_point);
            lineData.lineContent.setEndPoint(c_point);
        }

        lineData.lineContent.orientation = LineOrientation.RIGHT;



        // The line is registered under its id on every call, whether it is new or reused.
        generalizationLineMindElementDataDict.put(lineData.id, lineData);


        if (isNewLine){

            // A new bracket gets an empty fill and no border, so its look comes only from the
            // lineContent color and width set below.
            lineData.backgroundColor = ThemeColors.EMPTY_COLOR;
            lineData.borderWidth = 0;
            lineData.borderColor = ThemeColors.EMPTY_COLOR;


            MindElementData referenceLineData = getReferenceLine(generalizationNode.value.id);

            if (!referenceLineData.isEmpty()){


                lineData.lineContent.color = referenceLineData.lineContent.color;

                float lineWidth =  referenceLineData.lineContent.lineWidth;

                // A zero width is replaced by 1.5f so the bracket always gets a nonzero stroke.
                if (lineWidth == 0){

                    lineWidth = 1.5f;
                }

                lineData.lineContent.lineWidth = lineWidth;

                lineData.isShadow = referenceLineData.isShadow;
            } else {

                // With no reference line, the connector into the first target decides the style.
                // If that connector is missing, the target node's own border width and color are
                // used instead.
                MindElementData lastNodeLineData = getLineData(childNode);
                if (lastNodeLineData.isEmpty()){

                    float lineWidth = childNode.value.borderWidth;

                    if (lineWidth == 0){

                        lineWidth = 1.5f;
                    }

                    lineData.lineContent.lineWidth = lineWidth;
                    // The color falls back from border to background to DEFAULT_LINE_COLOR, e.g.
                    // an EMPTY border with a red background gives red, and both EMPTY give the
                    // default line color.
                    int borderColor = childNode.value.borderColor == ThemeColors.EMPTY_COLOR ?
                            childNode.value.backgroundColor : childNode.value.borderColor;
                    if (borderColor == ThemeColors.EMPTY_COLOR){

                        borderColor = ThemeColors.DEFAULT_LINE_COLOR;
                    }
                    lineData.lineContent.color = borderColor;
                } else {

                    float lineWidth =  lastNodeLineData.lineContent.lineWidth;

                    if (lineWidth == 0){

                        lineWidth = 1.5f;
                    }

                    lineData.lineContent.lineWidth = lineWidth;
                    lineData.lineContent.color = lastNodeLineData.lineContent.color;
                }

            }

        }



    }

    /**
     * For each generalization that is visible, belongs to this layout and is not yet laid out,
     * takes the bounding box of its targets. It then places the node to the right of that box,
     * centered vertically, draws its bracket, and lays out the generalization's own children and
     * their lines.
     */
    private void setGeneralizationElementsPoint(boolean isAutomaticLayout){

        List<LineMindTypeNode> list = getGeneralizationMindElementDatas();

        for (LineMindTypeNode node : list){

            if (node.value.isHidden){

                continue;
            }

            if (!isIncludeGeneralizationInCurrentLayout(node)){

                continue;
            }

            if (isLayout(node.value)){

                continue;
            }



            MindElementData data = node.value;

            GeneralizationContent content = data.generalizationContent;


            // 1000000 is a sentinel, so the first target's top always replaces it. bottom and
            // right start at 0 and only grow.
            int top = 1000000;
            int bottom = 0;
            int right = 0;

            int rightSpeceAndPadding = 0;

            for (int i = 0;i < content.targetIds.size();i++){

                LineMindTypeNode targetNode = getNodeById(content.targetIds.get(i));

                // One missing or hidden target marks the whole generalization hidden. The
                // remaining targets still enter the box for this pass.
                if (targetNode.isEmpty() || targetNode.value.isHidden){

                    data.isHidden = true;
                    continue;
                }

                targetNode.getNodeLeft();

                int nodeTop = targetNode.getNodeTop();

                int nodeBottom = targetNode.getNodeBottom();

                int nodeRight = targetNode.getNodeRight();

                if (nodeTop < top){

                    top = nodeTop;
                }
                if (nodeBottom > bottom){

                    bottom = nodeBottom;
                }

                if (nodeRight > right){

                    right = nodeRight;
                }

                // The widest encircle margin among the targets pushes the generalization further
                // right, clear of that outline.
                int space = getEncircleSpaceAndPadding(targetNode.value);

                if (space > 0){

                    rightSpeceAndPadding = Math.max(space,rightSpeceAndPadding);
                }

            }

            // Both values still at their start means no target was usable, so the node keeps its
            // previous position.
            if (top == 1000000 && right == 0){

                continue;
            }

            // Example: targets spanning top=100 to bottom=300 with node height 40 give
            // targetHeight=200 and y=(150+50)-20=180. Each half is divided separately, so odd
            // values can lose a pixel.
            content.targetHeight = bottom - top;
            data.y = (bottom / 2 + top / 2) - data.height / 2;
            // Example: right=500 puts the node at 500+lineWidth+2*spacing+encircle space, and the
            // bracket then sits at 500+spacing+encircle space.
            data.x = right + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2 + rightSpeceAndPadding;

            setGeneralizationElementLine(node,isAutomaticLayout);

            // Every child subtree is positioned before any line is drawn, because setElementLine
            // reads the final x and y of both ends.
            for (LineMindTypeNode targetNode : node.children){


                setNodeElementsPoint(targetNode,isAutomaticLayout);
            }

            for (LineMindTypeNode targetNode : node.children){

                setNodeElementsLinePoint(targetNode,isAutomaticLayout);
            }
        }
    }

    /**
     * Returns the extra room needed below a node that is the bottom-most target of an encircle:
     * the encircle space plus its padding. The first encircle whose list contains the node decides
     * the result, and it is 0 when the node is not at the bottom there.
     */
    public int getEncircleBottomHeight(MindElementData data) {

        for (Integer key : encircleMindElementDataDict.keySet()){

            MindElementData encircleData = encircleMindElementDataDict.get(key);

            // Encircles without line content, or whose parent node is not in this tree, are
            // ignored.
            if (encircleData.lineContent == null){

                continue;
            }

            LineMindTypeNode parentNode = getNodeById(encircleData.parentNodeId);

            if (parentNode.isEmpty()){

                continue;
            }

            List<Integer> list = new ArrayList<>();

            if (encircleData.lineContent != null){

                list = encircleData.lineContent.targetIds;
            }

            // An encircle without explicit targets wraps its targetId, else its parent node.
            if (list.isEmpty()){

                // A new list is built instead of adding to targetIds, which would change the
                // encircle's stored targets.
                list = new ArrayList<>();
                list.add(encircleData.lineContent.targetId > -1 ? encircleData.lineContent.targetId : encircleData.parentNodeId);
            }

            for (int i = 0;i < list.size();i++){

                int targetId = list.get(i);

                if (targetId == data.id){

                    boolean isBottom = isBottomNode(targetId, list);

                    if (isBottom){



                        return EncircleNodesPointsCalculation.space + encircleData.lineContent.padding;
                    } else {

                        return 0;
                    }
                }
            }
        }

        return 0;
    }
    /**
     * Mirror of getEncircleBottomHeight for the top edge. When the encircle carries text, the text
     * height is added as well, since the title sits above the enclosed nodes.
     */
    public int getEncircleTopHeight(MindElementData data) {

        for (Integer key : encircleMindElementDataDict.keySet()){

            MindElementData encircleData = encircleMindElementDataDict.get(key);

            if (encircleData.lineContent == null){

                continue;
            }

            LineMindTypeNode parentNode = getNodeById(encircleData.parentNodeId);

            if (parentNode.isEmpty()){

                continue;
            }

            List<Integer> list = new ArrayList<>();

            if (encircleData.lineContent != null){

                list = encircleData.lineContent.targetIds;
            }

            if (list.isEmpty()){

                list = new ArrayList<>();
                list.add(encircleData.lineContent.targetId > -1 ? encircleData.lineContent.targetId : encircleData.parentNodeId);

            }

            for (int i = 0;i < list.size();i++){

                int targetId = list.get(i);

                if (targetId == data.id){

                    boolean isTop = isTopNode(targetId, list);

                    if (isTop){

                        int h = 0;
                        if (encircleData.lineContent.isContainText()){

                            // Example: with padding 10 and text height 30 the result is space+40,
                            // and without text it is space+10.
                            h = (EncircleNodesPointsCalculation.space + encircleData.lineContent.textContent.height + encircleData.lineContent.padding);

                        } else {
                            h = (EncircleNodesPointsCalculation.space + encircleData.lineContent.padding);

                        }

                        return h;
                    } else {

                        return 0;
                    }
                }
            }
        }

        return 0;
    }

    @Override
    protected LineOrientation getFloatExplainLineOrientation() {
        return LineOrientation.BOTTOM;
    }

    @Override
    protected NodeLayoutType getLayoutType() {
        return NodeLayoutType.LAYOUT_RIGHT;
    }


    /**
     * Returns a new list of the node's children sorted by ascending y, leaving node.children
     * untouched. An empty node or a childless node gives an empty list. Collections.sort is
     * stable, so children with equal y keep their original order.
     */
    public List<LineMindTypeNode> getNodeOrdreChildByVertical(final LineMindTypeNode node) {

        List<LineMindTypeNode> childList = new ArrayList<>();

        if (node.isEmpty() || node.children.isEmpty()){

            return childList;
        }

        for (LineMindTypeNode childNode : node.children){

            childList.add(childNode);
        }

        Collections.sort(childList, new Comparator<LineMindTypeNode>() {
            @Override
            public int compare(LineMindTypeNode node1, LineMindTypeNode node2){

                int node1Y = node1.value.y;
                int node2Y = node2.value.y;


                if (node1Y == node2Y) {
                    return 0;
                } else if (node1Y < node2Y) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        return childList;
    }

    /**
     * Total height of a stack of siblings: their tree heights plus one vertical spacing for each
     * sibling after the first. The first entry is counted without a hidden check, and hidden later
     * entries add neither height nor spacing. Example: heights 50, 60, 40 with subject spacing 20
     * give 50+60+20+40+20=190.
     */
    @Override
    protected int getSiblingsNodesHeight(List<MindElementData> list){

        if (list.size() == 0){

            return 0;
        }

        int maxHeight = getTreeHeight(getNodeById(list.get(0).id));

        if (list.size() > 1){

            for (int i = 1;i < list.size();i++){

                MindElementData node = list.get(i);

                if (node.isHidden){

                    continue;
                }


                maxHeight += getTreeHeight(getNodeById(node.id));

                // The spacing comes from the sibling being added, with SON_SUBJECT using the son
                // spacing.
                maxHeight += (node.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);
            }

        }


        return maxHeight;
    }


    /**
     * How far left of the root's right edge a root child's connector starts, so connectors fan out
     * from inside the root. Root children are sorted by y and split into those above the root's
     * center and those below. The smaller group is padded to the size of the larger, and outer
     * children start deeper inside the root than inner ones. Returns 0 when the root has no
     * children or the node is not one of them.
     */
    protected int getSubjectNodeLineSpace(final LineMindTypeNode node){

        int padding = rootTreeNode.value.width / 4;

        if (globalLayout == LineLayout.CURVE_LINE_2){

            if (isFromLeftRightLayout){
                // Here space becomes W/2-W/2=0, so every child gets exactly the padding and starts
                // at the root's horizontal center.
                padding = rootTreeNode.value.width / 2;
            } else {

                padding = rootTreeNode.value.width / 3 * 2;
            }
        }

        int space = 0;
        int upChildNodeEnd = 0;

        List<LineMindTypeNode> sortList = getNodeOrdreChildByVertical(rootTreeNode);

        int rootNodeCenterY = rootTreeNode.value.height / 2;

        // Example: root width 200 with padding 50 leaves space=50 to share between the slots.
        space = (rootTreeNode.value.width / 2 - padding);

        int selfIndex = -1;

        int lenth = sortList.size();

        if (lenth == 0){

            return 0;
        }

        for (int i = 0;i < sortList.size();i++){

            LineMindTypeNode childNode = sortList.get(i);

            MindElementData data = childNode.value;

            if (data.id == node.value.id){

                selfIndex = i;
            }

            // A child counts as above when its connection point (center for boxed subjects, bottom
            // edge otherwise) lies above the root's vertical center.
            if (data.type == MindElementType.SUBJECT
                    && data.mindElementShape != MindElementShapeType.Underline){

                if (data.y + data.height / 2 < rootTreeNode.value.y + rootNodeCenterY){

                    upChildNodeEnd ++;
                }
            } else {

                if (data.y + data.height < rootTreeNode.value.y + rootNodeCenterY){

                    upChildNodeEnd ++;
                }
            }



        }

        if (selfIndex == -1){

            return 0;
        }

        int downChildNodeEnd = lenth - upChildNodeEnd;

        // Balancing example: up=1, down=3. The lower children's indexes 1..3 shift to 3..5 and up
        // becomes 3, so the lone upper child sits in the outermost upper slot, mirroring the
        // lowest child.
        if (downChildNodeEnd > upChildNodeEnd){

            if (selfIndex > upChildNodeEnd - 1){

                selfIndex += downChildNodeEnd - upChildNodeEnd;
            }

            upChildNodeEnd = downChildNodeEnd;
        }else if (downChildNodeEnd < upChildNodeEnd){

            if (selfIndex > upChildNodeEnd - 1){

                selfIndex += (upChildNodeEnd - downChildNodeEnd);
            }


            downChildNodeEnd = upChildNodeEnd;

        }

        if (selfIndex < upChildNodeEnd) {

             // Upper slots count down toward the center. Example: up=2, space 50, padding 50:
             // index 0 gives 2*16+50=82 and index 1 gives 66.
             space = (upChildNodeEnd - selfIndex) * (space / (upChildNodeEnd + 1)) + padding;

        } else {

             // Lower slots count up from the center. With the same numbers index 2 gives 66 and
             // index 3 gives 82, so the fan is symmetric.
             space = (selfIndex - upChildNodeEnd + 1) * (space / (downChildNodeEnd + 1)) + padding;
        }

        return space;
    }



    /**
     * Distance from a node's connection line down to the lowest point of its subtree, including
     * explains, encircles and generalization overhang. The connection line is the node's center
     * for boxed subject, main subject and content generalization nodes, and its bottom edge
     * otherwise. Results are cached in dataBottomHeightMap, and the top height plus the bottom
     * height equals the tree height.
     */
    public int getTreeBottomHeight(LineMindTypeNode node) {

        if (node.value.id == IdGenerator.INVALID_ID || node.value.isHidden){

            return 0;
        }

        if (dataBottomHeightMap.containsKey(node.value.id)){

            int h = dataBottomHeightMap.get(node.value.id);
            return h;
        }

        // When a root node's child list differs from rootTreeNode's, it is replaced by the node
        // found by id, so the measurement uses the children this layout holds.
        if (isRootNode(node)){

            if (node.children.size() != rootTreeNode.children.size()){

                node = getNodeById(node.value.id);
            }
        }

        MindElementData data = node.value;

        MindElementType nodeType = data.type;


        int nodeExplainH = 0;
        if (((nodeType == MindElementType.SUBJECT || nodeType == MindElementType.SON_SUBJECT)
                && data.mindElementShape != MindElementShapeType.Underline)
                || nodeType == MindElementType.MAIN_SUBJECT
                || nodeType == MindElementType.CONTENT_GENERALIZATION){

            // For centered types the lower half of the node counts, plus the explain height below
            // it and NodeExplainTop. Other types have their connection line at the bottom edge, so
            // only the explain part counts.
            nodeExplainH = data.height / 2;

            int h = getNodeExplainHeight(data);

            nodeExplainH += h;

            nodeExplainH += Config.NodeExplainTop;

        } else {


            int h = getNodeExplainHeight(data);

            nodeExplainH += h;



            nodeExplainH += Config.NodeExplainTop;
        }

        int encircleBottomHeight = getEncircleBottomHeight(node.value);

        nodeExplainH += encircleBottomHeight;

        // Only in a form layout: when the node is the last target of a generalization taller than
        // its targets, half of the excess hangs below, e.g. a tree of 300 over targets of 200 adds
        // 50.
        LineMindTypeNode generalizationNode =  getNodeGeneralization(node);


        if (!generalizationNode.isEmpty()){

            if (node.value.layout == NodeLayoutType.LAYOUT_FORM){

                GeneralizationContent content = generalizationNode.value.generalizationContent;
                if (content != null){

                    if (content.targetIds.isEmpty() == false){

                        int nodeId = content.targetIds.get(content.targetIds.size() - 1);

                        if (nodeId == node.value.id){
                            int height = getTreeHeight(generalizationNode);

                            int nodeHeight = getGeneralizationTargetHeight(generalizationNode);



                            if (nodeHeight > 0 && height > nodeHeight){

                                int newNodeExplainH = (height - nodeHeight) / 2;

                                nodeExplainH += newNodeExplainH;
                            }
                        }
                    }

                }

            }
        }


        // A leaf, or a node whose first child is hidden, measures only its own part.
        if (node.children.isEmpty() || node.children.get(0).value.isHidden){

            dataBottomHeightMap.put(node.value.id,nodeExplainH);

            return nodeExplainH;
        }



        // Children on the right are centered so that the node's line lies midway between the first
        // and last child's lines. Example: children with top/bottom heights 40/60 and 30/50 and
        // spacing 20 stack to 200, so the bottom is (200-40-50)/2+50=105 and the top is 95, which
        // add up to 200.
        if (isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_RIGHT
                || node.value.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT){

            int count = node.children.size();


            LineMindTypeNode endNode = node.children.get(count - 1);

            int endNodeHeight = getTreeBottomHeight(endNode) + encircleBottomHeight;


            // A single child is aligned with the node, so the deeper of the two bottoms wins.
            if (count == 1){

                int h = Math.max(endNodeHeight,nodeExplainH);

                dataBottomHeightMap.put(node.value.id,h);

                return h;
            }

            int encircleTopHeight = getEncircleTopHeight(node.value);

            int mulchildHeight = encircleBottomHeight + encircleTopHeight;

            for (int i = 0;i < count;i++){

                LineMindTypeNode childNode = node.children.get(i);

                int height = getTreeHeight(childNode);
                mulchildHeight += height;
                if (i < count - 1){

                    mulchildHeight += (childNode.value.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);

                }

            }

            LineMindTypeNode topNode = node.children.get(0);

            int topNodeHeight = getTreeTopHeight(topNode);


            int h = (mulchildHeight - topNodeHeight - endNodeHeight) / 2 + endNodeHeight;

            // The node's own explain can reach below its children, so the larger value is kept.
            h = Math.max(h,nodeExplainH);

            dataBottomHeightMap.put(node.value.id,h);

            return h;
        } else if (node.value.layout == NodeLayoutType.LAYOUT_BOTTOM
                || node.value.layout == NodeLayoutType.LAYOUT_TREE_LEFT
                || node.value.layout == NodeLayoutType.LAYOUT_TREE_RIGHT
                || node.value.layout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT){

            // These layouts place the children below the node. The bottom is the helper's whole
            // tree height minus the node's own height, plus the node's own lower part.
            BaseLayout layout = getNodeLayout(node);

            int height = layout.getTreeHeight(node);

            dataBottomHeightMap.put(node.value.id,height - node.value.height + nodeExplainH);

            // The helper layout's data is cleared once its measurement has been read.
            layout.clearDatas();

            return height - node.value.height + nodeExplainH;

        } else if (node.value.layout == NodeLayoutType.LAYOUT_TOP
                || node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT
                || node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                || node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT){

            // children lie above the node, the bottom height stays the node's own

        }  else if (node.value.layout == NodeLayoutType.LAYOUT_FISH_RIGHT){

            // The cast requires getNodeLayout to return a FishLayout for LAYOUT_FISH_RIGHT,
            // otherwise it throws ClassCastException.
            FishLayout layout = (FishLayout) getNodeLayout(node);


            int h = layout.getTreeBottomHeight(node);

            layout.clearDatas();

            dataBottomHeightMap.put(node.value.id,h);

            return h;

        }  else if (node.value.layout == NodeLayoutType.LAYOUT_TRIANGLE){

            // the whole triangle tree is counted in the top height
            dataBottomHeightMap.put(node.value.id,0);

            return 0;

        }   else if (node.value.layout == NodeLayoutType.LAYOUT_FORM){

            BaseLayout layout = getNodeLayout(node);

            // An underlined node's connection line is its bottom edge, so its full height is
            // removed. A boxed node's line is its center, so only half is removed.
            if (node.value.mindElementShape == MindElementShapeType.Underline){


                int h1 = layout.getTreeHeight(node) - node.value.height + getEncircleBottomHeight(node.value);

                dataBottomHeightMap.put(node.value.id,h1);

                layout.clearDatas();

                return h1;

            } else {

                int h = layout.getTreeHeight(node) - node.value.height / 2 + getEncircleBottomHeight(node.value);

                dataBottomHeightMap.put(node.value.id,h);

                layout.clearDatas();

                return h;
            }

        }

        dataBottomHeightMap.put(node.value.id,nodeExplainH);

        return nodeExplainH;
    }


    /**
     * Total vertical extent of a subtree, cached in dataHeightMap. For the root and LAYOUT_RIGHT
     * nodes it is the sum of the top and bottom heights measured here. Other layouts are measured
     * by their helper layout, and form layouts also get their encircle margins added. Because the
     * three measurements call each other and check their caches first, a repeated call within a
     * pass returns the stored value.
     */
    @Override
    public int getTreeHeight(LineMindTypeNode node){


        if (node.value.id == IdGenerator.INVALID_ID || node.value.isHidden){

            return 0;
        }

        if (dataHeightMap.containsKey(node.value.id)){

            int h = dataHeightMap.get(node.value.id);
            return h;
        }

        if (isRootNode(node)){

            if (node.children.size() != rootTreeNode.children.size()){

                node = getNodeById(node.value.id);
            }
        }




        int height = 0;


        if (isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_RIGHT){

            int top = getTreeTopHeight(node);

            int bottom = getTreeBottomHeight(node);

            height = top + bottom;

        } else {

            BaseLayout layout = getNodeLayout(node);

            height = layout.getTreeHeight(node);

            if (node.value.layout == NodeLayoutType.LAYOUT_FORM){


                int encircleBottomH = getEncircleBottomHeight(node.value);

                int encircleTopH = getEncircleTopHeight(node.value);

                height += (encircleBottomH + encircleTopH);

            }


            layout.clearDatas();
        }

        dataHeightMap.put(node.value.id,height);

        return height;

    }

    /**
     * Distance from a node's connection line up to the top of its subtree, cached in
     * dataTopHeightMap. The own part is half the height for centered types and the full height
     * otherwise. Encircle top margin, a floating explain above the node and, outside form layouts,
     * the generalization overhang of a first target are added on top.
     */
    public int getTreeTopHeight(LineMindTypeNode node) {

        if (node.value.id == IdGenerator.INVALID_ID || node.value.isHidden){

            return 0;
        }

        if (dataTopHeightMap.containsKey(node.value.id)){

            int h = dataTopHeightMap.get(node.value.id);
            return h;
        }

        if (isRootNode(node)){

            if (node.children.size() != rootTreeNode.children.size()){

                node = getNodeById(node.value.id);
            }
        }

        MindElementData data = node.value;

        MindElementType nodeType = data.type;

        int nodeExplainH = 0;
        if (((nodeType == MindElementType.SUBJECT || nodeType == MindElementType.SON_SUBJECT)
                && data.mindElementShape != MindElementShapeType.Underline)
                || nodeType == MindElementType.MAIN_SUBJECT
                || nodeType == MindElementType.CONTENT_GENERALIZATION){

            nodeExplainH = data.height / 2;

        } else {


            nodeExplainH = data.height;

        }

        int encircleTopHeight = getEncircleTopHeight(data);

        nodeExplainH += encircleTopHeight;

        MindElementData nodeExplain = getNodeExplain(node);

        if (nodeExplain.isEmpty() == false) {

            // A floating explain sits above the node, separated by NodeFloatExplainSpace.
            nodeExplainH += nodeExplain.height + Config.NodeFloatExplainSpace;
        }

        LineMindTypeNode generalizationNode = getNodeGeneralization(node);

        if (!generalizationNode.isEmpty() && node.value.layout != NodeLayoutType.LAYOUT_FORM){


            GeneralizationContent content = generalizationNode.value.generalizationContent;
            if (content != null){

                if (!content.targetIds.isEmpty()){

                    int nodeId = content.targetIds.get(0);

                    if (nodeId == node.value.id){
                        // Half the excess of a taller generalization hangs above its first target,
                        // e.g. 300 over 200 adds 50.
                        int height = getTreeHeight(generalizationNode);

                        int nodeHeight = getGeneralizationTargetHeight(generalizationNode);



                        if (nodeHeight > 0 && height > nodeHeight){

                            int newNodeExplainH = (height - nodeHeight) / 2;

                            nodeExplainH += newNodeExplainH;
                        }
                    }
                }

            }

        }

        if (node.children.isEmpty() || node.children.get(0).value.isHidden){

            dataTopHeightMap.put(node.value.id,nodeExplainH);

            return nodeExplainH;
        }




        if (isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_RIGHT
                || node.value.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT){


            int count = node.children.size();


            LineMindTypeNode startNode = node.children.get(0);

            // The first child's top, plus the node's encircle top margin, is what rises above the
            // first child's line.
            int startNodeHeight = getTreeTopHeight(startNode) + encircleTopHeight;


            if (count == 1){

                int h = Math.max(nodeExplainH,startNodeHeight);

                dataTopHeightMap.put(node.value.id,h);

                return h;
            }

            int encircleBottomHeight = getEncircleBottomHeight(data);

            int mulchildHeight = encircleBottomHeight + encircleTopHeight;

            for (int i = 0;i < count;i++){

                LineMindTypeNode childNode = node.children.get(i);

                int height = getTreeHeight(childNode);
                mulchildHeight += height;
                if (i < count - 1){

                    mulchildHeight += (childNode.value.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);

                }

            }

            LineMindTypeNode bottomNode = node.children.get(count - 1);

            // topNodeHeight here holds the bottom height of the last child.
            int topNodeHeight = getTreeBottomHeight(bottomNode);


            // Mirror of the bottom formula: half the distance between the first and last child
            // lines, plus the first child's top part.
            int h = (mulchildHeight - startNodeHeight - topNodeHeight) / 2 + startNodeHeight;

            h = Math.max(h,nodeExplainH);

            dataTopHeightMap.put(node.value.id,h);

            return h;
        } else if (node.value.layout == NodeLayoutType.LAYOUT_BOTTOM
                || node.value.layout == NodeLayoutType.LAYOUT_TREE_LEFT
                || node.value.layout == NodeLayoutType.LAYOUT_TREE_RIGHT
                || node.value.layout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT
                || node.value.layout == NodeLayoutType.LAYOUT_FORM
                ){

            // children lie below the node, the top height stays the node's own

        } else if (node.value.layout == NodeLayoutType.LAYOUT_TOP
                || node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT
                || node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT
                || node.value.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT){


            BaseLayout layout = getNodeLayout(node);

            int height = layout.getTreeHeight(node);


            // Children above the node add everything in the helper's tree height except the node
            // itself.
            nodeExplainH += (height - node.value.height);

            layout.clearDatas();


        }  else if (node.value.layout == NodeLayoutType.LAYOUT_FISH_RIGHT){

            FishLayout layout = (FishLayout) getNodeLayout(node);

            int h = layout.getTreeTopHeight(node);

            layout.clearDatas();

            dataTopHeightMap.put(node.value.id,h);

            return h;

        } else if (node.value.layout == NodeLayoutType.LAYOUT_TRIANGLE){


            BaseLayout layout = getNodeLayout(node);

            int height = layout.getTreeHeight(node);


            // For a triangle the whole tree height counts as top and replaces the own part,
            // matching the bottom height of 0.
            nodeExplainH = 0;

            nodeExplainH += height;

            layout.clearDatas();

        }

        dataTopHeightMap.put(node.value.id,nodeExplainH);

        return nodeExplainH;
    }




    /**
     * The automatic-layout flag has no effect on width.
     */
    @Override
    public int getTreeWidth(LineMindTypeNode node, boolean isAutomaticLayout) {

        return getTreeWidth(node);
    }

    /**
     * Sets the spacings from Config plus the user's settings. A root with only two or three
     * children gets a wider subject gap, e.g. with a base of 20 two children give 80 and three
     * give 50, before the setting is added. Horizontal gaps depend on globalLayout, and
     * getSubjectLineWidth is always added to the subject gap.
     */
    @Override
    public void initConfig() {
        super.initConfig();

        NodeVerticalSpacee = Config.NodeVerticalSpacee + settingData.subjectSpcaeVertical;

        SonNodeVerticalSpacee = Config.SonNodeVerticalSpacee + settingData.sonSubjectSpcaeVertical;

        if (rootTreeNode.children.size() == 2){

            NodeVerticalSpacee = Config.NodeVerticalSpacee * 4 + settingData.subjectSpcaeVertical;
        } else if (rootTreeNode.children.size() == 3){

            NodeVerticalSpacee = Config.NodeVerticalSpacee * 2 + Config.NodeVerticalSpacee / 2 + settingData.subjectSpcaeVertical;
        }

        if (globalLayout == LineLayout.CURVE_LINE_AVERAGE){


            // CURVE_LINE_AVERAGE widens the son gap by 1.5 and doubles the base subject gap.
            SonNodeHorizontalSpacee = (int) (Config.SonNodeHorizontalSpacee * 1.5f) + settingData.sonSubjectSpcaeHorizontal;

            NodeHorizontalSpacee = Config.NodeHorizontalSpacee * 2 + getSubjectLineWidth() + settingData.subjectSpcaeHorizontal;

        } else if (globalLayout == LineLayout.CURVE_LINE_2
                || globalLayout == LineLayout.CURVE_LINE
                || globalLayout == LineLayout.CURVE_LINE_CIRCULAR
                || globalLayout == LineLayout.STRAIGHT_LINE
                || globalLayout == LineLayout.STRAIGHT_LINE_2
                ){

            SonNodeHorizontalSpacee = (int) (Config.SonNodeHorizontalSpacee * 1.5f) + settingData.sonSubjectSpcaeHorizontal;

            NodeHorizontalSpacee = Config.NodeHorizontalSpacee + getSubjectLineWidth() + settingData.subjectSpcaeHorizontal;

        } else {

            SonNodeHorizontalSpacee = Config.SonNodeHorizontalSpacee + settingData.sonSubjectSpcaeHorizontal;

            NodeHorizontalSpacee = Config.NodeHorizontalSpacee + getSubjectLineWidth() + settingData.subjectSpcaeHorizontal;
        }



    }

    /**
     * Generalizations are placed after the nodes because their position comes from the targets'
     * getNodeTop/getNodeBottom/getNodeRight. Encircles and floating explains come last.
     */
    @Override
    protected void onLayout(boolean isAutomaticLayout) {

        if (rootTreeNode == null) return;

        setElementsPoint(isAutomaticLayout);



        hideRootFormLine();

        setGeneralizationElementsPoint(isAutomaticLayout);

        setEncirclePoint();

        setFloatExplainPoint(isAutomaticLayout);

    }



    /**
     * Positions one node relative to its parent using its sibling list. Hidden, missing and
     * already laid-out nodes are skipped, and the root keeps its position. A node whose sibling
     * list is empty gets neither y nor x.
     */
    protected void setDataPoint(MindElementData data,boolean isAutomaticLayout){

        LineMindTypeNode node = getNodeById(data.id);

        if (node.isEmpty() || node.value.isHidden){

            return;
        }

        if (isLayout(data)){

            return;
        }

        pushCurrentLayoutNode(node);


        LineMindTypeNode parentNode = getNodeById(data.parentNodeId);

        MindElementData parentData = parentNode.value;

        if (parentNode.isEmpty() == false){


            // When the parent's children list is empty the node is appended to it, so the later
            // traversal reaches it.
            if (parentNode.children.isEmpty()){

                parentNode.children.add(node);
            }
        }



        // The list is expected to contain the node itself; the loop below stops when it reaches
        // it.
        List<MindElementData> list = getSiblingsMindElementDataById(data.id);



        if (isRootNode(node)){

            return;
        }



        setBorderThicken(node);




        //自由布局 忽略
        if (isFromLeftRightLayout && data.isFreeLayoutNode && settingData.branchNodeFreelayout.isValue() && data.type == MindElementType.SUBJECT && data.x > 0 && data.y > 0){

            return;
        }


        int siblingsNodesHeight = getSiblingsNodesHeight(list);




        // nodeY starts at the parent's connection line: its center for boxed subjects and the main
        // subject, and its bottom edge for underlines and other types.
        int nodeY = parentData.y;

        MindElementType type = parentData.type;

        if (type == MindElementType.SUBJECT
                || type == MindElementType.SON_SUBJECT
                || type == MindElementType.CONTENT_GENERALIZATION
        ){


            if (parentData.mindElementShape == MindElementShapeType.Underline){

                nodeY += parentData.height;
            } else {


                nodeY += parentData.height / 2;
            }
        } else if (type == MindElementType.MAIN_SUBJECT) {


            nodeY += parentData.height / 2;
        }


        else {



            nodeY += parentData.height;
        }


        if (list.size() < 1){

            return;
        }

        LineMindTypeNode topNode = getNodeById(list.get(0).id);



        int topHeight = getTreeTopHeight(topNode);

        if (list.size() == 1){




            if (node.value.type == MindElementType.SUBJECT
                    || node.value.type == MindElementType.SON_SUBJECT
                    || node.value.type == MindElementType.CONTENT_GENERALIZATION
            ){


                if (node.value.mindElementShape == MindElementShapeType.Underline){

                    nodeY -= node.value.height;
                } else {


                    nodeY -= node.value.height / 2;
                }

            } else {

                nodeY -= node.value.height;
            }

            data.y = nodeY;



        } else{

            int bottomHeight = 0;
            if (list.size() > 1){


                bottomHeight = getTreeBottomHeight(getNodeById(list.get(list.size() - 1).id));


            }

            // Moves nodeY up to the first sibling's connection line. The loop then walks down: the
            // first sibling contributes its bottom height, later ones their whole tree height,
            // with one spacing each, so nodeY reaches the top of the current node's subtree.
            nodeY -= (siblingsNodesHeight - topHeight - bottomHeight) / 2;

            for (int i = 0;i < list.size();i++){

                MindElementData brotherData = list.get(i);

                if (brotherData.id == data.id){

                    int siblingNodeHeight = 0;

                    if (i == 0){



                        if (brotherData.type == MindElementType.SUBJECT
                                || brotherData.type == MindElementType.SON_SUBJECT
                                || brotherData.type == MindElementType.MAIN_SUBJECT
                                || brotherData.type == MindElementType.CONTENT_GENERALIZATION
                        ){


                            if (brotherData.mindElementShape == MindElementShapeType.Underline){

                                siblingNodeHeight = node.value.height;
                            } else {

                                siblingNodeHeight = node.value.height / 2;
                            }

                        } else {


                            siblingNodeHeight = node.value.height;
                        }

                        // For the first sibling nodeY is already on its line, so only the node's
                        // own offset is removed to get its top.
                        nodeY -= siblingNodeHeight;
                    } else {

                        int brotherTopH = getTreeTopHeight(getNodeById(brotherData.id));

                        if (brotherData.type == MindElementType.SUBJECT
                                || brotherData.type == MindElementType.SON_SUBJECT
                                || brotherData.type == MindElementType.MAIN_SUBJECT
                                || brotherData.type == MindElementType.CONTENT_GENERALIZATION
                        ){


                            if (brotherData.mindElementShape == MindElementShapeType.Underline){

                                siblingNodeHeight = brotherData.height;
                            } else {

                                siblingNodeHeight = brotherData.height / 2;
                            }

                        } else {



                            siblingNodeHeight = brotherData.height;
                        }

                        nodeY += (brotherTopH - siblingNodeHeight);
                    }



                    break;
                } else{

                    LineMindTypeNode brotherNode = getNodeById(brotherData.id);

                    int h = 0;


                    if (i == 0){

                        h = getTreeBottomHeight(brotherNode);

                    } else {

                        h = getTreeHeight(getNodeById(brotherData.id));
                    }



                    nodeY += h;
                    nodeY += (brotherData.type == MindElementType.SON_SUBJECT ? SonNodeVerticalSpacee : NodeVerticalSpacee);

                }
            }




            data.y = nodeY;
        }

        // x is independent of y: the parent's right edge plus the gap for this node's type.
        data.x = parentData.x + parentData.width + (data.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee);



    }


    /**
     * Builds the connector from the parent to a node. Hidden nodes, the root and nodes outside
     * this layout are skipped, and so is a non-generalization node whose non-root parent is empty
     * or not LAYOUT_RIGHT. Geometry is recomputed on every call, while colors and widths are
     * assigned only to a line created here.
     */
    protected void setElementLine(LineMindTypeNode node,boolean isAutomaticLayout){



        MindElementData data = node.value;

        if (data.isHidden){

            return;
        }

        if (isRootNode(node)){

            return;
        }

        if (!isIncludeNodeInCurrentLayout(node)){

            return;
        }


        LineMindTypeNode parentNode = getNodeById(node.value.parentNodeId);

        MindElementData parentData = parentNode.value;



        boolean isGeneralizationNode = isGeneralizatioData(data);

        if (!isGeneralizationNode){

            if (!isRootNode(parentNode)){

                if (parentData.isEmpty()){

                    return;
                }

                if (parentData.layout != NodeLayoutType.LAYOUT_RIGHT){

                    return;
                }
            }

        }





        MindElementData lineData = getLineData(node);


        lineData.parentNodeId = parentData.id;



        boolean isNewLine = false;

        LineLayout subjectLineLayout = getNodeLineLayout(node,lineData);

        // A new line is registered twice: by its own id and by the node id.
        if (lineData.id == IdGenerator.INVALID_ID){

            lineData.id = IdGenerator.shared.getId();

            lineMindElementDataDict.put(lineData.id,lineData);

            textElementLineMindElementDataDict.put(node.value.id,lineData);

            isNewLine = true;
        }

        lineData.isHidden = false;

        lineData.layout = NodeLayoutType.LAYOUT_RIGHT;

        // Subject lines are anchored at the child's connection line. The start point (0,height)
        // lies at the parent and the end point (width,0) at the child, so the height is negative
        // when the child sits below the parent's connection point.
        if (data.type == MindElementType.SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION){

            lineData.type = MindElementType.LINE;

            if (data.mindElementShape == MindElementShapeType.Underline){


                lineData.y = data.y + data.height;
            } else {

                lineData.y = data.y + data.height / 2;
            }

            if (subjectLineLayout == LineLayout.CURVE_LINE
                    || subjectLineLayout == LineLayout.CURVE_LINE_CIRCULAR
                    || subjectLineLayout == LineLayout.CURVE_LINE_2
                    || subjectLineLayout == LineLayout.STRAIGHT_LINE
                    || subjectLineLayout == LineLayout.STRAIGHT_LINE_2
                    || subjectLineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE
                    || subjectLineLayout == LineLayout.FULL_RIGHT_ANGLE_CORNER_ARROW_LINE){

                // These layouts start the line inside the parent by getSubjectNodeLineSpace,
                // giving the fan effect.
                lineData.x = parentData.x + parentData.width - getSubjectNodeLineSpace(node);
            } else {

                lineData.x = parentData.x + parentData.width;
            }



            lineData.width = data.x - lineData.x;

            // Each child's line meets the parent at its own height, spread evenly and centered.
            // Example: parent height 60 with 3 children gives spacing min(15, 15dp), and with
            // spacing 15 the offset is (60-30)/2=15, so the lines meet at 15, 30 and 45 from the
            // parent's top, in y order.
            if (subjectLineLayout == LineLayout.CURVE_LINE_AVERAGE){

                List<LineMindTypeNode> childList = getNodeOrdreChildByVertical(parentNode);

                int  spacing = Math.min(parentData.height / (childList.size() + 1),AppUiUtils.dpToPx(15.0f));

                int  offsetY = (parentData.height - spacing * (childList.size() - 1)) / 2;

                for (int i = 0;i < childList.size();i++){

                    LineMindTypeNode childNode = childList.get(i);

                    if (childNode.value.id == data.id){

                        lineData.height = parentData.y - lineData.y + (i * spacing) + offsetY;

                        break;
                    }
                }

            } else {


                lineData.height = parentData.y - lineData.y + parentData.height / 2;
            }


            Point s_point = new Point(0, lineData.height);

            Point c_point = new Point(lineData.width, 0);

            if (lineData.lineContent == null){

                lineData.lineContent = new LineElementContent(s_point, c_point, 0x333333, data.id);

            } else {

                lineData.lineContent.setStartPoint(s_point);

                lineData.lineContent.setEndPoint(c_point);
            }

            lineData.lineContent.orientation = LineOrientation.RIGHT;

        } else {

            // Son lines start at the parent's right-edge connection point and end at the child's
            // connection point. The line is an elbow: curve start, the bend point c_c1, then a
            // straight end.
            lineData.type = MindElementType.SON_LINE;


            if (parentData.mindElementShape == MindElementShapeType.Underline){


                lineData.y = parentData.y + parentData.height;

                lineData.x = parentData.x + parentData.width;

            } else {

                lineData.y = parentData.y + parentData.height / 2;

                lineData.x = parentData.x + parentData.width;
            }

            Point s_point = new Point(0, 0);

            Point c_c1_point = new Point(0, 0);

            Point c_c2_point = new Point(0, 0);

            if (data.mindElementShape == MindElementShapeType.Underline){


                lineData.height = data.y - lineData.y + data.height;

                lineData.width = data.x - lineData.x;

            } else {

                lineData.height = data.y - lineData.y + data.height / 2;

                lineData.width = data.x - lineData.x;
            }

            // The bend x depends on the layout. Example width 120: straight lines bend at 90,
            // curves at 100, CURVE_LINE_2 and average at 120, and others at 60.
            if (subjectLineLayout == LineLayout.STRAIGHT_LINE || subjectLineLayout == LineLayout.STRAIGHT_LINE_2){

                s_point = new Point(0, 0);

                c_c1_point = new Point(lineData.width - lineData.width / 4, lineData.height);

                c_c2_point = new Point(lineData.width, lineData.height);

            }  else if (subjectLineLayout == LineLayout.CURVE_LINE || subjectLineLayout == LineLayout.CURVE_LINE_CIRCULAR){

                s_point = new Point(0, 0);

                c_c1_point = new Point(lineData.width - lineData.width / 6, lineData.height);

                c_c2_point = new Point(lineData.width, lineData.height);

            } else if (subjectLineLayout == LineLayout.CURVE_LINE_2 || subjectLineLayout == LineLayout.CURVE_LINE_AVERAGE){

                s_point = new Point(0, 0);

                c_c1_point = new Point(lineData.width, lineData.height);

                c_c2_point = new Point(lineData.width, lineData.height);

            } else {

                s_point = new Point(0, 0);

                c_c1_point = new Point(lineData.width / 2, lineData.height);

                c_c2_point = new Point(lineData.width, lineData.height);

            }

            if (lineData.lineContent == null){

                lineData.lineContent =  new LineElementContent(s_point, c_c1_point, c_c2_point, 0x333333, data.id);

            } else {

                lineData.lineContent.setCurveStartPoint(s_point);

                lineData.lineContent.setCurveEndPoint(c_c1_point);

                lineData.lineContent.setStraightEndPoint(c_c2_point);
            }

            lineData.lineContent.orientation = LineOrientation.RIGHT;


        }


        lineData.lineContent.lineLayout = subjectLineLayout;

        if (isNewLine){


            MindElementData referenceLineData = getReferenceLine(node.value.id);

            if (!referenceLineData.isEmpty()){



                lineData.lineContent.color = referenceLineData.lineContent.color;

                LineMindTypeNode parentParentNode = getNodeById(parentNode.value.parentNodeId);

                // A zero-width reference under a grandparent with LAYOUT_BRACKETS_RIGHT takes the
                // parent's border width instead, or 1.5f when that is 0.
                if (referenceLineData.lineContent.lineWidth == 0 && !parentParentNode.isEmpty() && parentParentNode.value.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT){

                    float lineWidth = parentNode.value.borderWidth;

                    if (lineWidth > 0){

                        lineWidth = parentNode.value.borderWidth;
                    } else {

                        lineWidth = 1.5f;
                    }

                    lineData.lineContent.lineWidth = lineWidth;
                } else {

                    lineData.lineContent.lineWidth = referenceLineData.lineContent.lineWidth;
                }

                lineData.lineContent.dottedLine = referenceLineData.lineContent.dottedLine;

                lineData.isShadow = referenceLineData.isShadow;
            } else {

                // Without a reference line the node's style color and the theme's subject line
                // width are used.
                lineData.lineContent.color = node.value.styleColor;

                lineData.lineContent.lineWidth = mindMapStyleColor.getSubjectLineWidth();
            }


            // A user palette colors subject lines by child position, cycling through it, e.g. 5
            // colors and child index 6 give color 1. The index is taken from originalRootTreeNode
            // when the parent is that root.
            if (lineData.type == MindElementType.LINE && !settingData.lineColor.isEmpty()){


                LineMindTypeNode subjectNode = parentNode;

                if (!originalRootTreeNode.isEmpty() && parentNode.value.id == originalRootTreeNode.value.id){

                    subjectNode = originalRootTreeNode;
                }

                for (int i = 0;i < subjectNode.children.size();i++){

                    if (subjectNode.children.get(i).value.id == node.value.id){

                        int index = i;

                        int colorIndex = index % settingData.lineColor.size();


                        lineData.lineContent.color = settingData.lineColor.get(colorIndex);

                        break;
                    }
                }
            }


            lineData.backgroundColor = ThemeColors.LINE_FILL_COLOR;
            lineData.borderWidth = 0;
            lineData.borderColor = ThemeColors.LINE_FILL_COLOR;

        } else {

            // An existing line with zero width, sitting between the first and last of more than
            // two siblings, copies the first sibling's width when both end lines have positive
            // widths.
            int parentChildNum = parentNode.children.size();

            if (lineData.lineContent.lineWidth == 0 && parentChildNum > 2){

                LineMindTypeNode firstNode = parentNode.children.get(0);

                LineMindTypeNode lastNode = parentNode.children.get(parentChildNum - 1);

                if (firstNode.value.id != data.id && lastNode.value.id != data.id){

                    MindElementData firstLineData = getLineData(firstNode);

                    MindElementData lastLineData = getLineData(lastNode);

                    if (!firstLineData.isEmpty() && !lastLineData.isEmpty()){

                        if (firstLineData.lineContent.lineWidth > 0 && lastLineData.lineContent.lineWidth > 0){

                            float lineWidth = firstLineData.lineContent.lineWidth;

                            lineData.lineContent.lineWidth = lineWidth;
                        }
                    }
                }
            }
        }

        // Thickening is applied to every line handled here, new or reused.
        setLineThicken(lineData);


    }

    /**
     * Positions the whole tree, then draws every line. initConfig must run before placement
     * because every spacing used there is set by it.
     */
    protected void setElementsPoint(boolean isAutomaticLayout) {


        // Without automatic layout, or while the root has no position (x or y at or below -1), a
        // main-subject root is centered vertically on the screen and placed 20 px from its left.
        // The offsets map the screen into the middle of the Mind_Width by Mind_Height canvas.
        if (!isAutomaticLayout || rootTreeNode.value.y <= -1 || rootTreeNode.value.x <= -1) {

            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT){


                int offsetX = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;

                int offsetY = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;


                rootTreeNode.value.y = offsetY + (AppUiUtils.getFullScreenHeight() - rootTreeNode.value.height) / 2;

                rootTreeNode.value.x = offsetX + 20;
            }
        }

        initConfig();

        setNodeElementsPoint(rootTreeNode,isAutomaticLayout);


        setNodeElementsLinePoint(rootTreeNode,isAutomaticLayout);
    }


    /**
     * Pre-order: a node's line is drawn before the lines of its children.
     */
    void setNodeElementsLinePoint(LineMindTypeNode node,boolean isAutomaticLayout){

        setElementLine(node,isAutomaticLayout);

        if (node.children.size() == 0){

            return;
        }

        for (int i = 0;i < node.children.size();i++){

            LineMindTypeNode childNode = node.children.get(i);

            setNodeElementsLinePoint(childNode,isAutomaticLayout);
        }
    }
    /**
     * Pre-order, so the parent is placed before its children, since setDataPoint reads the
     * parent's x and y. A non-root subtree with another layout is handed to resetNodeLayout
     * instead of being recursed into.
     */
    protected void setNodeElementsPoint(LineMindTypeNode node,boolean isAutomaticLayout){


        setDataPoint(node.value,isAutomaticLayout);

        if (node.children.size() == 0 || isLayout(node.value)){

            return;
        }

        if (!isRootNode(node) && node.value.layout != NodeLayoutType.LAYOUT_RIGHT){


            resetNodeLayout(node);

        } else {

            for (int i = 0;i < node.children.size();i++){

                LineMindTypeNode childNode = node.children.get(i);

                setNodeElementsPoint(childNode,isAutomaticLayout);
            }
        }
    }


    /**
     * Width of the node plus its generalization, plus the widest child branch including its gap.
     * Example: node 100 with a leaf child of width 80 and gap 40 (120) and a branch child of tree
     * width 200 and gap 40 (240) gives 340.
     */
    @Override
    public int getTreeWidth(LineMindTypeNode node) {

        if (node.value.id == IdGenerator.INVALID_ID || node.value.isHidden){

            return 0;
        }





        if (!isRootNode(node) && node.value.layout != NodeLayoutType.LAYOUT_RIGHT){


            BaseLayout layout = getNodeLayout(node);

            int width = layout.getTreeWidth(node);

            layout.clearDatas();

            return width;

        }


        if (isRootNode(node)){

            if (node.children.size() != rootTreeNode.children.size()){

                node = getNodeById(node.value.id);
            }
        }


        int max = 0;

        int width = node.value.width;


        int genWidth = getNodeGeneralizationWidth(node);

        if (genWidth > 0){

            // Mirrors the x placement of the generalization: its own width plus the bracket and
            // two spacings.
            width += (genWidth + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2);
        }





        int childWidth = 0;

        for (int i = 0;i < node.children.size();i++){
            LineMindTypeNode childNode = node.children.get(i);


            int spacing = childNode.value.type == MindElementType.SON_SUBJECT ? SonNodeHorizontalSpacee : NodeHorizontalSpacee;

            if (childNode.children.isEmpty() == false){

                int childHeight = getTreeWidth(childNode);

                childHeight += spacing;

                childWidth = childHeight;



            }
            else{

                MindElementData childData = childNode.value;

                // A hidden leaf is skipped before the maximum is updated.
                if (childData.isHidden){

                    continue;
                }

                int childHeight = childData.width;


                int genWidth1 = getNodeGeneralizationWidth(childNode);

                if (genWidth1 > 0){

                    childHeight += (genWidth1 + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2);
                }


                childHeight += spacing;

                childWidth = childHeight;
            }


            if (max < childWidth) max = childWidth;
        }

        return width + max;
    }
}
