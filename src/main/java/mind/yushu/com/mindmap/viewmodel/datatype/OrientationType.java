/*
 * Gives the arrangement directions for a node's children the integer codes 0 to 5, which Gson
 * serializes as the quoted code, and maps a code back to a direction.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * 排列方式的枚举
 *
 * @see MindNode
 * @see EasyNode
 */
public enum OrientationType {

    @SerializedName("0") VERTICAL(0),  //纵向结构  纵向排列
    @SerializedName("1") HORIZONTAL(1),  //横向结构  横向排列
    @SerializedName("2") HORIZONTAL_S(2),  //S 横向结构
    @SerializedName("3") LADDER(3),  //梯形结构
    @SerializedName("4") HORIZONTAL_CRISSCROSS(4),  //横向交叉结构
    @SerializedName("5") SEMICIRCLE(5),  //半圆形的
    ;


    private final int value;

    OrientationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static OrientationType from(int value) {
        // Codes outside 0 to 5 keep the default, so from(6) returns VERTICAL.
        OrientationType mOrientationType = VERTICAL;
        for (OrientationType state : OrientationType.values()
                ) {
            if (state.getValue() == value) {
                mOrientationType = state;
            }
        }
        return mOrientationType;
    }
}
