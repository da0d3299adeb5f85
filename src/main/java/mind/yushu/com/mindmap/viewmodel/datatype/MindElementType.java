package mind.yushu.com.mindmap.viewmodel.datatype;

import h2.c_2;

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
    @c_2("0")UNKNOWN(0),
    @c_2("1")LINE(1),//旧版 直线
    @c_2("2")SON_LINE(2),//分支线
    @c_2("3")CURVE(3),//曲线
    @c_2("4")SUBJECT(4),

    @c_2("5")MAIN_SUBJECT(5),
    @c_2("6")QUIT(6),
    @c_2("7")MOVE(7),
    @c_2("8")ADD(8),
    @c_2("9")SON_SUBJECT(9),

    @c_2("10")LEFTBRACELINE(10),//括号
    @c_2("11")CONTENT_GENERALIZATION(11),//概括
    @c_2("12")IMAGE(12),//根节点图片
    @c_2("13")STRAIGHT_LINE(13),//连线  新版中的 直线
    @c_2("14")CURVE_LINE(14),//新版 曲线

    @c_2("15")CURVE_LINE_2(15),//新版 曲线
    @c_2("16")RIGHT_ANGLE_LINE(16),//新版 直角 实现 左角方向
    @c_2("17")RIGHT_ANGLE_CORNER_LINE(17),//新版 直角 实现 右角方向
    /**
     * The LAYOUT_ values here are numbered apart from NodeLayoutType. LAYOUT_RIGHT is 18 here and
     * 1 there, so converting between the two enums needs an explicit mapping, not the int.
     */
    @c_2("18")LAYOUT_RIGHT(18),
    @c_2("19")LAYOUT_BOTTOM(19),

    @c_2("20")SAVE_PNG(20),
    @c_2("21")FREE_NODE(21),//自由浮动节点
    /**
     * Connection line variants sit at 22 and 73 to 76, so a check for all of them must list each
     * value rather than one range.
     */
    @c_2("22")NODE_CONNECT_LINE(22),//节点连接线
    @c_2("23")BAOWEI_VIEW(23),//保味 导图
    @c_2("24")LAYOUT_LEFT(24),

    @c_2("25")LAYOUT_LEFT_RIGHT(25),
    @c_2("26")LAYOUT_VERTICAL(26),
    @c_2("27")LAYOUT_HORIZONTAL(27),
    @c_2("28")TIME_LINE_BASE_ELEMENT(28),//时间线 基础元素
    @c_2("29")MORE(29),

    @c_2("30")ADD_BROTHER_TOP(30),
    @c_2("31")ADD_BROTHER_BOTTOM(31),
    /**
     * Circular timeline variants are spread over 32, 33, 66 to 70 and 99, so a test that covers
     * every one of them has to name each value.
     */
    @c_2("32")TIME_LINE_CIRCULAR(32),//环形时间图 圆形
    @c_2("33")TIME_LINE_DIAMOND(33),//环形时间图 菱形

    @c_2("34")SAVE_WATERMARK_PNG(34),//加水印生成图片
    @c_2("35")SAVE_PDF(35),
    @c_2("36")SAVE_WATERMARK_PDF(36),
    @c_2("37")OPEN_UPGRADE(37),
    @c_2("38")ADD_ICON(38),

    @c_2("39")SHARED_IMAGE(39),
    @c_2("40")MIND_HELP(40),
    @c_2("41")LAYOUT_BUBBLE(41),//气泡布局
    @c_2("42")SHARED_ORIGINAL_DOCUMENT(42),

    @c_2("43")BACKWARD_RETREAT(43),
    @c_2("44")FORWARD(44),
    @c_2("45")ADD_LINK(45),
    @c_2("46")ADD_REMARKS(46),

    @c_2("47")SAVE_ICLOUD(47),
    @c_2("48")OUTLINE(48),
    @c_2("49")OUTLINE_MAKE_LINE(49),
    @c_2("50")DOWN_KEYBOARD(50),

    @c_2("51")NODE_MOVE_BACKWARD(51),
    @c_2("52")NODE_MOVE_FORWARD(52),
    @c_2("53")NODE_DELETE(53),
    @c_2("54")NODE_BOLD_STYLE(54),

    @c_2("55")NODE_ITALICS_STYLE(55),
    @c_2("56")NODE_STRIKETHROUGH_STYLE(56),
    @c_2("57")NODE_OUTLINE_COLOR_STYLE(57),
    @c_2("58")NODE_OUTLINE_CONTENT_GENERALIZATION_STYLE(58),
    @c_2("59")SHARED_MARKDOWN_DOCUMENT(59),

    @c_2("60")OPEN_STYLE(60),
    @c_2("61")SET_STYLE(61),
    @c_2("62")MAP_CONNECT_LINE(62),//连接导图 多导图关联线

    @c_2("63")MAP_SPLIT(63),//切分 多导图

    @c_2("64")FULL_RIGHT_ANGLE_CORNER_LINE(64),//新版 直角 实现 右角方向

    @c_2("65")LAYOUT_HORIZONTAL_S(65),//S形横版
    @c_2("66")TIME_LINE_CIRCULAR_CONNECT_HEAD(66),//环形时间图 环形有首尾相连 默认不显示
    @c_2("67")TIME_LINE_CIRCULAR_CONNECT_HEAD_TITLE(67),//环形时间图 环形有首尾相连 显示标题
    @c_2("68")TIME_LINE_CIRCULAR_CONNECT_HEAD_ORDER(68),//环形时间图 环形有首尾相连 显示第几天

    @c_2("69")TIME_LINE_CIRCULAR_ORDER(69),//环形时间图 圆形 显示第几天


    @c_2("70")TIME_LINE_CIRCULAR_ARROW_HEAD(70),//环形时间图 环形显示三角箭头

    @c_2("71")LAYOUT_FORM(71),//表格布局

    @c_2("72")FORM_LINE(72),//表格线条

    @c_2("73")NODE_CONNECT_LINE_ARROW(73),//关联线 带箭头
    @c_2("74")NODE_CONNECT_LINE_CIRCULAR(74),//关联线 环形带箭头
    @c_2("75")NODE_CONNECT_LINE_CURVE(75),//关联线 曲线带箭头
    @c_2("76")NODE_CONNECT_LINE_RIGHT_ANGLE(76),//关联线 直角线带箭头
    @c_2("77")COPY_ALL_TEXT(77),

    @c_2("78")RIGHT_ANGLE_CORNER_ARROW_LINE(78),//新版 直角 实现 左角方向 带箭头
    @c_2("79")FULL_RIGHT_ANGLE_CORNER_ARROW_LINE(79),//新版 直角 实现 右角方向 带箭头

    @c_2("80")LAYOUT_TREE_RIGHT(80),//树形
    @c_2("81")LAYOUT_TREE_LEFT(81),
    @c_2("82")LAYOUT_TREE_LEFT_RIGHT(82),
    @c_2("83")SHARE_TEMPLATE(83),
    @c_2("84")SHARE_URL(84),

    @c_2("85")SHARE_CRISPS(85),
    @c_2("85")AUDIO_FILE(86),//音频文件
    @c_2("86")STRAIGHT_LINE_2(86),//备忘录 直线
    @c_2("87")MIND_INSERT(87),

    @c_2("88")MIND_TEMPLATE_QUOTE(88),//引用模板

    @c_2("89")LAYOUT_TRIANGLE(89),//三角形布局

    @c_2("90")MATERIAL_LIBRARY(90),//素材库

    @c_2("91")RECORD_AUDIO(91),//绑定音频

    @c_2("92")LAYOUT_BRACKETS_RIGHT(92),//右括号形布局

    @c_2("93")PLAY_MINDMAP(93),// 播放导图
    @c_2("94")PAUSE_MINDMAP(94),// 暂停导图
    @c_2("95")STOP_MINDMAP(95),// 停止导图

    @c_2("96")TEXT_UP_KEYBOARD(96),//文字提升
    @c_2("97")TEXT_DOWN_KEYBOARD(97),//文字降低

    @c_2("98")CLEAR_TEXT_STYLE(98),//清除所有文字格式

    @c_2("99")TIME_LINE_CIRCULAR_ORDER_1(99),//环形时间图 环形有首尾相连 显示第几天

    @c_2("100")TIME_LINE_HEXAGON_ORDER(100),// 时间轴 格子模式（六边形模式）


    @c_2("101")MIND_STYLE_ADD_DOODLE(101),// 样式 添加涂鸦

    @c_2("102")LAYOUT_LADDER(102),//横版梯形布局

    @c_2("103")LAYOUT_HORIZONTAL_CRISSCROSS(103),//横版交叉布局


    @c_2("104")MIND_SHEET_PAGE(104),//导图分页

    @c_2("105")SHARE_GROUP(105), //  导图 分享 社区广场别人的导图

    @c_2("106")MIND_SEE(106), //  导图 看法

    @c_2("107")LAYOUT_RIGHT_LEFT(107), // 两边站
    @c_2("108")LAYOUT_RIGHT_LEFT_CLOCKWISE(108), // 两边站

    @c_2("109")REPORT(109),

    @c_2("110")SAVE_GMAP(110),
    @c_2("111")EDIT_ACTION(111),
    //修改的时候  key 不能变化  必须从后续添加
    @c_2("112")EXIT_PLAY(112),//退出播放

    @c_2("113")LAYOUT_RADIATION_MAP(113),//放射图
    @c_2("114")RADIATION_MAP_LINE(114),//放射图 线多弧度任意连接
    @c_2("115")LAYOUT_TOP(115),//顶部显示
    @c_2("116")LAYOUT_TOP_TREE_RIGHT(116),//树形 右侧显示
    @c_2("117")LAYOUT_TOP_TREE_LEFT(117),//树形 左侧显示
    @c_2("118")LAYOUT_TOP_TREE_LEFT_RIGHT(118),//树形  两边显示
    @c_2("119")LAYOUT_HORIZONTAL_RIGHT(119),//横向树形  朝右侧显示
    @c_2("120")LAYOUT_VERTICAL_RIGHT(120),//纵向树形  朝右侧显示
    @c_2("121")LAYOUT_FISH_RIGHT(121),//鱼骨图
    @c_2("122")LAYOUT_FISH_RIGHT_LINE(122),//鱼骨图
    @c_2("123")CURVE_LINE_AVERAGE(123),// 曲线 平均曲度
    @c_2("124")CURVE_LINE_CIRCULAR(124),// 曲线 平均曲度 环形一样带箭头
    @c_2("125")ADD_VIDEO(125), //  导图 录屏
    @c_2("126")LAYOUT_BRACKETS_LEFT(126), //  左括号
    @c_2("127")LATEX(127), //  latex
    @c_2("128")LAYOUT_CIRCLE(128), //  布局 圆形
    @c_2("129")EXPLAIN(129), //  看法
    @c_2("130")ATTACHMENT(130), //  附件
    @c_2("131")SKELETON(131), //  骨架
    @c_2("132")LAYOUT_TIME_ARC(132), //  时间轴 八字形
    @c_2("133")CUSTOM_VIEW(133), //  自定义 实现Mindelement 且实现 MindCustomViewInterface
    //以下类型为超过 mindelement 类型的 菜单 按钮
    @c_2("10000")Add_MORE(10000),

    @c_2("10001")Menu_Skeleton_Unfold(10001),//骨架连接自动显示节点
    @c_2("10002")SCAN_TEXT_INPUT(10002), // 扫描识别文字
    @c_2("10003")MIND_ADD_MIND_KEY(10003), // 导图添加导图关联字
    @c_2("10004")NODE_OUTLINE_TEXT_BG_COLOR_STYLE(10004), // 文字字体外层背景颜色
    @c_2("10005")NODE_OUTLINE_TEXT_SHADOW_COLOR_STYLE(10005), // 字体投影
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
