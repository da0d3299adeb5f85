/*
 * Lays out a horizontal time line as an S-shaped path. Time nodes are cut into rows: even rows run
 * left to right, odd rows run right to left, and each row is stacked below the previous one so the
 * rows' ends line up at the turns. setElementsPoint drives everything: it may first center the map
 * title, then calls initConfigInfo to derive the band height and gaps, and spliteNode to fill
 * nodeSplitList. It then places each node's head, title and description around its row's baseline
 * Y, sizes baseLine and builds one dot per node. The height and width helpers read spacing fields
 * that initConfigInfo sets, so their results depend on that call having run first.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeLineNodeType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeNodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeDotElementContent;

import app.ui2.AppUiUtils;

/**
 * 横向 S 型
 */

public class TimeLineHorizontalSLayout extends TimeLineLayout {
    /**
     * Rows of nodes in time order, rebuilt by spliteNode on each layout pass; the parity of a
     * row's index decides which direction it runs.
     */
    private List<List<TimeMindTypeNode>> nodeSplitList = new ArrayList<>();

    /**
     * Vertical gap added between one row's band and the next row's content when rows are stacked.
     */
    private int lineSpacing = AppUiUtils.dpToPx(20);        // 节点行之间的间距
    /**
     * Starting value only; initConfigInfo overwrites it from the dot radius, line width and node
     * type before any layout math reads it.
     */
    private int baseLineHeight = AppUiUtils.dpToPx(10); // 这个是基线的高度，也是两条线之间的间距。（基线是整个是节点+线构成）


    /**
     * 获取一组节点在基线下方所占的最大高度
     */
    private int getNodesBottomHieght(List<TimeMindTypeNode> nodes) {
        // Takes the largest extent below the baseline over all nodes for the current layout type.
        // The middle layouts add half the head height because the head is centered on the
        // baseline, and layouts with a description add its height plus sonSubjectAndLineSpace. An
        // empty list, or a layout type the switch does not list, gives 0.
        int subjectHeight = 0;
        for (TimeMindTypeNode typeNode : nodes) {
            switch (timeNodeLayoutType) {
                case HEAD_TITLE_MIDDLE_BOTTOM:
                    if (subjectHeight < BaseLayout.getNodeHeight(typeNode.title) + typeNode.head.height / 2 + subjectAndLineSpace) {
                        subjectHeight = BaseLayout.getNodeHeight(typeNode.title) + typeNode.head.height / 2 + subjectAndLineSpace;
                    }
                    break;
                case HEAD_TITLE_DES_MIDDLE_BOTTOM:
                    if (subjectHeight < BaseLayout.getNodeHeight(typeNode.title) + BaseLayout.getNodeHeight(typeNode.desc) + typeNode.head.height / 2 + subjectAndLineSpace + sonSubjectAndLineSpace) {
                        subjectHeight = BaseLayout.getNodeHeight(typeNode.title) + BaseLayout.getNodeHeight(typeNode.desc) + typeNode.head.height / 2 + subjectAndLineSpace + sonSubjectAndLineSpace;
                    }
                    break;
                case TITLE_DES_BOTTOM:
                case NORMAL:
                    if (subjectHeight < BaseLayout.getNodeHeight(typeNode.title) + BaseLayout.getNodeHeight(typeNode.desc) + subjectAndLineSpace + sonSubjectAndLineSpace)
                        subjectHeight = BaseLayout.getNodeHeight(typeNode.title) + BaseLayout.getNodeHeight(typeNode.desc) + subjectAndLineSpace + sonSubjectAndLineSpace;
                    break;
                case TITLE_BOTTOM:
                case HEAD_TITLE_TOP_BOTTOM:
                    if (subjectHeight < BaseLayout.getNodeHeight(typeNode.title) + subjectAndLineSpace)
                        subjectHeight = BaseLayout.getNodeHeight(typeNode.title) + subjectAndLineSpace;
                    break;
            }
        }

        return subjectHeight;
    }

