/*
 * Holds the data for one toolbar, menu or style-grid entry. Each constructor sets only the fields
 * it takes; every other field keeps its default, so callers read type, layoutType or lineLayout
 * without null checks.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;

/**
 * A toolbar, menu or style-grid item: the action it stands for, its icon and title, and for
 * layout and line-style items the layout it applies.
 */
public class ElementTypeData {
    /**
     * Constructors that take no type leave it UNKNOWN.
     */
    public MindElementType type = MindElementType.UNKNOWN;
    public int iconResId = 0;
    public String title = "";
    /**
     * Stays LAYOUT_UNKNOWN unless the layout constructor is used.
     */
    public NodeLayoutType layoutType = NodeLayoutType.LAYOUT_UNKNOWN;
    /**
     * Items built without a line layout keep CURVE_LINE_2, so this is not a marker of "no line
     * style".
     */
    public LineLayout lineLayout = LineLayout.CURVE_LINE_2;
    /**
     * Mutable choice state, reachable both as a public field and through the accessors below.
     */
    public boolean selected = false;

    public ElementTypeData() {
    }

    public ElementTypeData(MindElementType type) {
        this.type = type;
    }

    public ElementTypeData(int iconResId, MindElementType type) {
        this.iconResId = iconResId;
        this.type = type;
    }

    public ElementTypeData(int iconResId, String title, MindElementType type) {
        this.iconResId = iconResId;
        this.title = title;
        this.type = type;
    }

    public ElementTypeData(int iconResId, MindElementType type, NodeLayoutType layoutType) {
        this.iconResId = iconResId;
        this.type = type;
        this.layoutType = layoutType;
    }

    public ElementTypeData(int iconResId, MindElementType type, LineLayout lineLayout) {
        this.iconResId = iconResId;
        this.type = type;
        this.lineLayout = lineLayout;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
