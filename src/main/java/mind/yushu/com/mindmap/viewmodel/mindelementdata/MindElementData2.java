package mind.yushu.com.mindmap.viewmodel.mindelementdata;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.datatype.ColorScope;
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
}
