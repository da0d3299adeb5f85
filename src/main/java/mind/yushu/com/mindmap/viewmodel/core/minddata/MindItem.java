package mind.yushu.com.mindmap.viewmodel.core.minddata;

import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;

/**
 * One choice of the "create a map" panel: the kind of map, its layout, line layout and style,
 * and the thumbnail that shows it.
 */
public class MindItem {
    public String name = "";
    /**
     * Title of the group (row) the item belongs to in the create panel.
     */
    public String title = "";
    /**
     * Resource id of the thumbnail.
     */
    public int imagePath;
    public float aspectRatio = 1.0f;
    public MindType type = MindType.LINE_MAP;
    public NodeLayoutType layout = NodeLayoutType.LAYOUT_RIGHT;
    public LineLayout lineLayout = LineLayout.CURVE_LINE_2;
    public int styleIndex = 0;
    public MindDisplayType displayType = MindDisplayType.MindMap;
    public boolean emptyTemplate = false;
    public boolean emptyType = false;
    public int audioSecond = 0;
}
