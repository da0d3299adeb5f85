/*
 * Lays out a mind map in which each parent's children branch off to its right and are joined to it
 * by bracket-style lines. setElementsPoint drives a pass: it places the root when needed,
 * recomputes the spacing fields in initConfig, positions nodes recursively, then computes line
 * geometry, then encircle shapes. Any subtree whose node is neither the root nor set to
 * LAYOUT_BRACKETS_RIGHT is handed to its own layout for positions, height and width. The spacing
 * fields, the dataHeightMap cache and the line dictionaries are shared state read by the size and
 * line methods.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.LineColorMode;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class BracketsRightLayout extends RightLayout {

    @Override
    public void initConfig() {
        super.initConfig();
        // Default vertical spacing, kept unless the root has exactly two or three children.
        NodeVerticalSpacee = addSubjectSpcaeVertical(Config.NodeVerticalSpacee);
        // Fewer main branches get a larger vertical spacing so the bracket stays readable
        if (rootTreeNode.children.size() == 2) {
            NodeVerticalSpacee = addSubjectSpcaeVertical(Config.NodeVerticalSpacee * 4);
        } else if (rootTreeNode.children.size() == 3) {
            // Integer arithmetic gives 2.5 times the base: with a base of 10 this is 20 + 5 = 25.
            NodeVerticalSpacee = addSubjectSpcaeVertical(Config.NodeVerticalSpacee * 2 + Config.NodeVerticalSpacee / 2);
        }
        // Both horizontal gaps are widened by BracketsRightSpacee so the bracket line fits between
        // a parent and its children.
        SonNodeHorizontalSpacee = addSonSubjectSpcaeHorizontal(Config.SonNodeHorizontalSpacee + Config.BracketsRightSpacee);
        NodeHorizontalSpacee = addSubjectSpcaeHorizontal(Config.NodeHorizontalSpacee + Config.BracketsRightSpacee);
    }

    @Override
    protected void setElementLine(LineMindTypeNode lineTypeNode, boolean keepPointUnchange) {
        MindElementData lineData, highLineData;
        MindElementData subjectData = lineTypeNode.value;

        if (!subjectData.isHidden && !isRootNode(lineTypeNode) && !isLayout(lineTypeNode.value)) {

            LineMindTypeNode supNode = this.getNodeById(subjectData.parentNodeId);
            MindElementData supData = supNode.value;

            // && binds tighter than ||, so generalization data always passes, while other nodes
            // need a non-empty parent laid out as LAYOUT_BRACKETS_RIGHT.
            if (isGeneralizatioData(subjectData) || !supData.isEmpty()
                    && supData.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT) {
                lineData = getLineData(lineTypeNode);
                lineData.parentNodeId = supData.id;
                LineLayout lineLayout = getNodeLineLayout(lineTypeNode, lineData);

                boolean newLine = false;

                // A line without an id is new: it gets an id and is registered under its own id
                // and under the subject's id, and only new lines receive the styling further down.
                if (lineData.id == IdGenerator.INVALID_ID) {
                    lineData.id = IdGenerator.shared.getId();
                    lineMindElementDataDict.put(lineData.id, lineData);
                    textElementLineMindElementDataDict.put(lineTypeNode.value.id, lineData);

                    newLine = true;
                }

                lineData.isHidden = false;
                lineData.layout = NodeLayoutType.LAYOUT_BRACKETS_RIGHT;

                MindElementType elementType = subjectData.type;
                if (elementType == MindElementType.SUBJECT || elementType == MindElementType.CONTENT_GENERALIZATION) {
                    lineData.type = MindElementType.LINE;

                    if (subjectData.mindElementShape == MindElementShapeType.Underline) {
                        // The line attaches at the subject's bottom edge for underline shapes and
                        // at its vertical middle otherwise.
                        lineData.y = subjectData.y + subjectData.height;
                    } else {
                        lineData.y = subjectData.y + subjectData.height / 2;
                    }
                    // 如果是单直线，这是直线段，而不是指最平台的那根线
                    if (lineLayout == LineLayout.STRAIGHT_LINE) {
                        lineData.x = supData.x + supData.width + Config.BracketsRightSpacee;
                        // Straight lines stop one extra spacing short of the subject, leaving a
                        // gap that curved lines do not have.
                        lineData.width = subjectData.x - lineData.x - Config.BracketsRightSpacee * 2;
                    } else {
                        lineData.x = supData.x + supData.width + Config.BracketsRightSpacee;
                        lineData.width = subjectData.x - lineData.x - Config.BracketsRightSpacee;
                    }

                    // Height is the offset from the subject's attach point to the parent's centre,
                    // so it is negative when the parent sits higher: a parent at y 100 with height
                    // 40 and a subject attached at y 215 give 100 - 215 + 20 = -95.
                    lineData.height = supData.y - lineData.y + supData.height / 2;
                    // The start point lies at the parent's centre and the end point at the
                    // subject, both relative to lineData.x and y.
                    Point st = new Point(0, lineData.height);
                    Point et = new Point(lineData.width, 0);

                    if (lineData.lineContent == null) {
                        lineData.lineContent = new LineElementContent(st, et, 3355443, subjectData.id);
                    } else {
                        lineData.lineContent.setStartPoint(st);
                        lineData.lineContent.setEndPoint(et);
                    }
                    lineData.lineContent.orientation = LineOrientation.RIGHT;
                } else {
                    // Son lines are measured the other way: y is on the parent and height reaches
                    // down or up to the subject's attach point.
                    lineData.type = MindElementType.SON_LINE;

                    if (supData.mindElementShape == MindElementShapeType.Underline) {
                        lineData.y = supData.y + supData.height;
                    } else {
                        lineData.y = supData.y + supData.height / 2;
                    }

                    lineData.x = supData.x + supData.width + Config.BracketsRightSpacee;

                    Point startPoint = new Point(0, 0);
                    Point endPoint = new Point(0, 0);
                    Point controMiddle = new Point(0, 0);
                    if (subjectData.mindElementShape == MindElementShapeType.Underline) {
                        lineData.height = subjectData.y - lineData.y + subjectData.height;
                        lineData.width = subjectData.x - lineData.x - Config.BracketsRightSpacee;
                    } else {
                        lineData.height = subjectData.y - lineData.y + subjectData.height / 2;
                        lineData.width = subjectData.x - lineData.x - Config.BracketsRightSpacee;
                    }

                    // The middle control point sets how soon the line turns toward the subject;
                    // for a width of 80 it sits at x 60 for straight layouts, 67 for curves, 80
                    // for the second curve and average styles, and 40 otherwise.
                    if(lineLayout == LineLayout.STRAIGHT_LINE||lineLayout == LineLayout.STRAIGHT_LINE_2){
                        startPoint = new Point(0, 0);
                        controMiddle = new Point(lineData.width - lineData.width/4, lineData.height);
                        endPoint = new Point(lineData.width , lineData.height);
                    }else if (lineLayout == LineLayout.CURVE_LINE ||lineLayout == LineLayout.CURVE_LINE_CIRCULAR ) {
                        startPoint = new Point(0, 0);
                        controMiddle = new Point(lineData.width - lineData.width/6, lineData.height);
                        endPoint = new Point(lineData.width , lineData.height);
                    } else if (lineLayout == LineLayout.CURVE_LINE_2|| lineLayout == LineLayout.CURVE_LINE_AVERAGE) {
                        startPoint = new Point(0, 0);
                        controMiddle = new Point(lineData.width , lineData.height);
                        endPoint = new Point(lineData.width , lineData.height);
                    } else {
                        startPoint = new Point(0, 0);
                        controMiddle = new Point(lineData.width / 2, lineData.height);
                        endPoint = new Point(lineData.width , lineData.height);
                    }
                    if (lineData.lineContent == null) {
                        lineData.lineContent = new LineElementContent(startPoint, controMiddle, endPoint, 3355443, subjectData.id);
                    } else {
                        lineData.lineContent.setCurveStartPoint(startPoint);
                        lineData.lineContent.setCurveEndPoint(controMiddle);
                        lineData.lineContent.setStraightEndPoint(endPoint);
                    }

                    lineData.lineContent.orientation = LineOrientation.RIGHT;
                }

                lineData.lineContent.lineLayout = lineLayout;
                // 添加线的样式
                if (newLine) {

                    LineColorMode mode = new LineColorMode();
                    LineElementContent lineContent = lineData.lineContent;

                    // The reference line supplies colour, width, dash and shadow when one exists;
                    // otherwise the node's style colour and the map's subject line width are used.
                    highLineData = this.getReferenceLine(lineTypeNode.value.id);
                    if (!highLineData.isEmpty()) {
                        lineContent.color = highLineData.lineContent.color;
                        // A zero reference width falls back to the subject's border width when it
                        // is an underline shape with a visible border, else to LineColorMode's
                        // default.
                        if(highLineData.lineContent.lineWidth == 0) {
                            if(subjectData.mindElementShape == MindElementShapeType.Underline&&subjectData.borderWidth>0&&!ThemeColors.isTransparent(subjectData.borderColor)){
                                lineContent.lineWidth = subjectData.borderWidth;
                            }else{
                                lineContent.lineWidth = mode.lineWidth;
                            }
                        }else{
                            lineContent.lineWidth = highLineData.lineContent.lineWidth;
                        }

                        lineContent.dottedLine = highLineData.lineContent.dottedLine;
                        lineData.isShadow = highLineData.isShadow;
                    } else {
                        lineContent.color = lineTypeNode.value.styleColor;
                        lineContent.lineWidth = mindMapStyleColor.getSubjectLineWidth();
                    }

                    // With a settings palette, LINE-type lines cycle through it by sibling index:
                    // with three colours the fourth child (index 3) takes colour 0.
                    if (lineData.type == MindElementType.LINE && !this.settingData.lineColor.isEmpty()) {
                        for (int i = 0; i < supNode.children.size(); i++) {
                            LineMindTypeNode node = supNode.children.get(i);
                            if (node.value.id == lineTypeNode.value.id) {
                                int index = i % this.settingData.lineColor.size();
                                lineContent.color = this.settingData.lineColor.get(index);
                                break;
                            }
                        }
                    }

                    lineData.backgroundColor = lineData.borderColor = ThemeColors.TRANSPARENT;
                    lineData.borderWidth = 0;
                }

                // Thickening is applied to every line that reaches here, new or existing, before
                // the width rules below.
                setLineThicken(lineData);

                // The width rules below need a visible subject and a non-empty parent.
                if (subjectData.isHidden || subjectData.isEmpty()) {
                    return;
                }

                if (supNode.isEmpty()) {
                    return;
                }
                // With more than two siblings only the outermost lines keep a width
                if (supNode.children.size() > 2) {
                    int count = supNode.children.size();
                    for (int i = 0; i < count; i++) {
                        LineMindTypeNode child = supNode.children.get(i);
                        if (child.value.id == lineTypeNode.value.id) {
                            // For four siblings only indices 0 and 3 keep a width; indices 1 and 2
                            // are set to 0.
                            if (i == 0 || i == count - 1) {
                                if (lineData.lineContent.lineWidth == 0) {
                                    highLineData = getReferenceLine(lineTypeNode.value.id);
                                    if (highLineData.isEmpty()) {
                                        // With no reference line the width falls back to 1.5, and
                                        // a zero reference width is replaced by 1, so an outer
                                        // line never stays at width 0.
                                        lineData.lineContent.lineWidth = 1.5f;
                                    } else {
                                        lineData.lineContent.lineWidth = highLineData.lineContent.lineWidth == 0 ? 1 : highLineData.lineContent.lineWidth;
                                    }
                                }
                            } else {
                                lineData.lineContent.lineWidth = 0;
                            }
                        }
                    }
                } else {
                    if (lineData.lineContent.lineWidth == 0) {
                        highLineData = getReferenceLine(lineTypeNode.value.id);
                        if (highLineData.isEmpty()) {
                            lineData.lineContent.lineWidth = 1.5f;
                        } else {
                            lineData.lineContent.lineWidth = highLineData.lineContent.lineWidth == 0 ? 1 : highLineData.lineContent.lineWidth;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setElementsPoint(boolean keepPointUnchange) {

        // A root coordinate at or below -1 means it was never placed, so the root is positioned
        // even when keepPointUnchange is set.
        if (!keepPointUnchange || this.rootTreeNode.value.y <=-1||this.rootTreeNode.value.x<=-1) {
            if (this.rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                // Centres a screen-sized window in the canvas: for a 10000-wide canvas and a
                // 1000-wide screen offsetX is 4500 and the root's x becomes 4520, 20 pixels in
                // from the window's left edge.
                int offsetX = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
                int starty = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;

                this.rootTreeNode.value.y = starty + (AppUiUtils.getFullScreenHeight() - this.rootTreeNode.value.height) / 2;
                this.rootTreeNode.value.x = offsetX + 20;
            }
        }

        // Spacing depends on the root's current child count, so it is recomputed on every pass.
        initConfig();

        setNodeElementsPoint(rootTreeNode, keepPointUnchange);
        setNodeElementsLinePoint(rootTreeNode, keepPointUnchange);

        setEncirclePoint();
    }

    @Override
    protected void setNodeElementsPoint(LineMindTypeNode subTree, boolean keepPointUnchange) {

        setDataPoint(subTree.value, keepPointUnchange);

        if (subTree.children.size() == 0) {
            return;
        }

        if (isLayout(subTree.value)) {
            return;
        }

        if (isRootNode(subTree) || (subTree.value.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT)) {
            for (int i = 0; i < subTree.children.size(); i++) {
                setNodeElementsPoint(subTree.children.get(i), keepPointUnchange);
            }
        } else {
            // A child subtree with a different layout is positioned as a whole by its own layout
            // rather than by this class.
            resetNodeLayout(subTree);
        }
    }

    @Override
    public int getTreeHeight(LineMindTypeNode subTree) {

        MindElementData nodeData = subTree.value;
        if (nodeData.id == IdGenerator.INVALID_ID || nodeData.isHidden) {
            return 0;
        }

        // Heights are cached per node id, so once computed a node's height is returned without
        // recounting until dataHeightMap is cleared.
        if (dataHeightMap.containsKey(subTree.value.id)) {
            return dataHeightMap.get(subTree.value.id);
        }

        int height;
        if (isRootNode(subTree) || subTree.value.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT) {
            int top = getTreeTopHeight(subTree);
            int bottom = getTreeBottomHeight(subTree);
            height = top + bottom;
        } else {
            BaseLayout layout = getNodeLayout(subTree);
            height = layout.getTreeHeight(subTree);
            // The delegated layout's data is cleared after use so its own caches do not carry into
            // later calls.
            layout.clearDatas();
        }

        dataHeightMap.put(subTree.value.id, height);
        return height;
    }

    @Override
    public int getTreeWidth(LineMindTypeNode subTree, boolean callByBracketsRightLayout) {
        return getTreeWidth(subTree);
    }

    @Override
    public int getTreeWidth(LineMindTypeNode subTree) {
        MindElementData nodeData = subTree.value;

        if (nodeData.id == IdGenerator.INVALID_ID || nodeData.isHidden) {
            return 0;
        }

        if (!isRootNode(subTree) && subTree.value.layout != NodeLayoutType.LAYOUT_BRACKETS_RIGHT) {
            BaseLayout layout = getNodeLayout(subTree);
            int width = layout.getTreeWidth(subTree);
            layout.clearDatas();
            return width;
        }
        int width = subTree.value.width;

        int genWidth = getNodeGeneralizationWidth(subTree);

        if (genWidth > 0) {
            // A generalization adds its own width plus the connecting line width and a spacing on
            // each side.
            width += genWidth + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2;
        }

        // Only the widest child branch counts, since children stack vertically: a son leaf 60 wide
        // with a son spacing of 30 gives 90, and the largest such value is added to the node's
        // width.
        int maxV = 0;
        for (LineMindTypeNode node : subTree.children) {
            int tmp;

            if (node.value.type == MindElementType.SON_SUBJECT) {
                tmp = SonNodeHorizontalSpacee;
            } else {
                tmp = NodeHorizontalSpacee;
            }

            // A child with children recurses; if that child is hidden the recursion returns 0 but
            // the spacing is still counted.
            if (!node.children.isEmpty()) {
                tmp += getTreeWidth(node);
            } else {
                // Hidden leaves are skipped entirely and add neither spacing nor width.
                if (node.value.isHidden) {
                    continue;
                }

                tmp += node.value.width;

                int genWidth1 = getNodeGeneralizationWidth(node);

                if (genWidth1 > 0) {
                    tmp += genWidth1 + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2;
                }
            }

            if (maxV < tmp) {
                maxV = tmp;
            }
        }

        width = width + maxV;
        return width;
    }
}
