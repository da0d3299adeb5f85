/*
 * Holds a fixed catalogue of 22 map templates as parallel lookup tables and hands out one
 * template's styling through getters. The constructor fills every table, each with one entry per
 * template position 0 to 21, then stores the requested template number unchecked. Every getter
 * reads through getCurrentSelectedIndex, which clamps that number into range on each call, so any
 * int is accepted. A caller builds one instance per template choice and reads from it the root
 * layout, per-branch layouts, line styles, node shapes, border and line widths and the fill flag.
 * The static MindMapFrameworkList lists the same 22 positions as keyed cells.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata;

import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;

/**
 * 思维导图骨架
 */
public class MindMapFramework {
    /**
     * One cell per template, each built from an int and a string key whose numeric suffix equals
     * that int and the cell's array position, 0 to 21.
     */
    public static FrameworkCell[] MindMapFrameworkList = new FrameworkCell[]{
            new FrameworkCell(0, "mind_skeleton_0"),
            new FrameworkCell(1, "mind_skeleton_1"),
            new FrameworkCell(2, "mind_skeleton_2"),
            new FrameworkCell(3, "mind_skeleton_3"),
            new FrameworkCell(4, "mind_skeleton_4"),
            new FrameworkCell(5, "mind_skeleton_5"),
            new FrameworkCell(6, "mind_skeleton_6"),
            new FrameworkCell(7, "mind_skeleton_7"),
            new FrameworkCell(8, "mind_skeleton_8"),
            new FrameworkCell(9, "mind_skeleton_9"),
            new FrameworkCell(10, "mind_skeleton_10"),
            new FrameworkCell(11, "mind_skeleton_11"),
            new FrameworkCell(12, "mind_skeleton_12"),
            new FrameworkCell(13, "mind_skeleton_13"),
            new FrameworkCell(14, "mind_skeleton_14"),
            new FrameworkCell(15, "mind_skeleton_15"),
            new FrameworkCell(16, "mind_skeleton_16"),
            new FrameworkCell(17, "mind_skeleton_17"),
            new FrameworkCell(18, "mind_skeleton_18"),
            new FrameworkCell(19, "mind_skeleton_19"),
            new FrameworkCell(20, "mind_skeleton_20"),
            new FrameworkCell(21, "mind_skeleton_21"),
    };

    /**
     * Indexed by template number like every table below. getCurrentSelectedIndex clamps against
     * this array's length, so every other table must be at least as long or its getter throws
     * ArrayIndexOutOfBoundsException; adding a template means extending all of them.
     */
    NodeLayoutType[] mindMapRootLayout;                     //各个模版的根节点布局
    /**
     * Rows differ in length: most hold 6 entries, rows 8, 9 and 18 hold 4, rows 11, 14 and 15 hold
     * 5, and row 13 holds 8 alternating LAYOUT_TOP_TREE_RIGHT and LAYOUT_TREE_RIGHT. Code walking
     * a row must use that row's own length.
     */
    NodeLayoutType[][] mindMapSubjectRootLayout;            //各个模版根下的主题布局
    LineLayout[] mindMapRootLineLayout;                     //根节点下一级节点的连线类型
    LineLayout[] mindMapSubjectLineLayout;                  //主题下一级连线类型
    MindElementShapeType[] rootNodeShapeType;               //根节点的默认形状
    MindElementShapeType[] subjectNodeShapeType;             //根下一级节点的形状
    MindElementShapeType[] sonSubjectNodeShapeType;         //主题下一级节点的形状
    /**
     * All 3 except positions 4 and 7, which use 4.
     */
    float[] subjectBorderWidths;                            //节点边框大小
    /**
     * Zero at positions 0, 5, 6, 8, 12 and 17, 1 at positions 4 and 7, and 3 elsewhere.
     */
    float[] sonSubjectBorderWidths;
    /**
     * Boxed Float so getLineWidth can return the element as stored; all 22 entries are filled,
     * none null.
     */
    Float[] lineWidths;                                     //连线宽度
    /**
     * Only position 0 is true.
     */
    boolean[] sonSubjectNodeFullColor;                      //是否全填充

    /**
     * Raw constructor argument, possibly out of range; the getters read it only through
     * getCurrentSelectedIndex.
     */
    int currentSelectedIndex = 0;

