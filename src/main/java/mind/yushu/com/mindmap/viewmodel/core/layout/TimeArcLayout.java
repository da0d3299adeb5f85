/*
 * Lays out a timeline whose base line is a semicircular arc to the right of the root title, with
 * each time node's title and optional description stacked top to bottom beside it.
 * setElementsPoint drives the work: it may first centre the title, then calls initConfigInfo to
 * set spacing fields inherited from TimeLineLayout, measures the stack with getHeight, and fits an
 * arc through three points around that stack. It then walks the ordered nodes, placing each title
 * next to the arc and recording a dot on the arc. The dots are sorted by y through getOrderDot and
 * stored on the base line content.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.OrientationType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeLineNodeType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeNodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeDotElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeLineContent;

import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

/**
 * Arc variant of TimeLineLayout, reading and writing inherited state such as title, baseLine,
 * radius, subjectSpace and timeNodeLayoutType.
 */
public class TimeArcLayout extends TimeLineLayout {

    //desc的高度，不显示desc的布局为0
    private int getTimeNodeDesHeight(TimeMindTypeNode timeMindTypeNode) {
        int desDesHeight = 0;
        // Layout types not listed fall through and keep 0.
        switch (timeNodeLayoutType) {
            case NORMAL:
            case TITLE_DES_BOTTOM:
            case HEAD_TITLE_DES_MIDDLE_BOTTOM:
                desDesHeight = timeMindTypeNode.desc.height;
                break;
        }
        return desDesHeight;
    }

    /**
     * Height of one node: title plus vertical gap plus description for layouts that show a
     * description, title only for the title-only layouts, and 0 for any type not listed.
     */
    private int getTimeNodeHeight(TimeMindTypeNode timeMindTypeNode) {
        int singleNodeHeight = 0;

        switch (timeNodeLayoutType) {
            case NORMAL:
            case TITLE_DES_BOTTOM:
            case HEAD_TITLE_DES_MIDDLE_BOTTOM:
                singleNodeHeight = timeMindTypeNode.title.height + getDesAndTitleVSpace(timeMindTypeNode) + timeMindTypeNode.desc.height;
                break;
            case TITLE_BOTTOM:
            case HEAD_TITLE_TOP_BOTTOM:
            case HEAD_TITLE_MIDDLE_BOTTOM:
                singleNodeHeight = timeMindTypeNode.title.height;
                break;
        }
        return singleNodeHeight;
    }

    /**
     * Sums node heights with subjectSpace between them; for example nodes of 40 and 60 with
     * subjectSpace 30 give 40 + 30 + 60 = 130. With no nodes it returns the title height, or 0
     * when the title is excluded.
     */
    protected int getHeight(boolean includeTitle) {
        List<TimeMindTypeNode> orderNodes = getOrderNodes();

        int singleHeight = includeTitle ? title.height : 0;
        int modeHeight = singleHeight;

        if (orderNodes.isEmpty()) {
            return modeHeight;
        }

        int size = orderNodes.size();

        for (int i = 0; i < size; i++) {
            TimeMindTypeNode timeMindTypeNode = orderNodes.get(i);
            int singleNodeHeight = getTimeNodeHeight(timeMindTypeNode);
            if (i > 0) {
                modeHeight += singleNodeHeight + subjectSpace;
            } else {
                // The first node replaces the title height instead of adding to it, so the result
                // is the larger of the title height and the node stack height.
                modeHeight = singleNodeHeight;
            }
        }
        return Math.max(singleHeight, modeHeight);

    }

