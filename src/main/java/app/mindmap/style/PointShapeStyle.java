/*
 * Pairs a line end-point shape with its icon resource id; the constructor replaces the NORMAL
 * default.
 */
package app.mindmap.style;

import mind.yushu.com.mindmap.viewmodel.datatype.LinePointShape;

public class PointShapeStyle {
    public LinePointShape shape = LinePointShape.NORMAL;
    public int iconRes;
    public PointShapeStyle(LinePointShape shape, int iconRes) {
        this.shape = shape;
        this.iconRes = iconRes;
    }
}
