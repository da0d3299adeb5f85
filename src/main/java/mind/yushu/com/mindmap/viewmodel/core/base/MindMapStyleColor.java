/*
 * Holds a fixed set of parallel style tables for a mind map and picks one position in them. The
 * tables cover fill, text, border and line colors, shapes, widths and font sizes for the map
 * background, the root node, subjects, child subjects and free subjects. The constructor reduces
 * the caller's index modulo the length of mindMapFillColors and stores it in currentSelectedIndex.
 * Each getter then reads its own table at that same position, so one instance answers consistently
 * for one style. This code never writes into the tables; a different style needs a new instance or
 * a direct write to currentSelectedIndex.
 */
package mind.yushu.com.mindmap.viewmodel.core.base;

import mind.yushu.com.mindmap.viewmodel.datatype.MindElementFullType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;

import app.ui2.ThemeColors;

/**
 * An array of colors used to map a mind map
 *
 */
public class MindMapStyleColor {

    /**
     * Shared position into every table below. The only constructor replaces the 3 set here before
     * any getter can run. The field is public, so code that writes it directly skips the
     * constructor's modulo, and each getter then indexes with whatever value was written.
     */
    public int currentSelectedIndex = 3;

    /**
     * Its length, 38, sets the number of styles, because the constructor takes the index modulo
     * this length. Every other table therefore needs at least 38 entries for each getter to stay
     * in range; each table here has at least that many. Entry 8 is 0x222222, while most others are
     * 0xffffff or near it.
     */
    int[] mindMapFillColors = new int[]{0xf4f4f4, 0xdce9ff, 0xffffff,
            0xffffff, 0xffffff, 0xffffff, 0xfff0e7,
            0xffffff, 0x222222, 0xfef1e7, 0xf1fffe,
            0xd02f48, 0xffffff, 0xb10000, 0xffe5d6,
            0xffffff, 0xdff4f0, 0x444444, 0xffffff,
            0xb10000, 0xffe5d6, 0x222222, 0xf3fff9,
            0x141338, 0x692c6f, 0xffffff, 0xffffff,
            0xffffff, 0xffffff, 0xffffff, 0xffffff,
            0xffffff, 0xffffff, 0xffffff, 0xffffff,
            0xffffff, 0xffffff, 0xffffff};

    /**
     * Root node fill per style, read by getRootNodeFillColor. Some styles use
     * ThemeColors.BACKGROUND instead of a literal, for example indices 12 to 14 and 18 to 20.
     */
    int[] rootNodeFillColors = new int[]{0x11c5a2, 0x4388ff, 0xfd833c,
            0xfc4e31, 0xee4241, 0x222222, 0xee4242,
            0xf41e2c, 0x10c5a1, 0x888888, 0x16bfcd,
            0xd02f48, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, 0x993281, 0xffea9c, 0x888888, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, 0xffed00,
            0x7243, 0x153aa8, 0x3a0452, 0x222222, 0x8d7d3f,
            0xe36566, 0x444444, 0x4388ff, 0xb20000, 0x8d7d3f,
            0x8d7d3f, 0xb20000, 0xef4343, 0x747fd1, 0xff5112,
            0x20328};

    /**
     * Root outline shape per style, read by getRootShapeType. Index 5 is Ellipse, 7 is Circular,
     * 21 and 24 are Corner_Right, and 23 is Left_Right_Corner_Top_Bottom_Semicircle. CornerShadow
     * sits at 3, 9 and 10, and Corner fills the rest.
     */
    MindElementShapeType[] rootNodeShapeType = new MindElementShapeType[]{MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.CornerShadow, MindElementShapeType.Corner,
            MindElementShapeType.Ellipse, MindElementShapeType.Corner, MindElementShapeType.Circular, MindElementShapeType.Corner, MindElementShapeType.CornerShadow, MindElementShapeType.CornerShadow,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner_Right, MindElementShapeType.Corner, MindElementShapeType.Left_Right_Corner_Top_Bottom_Semicircle,
            MindElementShapeType.Corner_Right, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner};

