/*
 * Pairs each selectable image layer with an integer value and a short code string used in HTTP
 * data, and converts between the two. from resolves an integer, and httpType gives the code for an
 * integer. equalsType tests one code against an integer, and parseIsInType repeats that test over
 * a list, such as the one getAllTypes builds.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import java.util.ArrayList;
import java.util.List;

/**
 * 导图选中的 图片图层类型
 * <p>
 * 大部分 对应 图片类型 的  type
 */
public enum MindSelectedImageType {

    NODE_IMAGE(0, "img"),  //图片 图层
    NODE_BACKGROUND(1, "nbg"), //节点背景 图层
    LINE_BACKGROUND(2, "bbg"), //连线背景
    ;
    /**
     * Value given to a code that matches none of the three layers.
     */
    public final static int DEFAULT_VALUE = -1;

    private final int value;

    private final String httpCode;

    MindSelectedImageType(int value, String httpCode) {
        this.value = value;
        this.httpCode = httpCode;
    }

    public int getValue() {
        return value;
    }

    public static MindSelectedImageType from(int value) {
        // Unmatched values default to NODE_IMAGE.
        MindSelectedImageType mindSelectedImageType = NODE_IMAGE;
        for (MindSelectedImageType state : MindSelectedImageType.values()
                ) {
            if (state.getValue() == value) {
                mindSelectedImageType = state;
            }
        }
        return mindSelectedImageType;
    }

    /**
     * 后台的 type 代码 是否对应 给定的图层值
     */
    public static boolean equalsType(int value, String code) {
        boolean isEquals = false;
        int codeValue = DEFAULT_VALUE;
        if (NODE_IMAGE.httpCode.equals(code)) {
            codeValue = NODE_IMAGE.value;
        } else if (NODE_BACKGROUND.httpCode.equals(code)) {
            codeValue = NODE_BACKGROUND.value;
        } else if (LINE_BACKGROUND.httpCode.equals(code)) {
            codeValue = LINE_BACKGROUND.value;
        }
        // For example, equalsType(1, "nbg") is true and equalsType(0, "nbg") is false.
        isEquals = (value == codeValue);
        return isEquals;
    }

    public static String httpType(int value) {
        for (MindSelectedImageType state : MindSelectedImageType.values()
                ) {
            if (state.value == value) {
                return state.httpCode;
            }
        }
        // Values with no layer, for example 5, give an empty string.
        return "";
    }

    public static List<String> getAllTypes() {
        List<String> types = new ArrayList<>();
        MindSelectedImageType[] allTypes = MindSelectedImageType.values();
        for (MindSelectedImageType type : allTypes) {
            types.add(type.httpCode);
        }
        return types;
    }

    public static boolean parseIsInType(int value, List<String> types) {
        boolean isInTypes = false;
        // Stops at the first matching code, and an empty list gives false.
        for (String code : types) {
            isInTypes = equalsType(value, code);
            if (isInTypes) {
                break;
            }
        }
        return isInTypes;
    }
}
