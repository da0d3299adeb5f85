/*
 * Outline shapes for a mind element, coded from -1 (Unknown) to 43. They cover rounded corners,
 * half-circles, polygons, arrows, triangles, rings, ellipses, solid-looking forms, stars, brackets
 * and a shield. Gson reads and writes each constant through its quoted code, and from turns a
 * stored integer back into a constant. Codes must stay unique, since from returns the last
 * constant whose code matches.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum MindElementShapeType {
    @SerializedName("-1") Unknown(-1),
    @SerializedName("0") Corner(0), // 圆角
    @SerializedName("1") Semicircle(1), // 左右半圆
    @SerializedName("2") Diamond(2), // 钻石
    @SerializedName("3") Cloud(3), // 云朵
    @SerializedName("4") Underline(4), // 下划线
    @SerializedName("5") Circular(5), // 圆形
    @SerializedName("6") Hexagon(6), // 六边形
    @SerializedName("7") Left_Right_Three_Side(7), // 左右三角形
    @SerializedName("8") Left_Straight_Right_Arrow(8), // 左直右角
    @SerializedName("9") Right_Straight_Left_Arrow(9), // 右直左角
    @SerializedName("10") RightArrow(10), // 右箭头
    @SerializedName("11") LeftArrow(11), // 左箭头
    @SerializedName("12") Left_Right_Three_Circular(12), // 一个左圆右三角
    @SerializedName("13") Left_Right_Corner_Top_Bottom_Semicircle(13), // 上下半圆左右圆角
    @SerializedName("14") Triangle(14), // 正三角形
    @SerializedName("15") CircularAndRight(15), // 左圆右直角
    @SerializedName("16") InvertedTriangle(16), // 倒三角形
    @SerializedName("17") RightTriangle(17), // 右向三角形
    @SerializedName("18") LeftTriangle(18), // 左向三角形
    @SerializedName("19") CornerShadow(19), // 圆角阴影
    @SerializedName("20") Ring(20), // 圆环
    @SerializedName("21") Ring2(21), // 圆环2
    @SerializedName("22") Ring3(22), // 圆环3
    @SerializedName("23") Ring2_UP(23), // 圆环-上
    @SerializedName("24") Corner_Right(24), // 直角
    @SerializedName("25") RightArrow2(25), // 右箭头2
    @SerializedName("26") LeftArrow2(26), // 左箭头2
    @SerializedName("27") Circular_Right_Top(27), // 圆形-右上角
    @SerializedName("28") Three_Circular_Cloud(28), // 三个圆节点云朵
    @SerializedName("29") Ellipse(29), // 椭圆
    @SerializedName("30") Ellipse_3D(30), // 立体椭圆
    @SerializedName("31") Cube(31), // 立体正方形
    @SerializedName("32") Form(32), // 梯形
    @SerializedName("33") Oblique_corner(33), // 左直右斜
    @SerializedName("34") Star(34), // 星型
    @SerializedName("35") Gemstone(35), // 宝石
    @SerializedName("36") Heart(36), // 心型
    @SerializedName("37") Octagonal(37), // 八角形
    @SerializedName("38") Large_braces(38), // 大括号
    @SerializedName("39") Angle_braces(39), // 角括号
    @SerializedName("40") Middle_brackets(40), // 中括号
    @SerializedName("41") Brackets(41), // 花括号
    @SerializedName("42") Regular_hexagon(42), // 正六边形
    @SerializedName("43") Shield(43), // 盾牌
    ;

    /**
     * The integer that SerializedName also spells out as a string. The two agree for every
     * constant shown, so keep them in step when adding a shape.
     */
    private final int value;

    MindElementShapeType(int value) {
        this.value = value;
    }


    /**
     * Loops over all 45 constants with no early exit. An unmatched code such as 44 or -2 returns
     * Unknown, whose getValue is -1.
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