    /**
     * Root text color per style, read at the same index as rootNodeFillColors. For example, style
     * 12 pairs text 0x555555 with a ThemeColors.BACKGROUND fill.
     */
    int[] rootNodeTextColors = new int[]{0xffffff, 0xffffff, 0xffffff,
            0xffffff, 0xffffff, 0xffffff, 0xffffff,
            0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0x555555, 0xffffff,
            0xc02a23, 0xffffff, 0x0201, 0x1fed46, 0x555555, 0xffffff,
            0xc02a23, 0x333333, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
            0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
            0xffffff, 0xffffff, 0xffffff, 0xffffff};

    /**
     * All 38 entries are ThemeColors.BACKGROUND, so getRootNodeTextShadowColor returns the same
     * value whichever style is selected.
     */
    int[] rootNodeTextShadowColors = new int[]{ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND};

    /**
     * Every entry is MindElementFullType.FULL, so getRootNodeBackgorundFullShape gives FULL for
     * any position the constructor can store.
     */
    MindElementFullType[] rootNodeBackgorundFullShape = new MindElementFullType[]{MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL,
            MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL,
            MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL,
            MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL,
            MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL,
            MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL, MindElementFullType.FULL,
            MindElementFullType.FULL, MindElementFullType.FULL};

    /**
     * Each style maps to an inner array rather than a single int. Entries 0 to 36 hold one color,
     * and entry 37 holds four (0xf43a3f, 0xf4ab6c, 0x4c6dfb, 0xf1d23b). Callers of getLineColor
     * must therefore handle arrays of length 1 or 4.
     */
    int[][] lineColors = new int[][]{{0x8ad9cd}, {0x4388ff}, {0x222222}, {0x222222}, {0x222222}, {0x222222}, {0x37302d}, {0x222222},
            {0xababab}, {0x222222}, {0xb9cac}, {0xffffff}, {0x555555}, {0xffafb0}, {0xc02a23}, {0x555555},
            {0x555556}, {0x4eec6d}, {0x555555}, {0xffafb0}, {0xc02a23}, {0xfbfcf2}, {0x4d2a}, {0x4591f8}, {0xffffff}, {0x222222},
            {0x222222}, {0x222222}, {0x222222}, {0xeeeeee}, {0x666666}, {0xaaaaaa}, {0x777777}, {0x777777},  {0x9a9a9a}, {0x555555},
            {0x222222}, {0xf43a3f, 0xf4ab6c, 0x4c6dfb, 0xf1d23b}};

    /**
     * Subject fill per style, read by getSubjectViewFillColor. Index 2 is ThemeColors.BACKGROUND,
     * at the same position where subjectNodeShapeType holds Underline.
     */
    int[] subjectViewFillColors = new int[]{0xffffff, 0xdce9ff, ThemeColors.BACKGROUND, 0xffffff, 0xeeeeee, 0xeeeeee, 0xffffff,
            0x9400ff, 0x555555, 0xf4f4f4, 0x9cf1f1, 0xd02f48, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, 0x4c3861, 0xffffff, 0x222222, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, 0xa434fa, ThemeColors.BACKGROUND, 0xfff4ca, 0xffffff, 0xbbbbbb, 0xeeeeee, 0xf4f4f4, 0xf4f4f4, 0xf4f4f4, 0xaaaaaa,
            0xffb3b3, 0xeeeeee, ThemeColors.BACKGROUND, 0xf43a3f};

    /**
     * Subject shape per style. Underline is at 2, 22, 25 and 36, Circular at 7 and CornerShadow at
     * 9, with Corner at every other index.
     */
    MindElementShapeType[] subjectNodeShapeType = new MindElementShapeType[]{MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Underline, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Circular, MindElementShapeType.Corner, MindElementShapeType.CornerShadow,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Underline, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Underline, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Underline,
            MindElementShapeType.Corner};

