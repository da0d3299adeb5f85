package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * 元素类型的枚举
 * @see MindElement
 * @see EasyElement
 *
 */
public enum MindElementType {

    /**
     * UNKNOWN is also what from() returns for any value with no constant, so a stored 0 and an
     * unrecognised value read back the same.
     */
    @SerializedName("0")UNKNOWN(0),
    @SerializedName("1")LINE(1),//旧版 直线
    @SerializedName("2")SON_LINE(2),//分支线
    @SerializedName("3")CURVE(3),//曲线
    @SerializedName("4")SUBJECT(4),

    @SerializedName("5")MAIN_SUBJECT(5),
    @SerializedName("6")QUIT(6),
    @SerializedName("7")MOVE(7),
    @SerializedName("8")ADD(8),
    @SerializedName("9")SON_SUBJECT(9),

    @SerializedName("10")LEFTBRACELINE(10),//括号
    @SerializedName("11")CONTENT_GENERALIZATION(11),//概括
    @SerializedName("12")IMAGE(12),//根节点图片
    @SerializedName("13")STRAIGHT_LINE(13),//连线  新版中的 直线
    @SerializedName("14")CURVE_LINE(14),//新版 曲线

    @SerializedName("15")CURVE_LINE_2(15),//新版 曲线
    @SerializedName("16")RIGHT_ANGLE_LINE(16),//新版 直角 实现 左角方向
    @SerializedName("17")RIGHT_ANGLE_CORNER_LINE(17),//新版 直角 实现 右角方向
    /**
     * The LAYOUT_ values here are numbered apart from NodeLayoutType. LAYOUT_RIGHT is 18 here and
     * 1 there, so converting between the two enums needs an explicit mapping, not the int.
     */
    @SerializedName("18")LAYOUT_RIGHT(18),
    @SerializedName("19")LAYOUT_BOTTOM(19),

    @SerializedName("20")SAVE_PNG(20),
    @SerializedName("21")FREE_NODE(21),//自由浮动节点
    /**
     * Connection line variants sit at 22 and 73 to 76, so a check for all of them must list each
     * value rather than one range.
     */
    @SerializedName("22")NODE_CONNECT_LINE(22),//节点连接线
    @SerializedName("23")BAOWEI_VIEW(23),//保味 导图
    @SerializedName("24")LAYOUT_LEFT(24),

    @SerializedName("25")LAYOUT_LEFT_RIGHT(25),
    @SerializedName("26")LAYOUT_VERTICAL(26),
    @SerializedName("27")LAYOUT_HORIZONTAL(27),
    @SerializedName("28")TIME_LINE_BASE_ELEMENT(28),//时间线 基础元素
    @SerializedName("29")MORE(29),

    @SerializedName("30")ADD_BROTHER_TOP(30),
    @SerializedName("31")ADD_BROTHER_BOTTOM(31),
    /**
     * Circular timeline variants are spread over 32, 33, 66 to 70 and 99, so a test that covers
     * every one of them has to name each value.
     */
    @SerializedName("32")TIME_LINE_CIRCULAR(32),//环形时间图 圆形
    @SerializedName("33")TIME_LINE_DIAMOND(33),//环形时间图 菱形

    @SerializedName("34")SAVE_WATERMARK_PNG(34),//加水印生成图片
    @SerializedName("35")SAVE_PDF(35),
    @SerializedName("36")SAVE_WATERMARK_PDF(36),
    @SerializedName("37")OPEN_UPGRADE(37),
    @SerializedName("38")ADD_ICON(38),

    @SerializedName("39")SHARED_IMAGE(39),
    @SerializedName("40")MIND_HELP(40),
    @SerializedName("41")LAYOUT_BUBBLE(41),//气泡布局
    @SerializedName("42")SHARED_ORIGINAL_DOCUMENT(42),

    @SerializedName("43")BACKWARD_RETREAT(43),
    @SerializedName("44")FORWARD(44),
    @SerializedName("45")ADD_LINK(45),
    @SerializedName("46")ADD_REMARKS(46),

    @SerializedName("47")SAVE_ICLOUD(47),
    @SerializedName("48")OUTLINE(48),
    @SerializedName("49")OUTLINE_MAKE_LINE(49),
    @SerializedName("50")DOWN_KEYBOARD(50),

    @SerializedName("51")NODE_MOVE_BACKWARD(51),
    @SerializedName("52")NODE_MOVE_FORWARD(52),
    @SerializedName("53")NODE_DELETE(53),
    @SerializedName("54")NODE_BOLD_STYLE(54),

