/*
 * Display mode, mind map (0) or outline (1), with -1 as Unknown. Gson uses the quoted code as the
 * JSON value.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum MindDisplayType {
    @SerializedName("-1") Unknown(-1),
    @SerializedName("0") MindMap(0), // 思维导图模式
    @SerializedName("1") Outline(1), // 大纲模式
    ;

    private final int value;

    MindDisplayType(int value) {
        this.value = value;
    }


    /**
     * Any code other than 0 or 1, for example 2, decodes to Unknown.
     */
    public static MindDisplayType from(int value) {
        MindDisplayType mindDisplayType = Unknown;
        for (MindDisplayType itemMindDisplayType : MindDisplayType.values()) {
            if (itemMindDisplayType.getValue() == value) {
                mindDisplayType = itemMindDisplayType;
            }
        }
        return mindDisplayType;
    }

    public int getValue() {
        return value;
    }
}
