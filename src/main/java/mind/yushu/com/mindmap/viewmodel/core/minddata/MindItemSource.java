/*
 * Builds the fixed table of map choices for the create panel. getGroups resolves the four group
 * titles from string resources and builds every card through item, which copies each argument into
 * a new MindItem. The outer array is the row order shown in the panel and the inner arrays the
 * cards of each row.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

import app.ui2.AppUiUtils;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;

/**
 * The choices of the "create a map" panel, one group per map type. A group's title is its first
 * item's title, and the first item's aspect ratio sizes every card of the row.
 */
public class MindItemSource {

    /**
     * Builds new arrays and items on every call, and reads the titles from resources each time, so
     * callers may change the returned items freely.
     */
    public MindItem[][] getGroups() {
        String mind = AppUiUtils.getString(R.string.Create_Map_Group_Mind);
        String time = AppUiUtils.getString(R.string.Create_Map_Group_Time);
        String bubble = AppUiUtils.getString(R.string.Create_Map_Group_Bubble);
        String doubleBubble = AppUiUtils.getString(R.string.Create_Map_Group_Double_Bubble);
        // Four rows: eight mind cards, three time cards, one bubble card and one double bubble
        // card. Only the first two mind cards are empty templates, one in MindMap display and one
        // in Outline; the other six differ in layout, line layout and style index, for example
        // LAYOUT_LEFT_RIGHT with CURVE_LINE and style 1. Each row's cards share one aspect ratio:
        // 0.75 for mind, 1.33 for time and double bubble, 1.0 for bubble.
        return new MindItem[][]{
                {
                        item(mind, R.mipmap.create_map_blank, 0.75f, MindType.LINE_MAP, NodeLayoutType.LAYOUT_RIGHT, LineLayout.CURVE_LINE_2, 3, MindDisplayType.MindMap, true),
                        item(mind, R.mipmap.create_map_outline, 0.75f, MindType.LINE_MAP, NodeLayoutType.LAYOUT_RIGHT, LineLayout.CURVE_LINE_2, 3, MindDisplayType.Outline, true),
                        item(mind, R.mipmap.create_map_line, 0.75f, MindType.LINE_MAP, NodeLayoutType.LAYOUT_RIGHT, LineLayout.CURVE_LINE_2, 3, MindDisplayType.MindMap, false),
                        item(mind, R.mipmap.create_map_line, 0.75f, MindType.LINE_MAP, NodeLayoutType.LAYOUT_LEFT_RIGHT, LineLayout.CURVE_LINE, 1, MindDisplayType.MindMap, false),
                        item(mind, R.mipmap.create_map_line, 0.75f, MindType.LINE_MAP, NodeLayoutType.LAYOUT_BOTTOM, LineLayout.RIGHT_ANGLE_CORNER_LINE, 2, MindDisplayType.MindMap, false),
                        item(mind, R.mipmap.create_map_line, 0.75f, MindType.LINE_MAP, NodeLayoutType.LAYOUT_TREE_RIGHT, LineLayout.RIGHT_ANGLE_LINE, 4, MindDisplayType.MindMap, false),
                        item(mind, R.mipmap.create_map_line, 0.75f, MindType.LINE_MAP, NodeLayoutType.LAYOUT_BRACKETS_RIGHT, LineLayout.STRAIGHT_LINE, 5, MindDisplayType.MindMap, false),
                        item(mind, R.mipmap.create_map_line, 0.75f, MindType.LINE_MAP, NodeLayoutType.LAYOUT_FISH_RIGHT, LineLayout.STRAIGHT_LINE, 6, MindDisplayType.MindMap, false),
                },
                {
                        item(time, R.mipmap.create_map_time, 1.33f, MindType.TIME_MAP, NodeLayoutType.LAYOUT_HORIZONTAL, LineLayout.STRAIGHT_LINE, 3, MindDisplayType.MindMap, false),
                        item(time, R.mipmap.create_map_time, 1.33f, MindType.TIME_MAP, NodeLayoutType.LAYOUT_VERTICAL, LineLayout.STRAIGHT_LINE, 1, MindDisplayType.MindMap, false),
                        item(time, R.mipmap.create_map_time, 1.33f, MindType.TIME_MAP, NodeLayoutType.LAYOUT_HORIZONTAL_S, LineLayout.STRAIGHT_LINE, 2, MindDisplayType.MindMap, false),
                },
                {
                        item(bubble, R.mipmap.create_map_bubble, 1.0f, MindType.BUBBLE_MAP, NodeLayoutType.LAYOUT_BUBBLE, LineLayout.STRAIGHT_LINE, 3, MindDisplayType.MindMap, false),
                },
                {
                        item(doubleBubble, R.mipmap.create_map_double_bubble, 1.33f, MindType.DOUBLE_BUBBLE_MAP, NodeLayoutType.LAYOUT_DOUBLE_BUBBLE, LineLayout.STRAIGHT_LINE, 3, MindDisplayType.MindMap, false),
                },
        };
    }

    /**
     * Fills a MindItem from one row of arguments. audioSecond is left at 0 for every item.
     */
    private static MindItem item(String title, int imagePath, float aspectRatio, MindType type, NodeLayoutType layout,
                                 LineLayout lineLayout, int styleIndex, MindDisplayType displayType, boolean emptyTemplate) {
        MindItem item = new MindItem();
        item.title = title;
        // The name is the group title too, so every card of a row has the same name.
        item.name = title;
        item.imagePath = imagePath;
        item.aspectRatio = aspectRatio;
        item.type = type;
        item.layout = layout;
        item.lineLayout = lineLayout;
        item.styleIndex = styleIndex;
        item.displayType = displayType;
        item.emptyTemplate = emptyTemplate;
        // emptyType always mirrors emptyTemplate here, so the two never differ for panel items.
        item.emptyType = emptyTemplate;
        return item;
    }
}
