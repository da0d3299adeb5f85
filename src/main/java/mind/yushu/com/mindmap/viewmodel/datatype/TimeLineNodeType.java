package mind.yushu.com.mindmap.viewmodel.datatype;

import serialization.EnumCode;

public enum TimeLineNodeType {
    @EnumCode("1") TIME_LINE_CIRCULAR(1),
    @EnumCode("2") TIME_LINE_DIAMOND(2),
    @EnumCode("3") TIME_LINE_CIRCULAR_CONNECT_HEAD(3), //空心圆
    @EnumCode("4") TIME_LINE_CIRCULAR_CONNECT_HEAD_TITLE(4), //标题数字
    @EnumCode("5") TIME_LINE_CIRCULAR_CONNECT_HEAD_ORDER(5),//数字
    @EnumCode("6") TIME_LINE_CIRCULAR_ORDER(6),
    @EnumCode("7") TIME_LINE_CIRCULAR_ARROW_HEAD(7), //箭头
    @EnumCode("8") TIME_LINE_CIRCULAR_ORDER_1(8),
    @EnumCode("9") TIME_LINE_HEXAGON_ORDER(9);

    private final int value;

    TimeLineNodeType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any value outside 1 to 9 yields TIME_LINE_CIRCULAR, so a bad stored value never produces
     * null.
     */
    public static TimeLineNodeType from(int val) {
        TimeLineNodeType result = TIME_LINE_CIRCULAR;
        for (TimeLineNodeType t : TimeLineNodeType.values()) {
            if (t.getValue() == val) {
                result = t;
            }
        }
        return result;
    }
}