    /**
     * Returns the same element as getMindMapRootLayout, using the same clamped index.
     */
    public NodeLayoutType NodeLayoutType() {
        return mindMapRootLayout[getCurrentSelectedIndex()];
    }

    /**
     * Builds every table before storing type and does no range check. For example, new
     * MindMapFramework(4) later yields the clockwise root layout, FULL_RIGHT_ANGLE_CORNER_LINE
     * from the root, RIGHT_ANGLE_LINE below branches, a Semicircle root, subject border 4, son
     * border 1 and line width 1.0.
     */
    public MindMapFramework(int type) {
        // Positions 0 to 4 share the clockwise two-sided layout and 5 to 7 use LAYOUT_RIGHT. Then
        // come brackets at 8 and 9, bottom at 10 and 11, fish at 12, horizontal at 13 and 14, tree
        // at 15 and 16, vertical at 17 and 18, and circle, triangle and form at 19 to 21.
        mindMapRootLayout = new NodeLayoutType[]{
                NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE,
                NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE,
                NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE,
                NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE,
                NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE,
                NodeLayoutType.LAYOUT_RIGHT,
                NodeLayoutType.LAYOUT_RIGHT,
                NodeLayoutType.LAYOUT_RIGHT,
                NodeLayoutType.LAYOUT_BRACKETS_RIGHT,
                NodeLayoutType.LAYOUT_BRACKETS_RIGHT,
                NodeLayoutType.LAYOUT_BOTTOM,
                NodeLayoutType.LAYOUT_BOTTOM,
                NodeLayoutType.LAYOUT_FISH_RIGHT,
                NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT,
                NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT,
                NodeLayoutType.LAYOUT_TREE_RIGHT,
                NodeLayoutType.LAYOUT_TREE_RIGHT,
                NodeLayoutType.LAYOUT_VERTICAL_RIGHT,
                NodeLayoutType.LAYOUT_VERTICAL_RIGHT,
                NodeLayoutType.LAYOUT_CIRCLE,
                NodeLayoutType.LAYOUT_TRIANGLE,
                NodeLayoutType.LAYOUT_FORM,
        };

        // Each row is returned whole by getMindMapSubjectLayout. Rows 0 to 4 list three
        // LAYOUT_RIGHT entries then three LAYOUT_LEFT, matching their two-sided clockwise root,
        // while the other rows repeat a single direction.
        mindMapSubjectRootLayout = new NodeLayoutType[][]{
                {NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT},
                {NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT},
                {NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT},
                {NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT},
                {NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT, NodeLayoutType.LAYOUT_LEFT},
                {NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT},
                {NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT},
                {NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT},
                {NodeLayoutType.LAYOUT_BRACKETS_RIGHT, NodeLayoutType.LAYOUT_BRACKETS_RIGHT, NodeLayoutType.LAYOUT_BRACKETS_RIGHT, NodeLayoutType.LAYOUT_BRACKETS_RIGHT},
                {NodeLayoutType.LAYOUT_BRACKETS_RIGHT, NodeLayoutType.LAYOUT_BRACKETS_RIGHT, NodeLayoutType.LAYOUT_BRACKETS_RIGHT, NodeLayoutType.LAYOUT_BRACKETS_RIGHT},
                {NodeLayoutType.LAYOUT_BOTTOM, NodeLayoutType.LAYOUT_BOTTOM, NodeLayoutType.LAYOUT_BOTTOM, NodeLayoutType.LAYOUT_BOTTOM, NodeLayoutType.LAYOUT_BOTTOM, NodeLayoutType.LAYOUT_BOTTOM},
                {NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT},
                {NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT},
                {NodeLayoutType.LAYOUT_TOP_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TOP_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT},
                {NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT},
                {NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT, NodeLayoutType.LAYOUT_TREE_RIGHT},
                {NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT},
                {NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT},
                {NodeLayoutType.LAYOUT_BRACKETS_RIGHT, NodeLayoutType.LAYOUT_BRACKETS_RIGHT, NodeLayoutType.LAYOUT_BRACKETS_RIGHT, NodeLayoutType.LAYOUT_BRACKETS_RIGHT},
                {NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT},
                {NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT},
                {NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT, NodeLayoutType.LAYOUT_RIGHT},
        };

        // Read by getMindMapRootLineLayout. Positions 8 to 20 all use RIGHT_ANGLE_CORNER_LINE
        // except 12, which uses CURVE_LINE_2.
        mindMapRootLineLayout = new LineLayout[]{
                LineLayout.CURVE_LINE,
                LineLayout.CURVE_LINE_2,
                LineLayout.CURVE_LINE_AVERAGE,
                LineLayout.STRAIGHT_LINE_2,
                LineLayout.FULL_RIGHT_ANGLE_CORNER_LINE,
                LineLayout.CURVE_LINE_2,
                LineLayout.RIGHT_ANGLE_LINE,
                LineLayout.CURVE_LINE_2,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.CURVE_LINE_2,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.CURVE_LINE_2,
        };

        // Differs from the root-line table only at positions 0, 2, 4, 19, 20 and 21. For example,
        // template 0 uses CURVE_LINE from the root but RIGHT_ANGLE_CORNER_LINE below its branches.
        mindMapSubjectLineLayout = new LineLayout[]{
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.CURVE_LINE_2,
                LineLayout.CURVE_LINE_2,
                LineLayout.STRAIGHT_LINE_2,
                LineLayout.RIGHT_ANGLE_LINE,
                LineLayout.CURVE_LINE_2,
                LineLayout.RIGHT_ANGLE_LINE,
                LineLayout.CURVE_LINE_2,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.CURVE_LINE_2,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.RIGHT_ANGLE_CORNER_LINE,
                LineLayout.CURVE_LINE_2,
                LineLayout.STRAIGHT_LINE_2,
                LineLayout.CURVE_LINE,
        };

        // Read by getRootNodeShapeType. Corner is the most frequent default, with Ellipse at
        // positions 3 and 12, Semicircle at 4 and CornerShadow at 9.
        rootNodeShapeType = new MindElementShapeType[]{
                MindElementShapeType.Left_Right_Corner_Top_Bottom_Semicircle,
                MindElementShapeType.Corner,
                MindElementShapeType.Corner,
                MindElementShapeType.Ellipse,
                MindElementShapeType.Semicircle,
                MindElementShapeType.Corner,
                MindElementShapeType.Left_Right_Corner_Top_Bottom_Semicircle,
                MindElementShapeType.Corner,
                MindElementShapeType.Corner,
                MindElementShapeType.CornerShadow,
                MindElementShapeType.Corner,
                MindElementShapeType.Corner,
                MindElementShapeType.Ellipse,
                MindElementShapeType.Corner,
                MindElementShapeType.Corner,
                MindElementShapeType.Corner,
                MindElementShapeType.Corner,
                MindElementShapeType.Three_Circular_Cloud,                   //三循环云
                MindElementShapeType.Oblique_corner,                   //斜角
                MindElementShapeType.Circular,                   //圆形
                MindElementShapeType.Corner,                   //角落
                MindElementShapeType.Corner,                   //角落
        };

        subjectNodeShapeType = new MindElementShapeType[]{
                MindElementShapeType.Corner,
                MindElementShapeType.Underline,
                MindElementShapeType.Underline,
                MindElementShapeType.Underline,
                MindElementShapeType.Underline,
                MindElementShapeType.Corner,
                MindElementShapeType.Corner,
                MindElementShapeType.Underline,
                MindElementShapeType.Corner,
                MindElementShapeType.Underline,
                MindElementShapeType.Corner,
                MindElementShapeType.Corner,
                MindElementShapeType.Corner,
                MindElementShapeType.Corner,
                MindElementShapeType.Corner,
                MindElementShapeType.Corner,
                MindElementShapeType.Corner,
                MindElementShapeType.Circular,
                MindElementShapeType.Corner_Right,
                MindElementShapeType.Circular,
                MindElementShapeType.Corner,                   //角落
                MindElementShapeType.Corner,                   //角落
        };

        // Compared with the first-level shapes above, this deeper level switches positions 10, 11,
        // 13 to 16, 18, 20 and 21 to Underline and position 17 from Circular to Corner; all other
        // positions match.
        sonSubjectNodeShapeType = new MindElementShapeType[]{
                MindElementShapeType.Corner,
                MindElementShapeType.Underline,
                MindElementShapeType.Underline,
                MindElementShapeType.Underline,
                MindElementShapeType.Underline,
                MindElementShapeType.Corner,
                MindElementShapeType.Corner,
                MindElementShapeType.Underline,
                MindElementShapeType.Corner,
                MindElementShapeType.Underline,
                MindElementShapeType.Underline,
                MindElementShapeType.Underline,
                MindElementShapeType.Corner,
                MindElementShapeType.Underline,
                MindElementShapeType.Underline,
                MindElementShapeType.Underline,
                MindElementShapeType.Underline,
                MindElementShapeType.Corner,
                MindElementShapeType.Underline,
                MindElementShapeType.Circular,
                MindElementShapeType.Underline,
                MindElementShapeType.Underline,
        };

        // Returned boxed as Float by getSubjectBorderWidths.
        subjectBorderWidths = new float[]{
                3,
                3,
                3,
                3,
                4,
                3,
                3,
                4,
                3,
                3,
                3,
                3,
                3,
                3,
                3,
                3,
                3,
                3,
                3,
                3,
                3,
                3,
        };

        sonSubjectBorderWidths = new float[]{
                0,
                3,
                3,
                3,
                1,
                0,
                0,
                1,
                0,
                3,
                3,
                3,
                0,
                3,
                3,
                3,
                3,
                0,
                3,
                3,
                3,
                3,
        };

        // 3.0 everywhere except positions 4 and 7 at 1.0, the same two templates whose subject
        // border is 4 and son border is 1.
        lineWidths = new Float[]{
                3.0f,
                3.0f,
                3.0f,
                3.0f,
                1.0f,
                3.0f,
                3.0f,
                1.0f,
                3.0f,
                3.0f,
                3.0f,
                3.0f,
                3.0f,
                3.0f,
                3.0f,
                3.0f,
                3.0f,
                3.0f,
                3.0f,
                3.0f,
                3.0f,
                3.0f,
        };

        sonSubjectNodeFullColor = new boolean[]{
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
        };

        // Stored after the tables are built; an out-of-range value is kept as given and only
        // clamped when read.
        currentSelectedIndex = type;
    }

