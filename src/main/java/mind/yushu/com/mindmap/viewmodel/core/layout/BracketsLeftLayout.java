/*
 * Positions a mind-map tree in the left-facing brackets style and builds the line element that
 * joins each child to its parent. setElementsPoint runs the pass in order: it places the root if
 * needed, computes spacings in initConfig, positions nodes recursively, then lines, then encircle
 * data, so lines are built from positions already set. Any non-root node whose layout is not
 * LAYOUT_BRACKETS_LEFT hands its subtree to the layout returned by getNodeLayout, and that
 * layout's data is cleared after each size query. Subtree heights are memoized by node id in
 * dataHeightMap.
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

public class BracketsLeftLayout extends LeftLayout {
    /**
     * Hidden nodes and nodes with INVALID_ID count as 0 and are not cached; other results are
     * stored by id and returned unchanged until dataHeightMap is cleared.
     */
    @Override
    public int getTreeHeight(LineMindTypeNode treeNode) {
        if (treeNode.value.id == IdGenerator.INVALID_ID || treeNode.value.isHidden) {
            return 0;
        }
        if (dataHeightMap.containsKey(treeNode.value.id)) {
            return dataHeightMap.get(treeNode.value.id);
        }
        int height = 0;
        // A node of another layout is measured by that layout, whose data is cleared right after;
        // the root and brackets-left nodes sum their top and bottom parts.
        if (!isRootNode(treeNode) && treeNode.value.layout != NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
            BaseLayout layout = getNodeLayout(treeNode);
            height = layout.getTreeHeight(treeNode);
            layout.clearDatas();
        } else {
            height = getTreeTopHeight(treeNode) + getTreeBottomHeight(treeNode);
        }
        dataHeightMap.put(treeNode.value.id, height);
        return height;
    }

    /**
     * status is ignored; the result is the same as the one-argument form.
     */
    @Override
    public int getTreeWidth(LineMindTypeNode treeNode, boolean status) {
        return getTreeWidth(treeNode);
    }

    //父节点和子节点的垂直间距
    @Override
    public void initConfig() {
        super.initConfig();
        // Needs rootTreeNode set. Vertical spacing grows with the root's child count: with base
        // spacing 20, two children give 80, three give 50 and any other count 20, each then passed
        // through addSubjectSpcaeVertical. Both horizontal spacings below include
        // Config.BracketsRightSpacee, so the gap on the child's right side is counted.
        this.NodeVerticalSpacee = addSubjectSpcaeVertical(Config.NodeVerticalSpacee);

        if (rootTreeNode.children.size() == 2) {
            this.NodeVerticalSpacee = addSubjectSpcaeVertical(Config.NodeVerticalSpacee * 4);
        } else if (rootTreeNode.children.size() == 3) {
            this.NodeVerticalSpacee = addSubjectSpcaeVertical(Config.NodeVerticalSpacee * 2 + Config.NodeVerticalSpacee / 2);
        }
        //子主题
        this.SonNodeHorizontalSpacee = addSonSubjectSpcaeHorizontal(Config.SonNodeHorizontalSpacee + Config.BracketsRightSpacee);
        //普通
        this.NodeHorizontalSpacee = addSubjectSpcaeHorizontal(Config.NodeHorizontalSpacee + Config.BracketsRightSpacee);
    }

    /*
     * {根据对应的子节点生成线数据}
     * {方向的左方}
     */
    @Override
    protected void setElementLine(LineMindTypeNode treeNode, boolean isReset) {
        // Hidden nodes and the root get no line.
        if (treeNode.value.isHidden) {
            return;
        }

        if (isRootNode(treeNode)) {
            return;
        }

        MindElementData subjectData = treeNode.value;
        LineMindTypeNode parentNode = getNodeById(subjectData.parentNodeId);
        MindElementData parentData = parentNode.value;
        // Generalization data always reaches the line code; any other node returns here unless its
        // parent is the root, or a non-empty node with LAYOUT_BRACKETS_LEFT.
        if (!isGeneralizatioData(subjectData)) {
            if (!isRootNode(parentNode) && (parentData.isEmpty() || parentData.layout != NodeLayoutType.LAYOUT_BRACKETS_LEFT)) {
                return;
            }
        }

        // A line whose id is still INVALID_ID is treated as new below: it gets a fresh id, is
        // registered under its own id and under the subject's id, and receives its default style
        // once.
        MindElementData lineElementData = getLineData(treeNode);
        //当是左方结构的节点,并且未删除的时候
        //当存在父级别的时候,更新线的位置
        if (parentData.id != IdGenerator.INVALID_ID) {
            //设置父节点
            lineElementData.parentNodeId = parentData.id;
            //获取线的轮廓
            LineLayout lineLayout = getNodeLineLayout(treeNode, lineElementData);
            //如果成功从字典中获取线的数据,那么就直接更新线的数据,如果不存在生成一份新的線的數據
            boolean isGeneration = false;
            if (lineElementData.id == IdGenerator.INVALID_ID) {
                isGeneration = true;
                lineElementData.id = IdGenerator.shared.getId();
                //添加到线字典中
                lineMindElementDataDict.put(lineElementData.id, lineElementData);
                textElementLineMindElementDataDict.put(treeNode.value.id, lineElementData);
            }
            //取消隐藏
            lineElementData.isHidden = false;
            lineElementData.layout = NodeLayoutType.LAYOUT_BRACKETS_LEFT;
            //判断当前节点的是高级的主题还是一般主体
            if (subjectData.type != MindElementType.SUBJECT && subjectData.type != MindElementType.CONTENT_GENERALIZATION) {
                //修改当前线位置类型
                lineElementData.type = MindElementType.SON_LINE;
                // Nodes other than SUBJECT and CONTENT_GENERALIZATION get a SON_LINE whose box
                // starts BracketsRightSpacee right of the child at the parent's middle (bottom for
                // Underline) and ends BracketsRightSpacee short of the parent. For example, parent
                // x=500 y=100 height 40, child x=300 y=200 width 100 height 30, spacing 10 give
                // box x=410, y=120, width 80, height 95.
                Point p1 = new Point(0, 0);
                Point p2 = new Point(0, 0);
                Point p3 = new Point(0, 0);
                if (parentData.mindElementShape == MindElementShapeType.Underline) {
                    lineElementData.y = parentData.y + parentData.height;
                    lineElementData.x = subjectData.x + subjectData.width + Config.BracketsRightSpacee;
                } else {
                    lineElementData.y = parentData.y + parentData.height / 2;
                    lineElementData.x = subjectData.x + subjectData.width + Config.BracketsRightSpacee;
                }
                //设置绘图数据
                if (subjectData.mindElementShape == MindElementShapeType.Underline) {
                    lineElementData.height = subjectData.y - lineElementData.y + subjectData.height;
                    lineElementData.width = parentData.x - lineElementData.x - Config.BracketsRightSpacee;
                } else {
                    lineElementData.height = subjectData.y - lineElementData.y + subjectData.height / 2;
                    lineElementData.width = parentData.x - lineElementData.x - Config.BracketsRightSpacee;
                }
                // Points are relative to the box: p1 (width, 0) is the parent end and p3 (0,
                // height) the child end, while p2's x sets where the bend lands: width/4 for
                // straight, width/6 for curve, 0 for CURVE_LINE_2 and average, width/2 otherwise;
                // with width 80 that is 20, 13, 0 or 40.
                if (lineLayout == LineLayout.STRAIGHT_LINE||lineLayout == LineLayout.STRAIGHT_LINE_2) {
                    p1 = new Point(lineElementData.width , 0);
                    p2 = new Point(lineElementData.width / 4,  lineElementData.height);
                    p3 = new Point(0, lineElementData.height);
                } else if(lineLayout == LineLayout.CURVE_LINE||lineLayout == LineLayout.CURVE_LINE_CIRCULAR){
                    p1 = new Point(lineElementData.width , 0);
                    p2 = new Point(lineElementData.width / 6,  lineElementData.height);
                    p3 = new Point(0, lineElementData.height);
                } else  if(lineLayout == LineLayout.CURVE_LINE_2||lineLayout == LineLayout.CURVE_LINE_AVERAGE){
                    p1 = new Point(lineElementData.width , 0);
                    p2 = new Point(0,  lineElementData.height);
                    p3 = new Point(0, lineElementData.height);
                } else {
                    p1 = new Point(lineElementData.width, 0);
                    p2 = new Point(lineElementData.width / 2, lineElementData.height);
                    p3 = new Point(0, lineElementData.height);
                }
                //配置绘图数据
                if (lineElementData.lineContent == null) {
                    // Content is created once; later passes only move its three points, so its
                    // colour, width and other settings persist.
                    lineElementData.lineContent = new LineElementContent(p1, p2, p3, 3355443, subjectData.id);
                } else {
                    lineElementData.lineContent.setCurveStartPoint(p1);
                    lineElementData.lineContent.setCurveEndPoint(p2);
                    lineElementData.lineContent.setStraightEndPoint(p3);
                }
                //设置线的样式
                lineElementData.lineContent.orientation = LineOrientation.LEFT;
                lineElementData.lineContent.lineLayout = lineLayout;

            } else {
                //修改当前线位置类型
                lineElementData.type = MindElementType.LINE;
                // SUBJECT and CONTENT_GENERALIZATION nodes get a LINE whose box starts at the
                // child's middle (bottom for Underline), with STRAIGHT_LINE adding a second
                // BracketsRightSpacee gap at the child end.
                if (subjectData.mindElementShape == MindElementShapeType.Underline) {
                    lineElementData.y = subjectData.y + subjectData.height;
                } else {
                    lineElementData.y = subjectData.y + subjectData.height / 2;
                }
                //左向的区间计算方式
                if (lineLayout == LineLayout.STRAIGHT_LINE) {
                    lineElementData.x = subjectData.x + subjectData.width + Config.BracketsRightSpacee * 2;
                    lineElementData.width = parentData.x - lineElementData.x - Config.BracketsRightSpacee;
                } else {
                    lineElementData.x = subjectData.x + subjectData.width + Config.BracketsRightSpacee;
                    lineElementData.width = parentData.x - lineElementData.x - Config.BracketsRightSpacee;
                }

                // height runs from the child anchor to the parent's middle and is negative when
                // the child is lower: child y=200 height 30 and parent y=100 height 40 give 100 -
                // 215 + 20 = -95, so p1 becomes (width, -95) while p2 (0, 0) stays at the child.
                lineElementData.height = parentData.y - lineElementData.y + parentData.height / 2;
                //设置绘图数据
                Point p1 = new Point(lineElementData.width, lineElementData.height);
                Point p2 = new Point(0, 0);

                //配置绘图数据
                if (lineElementData.lineContent == null) {
                    lineElementData.lineContent = new LineElementContent(p1, p2, -13421773, subjectData.id);
                } else {
                    lineElementData.lineContent.setStartPoint(p1);
                    lineElementData.lineContent.setEndPoint(p2);
                }
                //设置线的样式
                lineElementData.lineContent.orientation = LineOrientation.LEFT;
                lineElementData.lineContent.lineLayout = lineLayout;
            }
            //进行线类型和颜色的整理
            //只有需要新建的时候才会有调整线的样式的顺序
            if (isGeneration) {
                //默认颜色
                LineColorMode lineColorMode = new LineColorMode();
                //新建的时候，根据父级节点进行更新
                LineElementContent lineElementContent = lineElementData.lineContent;
                //是否为新建,如果是更新线的颜色属性
                MindElementData preLineElementData = getReferenceLine(treeNode.value.id);
                // A new line copies colour, dotted style and shadow from the reference line found
                // for this node. A reference width of 0 is replaced by the subject's border width
                // for a bordered Underline subject, else by the LineColorMode default. With no
                // reference, the node's style colour and the style's subject line width are used.
                if (!preLineElementData.isEmpty()) {
                    //同级别的线的属性
                    LineElementContent preLineContent = preLineElementData.lineContent;
                    //线的颜色
                    lineElementContent.color = preLineContent.color;
                    //线的粗细
                    if (preLineContent.lineWidth == 0) {
                        if (subjectData.mindElementShape == MindElementShapeType.Underline && subjectData.borderWidth > 0 && !ThemeColors.isTransparent(subjectData.borderColor)) {
                            //底线的宽度
                            lineElementContent.lineWidth = subjectData.borderWidth;
                        } else {
                            //线的默认宽度
                            lineElementContent.lineWidth = lineColorMode.lineWidth;
                        }
                    } else {
                        //线的宽度
                        lineElementContent.lineWidth = preLineContent.lineWidth;
                    }
                    //线的虚线
                    lineElementContent.dottedLine = preLineElementData.lineContent.dottedLine;
                    lineElementData.isShadow = preLineElementData.isShadow;
                } else {
                    //根据节点设置线的父级别颜色
                    lineElementContent.color = treeNode.value.styleColor;
                    //线的宽度
                    lineElementContent.lineWidth = mindMapStyleColor.getSubjectLineWidth();
                }
                //是依照当前的主次级状态修改线的颜色
                if (lineElementData.type == MindElementType.LINE) {
                    //进行换色操作
                    if (!settingData.lineColor.isEmpty()) {
                        // When settingData.lineColor is set, LINE-type lines take a palette colour
                        // by sibling index: with 5 colours the seventh child (index 6) gets colour
                        // 1; this happens only when the line is created.
                        for (int i = 0; i < parentNode.children.size(); i++) {
                            if (parentNode.children.get(i).value.id == treeNode.value.id) {
                                //调整线的颜色
                                int color = i % settingData.lineColor.size();
                                lineElementContent.color = settingData.lineColor.get(color);
                                break;
                            }
                        }
                    }
                }
                //线的边框和背景透明化
                {
                    lineElementData.borderColor = lineElementData.backgroundColor = ThemeColors.CLEAR_COLOR;
                    lineElementData.borderWidth = 0;
                }
            }
            //设置线的线宽
            setLineThicken(lineElementData);
        }
        //根据节点在同级中的位置调整线的宽度
        if (!subjectData.isHidden && !subjectData.isEmpty()) {
            //存在父级别才能进行线的操作
            if (!parentNode.isEmpty()) {
                // Runs on every pass after setLineThicken, so it overrides it: with more than two
                // siblings, middle children's lines get width 0 and the first and last keep a
                // nonzero width. Because a width of 0 is refilled whenever it is seen at an end
                // position, a child that moves there regains a width from its reference line, or
                // 1.5 without one. With two or fewer siblings every line is refilled the same way.
                int childCount = parentNode.children.size();
                if (childCount > 2) {
                    for (int i = 0; i < childCount; i++) {
                        int childId = parentNode.children.get(i).value.id;
                        if (childId == treeNode.value.id) {
                            if (i == 0 || i == childCount - 1) {
                                if (lineElementData.lineContent.lineWidth == 0) {
                                    MindElementData preLineElementData = getReferenceLine(subjectData.id);
                                    if (preLineElementData.isEmpty()) {
                                        lineElementData.lineContent.lineWidth = 1.5f;
                                    } else {
                                        // A reference line of width 0 yields 1 rather than 0.
                                        lineElementData.lineContent.lineWidth = preLineElementData.lineContent.lineWidth == 0 ? 1 : preLineElementData.lineContent.lineWidth;
                                    }
                                }
                            } else {
                                lineElementData.lineContent.lineWidth = 0;
                            }
                        }
                    }
                } else {
                    if (lineElementData.lineContent.lineWidth == 0) {
                        MindElementData preLineElementData = getReferenceLine(subjectData.id);
                        if (preLineElementData.isEmpty()) {
                            lineElementData.lineContent.lineWidth = 1.5f;
                        } else {
                            lineElementData.lineContent.lineWidth = preLineElementData.lineContent.lineWidth == 0 ? 1 : preLineElementData.lineContent.lineWidth;
                        }
                    }
                }
            }
        }

    }

    //重新设置节点的位置
    @Override
    protected void setElementsPoint(boolean hasCustomPoint) {
        // The root is placed only when it is a MAIN_SUBJECT and either no custom point is kept or
        // a coordinate is -1 or below. x and y are the offsets of a screen-sized window centred in
        // the Mind_Width by Mind_Height canvas; the root is centred vertically in it, 20 from its
        // left edge. With a 10000 canvas, a 1000 by 2000 screen and root height 40, this gives
        // x=4500, root.x=4520, y=4000 and root.y=4980.
        if ((!hasCustomPoint || rootTreeNode.value.y <= -1 || rootTreeNode.value.x <= -1) && rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
            int x = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
            int y = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;
            int h = AppUiUtils.getFullScreenHeight();
            rootTreeNode.value.y = y + (h - rootTreeNode.value.height) / 2;
            rootTreeNode.value.x = x + 20;
        }
        /***初始化所需的参数***/
        //记录需要的间距
        initConfig();

        /***修改节点的位置***/
        setNodeElementsPoint(rootTreeNode, hasCustomPoint);
        /***调整线的位置***/
        setNodeElementsLinePoint(rootTreeNode, hasCustomPoint);
        /***调整大括号和背景框的数据***/
        setEncirclePoint();
    }


    /*
     * {重新计算所有节点的位置}
     * {节点方向默认是左边}
     */
    @Override
    protected void setNodeElementsPoint(LineMindTypeNode node, boolean hasCustomPoint) {
        // Each node's own point is set before its children's. Recursion stops at leaves and where
        // isLayout is true, and a non-root node of another layout is repositioned by
        // resetNodeLayout instead.
        setDataPoint(node.value, hasCustomPoint);
        if (node.children.size() == 0 || isLayout(node.value)) {
            return;
        }
        if (isRootNode(node) || node.value.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
            for (int i = 0; i < node.children.size(); i++) {
                setNodeElementsPoint(node.children.get(i), hasCustomPoint);
            }
        } else {
            resetNodeLayout(node);
        }
    }

    @Override
    public int getTreeWidth(LineMindTypeNode treeNode) {
        // Width is the node's own width plus a generalization allowance, plus the largest child
        // extent. A child's extent is its spacing plus its own width and allowance for a leaf, or
        // its spacing plus its subtree width otherwise. For example, node width 100 with no
        // generalization, a SON_SUBJECT leaf of width 80 at spacing 60 (140) and a child subtree
        // of 200 at spacing 70 (270) give 370.
        if (treeNode.value.id == IdGenerator.INVALID_ID || treeNode.value.isHidden) {
            return 0;
        }
        if (isRootNode(treeNode) || treeNode.value.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
            int maxwidth = 0;
            //求取当前数节点的自身数据
            {
                int nodeDataWidth = treeNode.value.width;
                int generalizationWidth = getNodeGeneralizationWidth(treeNode);
                // The allowance is generalization width + GeneralizationLineWidth + 2 ×
                // GeneralizationSpacing, and 0 when there is no generalization width.
                maxwidth = nodeDataWidth + (generalizationWidth > 0 ? generalizationWidth + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2 : 0);

            }
            //获取所有子节点的宽度最大值
            int childrenMaxWidth = 0;
            for (LineMindTypeNode children : treeNode.children) {
                int size = 0;
                //子级别的节点到父级别的节点的间距
                int space = 0;
                if (children.value.type == MindElementType.SON_SUBJECT) {
                    space = SonNodeHorizontalSpacee;
                } else {
                    space = NodeHorizontalSpacee;
                }
                // Hidden leaves are skipped, but a hidden child with children still adds its
                // spacing, since only the recursive call returns 0 for it.
                if (children.children.isEmpty()) {
                    if (children.value.isHidden) {
                        continue;
                    }
                    int nodeDataWidth = children.value.width;
                    int generalizationWidth = getNodeGeneralizationWidth(children);
                    size = nodeDataWidth + (generalizationWidth > 0 ? generalizationWidth + Config.GeneralizationLineWidth + Config.GeneralizationSpacing * 2 : 0) + space + 0;
                } else {
                    size = space + getTreeWidth(children) + 0;
                }
                if (childrenMaxWidth < size) {
                    childrenMaxWidth = size;
                }
            }
            return maxwidth + childrenMaxWidth;
        } else {
            BaseLayout layout = getNodeLayout(treeNode);
            int width = layout.getTreeWidth(treeNode);
            layout.clearDatas();
            return width;
        }
    }
}
