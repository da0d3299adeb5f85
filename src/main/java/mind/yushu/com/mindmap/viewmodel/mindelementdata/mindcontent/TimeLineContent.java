/*
 * Holds the style settings and the time dots of a timeline element, and supports deep copying,
 * comparison and taking on a master's style. copy builds a new instance, copies the base geometry
 * and every style field, and fills a new dot list with each dot's own copy() result. equal checks
 * the plain fields and the dot count first, and only then compares the dots pair by pair.
 * stickStyle and stickColorStyle take styling from a master content, and leave this one unchanged
 * when the master is null.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import java.util.ArrayList;

import mind.yushu.com.mindmap.viewmodel.datatype.OrientationType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeLineNodeType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeNodeLayoutType;
import app.ui2.ThemeColors;

/**
 * 　* @Description: 时间线的周边
 *
 */

public class TimeLineContent extends MindElementContent {
    /**
     * 时间线的主颜色
     */
    public int color = ThemeColors.defaultColor;
    /**
     * 时间线的时间点的颜色
     */
    public int dotColor = ThemeColors.defaultDotColor;
    /**
     * 时间线的线条宽度
     */
    public float lineWidth = 3.0F;
    /**
     * 时刻内容数据，用于存储时间线的时刻信息
     */
    public ArrayList<TimeDotElementContent> dots = new ArrayList<TimeDotElementContent>();
    /**
     * 时间线节点的样式
     */
    public TimeLineNodeType nodeType = TimeLineNodeType.TIME_LINE_CIRCULAR;
    /**
     * 时间轴方向类型
     */
    public OrientationType orientationType = OrientationType.VERTICAL;
    /**
     * 时间线内容区域高度
     */
    public int lineContentHeight = 12;
    /**
     * 时间线内容区域宽度
     */
    public int lineContentWidth = 12;
    /**
     * 时间线节点布局
     */
    public TimeNodeLayoutType timeNodeLayoutType;

    /**
     * 是否是虚线
     */
    public boolean dottedLine = false;

    /**
     * 是否加粗
     */
    public boolean lineThicken = false;

    /**
     * 是否展示箭头
     */
    public boolean isShowArrow = false;

    public TimeLineContent() {
        // The layout type is set here rather than where it is declared, so every new instance
        // starts as NORMAL.
        timeNodeLayoutType = TimeNodeLayoutType.NORMAL;
    }


    public TimeLineContent copy() {
        TimeLineContent timeLineContent = new TimeLineContent();
        timeLineContent.x = x;
        timeLineContent.y = y;
        timeLineContent.width = width;
        timeLineContent.height = height;

        timeLineContent.color = color;
        timeLineContent.dotColor = dotColor;
        timeLineContent.lineWidth = lineWidth;

        timeLineContent.nodeType = nodeType;

        timeLineContent.orientationType = orientationType;
        timeLineContent.lineContentWidth = lineContentWidth;
        timeLineContent.lineContentHeight = lineContentHeight;
        timeLineContent.dottedLine = dottedLine;
        timeLineContent.timeNodeLayoutType = timeNodeLayoutType;
        timeLineContent.lineThicken = lineThicken;
        timeLineContent.isShowArrow = isShowArrow;

        // Dots are copied in order, so index i in the copy matches index i here; an empty list
        // leaves the copy's list empty.
        int dotSize = dots.size();
        if (dotSize > 0) {
            for (int i = 0; i < dotSize; i++) {
                timeLineContent.dots.add(dots.get(i).copy());
            }
        }
        return timeLineContent;
    }

    public boolean equal(TimeLineContent timeLineContent) {
        // result is a "differs" flag that turns true as soon as any listed field disagrees, and
        // the method returns its negation, so equal returning true means no difference was found.
        boolean result = timeLineContent.x != x
                || timeLineContent.y != y
                || timeLineContent.width != width
                || timeLineContent.height != height
                || timeLineContent.color != color
                || timeLineContent.dotColor != dotColor
                || timeLineContent.nodeType != nodeType
                || timeLineContent.lineWidth != lineWidth
                || timeLineContent.dots.size() != dots.size()
                || timeLineContent.orientationType != orientationType
                || timeLineContent.dottedLine != dottedLine
                || timeLineContent.timeNodeLayoutType != timeNodeLayoutType
                || timeLineContent.lineThicken != lineThicken
                ||timeLineContent.isShowArrow != isShowArrow;
        // The dot loop runs only when the counts already match, which keeps get(i) on the other
        // list in range.
        if (!result) {
            //依次判断每个时刻数据
            int dotSize = dots.size();
            if (dotSize > 0) {
                for (int i = 0; i < dotSize; i++) {
                    TimeDotElementContent tempDot = dots.get(i);
                    // Once result is true the ternary keeps it and skips equal on later dots; e.g.
                    // with three dots where only index 1 differs, result turns true at i=1, index
                    // 2 is never compared, and equal returns false.
                    result = result ? result : !tempDot.equal(timeLineContent.dots.get(i));
                }
            }
        }
        return !result;
    }

    public void stickColorStyle(TimeLineContent masterContent) {
        if (masterContent == null) return;
        this.color = masterContent.color;
        this.dotColor = masterContent.dotColor;
    }

    /**
     * Copies the line's look (colours, width, node shape, orientation, content size, dash,
     * thickness and arrow) from the master, while position, size and dots stay as they are.
     */
    public void stickStyle(TimeLineContent masterContent) {
        if (masterContent == null) return;
        this.color = masterContent.color;
        this.dotColor = masterContent.dotColor;
        this.lineWidth = masterContent.lineWidth;
        this.nodeType = masterContent.nodeType;
        this.orientationType = masterContent.orientationType;
        this.lineContentWidth = masterContent.lineContentWidth;
        this.lineContentHeight = masterContent.lineContentHeight;
        this.dottedLine = masterContent.dottedLine;
        this.lineThicken = masterContent.lineThicken;
        this.isShowArrow = masterContent.isShowArrow;
    }
}