    /**
     * 获取一组节点在基线上方所占的最大高度
     */
    private int getNodesTopHieght(List<TimeMindTypeNode> nodes) {
        // Starts at 0 and only grows, so the result is never negative.
        int subjectHeight = 0;
        // These layouts put nothing above the band, so the row needs no top room.
        if (timeNodeLayoutType == TimeNodeLayoutType.TITLE_BOTTOM || timeNodeLayoutType == TimeNodeLayoutType.TITLE_DES_BOTTOM) {
            return subjectHeight;
        }

        for (TimeMindTypeNode typeNode : nodes) {
            switch (timeNodeLayoutType) {
                case NORMAL:
                case HEAD_TITLE_TOP_BOTTOM:
                    if (subjectHeight < BaseLayout.getNodeHeight(typeNode.head) + subjectAndLineSpace) {
                        subjectHeight = BaseLayout.getNodeHeight(typeNode.head) + subjectAndLineSpace;
                    }
                    break;
                case HEAD_TITLE_MIDDLE_BOTTOM:
                case HEAD_TITLE_DES_MIDDLE_BOTTOM:
                    // A centered head only reaches up by half its height, less the gaps already
                    // reserved. Example: head 60, lineSpacing 40, baseLineHeight 50 gives 30 - 40
                    // - 50 = -60, so the value stays 0 and small heads add no room.
                    if (subjectHeight < typeNode.head.height / 2 - lineSpacing - baseLineHeight) {
                        subjectHeight = typeNode.head.height / 2 - lineSpacing - baseLineHeight;
                    }
                    break;

            }
        }

        return subjectHeight;
    }

    /**
     * 获取一组节点的宽度，包括间距
     */
    private int getNodesWidth(List<TimeMindTypeNode> nodes) {
        // Row width is a leading gap plus each slot followed by a gap. Example: slots 100 and 80
        // with subjectSpace 30 give 30 + 130 + 110 = 270.
        int nodeRowWidth = subjectSpace;
        for (TimeMindTypeNode typeNode : nodes) {
            nodeRowWidth += getTimeMindTypeNodeWidthByHorizontal(typeNode) + subjectSpace;
        }
        return nodeRowWidth;
    }

    /**
     * 按节点总数确定每行个数，分行
     */
    private void spliteNode() {
        // Cleared first so a repeated layout pass does not append to old rows.
        nodeSplitList.clear();
        List<TimeMindTypeNode> nodes = getOrderNodes();
        int nodeCount = nodes.size();
        if (nodeCount == 0) {
            return;
        }
        // Row length depends on the total: under 7 nodes gives 2 per row, 7–8 gives 3, 9–19 gives
        // 4, 20–39 gives 5, and 40 or more gives 6.
        int averageCount = 6;
        if (nodeCount < 7) {
            averageCount = 2;
        } else if (nodeCount < 9) {
            averageCount = 3;
        } else if (nodeCount < 20) {
            averageCount = 4;
        } else if (nodeCount < 40) {
            averageCount = 5;
        }

        for (int i = 0; i < nodeCount; i++) {
            TimeMindTypeNode typeNode = nodes.get(i);
            // Integer division already floors, so node i goes to row i / averageCount. For
            // example, 7 nodes at 3 per row give rows {0,1,2}, {3,4,5} and {6}.
            int ceil = (int) Math.floor(i / averageCount);

            // The row index grows by at most one per node, so a row that is not yet present is
            // always the next one to append.
            if (nodeSplitList.size() <= ceil) {
                List<TimeMindTypeNode> list = new ArrayList<>();
                list.add(typeNode);
                nodeSplitList.add(list);
            } else {
                nodeSplitList.get(ceil).add(typeNode);
            }
        }
    }

    @Override
    protected ArrayList<TimeDotElementContent> getOrderDot(List<TimeDotElementContent> dots) {

        // The input list is only read; sorting happens on this new list.
        ArrayList<TimeDotElementContent> result = new ArrayList<>();
        for (TimeDotElementContent dot : dots) {
            result.add(dot);
        }
        // Orders dots by ascending x; Collections.sort is stable, so dots with equal x keep their
        // input order.
        Collections.sort(result, new Comparator<TimeDotElementContent>() {
            @Override
            public int compare(TimeDotElementContent lhs, TimeDotElementContent rhs) {
                if (lhs.x == rhs.x) {
                    return 0;
                }
                if (lhs.x < rhs.x) {
                    return -1;
                }
                return 1;
            }
        });

        return result;
    }