    /**
     * Subject text color per style, read by getSubjectTextColor at the same position as
     * subjectViewFillColors. For example, style 7 pairs 0xffffff text with fill 0x9400ff.
     */
    int[] subjectTextColors = new int[]{0x333333, 0x333333, 0x333333,
            0x333333, 0x333333, 0x333333,
            0x2c2c2c, 0xffffff, 0xffffff, 0x888888,
            0x696969, 0xffffff, 0x555555, 0xffffff,
            0xc02a23, 0xffffff, 0x0, 0x2eba3b,
            0x555555, 0xffffff, 0xc02a23, 0xffffff,
            0x383838, 0xffffff, 0xffffff, 0x333333,
            0x383838, 0x585858, 0xffffff, 0x888888,
            0xb20000, 0x8d7d3f, 0x8d7d3f, 0xb20000,
            0xffffff, 0x4b4b4b, 0x333333, 0xffffff};

    /**
     * Subject border color per style, read with subjectBorderWidths at the same index. This table
     * has 40 entries, and the constructor's modulo only produces positions 0 to 37.
     */
    int[] subjectBorderColors = new int[]{0x8ad9cd, 0x4388ff, 0x222222,
            0x555555, ThemeColors.BACKGROUND, 0x222222,
            ThemeColors.BACKGROUND, 0x222222, 0xababab, 0xc2c2c2,
            0x5ee4df, 0xffffff, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, 0x54e764,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, 0xfbfcf2,
            0x4d2a, 0xffffff, 0xffffff, 0x222222,
            0xa0a0a0, 0x9a9a9a, 0x888888, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, 0x222222, ThemeColors.BACKGROUND, 0x888888};


    /**
     * Per-style flag returned by getSubjectNodeLineFull. It is true at indices 2, 9 to 11, 21, 22
     * and 24 to 28, and false everywhere else.
     */
    boolean[] subjectNodeFullLine = new boolean[]{false, false, true, false,
            false, false, false, false, false, true,
            true, true, false, false, false, false,
            false, false, false, false, false, true,
            true, false, true, true, true, true, true,
            false, false, false, false, false, false,
            false, false, false};

    int[] sonSubjectTextColors = new int[]{0x333333, 0x333333,
            0x333333, 0x333333, 0x333333, 0x333333,
            0x333333, 0x333333, 0xffffff, 0x333333,
            0x333333, 0xffffff, 0x333333, 0xffffff,
            0x333333, 0x333333, 0x333333, 0xffffff, 0x333333,
            0xffffff, 0x333333, 0x333333, 0x333333,
            0x333333, 0x333333, 0x333333, 0x333333,
            0x333333, 0x333333, 0x333333, 0x333333,
            0x333333, 0x333333, 0x333333, 0x333333,
            0x333333, 0x333333, 0x333333};

    /**
     * Child subject border color per style, read by getSonSubjectBorderColor alongside
     * sonSubjectBorderWidths at the same position.
     */
    int[] sonSubjectBorderColors = new int[]{0x333333, 0x333333, 0x222222,
            ThemeColors.BACKGROUND, 0x333333, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            0x333333, 0x333333, 0x555555, ThemeColors.BACKGROUND,
            0xffffff, 0x333333, 0x333333, 0x333333,
            0x333333, 0x333333, 0x333333, 0x333333,
            0x333333, 0x333333, ThemeColors.BACKGROUND, 0x4d2a,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, 0x222222, 0x333333,
            0x333333, 0x333333, 0x333333, 0x333333,
            0x333333, 0x333333, 0x333333, 0x333333,
            0x333333, 0x222222, ThemeColors.BACKGROUND};

    /**
     * All 38 entries are ThemeColors.BACKGROUND, so getSonSubjectFullColor does not vary with the
     * style.
     */
    int[] sonSubjectFullColors = new int[]{ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND};

