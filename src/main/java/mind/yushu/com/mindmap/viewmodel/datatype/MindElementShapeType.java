package mind.yushu.com.mindmap.viewmodel.datatype;

import h2.c_2;

/**
 * Codes run -1..43 without gaps, and each annotation string repeats the constant's number.
 */
public enum MindElementShapeType {
    @c_2("-1") Unknown(-1),
    /**
     * Corner is 0, so a zero code reads as Corner, not Unknown.
     */
    @c_2("0") Corner(0), // 圆角
    @c_2("1") Semicircle(1), // 左右半圆
    @c_2("2") Diamond(2), // 钻石
    @c_2("3") Cloud(3), // 云朵
    @c_2("4") Underline(4), // 下划线
    @c_2("5") Circular(5), // 圆形
    @c_2("6") Hexagon(6), // 六边形
    @c_2("7") Left_Right_Three_Side(7), // 左右三角形
    @c_2("8") Left_Straight_Right_Arrow(8), // 左直右角
    @c_2("9") Right_Straight_Left_Arrow(9), // 右直左角
    @c_2("10") RightArrow(10), // 右箭头
    @c_2("11") LeftArrow(11), // 左箭头
    @c_2("12") Left_Right_Three_Circular(12), // 一个左圆右三角
    @c_2("13") Left_Right_Corner_Top_Bottom_Semicircle(13), // 上下半圆左右圆角
    @c_2("14") Triangle(14), // 正三角形
    @c_2("15") CircularAndRight(15), // 左圆右直角
    @c_2("16") InvertedTriangle(16), // 倒三角形
    @c_2("17") RightTriangle(17), // 右向三角形
    @c_2("18") LeftTriangle(18), // 左向三角形
    @c_2("19") CornerShadow(19), // 圆角阴影
    @c_2("20") Ring(20), // 圆环
    @c_2("21") Ring2(21), // 圆环2
    @c_2("22") Ring3(22), // 圆环3
    @c_2("23") Ring2_UP(23), // 圆环-上
    @c_2("24") Corner_Right(24), // 直角
    @c_2("25") RightArrow2(25), // 右箭头2
    @c_2("26") LeftArrow2(26), // 左箭头2
    @c_2("27") Circular_Right_Top(27), // 圆形-右上角
    @c_2("28") Three_Circular_Cloud(28), // 三个圆节点云朵
    @c_2("29") Ellipse(29), // 椭圆
    @c_2("30") Ellipse_3D(30), // 立体椭圆
    @c_2("31") Cube(31), // 立体正方形
    @c_2("32") Form(32), // 梯形
    @c_2("33") Oblique_corner(33), // 左直右斜
    @c_2("34") Star(34), // 星型
    @c_2("35") Gemstone(35), // 宝石
    @c_2("36") Heart(36), // 心型
    @c_2("37") Octagonal(37), // 八角形
    @c_2("38") Large_braces(38), // 大括号
    @c_2("39") Angle_braces(39), // 角括号
    @c_2("40") Middle_brackets(40), // 中括号
    @c_2("41") Brackets(41), // 花括号
    @c_2("42") Regular_hexagon(42), // 正六边形
    @c_2("43") Shield(43), // 盾牌
    ;

    private final int value;

    MindElementShapeType(int value) {
        this.value = value;
    }


    /**
     * Unmatched codes, such as 44, decode to Unknown. The scan covers all 45 constants and keeps
     * the last match, which with unique codes is the only one.
     */
    public static MindElementShapeType from(int value) {
        MindElementShapeType mindElementShapeType = Unknown;
        for (MindElementShapeType itemMindElementShapeType : MindElementShapeType.values()) {
            if (itemMindElementShapeType.getValue() == value) {
                mindElementShapeType = itemMindElementShapeType;
            }
        }
        return mindElementShapeType;
    }

    public int getValue() {
        return value;
    }
}
