/*
 * Names four text-input targets, using only ordinals, with no code lookup.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

public enum GlobalInputTextType {
    NodeInput,
    EncircleLine,
    NodeConnectLine,
    NodeExplain,
}