    /**
     * Child subject shape per style, mostly Underline. Corner is at 3, 5, 6, 11, 21, 23, 24 and
     * 37, and Circular at 7, which is also where subjectNodeShapeType and rootNodeShapeType hold
     * Circular.
     */
    MindElementShapeType[] sonSubjectNodeShapeType = new MindElementShapeType[]{MindElementShapeType.Underline, MindElementShapeType.Underline, MindElementShapeType.Underline, MindElementShapeType.Corner,
            MindElementShapeType.Underline, MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Circular, MindElementShapeType.Underline, MindElementShapeType.Underline, MindElementShapeType.Underline,
            MindElementShapeType.Corner, MindElementShapeType.Underline, MindElementShapeType.Underline, MindElementShapeType.Underline, MindElementShapeType.Underline, MindElementShapeType.Underline, MindElementShapeType.Underline,
            MindElementShapeType.Underline, MindElementShapeType.Underline, MindElementShapeType.Underline, MindElementShapeType.Corner, MindElementShapeType.Underline, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Underline, MindElementShapeType.Underline, MindElementShapeType.Underline,
            MindElementShapeType.Underline, MindElementShapeType.Underline, MindElementShapeType.Underline, MindElementShapeType.Underline,
            MindElementShapeType.Underline, MindElementShapeType.Underline, MindElementShapeType.Underline, MindElementShapeType.Underline,
            MindElementShapeType.Underline, MindElementShapeType.Corner};

    /**
     * Root border color per style, mostly ThemeColors.BACKGROUND. Style 3, whose root shape is
     * CornerShadow, uses 0xffcac1; style 17 uses 0x34ea51; styles 9 to 11 use 0xffffff.
     */
    int[] rootNodeBorderColors = new int[]{ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, 0xffcac1, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, 0xffffff, 0xffffff, 0xffffff, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, 0x34ea51, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, 0xffffff, 0xd7d7d7,
            0xffffff, 0xffffff, 0x9b9b9b, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND};

    /**
     * Free subject fill per style, read by getFreeSubjectViewFillColor. For example, style 0 fills
     * with 0x6b79ff, and freeSubjectTextColors gives that style 0xffffff text.
     */
    int[] freeSubjectViewFillColors = new int[]{0x6b79ff, 0xdce9ff,
            0xf8f296, 0xffffff, 0xfff4ca, 0x4288ff,
            0xffffff, 0xe8d9ff, 0xfff3c8, 0xffffff, 0x9cf1f1, 0xd02f48, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, 0xf4f4f4, 0xfff0e7, 0xf4f4f4, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, 0xef4343, 0xffffff, 0xffffff, 0xff0000, 0xbbbbbb, 0xe36566, 0xe36566,
            0xbbbbbb, 0xbbbbbb, 0xbbbbbb, 0xbbbbbb, 0xbbbbbb, 0xbbbbbb,
            0x99f82, ThemeColors.BACKGROUND, 0x20328};



    /**
     * Free subject text color per style, at the same position as the fill table above. Style 13,
     * for example, uses 0x4388ff text over a ThemeColors.BACKGROUND fill.
     */
    int[] freeSubjectTextColors = new int[]{0xffffff, 0x333333,
            0x333333, 0x333333, 0x333333, 0xffffff,
            0x333333, 0x333333, 0x555552, 0x333333,
            0x696969, 0xffffff, 0x555555, 0x4388ff, 0xc02a23,
            0x4c4c4c, 0x333333, 0x333333, 0x555555, 0x4388ff,
            0xc02a23, 0xffffff, 0xffffff, 0x222222, 0x222222,
            0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
            0xffffff, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
            0xffffff, 0x333333, 0xffffff};

    /**
     * Free subject border color per style, returned by getFreeSubjectBorderColor. Index 0 is
     * ThemeColors.BACKGROUND and index 1 is 0x4388ff, matching subjectBorderColors at index 1.
     */
    int[] freeSubjectBorderColors = new int[]{ThemeColors.BACKGROUND, 0x4388ff,
            0x51615, 0x555555, 0xfc6333, ThemeColors.BACKGROUND, 0x733ae1, 0x5c0ba8, ThemeColors.BACKGROUND,
            0x333333, 0x5ee4df, 0xffffff, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            0xffffff, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND,
            ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, ThemeColors.BACKGROUND, 0x333333, 0xffffff};

    /**
     * All 38 sizes are 30, so getrootNodeTextFontSize gives 30 for every style.
     */
    int[] rootNodeTextFontSizes = new int[]{30, 30, 30, 30, 30,
            30, 30, 30, 30, 30, 30, 30, 30, 30, 30,
            30, 30, 30, 30, 30, 30, 30, 30, 30, 30,
            30, 30, 30, 30, 30, 30, 30, 30, 30, 30,
            30, 30, 30};

