/*
 * Element alignment codes: 0 left, 1 middle and 2 right, plus -1 for UNKNOWN. Gson stores each one
 * as its quoted code.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum MindElementAlignmentType {
    @SerializedName("-1") UNKNOWN(-1),
    @SerializedName("0") LEFT(0), // 左对齐
    @SerializedName("1") MIDDLE(1), // 居中
    @SerializedName("2") RIGHT(2), // 右对齐
    ;

    private final int value;

    MindElementAlignmentType(int value) {
        this.value = value;
    }

    /**
     * The fallback is MIDDLE, so from(5) gives MIDDLE while from(-1) still gives UNKNOWN.
     */
    public static MindElementAlignmentType from(int value) {
        MindElementAlignmentType type = MIDDLE;
        for (MindElementAlignmentType itemType : MindElementAlignmentType.values()) {
            if (itemType.getValue() == value) {
                type = itemType;
            }
        }
        return type;
    }

    public int getValue() {
        return value;
    }
}