    @SerializedName("55")NODE_ITALICS_STYLE(55),
    @SerializedName("56")NODE_STRIKETHROUGH_STYLE(56),
    @SerializedName("57")NODE_OUTLINE_COLOR_STYLE(57),
    @SerializedName("58")NODE_OUTLINE_CONTENT_GENERALIZATION_STYLE(58),
    @SerializedName("59")SHARED_MARKDOWN_DOCUMENT(59),

    @SerializedName("60")OPEN_STYLE(60),
    @SerializedName("61")SET_STYLE(61),
    @SerializedName("62")MAP_CONNECT_LINE(62),//连接导图 多导图关联线

    @SerializedName("63")MAP_SPLIT(63),//切分 多导图

    @SerializedName("64")FULL_RIGHT_ANGLE_CORNER_LINE(64),//新版 直角 实现 右角方向

    @SerializedName("65")LAYOUT_HORIZONTAL_S(65),//S形横版
    @SerializedName("66")TIME_LINE_CIRCULAR_CONNECT_HEAD(66),//环形时间图 环形有首尾相连 默认不显示
    @SerializedName("67")TIME_LINE_CIRCULAR_CONNECT_HEAD_TITLE(67),//环形时间图 环形有首尾相连 显示标题
    @SerializedName("68")TIME_LINE_CIRCULAR_CONNECT_HEAD_ORDER(68),//环形时间图 环形有首尾相连 显示第几天

    @SerializedName("69")TIME_LINE_CIRCULAR_ORDER(69),//环形时间图 圆形 显示第几天


    @SerializedName("70")TIME_LINE_CIRCULAR_ARROW_HEAD(70),//环形时间图 环形显示三角箭头

    @SerializedName("71")LAYOUT_FORM(71),//表格布局

    @SerializedName("72")FORM_LINE(72),//表格线条

    @SerializedName("73")NODE_CONNECT_LINE_ARROW(73),//关联线 带箭头
    @SerializedName("74")NODE_CONNECT_LINE_CIRCULAR(74),//关联线 环形带箭头
    @SerializedName("75")NODE_CONNECT_LINE_CURVE(75),//关联线 曲线带箭头
    @SerializedName("76")NODE_CONNECT_LINE_RIGHT_ANGLE(76),//关联线 直角线带箭头
    @SerializedName("77")COPY_ALL_TEXT(77),

    @SerializedName("78")RIGHT_ANGLE_CORNER_ARROW_LINE(78),//新版 直角 实现 左角方向 带箭头
    @SerializedName("79")FULL_RIGHT_ANGLE_CORNER_ARROW_LINE(79),//新版 直角 实现 右角方向 带箭头

    @SerializedName("80")LAYOUT_TREE_RIGHT(80),//树形
    @SerializedName("81")LAYOUT_TREE_LEFT(81),
    @SerializedName("82")LAYOUT_TREE_LEFT_RIGHT(82),
    @SerializedName("83")SHARE_TEMPLATE(83),
    @SerializedName("84")SHARE_URL(84),

    @SerializedName("85")SHARE_CRISPS(85),
    @SerializedName("10006")AUDIO_FILE(10006),//音频文件
    @SerializedName("86")STRAIGHT_LINE_2(86),//备忘录 直线
    @SerializedName("87")MIND_INSERT(87),

    @SerializedName("88")MIND_TEMPLATE_QUOTE(88),//引用模板

    @SerializedName("89")LAYOUT_TRIANGLE(89),//三角形布局

    @SerializedName("90")MATERIAL_LIBRARY(90),//素材库

    @SerializedName("91")RECORD_AUDIO(91),//绑定音频

    @SerializedName("92")LAYOUT_BRACKETS_RIGHT(92),//右括号形布局

    @SerializedName("93")PLAY_MINDMAP(93),// 播放导图
    @SerializedName("94")PAUSE_MINDMAP(94),// 暂停导图
    @SerializedName("95")STOP_MINDMAP(95),// 停止导图

    @SerializedName("96")TEXT_UP_KEYBOARD(96),//文字提升
    @SerializedName("97")TEXT_DOWN_KEYBOARD(97),//文字降低

    @SerializedName("98")CLEAR_TEXT_STYLE(98),//清除所有文字格式

    @SerializedName("99")TIME_LINE_CIRCULAR_ORDER_1(99),//环形时间图 环形有首尾相连 显示第几天