    /**
     * All 38 sizes are 18 and are read by getSubjectTextFontSize. Subject and free subject text
     * therefore share one size at every position.
     */
    int[] subjectTextFontSizes = new int[]{18, 18, 18, 18, 18, 18, 18,
            18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18,
            18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18,
            18, 18, 18, 18, 18, 18, 18, 18, 18};

    /**
     * Line width per style, returned by getSubjectLineWidth rather than by a getter named after
     * this field. Values run from 1f to 3f; 3f appears only at style 7, and 2.5f at 3, 36 and 37.
     */
    float[] lineWidths = new float[]{1.5f, 1.5f, 1f, 2.5f,
            1.5f, 1.5f, 1.5f, 3f, 1.5f, 1.5f, 1.5f, 1f, 1.5f,
            1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
            1f, 1f, 2f, 2f, 1f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
            1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 2.5f, 2.5f};

    /**
     * Root border width per style: 2f at indices 23 and 24, and 1.5f at every other position.
     */
    float[] rootNodeBorderWidths = new float[]{1.5f, 1.5f, 1.5f, 1.5f,
            1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
            1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
            1.5f, 2f, 2f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
            1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f};

    /**
     * Subject border width per style: 3f at 2, 22 and 25, 2f at 23 and 24, 1f at 11 and 21, and
     * 1.5f elsewhere. Style 36, although its subject shape is Underline, keeps 1.5f.
     */
    float[] subjectBorderWidths = new float[]{1.5f, 1.5f, 3f, 1.5f,
            1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1f,
            1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
            1.5f, 1f, 3f, 2f, 2f, 3f, 1.5f, 1.5f, 1.5f,
            1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
            1.5f};

    /**
     * Child subject border width per style: 1f at 2, 11, 21, 22 and 25, and 1.5f at every other
     * index.
     */
    float[] sonSubjectBorderWidths = new float[]{1.5f, 1.5f, 1f, 1.5f,
            1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1f, 1.5f,
            1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
            1f, 1f, 1.5f, 1.5f, 1f, 1.5f, 1.5f, 1.5f, 1.5f,
            1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f};

    /**
     * Every entry is 18, equal to subjectTextFontSizes at each position.
     */
    int[] freeSubjectTextFontSizes = new int[]{18, 18, 18,
            18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18,
            18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18,
            18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18
    };

    /**
     * Free subject border width per style: 1f at 2, 9, 11 and 21, 3f at 22, and 1.5f everywhere
     * else.
     */
    float[] freeSubjectBorderWidths = new float[]{1.5f,
            1.5f, 1f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1f,
            1.5f, 1f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
            1.5f, 1.5f, 1f, 3f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
            1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
            1.5f, 1.5f};

    /**
     * Maps any int onto a style position with Java's remainder, so 40 selects style 2 and 75
     * selects 37. A non-negative index always lands in 0 to 37. For a negative index, % keeps the
     * sign, so the stored position is negative.
     */
    public MindMapStyleColor(int index) {
        // Uses the fill table's length as the style count. Every table is read at this one
        // position, so lengthening this table alone raises the bound for every getter, not just
        // getMindMapFillColor.
        currentSelectedIndex = index % mindMapFillColors.length;
    }

    /**
     * Like every getter here, this is a single array read at currentSelectedIndex with no bounds
     * handling of its own. It relies on the constructor, or whoever writes the field, keeping the
     * index within the table.
     */
    public int getFreeSubjectBorderColor() {
        return freeSubjectBorderColors[currentSelectedIndex];
    }

    public float getFreeSubjectBorderWidth() {
        return freeSubjectBorderWidths[currentSelectedIndex];
    }

    /**
     * Reads freeNodeShapeType, which is declared below this method. Java runs all field
     * initializers before the constructor body, so the array is filled before any caller can reach
     * this getter.
     */
    public MindElementShapeType getFreeSubjectNodeShapeType() {
        return freeNodeShapeType[currentSelectedIndex];
    }

