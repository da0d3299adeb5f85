/*
 * Maps the integer codes 0 to 4 to file style constants, and Gson writes each constant as its
 * quoted code through @SerializedName. from turns a stored code back into a constant.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum MindFileStyleType {
    @SerializedName("0")  Normal(0),
    @SerializedName("1")  Red(1),
    @SerializedName("2")  Blue(2),
    @SerializedName("3")  Green(3),
    @SerializedName("4")  Gray(4),
    ;


    private final int value;

    MindFileStyleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MindFileStyleType from(int value) {
        // Unknown codes, such as 9 or -1, fall back to Normal.
        MindFileStyleType  mArticleCurrentState = Normal;
        for (MindFileStyleType state: MindFileStyleType.values()
                ) {
            if (state.getValue() == value) {
                mArticleCurrentState = state;
            }
        }
        return mArticleCurrentState;
    }
}
