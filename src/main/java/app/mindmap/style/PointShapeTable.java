/*
 * Lists the end-point shapes a connect line can take, once for the start of the line and once for
 * the end, with an icon for each side. Both arrays hold the same nine shapes in the same order, so
 * an index into one names the same shape in the other. NORMAL is the only shape with one icon for
 * both ends. iconFor maps a shape to its start-side icon. The arrays are public, static and not
 * final, so all callers share them and any caller can replace them or edit their entries.
 */
package app.mindmap.style;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.datatype.LinePointShape;

public class PointShapeTable {

    /**
     * Start-side choices; iconFor reads only this array, so a shape added only to endPointShapes
     * gets the fallback icon from iconFor.
     */
    public static PointShapeStyle[] startPointShapes = {
            new PointShapeStyle(
                    LinePointShape.NORMAL,
                    R.mipmap.connect_line_point_shape_normal
            ),
            new PointShapeStyle(
                    LinePointShape.ARROW,
                    R.mipmap.connect_line_start_point_shape_arrow
            ),
            new PointShapeStyle(
                    LinePointShape.BAMBOO_ARROW,
                    R.mipmap.connect_line_start_point_shape_bamboo_arrow
            ),
            new PointShapeStyle(
                    LinePointShape.SIMPLE_ARROW,
                    R.mipmap.connect_line_start_point_shape_simple_arrow
            ),
            new PointShapeStyle(
                    LinePointShape.CIRCULAR,
                    R.mipmap.connect_line_start_point_shape_circular
            ),
            new PointShapeStyle(
                    LinePointShape.CIRCULAR_HOLLOW,
                    R.mipmap.connect_line_start_point_shape_circular_hollow
            ),
            new PointShapeStyle(
                    LinePointShape.CIRCULAR_RADIATION,
                    R.mipmap.connect_line_start_point_shape_circular_radiation
            ),
            new PointShapeStyle(
                    LinePointShape.DIAMOND,
                    R.mipmap.connect_line_start_point_shape_diamond
            ),
            new PointShapeStyle(
                    LinePointShape.T_SHAPED,
                    R.mipmap.connect_line_start_point_shape_t
            ),
    };

    /**
     * End-side choices, mirroring startPointShapes entry for entry by shape and position.
     */
    public static PointShapeStyle[] endPointShapes = {
            new PointShapeStyle(
                    LinePointShape.NORMAL,
                    R.mipmap.connect_line_point_shape_normal
            ),
            new PointShapeStyle(
                    LinePointShape.ARROW,
                    R.mipmap.connect_line_end_point_shape_arrow
            ),
            new PointShapeStyle(
                    LinePointShape.BAMBOO_ARROW,
                    R.mipmap.connect_line_end_point_shape_bamboo_arrow
            ),
            new PointShapeStyle(
                    LinePointShape.SIMPLE_ARROW,
                    R.mipmap.connect_line_end_point_shape_simple_arrow
            ),
            new PointShapeStyle(
                    LinePointShape.CIRCULAR,
                    R.mipmap.connect_line_end_point_shape_circular
            ),
            new PointShapeStyle(
                    LinePointShape.CIRCULAR_HOLLOW,
                    R.mipmap.connect_line_end_point_shape_circular_hollow
            ),
            new PointShapeStyle(
                    LinePointShape.CIRCULAR_RADIATION,
                    R.mipmap.connect_line_end_point_shape_circular_radiation
            ),
            new PointShapeStyle(
                    LinePointShape.DIAMOND,
                    R.mipmap.connect_line_end_point_shape_diamond
            ),
            new PointShapeStyle(
                    LinePointShape.T_SHAPED,
                    R.mipmap.connect_line_end_point_shape_t
            ),
    };

    /**
     * Scans startPointShapes in order and returns the icon of the first entry holding the same
     * enum constant; for example ARROW returns connect_line_start_point_shape_arrow, never the
     * end-side arrow icon.
     */
    public static int iconFor(LinePointShape linePointShape) {
        for (PointShapeStyle pointShapeStyle : startPointShapes) {
            if (linePointShape == pointShapeStyle.shape) {
                return pointShapeStyle.iconRes;
            }
        }
        // No match, including a null shape, yields connect_line_curve, an icon that none of the
        // nine entries use.
        return R.mipmap.connect_line_curve;
    }
}