    @SerializedName("100")TIME_LINE_HEXAGON_ORDER(100),// 时间轴 格子模式（六边形模式）


    @SerializedName("101")MIND_STYLE_ADD_DOODLE(101),// 样式 添加涂鸦

    @SerializedName("102")LAYOUT_LADDER(102),//横版梯形布局

    @SerializedName("103")LAYOUT_HORIZONTAL_CRISSCROSS(103),//横版交叉布局


    @SerializedName("104")MIND_SHEET_PAGE(104),//导图分页

    @SerializedName("105")SHARE_GROUP(105), //  导图 分享 社区广场别人的导图

    @SerializedName("106")MIND_SEE(106), //  导图 看法

    @SerializedName("107")LAYOUT_RIGHT_LEFT(107), // 两边站
    @SerializedName("108")LAYOUT_RIGHT_LEFT_CLOCKWISE(108), // 两边站

    @SerializedName("109")REPORT(109),

    @SerializedName("110")SAVE_GMAP(110),
    @SerializedName("111")EDIT_ACTION(111),
    //修改的时候  key 不能变化  必须从后续添加
    @SerializedName("112")EXIT_PLAY(112),//退出播放

    @SerializedName("113")LAYOUT_RADIATION_MAP(113),//放射图
    @SerializedName("114")RADIATION_MAP_LINE(114),//放射图 线多弧度任意连接
    @SerializedName("115")LAYOUT_TOP(115),//顶部显示
    @SerializedName("116")LAYOUT_TOP_TREE_RIGHT(116),//树形 右侧显示
    @SerializedName("117")LAYOUT_TOP_TREE_LEFT(117),//树形 左侧显示
    @SerializedName("118")LAYOUT_TOP_TREE_LEFT_RIGHT(118),//树形  两边显示
    @SerializedName("119")LAYOUT_HORIZONTAL_RIGHT(119),//横向树形  朝右侧显示
    @SerializedName("120")LAYOUT_VERTICAL_RIGHT(120),//纵向树形  朝右侧显示
    @SerializedName("121")LAYOUT_FISH_RIGHT(121),//鱼骨图
    @SerializedName("122")LAYOUT_FISH_RIGHT_LINE(122),//鱼骨图
    @SerializedName("123")CURVE_LINE_AVERAGE(123),// 曲线 平均曲度
    @SerializedName("124")CURVE_LINE_CIRCULAR(124),// 曲线 平均曲度 环形一样带箭头
    @SerializedName("125")ADD_VIDEO(125), //  导图 录屏
    @SerializedName("126")LAYOUT_BRACKETS_LEFT(126), //  左括号
    @SerializedName("127")LATEX(127), //  latex
    @SerializedName("128")LAYOUT_CIRCLE(128), //  布局 圆形
    @SerializedName("129")EXPLAIN(129), //  看法
    @SerializedName("130")ATTACHMENT(130), //  附件
    @SerializedName("131")SKELETON(131), //  骨架
    @SerializedName("132")LAYOUT_TIME_ARC(132), //  时间轴 八字形
    @SerializedName("133")CUSTOM_VIEW(133), //  自定义 实现Mindelement 且实现 MindCustomViewInterface
    //以下类型为超过 mindelement 类型的 菜单 按钮
    @SerializedName("10000")Add_MORE(10000),

    @SerializedName("10001")Menu_Skeleton_Unfold(10001),//骨架连接自动显示节点
    @SerializedName("10002")SCAN_TEXT_INPUT(10002), // 扫描识别文字
    @SerializedName("10003")MIND_ADD_MIND_KEY(10003), // 导图添加导图关联字
    @SerializedName("10004")NODE_OUTLINE_TEXT_BG_COLOR_STYLE(10004), // 文字字体外层背景颜色
    @SerializedName("10005")NODE_OUTLINE_TEXT_SHADOW_COLOR_STYLE(10005), // 字体投影
    ;
    /**
     * value is independent of ordinal(). The numbering runs 0 to 133 and then resumes at 10000, so
     * it cannot index an array built from values().
     */
    private final int value;

    MindElementType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant on each call. The loop never breaks on a match, so if two constants
     * share a value, the one declared later is returned.
     */
    public static MindElementType from(int value) {

        MindElementType  result = UNKNOWN;
        for (MindElementType state: MindElementType.values()
                ) {
            if (state.getValue() == value) {
                result = state;
            }
        }
        return result;
    }
}
