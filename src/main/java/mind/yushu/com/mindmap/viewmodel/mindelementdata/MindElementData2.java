package mind.yushu.com.mindmap.viewmodel.mindelementdata;

import java.util.ArrayList;
import java.util.List;

import app.ui2.ThemeColors;

import mind.yushu.com.mindmap.viewmodel.datatype.ColorScope;
import mind.yushu.com.mindmap.viewmodel.datatype.MindBGStripesType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeNodeLayoutType;

/**
 * What the style panels edit: the selected element (and its parent and lines) together with the
 * map-wide settings. The editor fills it before it shows or refreshes a panel.
 */
public class MindElementData2 {
    public ColorScope colorScope = ColorScope.GLOBAL;
    public MindType mindType = MindType.LINE_MAP;

    public MindElementData selectedElement = MindElementData.emptyMindNode();
    public MindElementData parentElement = MindElementData.emptyMindNode();
    public List<MindElementData> nodeLines = new ArrayList<>();

    public boolean changeNodeLayout = false;
    public boolean changeNodeLineLayout = false;
    public LineLayout changedNodeLineLayout = LineLayout.CURVE_LINE_2;

    public int backgroundColor;
    public int globalLineColor;
    public float globalLineWidth;
    public boolean useTimeLineColor = false;
    public TimeNodeLayoutType timeNodeLayoutType = TimeNodeLayoutType.NORMAL;

    public boolean freeNodeMoveAdsorbent = false;
    public boolean branchNodeFreeLayout = false;
    public boolean branchNodeFreeLayoutMode = false;
    public boolean tightMode = false;
    public boolean sameLevelAlignment = false;

    public int subjectSpaceHorizontal;
    public int subjectSpaceVertical;
    public int sonSubjectSpaceHorizontal;
    public int sonSubjectSpaceVertical;

    public boolean lineThicken = false;
    public boolean lineEndThicken = false;
    public boolean lineDotted = false;
    public boolean lineShadow = false;
    public MindBGStripesType stripesType = MindBGStripesType.NonExistent;

    /** A colour handed to the colour panel for a free colour target (statistics colours). */
    public int color;

    /** Text colour of the selected node, or of the selected summary. */
    public int getTextColor() {
        if (selectedElement.textContent != null) {
            return selectedElement.textContent.textColor;
        }
        if (selectedElement.generalizationContent != null) {
            return selectedElement.generalizationContent.textColor;
        }
        return ThemeColors.TEXT_COLOR;
    }

    /**
     * In node scope: the selected line's colour (an encircle's border colour), else that of the
     * node's own branch line; in global scope the map's line colour.
     */
    public int getLineColor() {
        if (colorScope == ColorScope.NODE) {
            if (selectedElement.lineContent != null) {
                return selectedElement.type == MindElementType.BAOWEI_VIEW
                        ? selectedElement.lineContent.strokeColor : selectedElement.lineContent.color;
            }
            if (!nodeLines.isEmpty()) {
                MindElementData line = nodeLines.get(0);
                if (line.lineContent != null) {
                    return line.lineContent.color;
                }
                if (line.timeLineContent != null) {
                    return line.timeLineContent.color;
                }
            }
        }
        return globalLineColor;
    }
}
