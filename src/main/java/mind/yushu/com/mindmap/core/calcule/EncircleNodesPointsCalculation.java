/*
 * Computes the outline drawn around a mind-map node and the nodes beneath it, returned as an
 * ordered list of android Point corners. calcule sets the padding and then picks a shape:
 * rectangle pads one bounding rectangle, while trapezoid walks the subtree according to the root's
 * layout direction. The walk collects corner candidates into side lists (top, bottom, left,
 * right), prunes some of them, and joins them in drawing order. Every helper shares these lists as
 * instance fields, so one instance serves one calculation at a time, and the returned list is the
 * same object that the next call clears.
 */
package mind.yushu.com.mindmap.core.calcule;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

/**
 * Builds the outline polygon drawn around a node and its visible descendants, as a list of corner
 * points. The point lists are instance fields and are cleared at the start of each outline
 * calculation.
 */
public class EncircleNodesPointsCalculation {
    /**
     * Gap kept between the nodes and the outline. calcule sets it to borderWidth + space before
     * any helper reads it; it is 0 until then.
     */
    private int padding = 0;
    LineMindTypeNode node;
    /**
     * Result list handed back to callers. calcule, rectangle and trapezoid all clear it first, so
     * a caller must copy it to keep the values past the next call.
     */
    List<Point> points = new ArrayList<>();
    /**
     * Values of the root and of the descendants reached without passing through a hidden node,
     * filled by setNodeList; only setRightPoint reads it.
     */
    List<MindElementData> nodeList = new ArrayList<>();
    /**
     * In left and right layouts these hold candidates for the lower and upper edges in walk order.
     * The top edge is used in that order; the bottom edge is copied reversed into
     * bottomPointsReversed so the path comes back the way it went out.
     */
    List<Point> bottomPoints = new ArrayList<>();
    List<Point> topPoints = new ArrayList<>();
    List<Point> bottomPointsReversed = new ArrayList<>();
    /**
     * In top and bottom layouts the left and right sides play the same role; leftPoints is
     * reversed into leftPointsReversed before it is appended.
     */
    List<Point> leftPoints = new ArrayList<>();
    List<Point> leftPointsReversed = new ArrayList<>();
    List<Point> rightPoints = new ArrayList<>();
    /**
     * 10 dp converted to pixels once, at class load, and added to the border width to form
     * padding.
     */
    public static int space = AppUiUtils.dpToPx(10.0F);
    public static int textSpace = AppUiUtils.dpToPx(10.0F);

    /**
     * Depth-first collection. A hidden node is skipped together with its whole subtree, so a
     * visible child under a hidden parent is never listed.
     */
    private void setNodeList(LineMindTypeNode node) {
        if (node.value.isHidden)
            return;
        nodeList.add(node.value);
        for (LineMindTypeNode child : node.children) {
            setNodeList(child);
        }
    }

    /**
     * 设置顶部边缘点
     */
    private void setTopPoint() {
        // Closing corners for the top layout: the padded top-right and top-left of the subtree's
        // bounding rectangle. They are appended last, so the right side ends at the top edge and
        // the reversed left side begins there.
        Rect rect =
                new NodesRectCalculation().calcule(node);
        rightPoints.add(new
                Point(rect.left + rect.width() + padding,
                rect.top - padding));
        leftPoints.add(new
                Point(rect.left - padding,
                rect.top - padding));
    }

    /**
     * 设置右侧边缘点 *
     */
    private void setRightPoint() {
        // Finds the extreme top, right and bottom over every listed node, so the far side is one
        // vertical edge at the rightmost reach. For example, nodes reaching x 500 and spanning y
        // 40..300 with padding 20 give (520,20) on the top edge and (520,320) on the bottom edge.
        // nodeList holds at least the root here, because trapezoid returns early for a hidden
        // root.
        int minTop = 1000000;
        int maxRight = 0;
        int maxBottom = 0;
        for (MindElementData em : nodeList) {
            minTop = Math.min(em.y, minTop);
            maxRight = Math.max(em.x + em.width, maxRight);
            maxBottom = Math.max(em.y + em.height, maxBottom);
        }
        topPoints.add(new Point(maxRight + padding, minTop - padding));
        bottomPoints.add(new Point(maxRight + padding, maxBottom + padding));
    }

