/*
 * Describes a connecting line between mind-map nodes: start, bend and end coordinates, control
 * points, style settings, target node ids, point lists for enclosing, form, radiation and
 * right-angle layouts, and an optional title text. The constructors fill either the start and end
 * points or the curve start, curve end and straight end points. copy builds a new instance field
 * by field. equal compares every field, comparing lists first by size and then item by item.
 * stickStyle and stickColorStyle carry style from another line onto this one without touching its
 * geometry or targets.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.ConnectLineType;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleTitleLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.LinePointShape;

import app.ui2.ThemeColors;

/**
 * 连线元素的信息
 */
public class LineElementContent extends MindElementContent {


    //标题内容
    public TextContent textContent;
    //5个坐标来告诉程序如何画连线，起点,拐点,终点
    public int startPointX = 0;
    public int startPointY = 0;
    public int curveStartPointX = 0;
    //连接线开始点
    public int curveStartPointY = 0;
    public int curveEndPointX = 0;
    public int curveEndPointY = 0;
    //连接开始节点  直线模式 终点
    public int straightEndPointX = 0;
    public int straightEndPointY = 0;
    //直线模式 终点
    public int endPointX = 0;
    public int endPointY = 0;
    //起始控制点
    public int startControlPointX = -1;
    public int startControlPointY = -1;
    //结束控制点
    public int endControlPointX = -1;
    public int endControlPointY = -1;
    //颜色
    public int color = ThemeColors.DEFAULT_LINE_COLOR;
    //边框颜色
    public int strokeColor = ThemeColors.DEFAULT_LINE_COLOR;
    //线的样式
    public LineLayout lineLayout = LineLayout.RIGHT_ANGLE_CORNER_LINE;
    //标题所在位置
    public EncircleTitleLayoutType encircleTitleType = EncircleTitleLayoutType.TOP_LEFT;
    //线的宽度
    public float lineWidth = 1.5f;
    //线的拐角半径
    public int cornerRadius = 4;
    //直角线的延伸方向
    public LineOrientation orientation = LineOrientation.RIGHT;
    //连接线的类型
    public ConnectLineType connectLineType = ConnectLineType.STRAIGHT_ARROW_LINE;
    //子、父节点的id
    public int targetId = -1;
    //父节点的id
    public List<Integer> targetIds = new ArrayList<>();
    //环绕式的时候，圈住哪些点
    public List<Point> encircleNodesPoint = new ArrayList<>();
    //线是否是加粗的
    public boolean lineThicken = false;
    //线是否是虚线的
    public boolean dottedLine = false;
    //节点连接线是否是虚线的
    public boolean nodeConnectLineDottedLine = true;

    //发散思维里的点数据
    public List<FormPointData> formPoint = new ArrayList<>();
    //辐射状，各个扇形的起始角,颜色
    public List<RadiationMapRingData> radiationPoint = new ArrayList<>();
    //环绕式形状类型
    public EncircleShapeType encircleShapeType = EncircleShapeType.LAYOUT_TRAPEZOID;
    //环绕式背景
    public String backgroundUrl = "";
    //环绕式内边距
    public int padding = 0;
    //起点的样式
    public LinePointShape startShape = LinePointShape.NORMAL;
    //终点的样式
    public LinePointShape endShape = LinePointShape.ARROW;
    //直角连接线的点数据
    public List<Point> rightAnglePoints = new ArrayList<>();

    /**
     * Sets the straight start and end points. It records targetId both in targetId and as the
     * single entry of targetIds. start and end must be non-null because the setters read their x
     * and y.
     */
    public LineElementContent(Point start, Point end, int color, int targetId) {
        setStartPoint(start);
        setEndPoint(end);
        this.color = color;
        this.targetId = targetId;
        targetIds.add(targetId);
    }

    /**
     * Fills the curve start, curve end and straight end points from start, mid and end. startPoint
     * and endPoint stay at 0, and targetIds stays empty because only targetId is set here.
     */
    public LineElementContent(Point start, Point mid, Point end, int color, int targetId) {
        setCurveStartPoint(start);
        setCurveEndPoint(mid);
        setStraightEndPoint(end);
        this.color = color;
        this.targetId = targetId;
    }