    /**
     * Copies the dots into a new list and sorts it by ascending y; Collections.sort is stable, so
     * dots with equal y keep their insertion order.
     */
    @Override
    protected ArrayList<TimeDotElementContent> getOrderDot(List<TimeDotElementContent> dots) {
        ArrayList<TimeDotElementContent> orderDots = new ArrayList<>();
        for (TimeDotElementContent dotElementContent : dots) {
            orderDots.add(dotElementContent);
        }

        Collections.sort(orderDots, new Comparator<TimeDotElementContent>() {
            @Override
            public int compare(TimeDotElementContent left, TimeDotElementContent right) {
                if (left.y == right.y) {
                    return 0;
                } else if (left.y < right.y) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        return orderDots;

    }

    @Override
    protected void initConfigInfo() {

        // Base line width is the dot diameter plus the line width on each side, before any head
        // extras.
        radius = getRadius();
//        半径+线条自身宽度
        baseLineWidth = radius * 2 + AppUiUtils.dpToPx(baseLine.timeLineContent.lineWidth) * 2;
        baseLineTitleSpace = AppUiUtils.dpToPx(10) + AppUiUtils.dpToPx(baseLine.timeLineContent.lineWidth);

        final TimeLineNodeType nodeType = baseLine.timeLineContent.nodeType;
        // Arrow heads add 4dp and connecting heads add 2dp to leave room for the head shape.
        if (nodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_ARROW_HEAD) {
            baseLineWidth += AppUiUtils.dpToPx(4);
        } else if (nodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD || nodeType == TimeLineNodeType.TIME_LINE_CIRCULAR_CONNECT_HEAD_TITLE) {
            baseLineWidth += AppUiUtils.dpToPx(2);
        } else {
            baseLineWidth += AppUiUtils.dpToPx(0);
        }

        baseLineWidth = addSubjectSpcaeHorizontal(baseLineWidth);
        // Half of what the line width exceeds the dot radius by.
        space = (baseLineWidth - radius) / 2;

        //与时间的间隙
        subjectAndLineSpace = 0;

        //层级与层级之间的间隙
        sonSubjectAndLineSpace = addSonSubjectSpcaeVertical(0);


        // Layouts with a description under the title use 10dp gaps; the rest use 30dp. A thickened
        // line gets a larger top space. Types not listed leave both fields unchanged.
        switch (timeNodeLayoutType) {
            case NORMAL:
            case TITLE_DES_BOTTOM:
                subjectSpace = addSubjectSpcaeVertical(AppUiUtils.dpToPx(10));
                firstSubjectBaseLineTopSpace = baseLine.timeLineContent.lineThicken ? AppUiUtils.dpToPx(30) : AppUiUtils.dpToPx(8);
                break;
            case TITLE_BOTTOM:
            case HEAD_TITLE_TOP_BOTTOM:
            case HEAD_TITLE_DES_MIDDLE_BOTTOM:
            case HEAD_TITLE_MIDDLE_BOTTOM:
                subjectSpace = addSubjectSpcaeVertical(AppUiUtils.dpToPx(30));
                firstSubjectBaseLineTopSpace = baseLine.timeLineContent.lineThicken ? AppUiUtils.dpToPx(40) : AppUiUtils.dpToPx(20);
                break;
        }


    }

    @Override
    protected void setElementsPoint(boolean fixed) {

        /*需要单独处理下几种情况，主要是由于高度是一个圆弧的高度*/
        /*
         * 1、没有子分支，只有title
         * 2、有子分支但是标题没有子分支长*/

        if (!fixed && title.x < 0) {

            /*title放到中间*/
            int offsetWidth = (Config.Mind_Width - AppUiUtils.getScreenWidth()) / 2;
            // The title is centred horizontally in a screen-sized window at the middle of the
            // Mind_Width by Mind_Height canvas, placed its own height plus 20 below that window's
            // top.
            int offsetHeight = (Config.Mind_Height - AppUiUtils.getFullScreenHeight()) / 2;
            title.y = offsetHeight + BaseLayout.getNodeHeight(title) + 20;
            title.x = offsetWidth + (AppUiUtils.getScreenWidth() - title.width) / 2;

        }

        // Must run before getHeight, which reads subjectSpace.
        initConfigInfo();

        List<TimeMindTypeNode> nodes = getOrderNodes();
        int halfArcPadding = AppUiUtils.dpToPx(20);
        int desAndTitleSpace = 0;
        int subjectHeight = getHeight(true);//子分支的高度-最后一个子分支的desAndtitlespace

        // The last node's description and its gap are taken off, so the arc ends nearer the last
        // title than the last description.
        if (nodes.size() > 0) {
            TimeMindTypeNode nodeLast = nodes.get(nodes.size() - 1);
            desAndTitleSpace = getTimeNodeDesHeight(nodeLast);
            if (desAndTitleSpace > 0) {
                desAndTitleSpace += titleDescSpace;
            }
            subjectHeight -= desAndTitleSpace;

        }
        // Adds 20dp above and below the stack; at density 1 a 200px stack gives an arc 240px tall.
        int arcHeight = subjectHeight + 2 * halfArcPadding;


        Point baseLineTop = new Point();
        Point baseLineBottom = new Point();
        Point baseLineBackMid = new Point();

        // First attempt: both ends sit at the title's horizontal centre plus half the line width,
        // symmetric about the title's vertical middle, with the back point 40dp past the title's
        // right edge so the arc bulges right.
        baseLineTop.x = title.x + title.width / 2 + baseLineWidth / 2;
        baseLineTop.y = title.y + title.height / 2 - arcHeight / 2;


        baseLineBottom.x = title.x + title.width / 2 + baseLineWidth / 2;
        baseLineBottom.y = title.y + title.height / 2 + arcHeight / 2;


        baseLineBackMid.x = title.x + title.width + baseLineWidth / 2 + AppUiUtils.dpToPx(40);
        baseLineBackMid.y = title.y + title.height / 2;


        // The centre of the circle through the top, back and bottom points.
        CGPoint arcCenter = TimeUtils.circumCenter(baseLineTop, baseLineBackMid, baseLineBottom);

        arcCenter.refresh();

        double arcStartAngle = TimeUtils.computeAngle(arcCenter, baseLineTop);
        // Below 300 the points are rebuilt from the title's right edge. The shift is half the
        // title width times (angle - 270) / 90; for width 100 at 285 that is 8 and is raised to
        // 10dp. At 250 it is -11; if the arc is under 120dp the shift becomes 0 and the back gap
        // 20dp, otherwise it is raised to 10dp.
        if (arcStartAngle < 300) {
            /*标题过小*/
            double value = 0.5f * title.width * (90 - (360 - arcStartAngle)) / 90;

            int space = AppUiUtils.dpToPx(40);

            int valuePx = (int) value;

            if (valuePx < 0 && arcHeight < AppUiUtils.dpToPx(120)) {
                valuePx = 0;
                space = AppUiUtils.dpToPx(20);
            } else {
                valuePx = Math.max(AppUiUtils.dpToPx(10), (int) (value));
            }


            baseLineTop.x = title.x + title.width + baseLineWidth / 2 - valuePx;
            baseLineTop.y = title.y + title.height / 2 - arcHeight / 2;


            baseLineBottom.x = title.x + title.width + baseLineWidth / 2 - valuePx;
            baseLineBottom.y = title.y + title.height / 2 + arcHeight / 2;


            baseLineBackMid.x = title.x + title.width + baseLineWidth / 2 + space;
            baseLineBackMid.y = title.y + title.height / 2;

            arcCenter = TimeUtils.circumCenter(baseLineTop, baseLineBackMid, baseLineBottom);

            arcCenter.refresh();

        }


        // This single radius is used to project every node onto the arc below.
        float arcRadius = TimeUtils.getDistanceToPoint(arcCenter, baseLineTop);


        // Base line bounds run from the top end to the back point horizontally and from the top
        // end to the bottom end vertically.
        baseLine.x = baseLineTop.x;
        baseLine.y = baseLineTop.y;

        baseLine.width = baseLineBackMid.x - baseLine.x;
        baseLine.height = baseLineBottom.y - baseLine.y;


        baseLine.timeLineContent.lineContentWidth = baseLineWidth;
        baseLine.timeLineContent.lineContentHeight = baseLine.height;

        baseLine.timeLineContent.orientationType = OrientationType.SEMICIRCLE;


        List<TimeDotElementContent> dots = new ArrayList<>();

        int singleHeight = 0;

        /*title beginTop*/
        int titleBeginTop = title.y + BaseLayout.getNodeHeight(title) / 2;

        /*top highest*/
        int beginTop = (titleBeginTop - subjectHeight / 2);


        for (TimeMindTypeNode timeMindTypeNode : nodes) {

            MindElementData head = timeMindTypeNode.head;
            MindElementData title = timeMindTypeNode.title;
            MindElementData des = timeMindTypeNode.desc;

            singleHeight = getTimeNodeHeight(timeMindTypeNode);

            // Heads are hidden in this layout; only titles and descriptions are shown.
            head.isHidden = true;
            title.isHidden = false;
            des.isHidden = false;

            int titleBeginBottom = beginTop + singleHeight;

            title.y = beginTop;


            double editHeight = arcRadius;
            // Angle from the arc's vertical distance over the radius, so asin gives 0 to 90
            // degrees; points above the centre map to 360 minus that. With radius 200 and a top
            // 100 above the centre, asin(0.5) is 30 and the angle is 330.
            double angle = Math.toDegrees(Math.asin(Math.abs(beginTop - arcCenter.y) / editHeight));

            if (beginTop < arcCenter.y) {
                angle = 360 - angle;
            }

            int titleMidValue = title.height / 2 + beginTop;

            double angleTitleMid = Math.toDegrees(Math.asin(Math.abs(titleMidValue - arcCenter.y) / editHeight));

            if (titleMidValue < arcCenter.y) {
                angleTitleMid = 360 - angleTitleMid;
            }

            double angleBottom = Math.toDegrees(Math.asin(Math.abs(titleBeginBottom - arcCenter.y) / editHeight));

            if (titleBeginBottom < arcCenter.y) {
                angleBottom = 360 - angleBottom;
            }

            Point headPoint = TimeUtils.pointAtAngle(arcCenter, angle, editHeight);
            Point bottomCirclePoint = TimeUtils.pointAtAngle(arcCenter, angleBottom, editHeight);
            Point titleMidPoint = TimeUtils.pointAtAngle(arcCenter, angleTitleMid, editHeight);


            int hor = AppUiUtils.dpToPx(14);
            // When the title middle lies left of the node's bottom point, the title aligns to the
            // bottom point. Above the centre the padding shrinks with angle: at density 1, 337.5
            // degrees gives 14 - 7 = 7px, while 300 degrees gives 14 - 18, floored to 14/4 = 3px.
            if (titleMidPoint.x < bottomCirclePoint.x) {
                int bmiddlePadding = AppUiUtils.dpToPx(10);
                if (angleBottom > 270) {
                    int decValue = (int) (hor * (360 - angleBottom) / 45);
                    bmiddlePadding = Math.max(hor / 4, hor - decValue);
                }
                /*head在左边*/
                title.x = bottomCirclePoint.x + radius + bmiddlePadding - getDataBackgroundAndBorderPadding(title);
            } else {
                // Otherwise titles with a background or border align to the node's top point, and
                // plain titles to the middle point, 14dp past the dot's edge.
                if (isBackgroundAndBorder(title)) {
                    /*如果标题是边框或者背景则在上边*/
                    title.x = headPoint.x + radius + hor - getDataBackgroundAndBorderPadding(title);
                } else {
                    title.x = titleMidPoint.x + radius + hor - getDataBackgroundAndBorderPadding(title);
                }
            }

            /*Des*/
            if (timeNodeLayoutType == TimeNodeLayoutType.TITLE_BOTTOM || timeNodeLayoutType == TimeNodeLayoutType.HEAD_TITLE_TOP_BOTTOM
                    || timeNodeLayoutType == TimeNodeLayoutType.HEAD_TITLE_MIDDLE_BOTTOM) {
                // Title-only layouts hide the description, matching the heights from
                // getTimeNodeHeight.
                des.isHidden = true;
            } else {
                des.isHidden = false;
            }

            if (!des.isHidden) {
                des.x = title.x + getDesAndTitleHSpace(timeMindTypeNode);
                des.y = title.y + BaseLayout.getNodeHeight(title) + getDesAndTitleVSpace(timeMindTypeNode);


                // The next node starts one subjectSpace below this node's description, or below
                // its title when the description is hidden.
                beginTop = des.y + BaseLayout.getNodeHeight(des) + subjectSpace;

            } else if (!title.isHidden) {
                beginTop = title.y + BaseLayout.getNodeHeight(title) + subjectSpace;
            }

            /*dot*/
            TimeDotElementContent dotElementContent = new TimeDotElementContent();
            dotElementContent.targetId = timeMindTypeNode.id;
            // Dot positions are relative to the base line origin and sit at the title's middle on
            // the arc.
            dotElementContent.x = titleMidPoint.x - baseLine.x;
            dotElementContent.y = titleMidPoint.y - baseLine.y;
            // Layouts that show a head in the middle size the dot from the head height instead of
            // the configured radius.
            if (TimeNodeLayoutType.HEAD_TITLE_DES_MIDDLE_BOTTOM == timeNodeLayoutType || TimeNodeLayoutType.HEAD_TITLE_MIDDLE_BOTTOM == timeNodeLayoutType) {
                dotElementContent.radius = head.height / 2;
            } else {
                dotElementContent.radius = radius;
            }

            // Either the line colour for every dot or a per-node colour taken from the head and
            // title.
            if (settingData.useTimeLineColor) {
                dotElementContent.color = baseLine.timeLineContent.color;
            } else {
                dotElementContent.color = getHeadConnectLineColor(head, timeMindTypeNode.title);
            }

            dots.add(dotElementContent);
        }


        // Stored sorted by y.
        baseLine.timeLineContent.dots = getOrderDot(dots);

    }
}