    /**
     * 设置左侧边缘点 *
     */
    private void setLeftPoint() {


        // Closing corners for the left layout: the padded top-left and bottom-left of the subtree
        // rectangle. The first ends the top edge and the second starts the reversed bottom edge.
        Rect rect =
                new NodesRectCalculation().calcule(node);
        topPoints.add(new
                Point(rect.left - padding,
                rect.top - padding));
        bottomPoints.add(new Point(rect.left - padding, rect.top + rect.height() + padding));
    }

    /**
     * 设置底部边缘点
     */
    private void setBottomPoint() {
        // Closing corners for the bottom layout: the padded bottom-right ends the right side and
        // the bottom-left starts the reversed left side.
        Rect rect = new NodesRectCalculation().calcule(node);
        rightPoints.add(new
                Point(rect.left + rect.width() + padding,
                rect.top + rect.height() + padding));
        leftPoints.add(new Point(rect.left - padding, rect.top + rect.height() + padding));
    }

    /**
     * Right layout. For each parent, the padded top corner of its children's rectangle, with x
     * taken from the first child, is offered to the top edge, and the padded bottom-left is
     * offered to the bottom edge. The walk then recurses into every child, and a zero-width
     * children rectangle ends that branch.
     */
    private void calculeRightLayoutChild(LineMindTypeNode root) {
        Rect rect =
                new NodesRectCalculation().calculeNodes(root.children);
        if (rect.width() == 0)
            return;
        Point topPoint, bottomPoint;
        topPoint = new Point(root.children.get(0).value.x - padding,
                rect.top - padding);
        bottomPoint = new Point(rect.left - padding,
                rect.top + rect.height() + padding);

        // checkTopPoint accepts only points at or above every point collected so far, so the top
        // edge steps upward. For example, with the root's padded top at y 80, a child group whose
        // padded top is 30 is kept and one at 100 is dropped.
        if (checkTopPoint(topPoint)) {
            topPoints.add(topPoint);
        }
        if (checkBottomPoint(bottomPoint)) {
            bottomPoints.add(bottomPoint);
        }
        for (LineMindTypeNode child : root.children) {
            calculeRightLayoutChild(child);

        }
    }

    private void calculeLeftLayoutChild(LineMindTypeNode root) {
        Rect rect =
                new NodesRectCalculation().calculeNodes(root.children);
        if (rect.width() == 0)
            return;
        Point rightPoint, bottomPoint;
        // Starts from the first and last child and replaces them with the topmost and bottommost
        // visible children by y. The top edge uses the topmost child's right edge and the bottom
        // edge uses the bottommost child's right edge, each plus padding.
        LineMindTypeNode maxLeftNode = root.children.get(0);
        LineMindTypeNode maxRightNode = root.children.get(root.children.size() - 1);
        for (LineMindTypeNode child : root.children) {
            if (child.value.isHidden)
                continue;
            if (maxLeftNode.value.isHidden || maxLeftNode.value.y > child.value.y) {
                maxLeftNode = child;
            }
            if (maxRightNode.value.isHidden || maxRightNode.value.y < child.value.y) {
                maxRightNode = child;
            }

        }
        rightPoint = new Point(maxLeftNode.value.x + maxLeftNode.value.width + padding,
                rect.top - padding);
        bottomPoint = new Point(maxRightNode.value.x + maxRightNode.value.width + padding,
                rect.top + rect.height() + padding);
        if (checkTopPoint(rightPoint)) {
            topPoints.add(rightPoint);
        }
        if (checkBottomPoint(bottomPoint)) {
            bottomPoints.add(bottomPoint);
        }
        // Unlike the right-layout walk, this one does not descend into hidden children.
        for (LineMindTypeNode child : root.children) {
            if (child.value.isHidden)
                continue;
            calculeLeftLayoutChild(child);
        }
    }

