package mind.yushu.com.mindmap.viewmodel.datatype;

/**
 * What a colour change in the style panels applies to: the whole map or the selected node.
 */
public enum ColorScope {
    GLOBAL,
    NODE
}