    /**
     * Free subject shape per style: Semicircle at 2, 3, 6, 21 and 36, and Corner at every other
     * index.
     */
    MindElementShapeType[] freeNodeShapeType = new MindElementShapeType[]{MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Semicircle, MindElementShapeType.Semicircle,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Semicircle,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Semicircle,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Corner,
            MindElementShapeType.Corner, MindElementShapeType.Corner, MindElementShapeType.Semicircle,
            MindElementShapeType.Corner};

    public int getFreeSubjectTextColor() {
        return freeSubjectTextColors[currentSelectedIndex];
    }

    public int getFreeSubjectTextFontSize() {
        return freeSubjectTextFontSizes[currentSelectedIndex];
    }

    public int getFreeSubjectViewFillColor() {
        return freeSubjectViewFillColors[currentSelectedIndex];
    }

    /**
     * Returns the inner array held by lineColors itself, not a copy. A caller that writes into it
     * changes what every later call on this instance sees. The length is 1 except at style 37,
     * where it is 4.
     */
    public int[] getLineColor() {
        return lineColors[currentSelectedIndex];
    }

    public int getMindMapFillColor() {
        return mindMapFillColors[currentSelectedIndex];
    }

    public MindElementFullType getRootNodeBackgorundFullShape() {
        return rootNodeBackgorundFullShape[currentSelectedIndex];
    }

    public int getRootNodeBorderColor() {
        return rootNodeBorderColors[currentSelectedIndex];
    }

    public float getRootNodeBorderWidth() {
        return rootNodeBorderWidths[currentSelectedIndex];
    }

    public int getRootNodeFillColor() {
        return rootNodeFillColors[currentSelectedIndex];
    }

    public int getRootNodeTextColor() {
        return rootNodeTextColors[currentSelectedIndex];
    }

    public int getRootNodeTextShadowColor() {
        return rootNodeTextShadowColors[currentSelectedIndex];
    }

    /**
     * With the default constructor argument pattern, style 3 gives CornerShadow here and 0xffcac1
     * from getRootNodeBorderColor, since both read position 3.
     */
    public MindElementShapeType getRootShapeType() {
        return rootNodeShapeType[currentSelectedIndex];
    }

    public int getSonSubjectBorderColor() {
        return sonSubjectBorderColors[currentSelectedIndex];
    }

    public float getSonSubjectBorderWidth() {
        return sonSubjectBorderWidths[currentSelectedIndex];
    }

    public int getSonSubjectFullColor() {
        return sonSubjectFullColors[currentSelectedIndex];
    }

    public MindElementShapeType getSonSubjectShapeType() {
        return sonSubjectNodeShapeType[currentSelectedIndex];
    }

    public int getSubjectBorderColor() {
        return subjectBorderColors[currentSelectedIndex];
    }

    public float getSubjectBorderWidth() {
        return subjectBorderWidths[currentSelectedIndex];
    }

    public float getSubjectLineWidth() {
        return lineWidths[currentSelectedIndex];
    }

    /**
     * Example: new MindMapStyleColor(40) stores 40 % 38 = 2. This getter then returns true,
     * getSubjectShapeType gives Underline, getSubjectBorderWidth gives 3f and getSubjectLineWidth
     * gives 1f.
     */
    public boolean getSubjectNodeLineFull() {
        return subjectNodeFullLine[currentSelectedIndex];
    }

    public MindElementShapeType getSubjectShapeType() {
        return subjectNodeShapeType[currentSelectedIndex];
    }

    public int getSubjectTextColor() {
        return subjectTextColors[currentSelectedIndex];
    }

    public int getSubjectTextFontSize() {
        return subjectTextFontSizes[currentSelectedIndex];
    }

    public int getSubjectViewFillColor() {
        return subjectViewFillColors[currentSelectedIndex];
    }

    /**
     * Returns 30 for any position the constructor can store, since every entry in
     * rootNodeTextFontSizes is 30.
     */
    public int getrootNodeTextFontSize() {
        return rootNodeTextFontSizes[currentSelectedIndex];
    }

}