    /**
     * Bottom layout. The padded top-right and top-left of each children rectangle are kept only
     * when they lie at or beyond the widest right or left reach so far.
     */
    private void calculeBottomLayoutChild(LineMindTypeNode root) {
        Rect rect =
                new NodesRectCalculation().calculeNodes(root.children);
        if (rect.width() == 0)
            return;
        Point rightPoint, leftPoint;
        rightPoint = new Point(rect.left + rect.width() + padding,
                rect.top - padding);
        leftPoint = new Point(rect.left - padding, rect.top - padding);
        if (checkRightPoint(rightPoint)) {
            rightPoints.add(rightPoint);
        }
        if (checkLeftPoint(leftPoint)) {
            leftPoints.add(leftPoint);
        }
        for (LineMindTypeNode child : root.children) {
            calculeBottomLayoutChild(child);
        }
    }

    /**
     * Mirror of the bottom layout. It uses the bottom edge of the children rectangle, because here
     * children sit above their parent.
     */
    private void calculeTopLayoutChild(LineMindTypeNode root) {
        Rect rect =
                new NodesRectCalculation().calculeNodes(root.children);
        if (rect.width() == 0)
            return;
        Point rightPoint, leftPoint;
        rightPoint = new Point(rect.left + rect.width() + padding,
                rect.bottom + padding);
        leftPoint = new Point(rect.left - padding, rect.bottom + padding);
        if (checkRightPoint(rightPoint)) {
            rightPoints.add(rightPoint);
        }
        if (checkLeftPoint(leftPoint)) {
            leftPoints.add(leftPoint);
        }
        for (LineMindTypeNode child : root.children) {
            calculeTopLayoutChild(child);
        }
    }

    /**
     * 计算锐角和钝角时要检查是否有节点在锐角或者钝角内，返回 zLeft 处对应的 y 值，0 表示不需要处理
     */
    private int checkAngles(Point p1, Point p2, int zLeft) {
        // angleBetweenPoints receives p1, p2 and (p1.x, p2.y), the right-angle corner between
        // them. The four branches pick a sign for p2 lying up-right, down-right, up-left or
        // down-left of p1, then use the tangent to project the p1-to-p2 line to x = zLeft. If p2
        // is straight below p1, no branch matches.
        double angle = TimeUtils.angleBetweenPoints(p1, p2, new Point(p1.x, p2.y));
        if ((p2.x >= p1.x && p2.y <= p1.y) && (angle != 0.0)) {
            //计算的是锐角
            return (int) (p1.y - Math.tan(angle) * (zLeft - p1.x));
        } else if ((p2.x > p1.x && p2.y > p1.y) && (angle != 0.0)) {
            //钝角，大于180度
            return (int) (p1.y + Math.tan(angle) * (zLeft - p1.x));

        } else if (p2.x < p1.x && p2.y < p1.y && angle != 0.0) {
            //钝角，大于180度
            return (int) (p1.y - Math.tan(angle) * (p1.x - zLeft));
        } else if (p2.x < p1.x && p2.y >= p1.y && angle != 0.0) {
            //锐角
            return (int) (p1.y - Math.tan(angle) * (zLeft - p1.x));

        }
        // Returned for a zero angle or when no branch matches; callers read it as no adjustment
        // needed.
        return 0;
    }

    private boolean checkBottomPoint(Point bottomPoint) {
        // Deepest y reached so far across the result list and the bottom edge. A new point is
        // accepted only at or below it, so the bottom edge steps only downward.
        int y = 0;
        for (Point lp : points) {
            y = Math.max(lp.y, y);
        }
        for (Point lp : bottomPoints) {
            y = Math.max(lp.y, y);
        }
        return y <= bottomPoint.y;
    }

