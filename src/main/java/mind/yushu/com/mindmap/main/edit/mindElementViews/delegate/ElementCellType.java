/*
 * Lists the element cell kinds: icon, link, remarks, connected map, more and resource.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews.delegate;

public enum ElementCellType {
    //元素类型：图标；链接；备注；关联导图；更多；资源
    ICON(1),
    LINK(2),
    REMARKS(3),
    CONNECT_MAP(4),
    MORE(5),
    RESOURCE(6);

    ElementCellType(int i) {
    }
}