    public LineElementContent() {

    }

    /**
     * Scalar and enum fields are copied directly, and targetIds gets a new list of the same ids.
     * textContent is copied through its own copy method. The encircle, right-angle and form lists
     * get new lists that hold the same element objects, so changing a Point's x on the copy also
     * changes it on the source.
     */
    public LineElementContent copy() {
        LineElementContent lineElementContent = new LineElementContent();
        LineElementContent a = lineElementContent;
        a.x = this.x;
        a.y = this.y;
        a.width = this.width;
        a.height = this.height;
        a.color = this.color;
        a.strokeColor = strokeColor;
        a.lineWidth = lineWidth;
        a.lineLayout = lineLayout;
        a.cornerRadius = cornerRadius;
        a.orientation = orientation;
        a.startPointX = startPointX;
        a.startPointY = startPointY;
        a.endPointX = endPointX;
        a.endPointY = endPointY;
        a.curveStartPointX = curveStartPointX;
        a.curveStartPointY = curveStartPointY;
        a.curveEndPointX = curveEndPointX;
        a.curveEndPointY = curveEndPointY;
        a.straightEndPointX = straightEndPointX;
        a.straightEndPointY = straightEndPointY;
        a.startControlPointX = startControlPointX;
        a.startControlPointY = startControlPointY;
        a.endControlPointX = endControlPointX;
        a.endControlPointY = endControlPointY;
        a.connectLineType = connectLineType;
        a.encircleShapeType = this.encircleShapeType;
        a.targetId = targetId;
        a.lineThicken = this.lineThicken;
        a.dottedLine = this.dottedLine;
        a.nodeConnectLineDottedLine = this.nodeConnectLineDottedLine;
        a.encircleShapeType = this.encircleShapeType;
        a.backgroundUrl = this.backgroundUrl;
        a.padding = this.padding;
        a.startShape = this.startShape;
        a.endShape = this.endShape;
        a.encircleTitleType = this.encircleTitleType;
        a.targetIds = new ArrayList<>();
        if (!this.targetIds.isEmpty()) {
            for (int o : this.targetIds) {
                a.targetIds.add(o);
            }
        }
        int count = this.encircleNodesPoint.size();
        a.encircleNodesPoint.clear();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                a.encircleNodesPoint.add(this.encircleNodesPoint.get(i));
            }
        }
        TextContent textContent = this.textContent;
        // A null textContent stays null on the copy, because a new instance starts without one.
        if (textContent != null) {
            a.textContent = textContent.copy();
        }
        count = this.rightAnglePoints.size();
        a.rightAnglePoints.clear();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                a.rightAnglePoints.add(this.rightAnglePoints.get(i));
            }
        }
        count = this.formPoint.size();
        a.formPoint.clear();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                a.formPoint.add(this.formPoint.get(i));
            }
        }
        // Unlike the other lists, each sector is copied, so setting isSelected on a copied sector
        // leaves the source sector unchanged.
        count = this.radiationPoint.size();
        a.radiationPoint.clear();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                a.radiationPoint.add(radiationPoint.get(i).copy());
            }
        }
        return a;
    }

    /**
     * Each point getter builds a new Point from the stored pair, so changing the returned Point
     * does not move the line; use the matching setter instead.
     */
    public Point startPoint() {
        return new Point(startPointX, startPointY);
    }

    public void setStartPoint(Point p) {
        startPointX = p.x;
        startPointY = p.y;
    }

    public Point curveStartPoint() {
        return new Point(curveStartPointX, curveStartPointY);
    }

    public void setCurveStartPoint(Point p) {
        curveStartPointX = p.x;
        curveStartPointY = p.y;
    }

    public void setStraightEndPoint(Point p) {
        straightEndPointX = p.x;
        straightEndPointY = p.y;
    }

    public Point straightEndPoint() {
        return new Point(straightEndPointX, straightEndPointY);
    }

    public Point getStartControlPoint() {
        return new Point(startControlPointX, startControlPointY);
    }

    public Point getEndControlPoint() {
        return new Point(endControlPointX, endControlPointY);
    }

    public Point curveEndPoint() {
        return new Point(curveEndPointX, curveEndPointY);
    }

    public void setCurveEndPoint(Point p) {
        curveEndPointX = p.x;
        curveEndPointY = p.y;
    }


    public Point endPoint() {
        return new Point(endPointX, endPointY);
    }

    public void setEndPoint(Point p) {
        endPointX = p.x;
        endPointY = p.y;
    }

    /**
     * Each line computes changed = (!changed && same) ? false : true, so once a comparison fails,
     * changed stays true to the end. For example, with equal x but different y, the y check sets
     * changed to true. Every later check then sees !changed as false and keeps it true, so the
     * method returns false. a must not be null, since its fields are read at once.
     */
    public boolean equal(LineElementContent a) {
        boolean changed = a.x == x ? false : true;
        changed = !changed && a.y == y ? false : true;
        changed = !changed && a.width == width ? false : true;
        changed = !changed && a.height == height ? false : true;

        changed = !changed && a.color == color ? false : true;
        changed = !changed && a.strokeColor == strokeColor ? false : true;
        changed = !changed && a.lineWidth == lineWidth ? false : true;
        changed = !changed && a.lineLayout == lineLayout ? false : true;
        changed = !changed && a.cornerRadius == cornerRadius ? false : true;
        changed = !changed && a.orientation == orientation ? false : true;

        changed = !changed && a.startPointX == startPointX ? false : true;
        changed = !changed && a.startPointY == startPointY ? false : true;
        changed = !changed && a.endPointX == endPointX ? false : true;
        changed = !changed && a.endPointY == endPointY ? false : true;

        changed = !changed && a.curveStartPointX == curveStartPointX ? false : true;
        changed = !changed && a.curveStartPointY == curveStartPointY ? false : true;
        changed = !changed && a.curveEndPointX == curveEndPointX ? false : true;
        changed = !changed && a.curveEndPointY == curveEndPointY ? false : true;
        changed = !changed && a.straightEndPointX == straightEndPointX ? false : true;
        changed = !changed && a.straightEndPointY == straightEndPointY ? false : true;

        changed = !changed && a.targetId == targetId ? false : true;
        changed = !changed && a.lineThicken == lineThicken ? false : true;
        changed = !changed && a.dottedLine == dottedLine ? false : true;
        changed = !changed && a.nodeConnectLineDottedLine == nodeConnectLineDottedLine ? false : true;

        // The list sizes are checked before the element loops below, so those loops only index
        // into lists of equal length.
        changed = !changed && a.encircleNodesPoint.size() == encircleNodesPoint.size() ? false : true;
        changed = !changed && a.formPoint.size() == formPoint.size() ? false : true;
        changed = !changed && a.radiationPoint.size() == radiationPoint.size() ? false : true;
        changed = !changed && a.startControlPointX == startControlPointX ? false : true;
        changed = !changed && a.startControlPointY == startControlPointY ? false : true;
        changed = !changed && a.endControlPointX == endControlPointX ? false : true;
        changed = !changed && a.endControlPointY == endControlPointY ? false : true;
        changed = !changed && a.rightAnglePoints.size() == rightAnglePoints.size() ? false : true;
        changed = !changed && a.connectLineType == connectLineType ? false : true;
        changed = !changed && a.encircleShapeType == encircleShapeType ? false : true;
        changed = !changed && a.padding == padding ? false : true;
        // backgroundUrl is compared null-safe, so two null URLs count as equal.
        changed = !changed && StringUtils.equalsNullSafe(a.backgroundUrl, backgroundUrl) ? false : true;
        // targetIds is compared by its ids in order, so lines with different ids count as changed.
        changed = !changed && a.targetIds.equals(targetIds) ? false : true;
        changed = !changed && a.startShape == startShape ? false : true;
        changed = !changed && a.endShape == endShape ? false : true;
        changed = !changed && a.encircleTitleType == encircleTitleType ? false : true;
        // Encircle points are compared by x and y, in order. The loop keeps running after a
        // mismatch, but changed stays true.
        if (!changed) {
            int count = encircleNodesPoint.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    changed = !changed && a.encircleNodesPoint.get(i).x == encircleNodesPoint.get(i).x ? false : true;
                    changed = !changed && a.encircleNodesPoint.get(i).y == encircleNodesPoint.get(i).y ? false : true;
                }
            }
        }
        // These two lines catch a title present on only one side. If changed is already true, they
        // leave it as it is.
        changed = !changed && a.textContent != null && this.textContent == null ? true : changed;
        changed = !changed && a.textContent == null && this.textContent != null ? true : changed;
        // When both titles are present, the result rests on TextContent.equal.
        if (!changed && a.textContent != null && this.textContent != null) {
            changed = !changed && a.textContent.equal(this.textContent) ? false : true;

        }
        if (!changed) {
            int count = rightAnglePoints.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    changed = !changed && a.rightAnglePoints.get(i).x == rightAnglePoints.get(i).x ? false : true;
                    changed = !changed && a.rightAnglePoints.get(i).y == rightAnglePoints.get(i).y ? false : true;
                }
            }
        }
        // Form entries are compared only on startX, startY, endX and endY, in order.
        if (!changed) {
            int count = formPoint.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    changed = !changed && a.formPoint.get(i).startX == formPoint.get(i).startX ? false : true;
                    changed = !changed && a.formPoint.get(i).startY == formPoint.get(i).startY ? false : true;
                    changed = !changed && a.formPoint.get(i).endX == formPoint.get(i).endX ? false : true;
                    changed = !changed && a.formPoint.get(i).endY == formPoint.get(i).endY ? false : true;
                }
            }
        }
        // Each radiation sector is compared through RadiationMapRingData.equal, which checks
        // angles, color, selection, radii and line settings.
        if (!changed) {
            int count = radiationPoint.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    changed = !changed && a.radiationPoint.get(i).equal(radiationPoint.get(i)) ? false : true;
                }
            }
        }
        return !changed;
    }

    /**
     * True only when a title object exists and its text is not empty according to
     * StringUtils.isEmpty.
     */
    public boolean isContainText() {
        return textContent != null && !StringUtils.isEmpty(textContent.text);
    }

    /**
     * 把a的颜色风格同步到这个对象里
     *
     * @param a
     */
    public void stickStyle(LineElementContent a) {
        // Copies line and enclosing style from a, but not coordinates, targets, point lists or
        // connectLineType. A null a changes nothing.
        if (a != null) {
            color = a.color;
            strokeColor = a.strokeColor;
            lineWidth = a.lineWidth;
            lineLayout = a.lineLayout;
            cornerRadius = a.cornerRadius;
            orientation = a.orientation;
            lineThicken = a.lineThicken;
            dottedLine = a.dottedLine;
            nodeConnectLineDottedLine = a.nodeConnectLineDottedLine;
            encircleShapeType = a.encircleShapeType;
            backgroundUrl = a.backgroundUrl;
            padding = a.padding;
            startShape = a.startShape;
            endShape = a.endShape;
            encircleTitleType = a.encircleTitleType;
            // Title style is copied only when both lines have a title. The title text itself is
            // never copied, and a line without a title does not gain one.
            if (a.textContent != null && this.textContent != null) {
                this.textContent.textBold = a.textContent.textBold;
                this.textContent.textColor = a.textContent.textColor;
                this.textContent.textFontSize = a.textContent.textFontSize;
                this.textContent.textItalics = a.textContent.textItalics;
                this.textContent.textStrikethrough = a.textContent.textStrikethrough;
            }
        }
    }

    /**
     * Copies only color, stroke color, end shapes, title position and title text color. Width,
     * layout, dash and enclosing settings stay as they are, and a null a changes nothing.
     */
    public void stickColorStyle(LineElementContent a) {
        if (a != null) {
            color = a.color;
            strokeColor = a.strokeColor;
            startShape = a.startShape;
            endShape = a.endShape;
            encircleTitleType = a.encircleTitleType;
            if (a.textContent != null && this.textContent != null) {

                this.textContent.textColor = a.textContent.textColor;

            }
        }
    }
}
