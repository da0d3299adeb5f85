/*
 * Template category that Gson serializes as the string "1" or "2", while getValue and from convert
 * it to and from the matching int.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum TemplateType {
    @SerializedName("1")
    STUDY(1),
    @SerializedName("2")
    WORK(2);

    private final int value;

    TemplateType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any int other than 1 or 2 yields STUDY.
     */
    public static TemplateType from(int val) {
        TemplateType result = STUDY;
        for (TemplateType t : TemplateType.values()) {
            if (t.getValue() == val) {
                result = t;
            }
        }
        return result;
    }
}