    /**
     * 获取最大宽度(头、标题、描述)
     */
    @Override
    protected int getTimeMindTypeNodeWidthByHorizontal(TimeMindTypeNode typeNode) {
        // Slot width is the widest part shown by the layout; a layout type the switch does not
        // list leaves 0.
        int width = 0;
        switch (timeNodeLayoutType) {
            case HEAD_TITLE_MIDDLE_BOTTOM:
                // The head width is padded by 20 dp before the comparison, so a head 40 px wide
                // against a 50 px title yields 40 + 20 dp in px if that is larger than 50.
                width = Math.max(typeNode.head.width + AppUiUtils.dpToPx(20), typeNode.title.width);
                break;

            case HEAD_TITLE_DES_MIDDLE_BOTTOM:
                width = Math.max(typeNode.head.width + AppUiUtils.dpToPx(20), typeNode.title.width);
                width = Math.max(width, typeNode.desc.width);
                break;
            case NORMAL:
                width = Math.max(typeNode.head.width, typeNode.title.width);
                width = Math.max(width, typeNode.desc.width);
                break;
            case TITLE_BOTTOM:
                // Math.max with 0 keeps a negative title width from producing a negative slot.
                width = Math.max(0, typeNode.title.width);
                break;
            case TITLE_DES_BOTTOM:
                width = Math.max(0, typeNode.title.width);
                width = Math.max(width, typeNode.desc.width);
                break;
            case HEAD_TITLE_TOP_BOTTOM:
                width = Math.max(typeNode.head.width, typeNode.title.width);
                break;

        }
        return width;
    }

    /**
     * 初始化一些配置信息。
     */
    @Override
    protected void initConfigInfo() {
        // Band height is two radii plus twice the line width, plus a node-type allowance (13 dp
        // for the connected-head types, 17 dp for the arrow head, 8 dp otherwise), then passed
        // through addSubjectSpcaeVertical.
        radius = getRadius();
        baseLineHeight = radius * 2 + AppUiUtils.dpToPx(baseLine.timeLineContent.lineWidth) * 2;        // 基线


        // Horizontal gap between the map title and the start of the first row.
        baseLineTitleSpace = AppUiUtils.dpToPx(10) + AppUiUtils.dpToPx(this.baseLine.timeLineContent.lineWidth);        // 标题和基线间距


        // Spacing between the band and the parts placed above or below it is fixed at 0 here; the
        // extra description spacing comes from addSonSubjectSpcaeVertical.
        subjectAndLineSpace = 0;
        sonSubjectAndLineSpace = addSonSubjectSpcaeVertical(0);
        if (baseLine.timeLineContent.nodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD || baseLine.timeLineContent.nodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD_TITLE)
            baseLineHeight += AppUiUtils.dpToPx(13);
        else if (baseLine.timeLineContent.nodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_ARROW_HEAD)
            baseLineHeight += AppUiUtils.dpToPx(17);
        else
            baseLineHeight += AppUiUtils.dpToPx(8);
        baseLineHeight = addSubjectSpcaeVertical(baseLineHeight);

        // subjectSpace is the horizontal gap between slots: 10 dp for NORMAL, 30 dp for
        // TITLE_DES_BOTTOM and 50 dp for the listed head and title layouts, each plus the line
        // width. firstSubjectBaseLineTopSpace is added horizontally before the first slot in
        // setElementsPoint.
        switch (timeNodeLayoutType) {
            case NORMAL:
                subjectSpace = addSubjectSpcaeHorizontal(AppUiUtils.dpToPx(10) + AppUiUtils.dpToPx(this.baseLine.timeLineContent.lineWidth));

                firstSubjectBaseLineTopSpace = AppUiUtils.dpToPx(8);
                break;
            case TITLE_DES_BOTTOM:

                subjectSpace = addSubjectSpcaeHorizontal(AppUiUtils.dpToPx(30) + AppUiUtils.dpToPx(this.baseLine.timeLineContent.lineWidth));

                firstSubjectBaseLineTopSpace = AppUiUtils.dpToPx(8);
                break;
            case HEAD_TITLE_MIDDLE_BOTTOM:
            case HEAD_TITLE_TOP_BOTTOM:
            case TITLE_BOTTOM:
            case HEAD_TITLE_DES_MIDDLE_BOTTOM:
                subjectSpace = addSubjectSpcaeHorizontal(AppUiUtils.dpToPx(50) + AppUiUtils.dpToPx(this.baseLine.timeLineContent.lineWidth));
                firstSubjectBaseLineTopSpace = AppUiUtils.dpToPx(20);
                break;

        }
    }