    private void checkBottomPoints() {
        // With fewer than three points there is no middle point to test.
        if (bottomPointsReversed.size() < 3) {
            return;
        }
        boolean hasDelete = false;
        for (int i = 0; i < bottomPointsReversed.size() - 2; i++) {
            Point p1 = bottomPointsReversed.get(i);
            Point p2 = bottomPointsReversed.get(i + 1);
            Point p3 = bottomPointsReversed.get(i + 2);
            // Extends the line from p1 through p2 to p3's x. If the line lands above p3 (smaller
            // y), p2 is removed, and the scan restarts from the beginning by recursion until a
            // full pass removes nothing.
            int y = checkAngles(p1, p2, p3.x);
            //创建矩形的条件是边缘点不经过对应范围内的节点
            if (y != 0 && y < p3.y) {
                //删除边角点
                bottomPointsReversed.remove(i + 1);
                hasDelete = true;
                break;
            }
        }
        if (hasDelete) {
            checkBottomPoints();
        }
    }

    /**
     * 检查左下边缘的点是否符合条件
     */
    private boolean checkLeftPoint(Point leftDownPoint) {
        // Leftmost x so far, seeded at 1000000 so any collected point replaces it. A left point is
        // accepted only at or beyond this reach.
        int x = 1000000;
        for (Point lp : points) {
            x = Math.min(lp.x, x);
        }
        for (Point lp : leftPoints) {
            x = Math.min(lp.x, x);
        }
        return x >= leftDownPoint.x;
    }

    /**
     * Same pruning as checkBottomPoints, applied to the reversed left side.
     */
    private void checkLeftPoints() {
        if (leftPointsReversed.size() < 3) {
            return;
        }
        boolean hasDelete = false;
        for (int i = 0; i < leftPointsReversed.size() - 2; i++) {
            Point p1 = leftPointsReversed.get(i);
            Point p2 = leftPointsReversed.get(i + 1);
            Point p3 = leftPointsReversed.get(i + 2);
            int y = checkAngles(p1, p2, p3.x);
            if (y != 0 && y < p3.y) {
                //删除边缘点
                leftPointsReversed.remove(i + 1);
                hasDelete = true;
                break;
            }
        }
        if (hasDelete) {
            checkLeftPoints();
        }
    }

    /**
     * 先检查右上角的点
     */
    private boolean checkRightPoint(Point rightPoint) {
        // A right-side point is accepted only at or beyond the largest x collected so far in the
        // result list and the right side.
        int x = 0;
        for (Point lp : points) {
            x = Math.max(lp.x, x);
        }
        for (Point lp : rightPoints) {
            x = Math.max(lp.x, x);
        }
        return x <= rightPoint.x;
    }

    /**
     * Same middle-point pruning, applied in order to the right side.
     */
    private void checkRightPoints() {
        if (rightPoints.size() < 3) {
            return;
        }
        boolean hasDelete = false;

        for (int i = 0; i < rightPoints.size() - 2; i++) {
            Point p1 = rightPoints.get(i);
            Point p2 = rightPoints.get(i + 1);
            Point p3 = rightPoints.get(i + 2);
            int y = checkAngles(p1, p2, p3.x);
            if (y != 0 && y < p3.y) {
                //删除边缘点
                rightPoints.remove(i + 1);
                hasDelete = true;
                break;
            }
        }
        if (hasDelete) {
            checkRightPoints();
        }

    }

    private boolean checkTopPoint(Point topPoint) {
        // Highest position (smallest y) so far, seeded at 1000000 so the first collected point
        // replaces it.
        int y = 1000000;
        for (Point lp : points) {
            y = Math.min(lp.y, y);
        }
        for (Point lp : topPoints) {
            y = Math.min(lp.y, y);
        }
        return y >= topPoint.y;
    }

    private void checkTopPoints() {
        if (topPoints.size() < 3) {
            return;
        }
        boolean hasDelete = false;

        for (int i = 0; i < topPoints.size() - 2; i++) {
            Point p1 = topPoints.get(i);
            Point p2 = topPoints.get(i + 1);
            Point p3 = topPoints.get(i + 2);
            int y = checkAngles(p1, p2, p3.x);
            // The test is flipped for the top edge: p2 is removed when the extended line passes
            // below p3 (greater y).
            if (y != 0 && y > p3.y) {
                //删除边缘点
                topPoints.remove(i + 1);
                hasDelete = true;
                break;
            }
        }
        if (hasDelete) {
            checkTopPoints();
        }

    }

