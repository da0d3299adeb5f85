/*
 * Builds an ordered list of items for each map type and returns the list for a given type. Each
 * item is an icon resource, a label and an element type. The constructor fills all four lists in
 * one pass. The line map has seventeen items, the bubble map fourteen, and the time and
 * double-bubble maps thirteen each. Summary, explain and boundary appear only in the line map, and
 * split appears only in the line and bubble maps. itemsFor returns the stored arrays themselves,
 * so callers share them with this instance.
 */
package app.mindmap.style;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;
import app.ui2.AppUiUtils;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;

public class ToolbarItems {

    /**
     * One array per map type, set only by the constructor; the fields are private and never
     * reassigned, and itemsFor hands them out directly.
     */
    private ElementTypeData[] lineMapItems;
    private ElementTypeData[] timeMapItems;
    private ElementTypeData[] bubbleMapItems;
    private ElementTypeData[] doubleBubbleMapItems;

    /**
     * All labels are fetched once, here, through AppUiUtils.getString. Changing the string
     * resources later does not update an existing instance.
     */
    public ToolbarItems() {
        // The length must equal the number of indexed assignments below. An assignment at index 17
        // would throw ArrayIndexOutOfBoundsException, and a skipped index would leave a null entry
        // in the array itemsFor returns. These items use the icon, label and element-type
        // constructor, unlike LineStyleTable's icon, type and layout entries.
        ElementTypeData[] lineMapItemDatas = new ElementTypeData[17];
        // Indexes 0 to 2 (summary, explain and boundary) exist only in the line-map list; the
        // other three lists start with the connect-line item.
        lineMapItemDatas[0] =
                new ElementTypeData(
                        R.mipmap.mind_text,
                        AppUiUtils.getString(R.string.Mind_Edit_Summary),
                        MindElementType.CONTENT_GENERALIZATION
                );
        lineMapItemDatas[1] =
                new ElementTypeData(
                        R.mipmap.mind_explain,
                        AppUiUtils.getString(R.string.Mind_Float_Explain),
                        MindElementType.EXPLAIN
                );
        lineMapItemDatas[2] =
                new ElementTypeData(
                        R.mipmap.baowei_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Boundary),
                        MindElementType.BAOWEI_VIEW
                );
        // From here on, the line map holds the same items as the other maps, though positions
        // after the marker item differ from map to map.
        lineMapItemDatas[3] =
                new ElementTypeData(
                        R.mipmap.lianxian_icon,
                        AppUiUtils.getString(R.string.Global_Connect_Line),
                        MindElementType.NODE_CONNECT_LINE
                );
        lineMapItemDatas[4] =
                new ElementTypeData(
                        R.mipmap.add_image_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Photo),
                        MindElementType.IMAGE
                );
        lineMapItemDatas[5] =
                new ElementTypeData(
                        R.mipmap.flag_icon_attachment,
                        AppUiUtils.getString(R.string.Global_Attachment),
                        MindElementType.ATTACHMENT
                );
        lineMapItemDatas[6] =
                new ElementTypeData(
                        R.mipmap.mind_video_import,
                        AppUiUtils.getString(R.string.Video),
                        MindElementType.ADD_VIDEO
                );
        lineMapItemDatas[7] =
                new ElementTypeData(
                        R.mipmap.mind_latex,
                        AppUiUtils.getString(R.string.LaTeX),
                        MindElementType.LATEX
                );
        lineMapItemDatas[8] =
                new ElementTypeData(
                        R.mipmap.mind_doodle_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Doodle),
                        MindElementType.MIND_STYLE_ADD_DOODLE
                );
        lineMapItemDatas[9] =
                new ElementTypeData(
                        R.mipmap.icon_library_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Marker),
                        MindElementType.ADD_ICON
                );
        // In this list, map relationship comes before link. The time and bubble maps put link
        // first, and the double-bubble map puts remarks and then link ahead of it.
        lineMapItemDatas[10] =
                new ElementTypeData(
                        R.mipmap.lianxian_map_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Map_Relationship),
                        MindElementType.MAP_CONNECT_LINE
                );
        // Split appears only here and in the bubble-map list, and in both it sits directly after
        // map relationship.
        lineMapItemDatas[11] =
                new ElementTypeData(
                        R.mipmap.mind_split_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Map_Split_Relationship),
                        MindElementType.MAP_SPLIT
                );
        lineMapItemDatas[12] =
                new ElementTypeData(
                        R.mipmap.mind_insert_icon,
                        AppUiUtils.getString(R.string.Mind_Style_insert),
                        MindElementType.MIND_INSERT
                );
        lineMapItemDatas[13] =
                new ElementTypeData(
                        R.mipmap.mind_material_library_icon,
                        AppUiUtils.getString(R.string.Mind_Style_MATERIAL_LIBRARY),
                        MindElementType.MATERIAL_LIBRARY
                );
        lineMapItemDatas[14] =
                new ElementTypeData(
                        R.mipmap.add_link_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Link),
                        MindElementType.ADD_LINK
                );
        lineMapItemDatas[15] =
                new ElementTypeData(
                        R.mipmap.remarks_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Remarks),
                        MindElementType.ADD_REMARKS
                );
        // The floating-node item is the last entry in every one of the four lists.
        lineMapItemDatas[16] =
                new ElementTypeData(
                        R.mipmap.freenode_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Floating),
                        MindElementType.FREE_NODE
                );
        lineMapItems = lineMapItemDatas;

        // Thirteen slots: the line-map items without summary, explain, boundary and split, with
        // link moved ahead of map relationship. As above, the length must equal the highest index
        // plus one.
        ElementTypeData[] timeMapItemDatas = new ElementTypeData[13];
        timeMapItemDatas[0] =
                new ElementTypeData(
                        R.mipmap.lianxian_icon,
                        AppUiUtils.getString(R.string.Global_Connect_Line),
                        MindElementType.NODE_CONNECT_LINE
                );
        timeMapItemDatas[1] =
                new ElementTypeData(
                        R.mipmap.add_image_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Photo),
                        MindElementType.IMAGE
                );
        timeMapItemDatas[2] =
                new ElementTypeData(
                        R.mipmap.flag_icon_attachment,
                        AppUiUtils.getString(R.string.Global_Attachment),
                        MindElementType.ATTACHMENT
                );
        timeMapItemDatas[3] =
                new ElementTypeData(
                        R.mipmap.mind_video_import,
                        AppUiUtils.getString(R.string.Video),
                        MindElementType.ADD_VIDEO
                );
        timeMapItemDatas[4] =
                new ElementTypeData(
                        R.mipmap.mind_latex,
                        AppUiUtils.getString(R.string.LaTeX),
                        MindElementType.LATEX
                );
        timeMapItemDatas[5] =
                new ElementTypeData(
                        R.mipmap.mind_doodle_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Doodle),
                        MindElementType.MIND_STYLE_ADD_DOODLE
                );
        timeMapItemDatas[6] =
                new ElementTypeData(
                        R.mipmap.icon_library_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Marker),
                        MindElementType.ADD_ICON
                );
        // Link sits before map relationship here, the same order the bubble map uses.
        timeMapItemDatas[7] =
                new ElementTypeData(
                        R.mipmap.add_link_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Link),
                        MindElementType.ADD_LINK
                );
        timeMapItemDatas[8] =
                new ElementTypeData(
                        R.mipmap.lianxian_map_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Map_Relationship),
                        MindElementType.MAP_CONNECT_LINE
                );
        timeMapItemDatas[9] =
                new ElementTypeData(
                        R.mipmap.mind_insert_icon,
                        AppUiUtils.getString(R.string.Mind_Style_insert),
                        MindElementType.MIND_INSERT
                );
        timeMapItemDatas[10] =
                new ElementTypeData(
                        R.mipmap.mind_material_library_icon,
                        AppUiUtils.getString(R.string.Mind_Style_MATERIAL_LIBRARY),
                        MindElementType.MATERIAL_LIBRARY
                );
        timeMapItemDatas[11] =
                new ElementTypeData(
                        R.mipmap.remarks_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Remarks),
                        MindElementType.ADD_REMARKS
                );
        timeMapItemDatas[12] =
                new ElementTypeData(
                        R.mipmap.freenode_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Floating),
                        MindElementType.FREE_NODE
                );
        timeMapItems = timeMapItemDatas;

        // Fourteen slots: the time-map order with split inserted after map relationship at index
        // 9. This shifts insert, material library, remarks and floating node one place each, so
        // floating node ends at 13.
        ElementTypeData[] bubbleMapItemDatas = new ElementTypeData[14];
        bubbleMapItemDatas[0] =
                new ElementTypeData(
                        R.mipmap.lianxian_icon,
                        AppUiUtils.getString(R.string.Global_Connect_Line),
                        MindElementType.NODE_CONNECT_LINE
                );
        bubbleMapItemDatas[1] =
                new ElementTypeData(
                        R.mipmap.add_image_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Photo),
                        MindElementType.IMAGE
                );
        bubbleMapItemDatas[2] =
                new ElementTypeData(
                        R.mipmap.flag_icon_attachment,
                        AppUiUtils.getString(R.string.Global_Attachment),
                        MindElementType.ATTACHMENT
                );
        bubbleMapItemDatas[3] =
                new ElementTypeData(
                        R.mipmap.mind_video_import,
                        AppUiUtils.getString(R.string.Video),
                        MindElementType.ADD_VIDEO
                );
        bubbleMapItemDatas[4] =
                new ElementTypeData(
                        R.mipmap.mind_latex,
                        AppUiUtils.getString(R.string.LaTeX),
                        MindElementType.LATEX
                );
        bubbleMapItemDatas[5] =
                new ElementTypeData(
                        R.mipmap.mind_doodle_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Doodle),
                        MindElementType.MIND_STYLE_ADD_DOODLE
                );
        bubbleMapItemDatas[6] =
                new ElementTypeData(
                        R.mipmap.icon_library_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Marker),
                        MindElementType.ADD_ICON
                );
        bubbleMapItemDatas[7] =
                new ElementTypeData(
                        R.mipmap.add_link_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Link),
                        MindElementType.ADD_LINK
                );
        bubbleMapItemDatas[8] =
                new ElementTypeData(
                        R.mipmap.lianxian_map_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Map_Relationship),
                        MindElementType.MAP_CONNECT_LINE
                );
        // Removing this entry means shrinking the array to thirteen and renumbering the four slots
        // after it, or the last slot stays null.
        bubbleMapItemDatas[9] =
                new ElementTypeData(
                        R.mipmap.mind_split_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Map_Split_Relationship),
                        MindElementType.MAP_SPLIT
                );
        bubbleMapItemDatas[10] =
                new ElementTypeData(
                        R.mipmap.mind_insert_icon,
                        AppUiUtils.getString(R.string.Mind_Style_insert),
                        MindElementType.MIND_INSERT
                );
        bubbleMapItemDatas[11] =
                new ElementTypeData(
                        R.mipmap.mind_material_library_icon,
                        AppUiUtils.getString(R.string.Mind_Style_MATERIAL_LIBRARY),
                        MindElementType.MATERIAL_LIBRARY
                );
        bubbleMapItemDatas[12] =
                new ElementTypeData(
                        R.mipmap.remarks_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Remarks),
                        MindElementType.ADD_REMARKS
                );
        bubbleMapItemDatas[13] =
                new ElementTypeData(
                        R.mipmap.freenode_icon,
                        AppUiUtils.getString(R.string.Mind_Style_Add_Floating),
                        MindElementType.FREE_NODE
                );
        bubbleMapItems = bubbleMapItemDatas;

        // Uses an array initializer, so its length follows the entries and there are no indexes to
        // keep in step. It holds the time map's thirteen items, but remarks moves up to sit
        // between the marker and link items.
        doubleBubbleMapItems = new ElementTypeData[]{
                new ElementTypeData(
                        R.mipmap.lianxian_icon,
                        AppUiUtils.getString(R.string.Global_Connect_Line),
                        MindElementType.NODE_CONNECT_LINE
                ),
                new ElementTypeData(
                R.mipmap.add_image_icon,
                AppUiUtils.getString(R.string.Mind_Style_Add_Photo),
                MindElementType.IMAGE
                ),
                new ElementTypeData(
                R.mipmap.flag_icon_attachment,
                AppUiUtils.getString(R.string.Global_Attachment),
                MindElementType.ATTACHMENT
                ),
                new ElementTypeData(
                R.mipmap.mind_video_import,
                AppUiUtils.getString(R.string.Video),
                MindElementType.ADD_VIDEO
                ),
                new ElementTypeData(
                R.mipmap.mind_latex,
                AppUiUtils.getString(R.string.LaTeX),
                MindElementType.LATEX
                ),
                new ElementTypeData(
                R.mipmap.mind_doodle_icon,
                AppUiUtils.getString(R.string.Mind_Style_Add_Doodle),
                MindElementType.MIND_STYLE_ADD_DOODLE
                ),
                new ElementTypeData(
                R.mipmap.icon_library_icon,
                AppUiUtils.getString(R.string.Mind_Style_Add_Marker),
                MindElementType.ADD_ICON
                ),
                new ElementTypeData(
                R.mipmap.remarks_icon,
                AppUiUtils.getString(R.string.Mind_Style_Add_Remarks),
                MindElementType.ADD_REMARKS
                ),
                new ElementTypeData(
                R.mipmap.add_link_icon,
                AppUiUtils.getString(R.string.Mind_Style_Add_Link),
                MindElementType.ADD_LINK
                ),
                new ElementTypeData(
                R.mipmap.lianxian_map_icon,
                AppUiUtils.getString(R.string.Mind_Style_Add_Map_Relationship),
                MindElementType.MAP_CONNECT_LINE
                ),
                new ElementTypeData(
                R.mipmap.mind_insert_icon,
                AppUiUtils.getString(R.string.Mind_Style_insert),
                MindElementType.MIND_INSERT
                ),
                new ElementTypeData(
                R.mipmap.mind_material_library_icon,
                AppUiUtils.getString(R.string.Mind_Style_MATERIAL_LIBRARY),
                MindElementType.MATERIAL_LIBRARY
                ),
                new ElementTypeData(
                R.mipmap.freenode_icon,
                AppUiUtils.getString(R.string.Mind_Style_Add_Floating),
                MindElementType.FREE_NODE
                )
        };
    }

    /**
     * Returns the array built for the map type, not a copy, so writing into it changes what later
     * calls see. Unlike LineStyleTable, the two bubble map types get separate arrays. A null
     * mindType makes the switch throw NullPointerException.
     */
    public ElementTypeData[] itemsFor(MindType mindType) {
        switch (mindType) {
            case LINE_MAP:
                return lineMapItems;
            case TIME_MAP:
                return timeMapItems;
            case BUBBLE_MAP:
                return bubbleMapItems;
            case DOUBLE_BUBBLE_MAP:
                return doubleBubbleMapItems;
            // Any other map type breaks out and falls back to the line-map list, the largest of
            // the four.
            default:
                break;
        }
        return lineMapItems;
    }
}