    @Override
    protected void setElementsPoint(boolean isMaunalMode) {

        // In automatic mode, a title not yet placed is centered on a screen-sized area in the
        // middle of the canvas. Example: Mind_Width 10000 and screen width 1080 give left 4460; a
        // title 200 wide gets x = 440 + 4460 = 4900.
        if (!isMaunalMode && title.x < 0) {
            int left = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
            int top = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;
            title.y = title.height + top + 20;
            title.x = (AppUiUtils.getScreenWidth() - title.width) / 2 + left;

        }
        // Must run before the helpers below, which read the spacing it sets.
        initConfigInfo();
        // The first row starts right of the title, and its baseline runs through the title's
        // vertical middle.
        int orginalX = title.x + title.width + baseLineTitleSpace + firstSubjectBaseLineTopSpace; // 横向原点X坐标
        int orginalY = title.y + title.height / 2; // 横向原点Y坐标

        // Gap between a centered head and its title, e.g. baseLineHeight 50 and radius 10 give 20.
        space = (baseLineHeight - radius) / 2;


        // 分行
        spliteNode();

        int nodeRowCount = nodeSplitList.size();
        // With no nodes, the method returns before baseLine or its dots are touched, so they keep
        // their previous values.
        if (nodeRowCount == 0) {
            return;
        }
        // Sentinel bounds; row 0 replaces both.
        int lineMinX = 500 * 1000;
        int lineMaxX = -500 * 1000;

        // The top of the first row's band is also the top of the whole baseline element.
        int baseLineTopY = orginalY - baseLineHeight / 2;
        int baseLineBottomY = 0;
        // nodeParentY holds the current row's baseline Y; orginalY is updated to the previous
        // row's value at the end of each pass.
        int nodeParentY = orginalY;
        // 获取每一行的高度。在赋值
        for (int rowIndex = 0; rowIndex < nodeRowCount; rowIndex++) {
            // Direction only: even rows go left to right and odd rows go right to left, while
            // vertical placement is the same for both.
            boolean isUp = rowIndex % 2 == 0;
            List<TimeMindTypeNode> nodes = nodeSplitList.get(rowIndex);
            // 本行顶部空间高度
            int topSubSpaceHeight = getNodesTopHieght(nodes);
            int nodeSubBottomY = 0;

            if (rowIndex > 0) { // 第一行始终在基线上方
                // 上一行底部空间高度
                nodeSubBottomY = getNodesBottomHieght(nodeSplitList.get(rowIndex - 1));
                // The next baseline goes below the previous row's lower content, this row's upper
                // content, lineSpacing and one band. Example: previous Y 200, bottom 80, top 40,
                // lineSpacing 40 and band 50 give 410.
                nodeParentY = nodeParentY + nodeSubBottomY + topSubSpaceHeight + lineSpacing + baseLineHeight;
            }

            int nodeWidth = 0;
            if (isUp) {
                if (rowIndex == 0) {
                    if (lineMinX > orginalX) {
                        lineMinX = orginalX;
                    }
                } else {
                    // After an odd row, orginalX is one gap left of that row's last slot, so
                    // adding the gap back aligns this row's first slot with it.
                    orginalX += subjectSpace;
                    if (orginalY != nodeParentY) {
                        // 此时，线是斜向下的，所以要补偿左侧起始轴
                        int preX = orginalX - ((nodeParentY - orginalY) / 2);
                        if (lineMinX > preX) {
                            lineMinX = preX;
                        }
                    } else if (lineMinX > orginalX) {
                        lineMinX = orginalX;
                    }
                }


                // 从左到右
                for (TimeMindTypeNode typeNode : nodes) {
                    MindElementData head = typeNode.head;
                    MindElementData title = typeNode.title;
                    MindElementData desc = typeNode.desc;
                    nodeWidth = getTimeMindTypeNodeWidthByHorizontal(typeNode);


                    switch (timeNodeLayoutType) {
                        case NORMAL:
                            head.isHidden = false;
                            title.isHidden = false;
                            desc.isHidden = false;
                            // Each part is centered in the slot [orginalX, orginalX + nodeWidth];
                            // the head sits wholly above the band and the title starts below it.
                            head.x = (nodeWidth - head.width) / 2 + orginalX;
                            head.y = nodeParentY - baseLineHeight / 2 - BaseLayout.getNodeHeight(head) - subjectAndLineSpace;

                            title.x = (nodeWidth - title.width) / 2 + orginalX;
                            title.y = nodeParentY + baseLineHeight / 2 + subjectAndLineSpace;
                            break;

                        case TITLE_DES_BOTTOM:
                            head.isHidden = true;
                            title.isHidden = false;
                            desc.isHidden = false;
                            title.x = (nodeWidth - title.width) / 2 + orginalX;
                            title.y = nodeParentY + baseLineHeight / 2 + subjectAndLineSpace;
                            break;

                        case TITLE_BOTTOM:
                            head.isHidden = true;
                            title.isHidden = false;
                            desc.isHidden = true;
                            title.x = (nodeWidth - title.width) / 2 + orginalX;
                            title.y = nodeParentY + baseLineHeight / 2 + subjectAndLineSpace;
                            break;
                        case HEAD_TITLE_TOP_BOTTOM:

                            head.isHidden = false;
                            title.isHidden = false;
                            desc.isHidden = true;
                            head.x = (nodeWidth - head.width) / 2 + orginalX;
                            head.y = nodeParentY - baseLineHeight / 2 - BaseLayout.getNodeHeight(head) - subjectAndLineSpace;

                            title.x = (nodeWidth - title.width) / 2 + orginalX;
                            title.y = nodeParentY + baseLineHeight / 2 + subjectAndLineSpace;
                            break;
                        case HEAD_TITLE_DES_MIDDLE_BOTTOM:
                            head.isHidden = false;
                            title.isHidden = false;
                            desc.isHidden = false;
                            head.x = (nodeWidth - head.width) / 2 + orginalX;
                            // Middle layouts center the head on the baseline, and the title
                            // follows under the head after space.
                            head.y = nodeParentY - head.height / 2;

                            title.x = (nodeWidth - title.width) / 2 + orginalX;
                            title.y = head.y + head.height + space + subjectAndLineSpace;
                            break;
                        case HEAD_TITLE_MIDDLE_BOTTOM:
                            head.isHidden = false;
                            title.isHidden = false;
                            desc.isHidden = true;

                            head.x = (nodeWidth - head.width) / 2 + orginalX;
                            head.y = nodeParentY - head.height / 2;

                            title.x = (nodeWidth - title.width) / 2 + orginalX;
                            title.y = head.y + head.height + space + subjectAndLineSpace;
                            break;
                    }

                    // The description goes under the title in every layout that shows it.
                    if (desc.isHidden == false) {
                        desc.x = (nodeWidth - desc.width) / 2 + orginalX;
                        desc.y = title.y + BaseLayout.getNodeHeight(title) + getDesAndTitleVSpace(typeNode);
                    }

                    // Moves past the slot and a gap; after the loop orginalX is one gap beyond the
                    // last slot, which is undone for lineMaxX.
                    orginalX += nodeWidth + subjectSpace;
                }
                if (lineMaxX < orginalX - subjectSpace) {
                    lineMaxX = orginalX - subjectSpace;
                }
            } else {
                // 从右到左
                orginalX -= subjectSpace;

                // Equals half the distance between this baseline and the previous one, reserved
                // right of the turn to mirror the left-side reserve at even rows.
                int tBHeight = (topSubSpaceHeight + nodeSubBottomY + lineSpacing + baseLineHeight) / 2;
                if (lineMaxX < orginalX + tBHeight) {
                    lineMaxX = orginalX + tBHeight;
                }
                for (TimeMindTypeNode typeNode : nodes) {
                    MindElementData head = typeNode.head;
                    MindElementData title = typeNode.title;
                    MindElementData desc = typeNode.desc;
                    nodeWidth = getTimeMindTypeNodeWidthByHorizontal(typeNode);

                    switch (timeNodeLayoutType) {
                        case NORMAL:
                            head.isHidden = false;
                            title.isHidden = false;
                            desc.isHidden = false;
                            // orginalX is the slot's right edge here; subtracting (nodeWidth - w)
                            // / 2 and w centers width w in [orginalX - nodeWidth, orginalX].
                            // Example: orginalX 1000, nodeWidth 120 and head 40 give 1000 - 40 -
                            // 40 = 920.
                            head.x = orginalX - (nodeWidth - head.width) / 2 - head.width;
                            head.y = nodeParentY - baseLineHeight / 2 - BaseLayout.getNodeHeight(head) - subjectAndLineSpace;

                            title.x = orginalX - (nodeWidth - title.width) / 2 - title.width;
                            title.y = nodeParentY + baseLineHeight / 2 + subjectAndLineSpace;
                            break;
                        case TITLE_DES_BOTTOM:
                            head.isHidden = true;
                            title.isHidden = false;
                            desc.isHidden = false;
                            title.x = orginalX - (nodeWidth - title.width) / 2 - title.width;
                            title.y = nodeParentY + baseLineHeight / 2 + subjectAndLineSpace;
                            break;

                        case TITLE_BOTTOM:
                            head.isHidden = true;
                            title.isHidden = false;
                            desc.isHidden = true;
                            title.x = orginalX - (nodeWidth - title.width) / 2 - title.width;
                            title.y = nodeParentY + baseLineHeight / 2 + subjectAndLineSpace;
                            break;
                        case HEAD_TITLE_TOP_BOTTOM:

                            head.isHidden = false;
                            title.isHidden = false;
                            desc.isHidden = true;
                            head.x = orginalX - (nodeWidth - head.width) / 2 - head.width;
                            head.y = nodeParentY - baseLineHeight / 2 - BaseLayout.getNodeHeight(head) - subjectAndLineSpace;

                            title.x = orginalX - (nodeWidth - title.width) / 2 - title.width;
                            title.y = nodeParentY + baseLineHeight / 2 + subjectAndLineSpace;
                            break;
                        case HEAD_TITLE_DES_MIDDLE_BOTTOM:
                            head.isHidden = false;
                            title.isHidden = false;
                            desc.isHidden = false;
                            head.x = orginalX - (nodeWidth - head.width) / 2 - head.width;
                            head.y = nodeParentY - head.height / 2;

                            title.x = orginalX - (nodeWidth - title.width) / 2 - title.width;
                            title.y = head.y + head.height + space + subjectAndLineSpace;
                            break;
                        case HEAD_TITLE_MIDDLE_BOTTOM:
                            head.isHidden = false;
                            title.isHidden = false;
                            desc.isHidden = true;
                            head.x = orginalX - (nodeWidth - head.width) / 2 - head.width;
                            head.y = nodeParentY - head.height / 2;

                            title.x = orginalX - (nodeWidth - title.width) / 2 - title.width;
                            title.y = head.y + head.height + space + subjectAndLineSpace;
                            break;
                    }

                    if (!desc.isHidden) {
                        desc.x = orginalX - (nodeWidth - desc.width) / 2 - desc.width;
                        desc.y = title.y + BaseLayout.getNodeHeight(title) + getDesAndTitleVSpace(typeNode);
                    }
                    // Moves left past the slot and a gap for the next node.
                    orginalX = orginalX - nodeWidth - subjectSpace;
                }

            }
            // Keeps this baseline for the next row's spacing and turn reserve.
            orginalY = nodeParentY;
            // Only the last row's band bottom sets the bottom of the baseline element.
            if (rowIndex == (nodeRowCount - 1))
                baseLineBottomY = orginalY + baseLineHeight / 2;
        }

        // The baseline box spans the reserved turn margins horizontally and runs from the first
        // band top to the last band bottom.
        baseLine.width = lineMaxX - lineMinX;
        baseLine.height = baseLineBottomY - baseLineTopY;
        baseLine.timeLineContent.lineContentHeight = baseLineHeight;
        baseLine.x = lineMinX;
        baseLine.y = baseLineTopY;

        // One dot per node in time order, with coordinates relative to baseLine.x and baseLine.y.
        ArrayList<TimeDotElementContent> dos = new ArrayList<TimeDotElementContent>();
        List<TimeMindTypeNode> nodes = getOrderNodes();
        for (int i = 0; i < nodes.size(); i++) {
            TimeMindTypeNode typeNode = nodes.get(i);
            int maxWidth = getTimeMindTypeNodeWidthByHorizontal(typeNode);


            MindElementData head = typeNode.head;
            MindElementData title = typeNode.title;
            TimeDotElementContent dot = new TimeDotElementContent();
            dot.targetId = typeNode.id;
            dot.radius = radius;
            switch (timeNodeLayoutType) {
                case NORMAL:
                case HEAD_TITLE_TOP_BOTTOM:
                    // Head bottom plus the gap plus half a band equals the row's baseline Y, so
                    // the dot sits on the baseline below the head's center.
                    dot.x = head.x + head.width / 2 - baseLine.x;
                    dot.y = head.y + BaseLayout.getNodeHeight(head) + baseLineHeight / 2 - baseLine.y + subjectAndLineSpace;
                    break;
                case TITLE_DES_BOTTOM:
                case TITLE_BOTTOM:
                    dot.x = title.x + title.width / 2 - baseLine.x;
                    // The title starts half a band plus the gap below the baseline, so subtracting
                    // both gives the baseline Y.
                    dot.y = title.y - baseLineHeight / 2 - baseLine.y - subjectAndLineSpace;
                    break;
                case HEAD_TITLE_MIDDLE_BOTTOM:
                case HEAD_TITLE_DES_MIDDLE_BOTTOM:
                    // The head itself acts as the dot: its radius is half the head width and its
                    // center is the head center, which lies on the baseline.
                    dot.radius = head.width / 2;
                    dot.x = head.x + head.width / 2 - baseLine.x;
                    dot.y = head.y + head.height / 2 - baseLine.y;
                    break;
            }

            // Either the single time-line color or a color derived from the node's head and title.
            if (settingData.useTimeLineColor)
                dot.color = baseLine.timeLineContent.color;
            else
                dot.color = getHeadConnectLineColor(head, typeNode.title);

            // Half the slot width on each side of the dot.
            dot.left = maxWidth / 2;
            dot.right = maxWidth / 2;
            // The first dot is clockwise; each later dot copies the previous flag unless the
            // vertical jump exceeds 15, in which case it flips. All dots in a row share its
            // baseline Y, so the flag stays constant within a row.
            if (i == 0) {
                dot.lineClockwise = true;
            } else {
                // Index i - 1 is present because exactly one dot is added per earlier iteration.
                TimeDotElementContent preDot = dos.get(i - 1);
                if (Math.abs(preDot.y - dot.y) > 15) {
                    dot.lineClockwise = !preDot.lineClockwise;
                } else
                    dot.lineClockwise = preDot.lineClockwise;
            }

            dos.add(dot);

        }
        // Replaces the baseline's dot list with the one built in this pass.
        baseLine.timeLineContent.dots = dos;


    }


}
