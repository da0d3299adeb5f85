/*
 * Three plain video states with no stored codes; their ordinals follow declaration order.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

public enum VideoStatus {
    NORMAL,
    UPLOAD,
    PLAY

}