    /**
     * Pads the bounding rectangle on all sides and returns its corners clockwise from the
     * top-left, repeating the first to close the path. For example, left 100, top 50, size 200 by
     * 80 with padding 20 gives (80,30), (320,30), (320,150), (80,150), (80,30).
     */
    private List<Point> rectangle(LineMindTypeNode root) {
        points.clear();
        node = root;
        // An empty or hidden root yields an empty list.
        if (root.isEmpty() || root.value.isHidden) {
            return points;
        }
        //获取所有节点的包围矩形
        Rect rect = new
                NodesRectCalculation().
                calcule(root);
        int x = rect.left - padding;
        int y = rect.top - padding;
        int width = rect.width() + padding * 2;
        int height = rect.height() + padding * 2;
        points.add(CGPoint.init(x, y));
        points.add(CGPoint.init(x + width, y));
        points.add(CGPoint.init(x + width, y + height));
        points.add(CGPoint.init(x, y + height));
        points.add(CGPoint.init(x, y));
        return points;
    }

    private List<Point> trapezoid(LineMindTypeNode root) {
        points.clear();
        // Every working list is reset here, because each one still holds the previous call's
        // points.
        nodeList.clear();
        bottomPoints.clear();
        topPoints.clear();
        bottomPointsReversed.clear();
        leftPoints.clear();
        leftPointsReversed.clear();
        rightPoints.clear();
        this.node = root;
        if (root.isEmpty() || root.value.isHidden) {
            return points;
        }
        // nodeList must be filled before setRightPoint reads it.
        setNodeList(root);
        // Right layout: the path starts at the root's padded bottom-left, climbs and runs the top
        // edge left to right, then returns along the bottom edge right to left. It ends at that
        // same bottom-left corner, which appears first and last and so closes the polygon.
        if (node.value.layout == NodeLayoutType.LAYOUT_RIGHT) {
            //1.根节点左下角的点
            points.add(new Point(node.value.x - padding,
                    node.value.y + node.value.height + padding));
            //2.根节点左上角的点
            topPoints.add(new Point(node.value.x - padding,
                    node.value.y - padding));
            //3.根节点左下角的点
            bottomPoints.add(new Point(node.value.x - padding,
                    node.value.y + node.value.height + padding));
            //4.计算所有子节点
            calculeRightLayoutChild(node);
            //5.设置最右边的边缘点
            setRightPoint();
            //6.检查top边缘点
            checkTopPoints();
            //7.添加顶部的边缘点
            for (Point p : topPoints) {
                points.add(p);
            }
            //8.反转底部的边缘点
            for (int i = bottomPoints.size() - 1; i > -1; i--) {
                bottomPointsReversed.add(bottomPoints.get(i));
            }
            // Pruning runs after the reversal, so triples are tested in drawing order, from the
            // far right back toward the root.
            checkBottomPoints();
            //9.添加底部的边缘点
            for (int i = 0; i < bottomPointsReversed.size(); i++) {
                points.add(bottomPointsReversed.get(i));
            }
        } else if (node.value.layout == NodeLayoutType.LAYOUT_BOTTOM) {
            //1.根节点左上角的点
            points.add(new Point(node.value.x - padding,
                    node.value.y - padding));
            //2.根节点右上角的点
            rightPoints.add(new Point(node.value.x + node.value.width + padding,
                    node.value.y - padding));
            //3.根节点左上角的点
            leftPoints.add(new Point(node.value.x - padding,
                    node.value.y - padding));
            //4.计算所有子集节点
            calculeBottomLayoutChild(node);
            //5.设置底部的边缘点
            setBottomPoint();
            //6.添加右侧的边缘点
            for (int i = 0; i < rightPoints.size(); i++) {
                // Bottom layout: the right side is appended top to bottom, then the left side
                // reversed from bottom to top, ending at the root's top-left. Neither side is
                // pruned.
                points.add(rightPoints.get(i));
            }
            //8.反转左侧的边缘点
            for (int i = leftPoints.size() - 1; i > -1; i--) {
                leftPointsReversed.add(leftPoints.get(i));
            }

            //9.添加左侧的边缘点
            for (Point p : leftPointsReversed) {
                points.add(p);
            }
        } else if (node.value.layout == NodeLayoutType.LAYOUT_TOP) {
            //1.根节点左下角的点
            points.add(new Point(node.value.x - padding,
                    node.value.y + node.value.height + padding));
            //2.根节点右下角的点
            rightPoints.add(new Point(node.value.x + node.value.width + padding,
                    node.value.y + node.value.height + padding));
            //3.根节点左下角的点
            leftPoints.add(new Point(node.value.x - padding,
                    node.value.y + node.value.height + padding));
            //4.计算所有子集节点
            calculeTopLayoutChild(node);
            //5.设置顶部的边缘点
            setTopPoint();
            //6.添加右侧的边缘点
            for (int i = 0; i < rightPoints.size(); i++) {
                // The top layout mirrors this vertically, starting and ending at the root's padded
                // bottom-left.
                points.add(rightPoints.get(i));
            }
            //8.反转左侧的边缘点
            for (int i = leftPoints.size() - 1; i > -1; i--) {
                leftPointsReversed.add(leftPoints.get(i));
            }

            //9.添加左侧的边缘点
            for (Point p : leftPointsReversed) {
                points.add(p);
            }
        } else if (node.value.layout == NodeLayoutType.LAYOUT_LEFT) {
            //1.根节点右下角的点
            points.add(new Point(node.value.x + node.value.width + padding,
                    node.value.y + node.value.height + padding));
            //2.根节点右上角的点
            topPoints.add(new Point(node.value.x + node.value.width + padding,
                    node.value.y - padding));
            //3.根节点右下角的点
            bottomPoints.add(new Point(node.value.x + node.value.width + padding,
                    node.value.y + node.value.height + padding));
            //4.计算所有子集节点
            calculeLeftLayoutChild(node);
            //5.设置左侧的边缘点
            setLeftPoint();
            //6.检查top边缘点
            checkTopPoints();
            //7.添加顶部的边缘点
            for (Point p : topPoints) {
                // The left layout mirrors the right layout horizontally, starting and ending at
                // the root's padded bottom-right, with the top edge running outward to the left.
                points.add(p);
            }
            //8.反转底部的边缘点
            for (int i = bottomPoints.size() - 1; i > -1; i--) {
                bottomPointsReversed.add(bottomPoints.get(i));
            }
            checkBottomPoints();
            //9.添加底部的边缘点
            for (Point p : bottomPointsReversed) {
                points.add(p);
            }
        }
        // Any other layout value leaves only the cleared list, so the result is empty.
        return points;
    }

    public List<Point> calcule(LineMindTypeNode root, EncircleShapeType shape, int borderWidth) {
        points.clear();
        this.node = root;
        // Padding is set before the shape is chosen because every helper reads it. For example,
        // borderWidth 2 with space 30 px gives 32.
        this.padding = borderWidth + space;
        if (root.isEmpty() || root.value.isHidden) {
            return points;
        }
        // A null shape throws NullPointerException from this enum switch. The four rectangle
        // shapes share one outline, and any unlisted shape falls back to trapezoid.
        switch (shape) {
            case LAYOUT_TRAPEZOID:
                return trapezoid(root);
            case LAYOUT_RECTANGLE_1:
                return rectangle(root);
            case LAYOUT_RECTANGLE_2:
                return rectangle(root);
            case LAYOUT_RECTANGLE_3:
                return rectangle(root);
            case LAYOUT_RECTANGLE_4:
                return rectangle(root);
            default:
                return trapezoid(root);
        }
    }
}