    /**
     * Clamps to 0 through the last index of mindMapRootLayout, so type -3 reads as 0, type 25 as
     * 21, and 7 stays 7. This clamp is what keeps every getter inside the 22-entry tables.
     */
    public int getCurrentSelectedIndex() {
        return Math.min(Math.max(this.currentSelectedIndex, 0), mindMapRootLayout.length - 1);
    }

    /**
     * Boxed element of lineWidths at the clamped index, for example 1.0 for template 7.
     */
    public Float getLineWidth() {
        return lineWidths[getCurrentSelectedIndex()];
    }

    public NodeLayoutType getMindMapRootLayout() {
        return mindMapRootLayout[getCurrentSelectedIndex()];
    }

    public LineLayout getMindMapRootLineLayout() {
        return mindMapRootLineLayout[getCurrentSelectedIndex()];
    }

    /**
     * Returns the stored row array itself, not a copy, so a caller that writes into it changes
     * this instance's table.
     */
    public NodeLayoutType[] getMindMapSubjectLayout() {
        return mindMapSubjectRootLayout[getCurrentSelectedIndex()];
    }

    public LineLayout getMindMapSubjectLineLayout() {
        return mindMapSubjectLineLayout[getCurrentSelectedIndex()];
    }

    public MindElementShapeType getRootNodeShapeType() {
        return rootNodeShapeType[getCurrentSelectedIndex()];
    }

    /**
     * The float element is autoboxed to Float; template 0 yields 0.0.
     */
    public Float getSonSubjectBorderWidths() {
        return sonSubjectBorderWidths[getCurrentSelectedIndex()];
    }

    public MindElementShapeType getSonSubjectNodeShapeType() {
        return sonSubjectNodeShapeType[getCurrentSelectedIndex()];
    }

    public Float getSubjectBorderWidths() {
        return subjectBorderWidths[getCurrentSelectedIndex()];
    }

    public MindElementShapeType getSubjectNodeShapeType() {
        return subjectNodeShapeType[getCurrentSelectedIndex()];
    }

    /**
     * True only for template 0, or for any negative type, because that clamps to 0.
     */
    public boolean isSonSubjectNodeFullColor() {
        return sonSubjectNodeFullColor[getCurrentSelectedIndex()];
    }
}
