/*
 * Holds and edits the data of a timeline-style mind map: one root title element, one baseline
 * element, and a map of timeline nodes, each made of a head, a title and a description element.
 * Building starts with creatTitle, which creates the title and the baseline and seeds two or three
 * nodes. Later inserts go through creatNodeToBottom, which shifts the integer level of existing
 * nodes to open a slot, because a node's place on the timeline is its level and not its map
 * position. refreshLayout passes the title, baseline and map to whichever layout object
 * setElementLayout last chose. Deletions report the removed elements to the delegate.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.CalculMindElementsRect;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.LineColorMode;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.layout.TimeArcLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.TimeHorizontalCrisscrossLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.TimeLadderLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.TimeLineHorizontalLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.TimeLineHorizontalSLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.TimeLineLayout;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.OrientationType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeLineNodeType;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.defer.TimeLineMindDataLayoutDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeDotElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeLineContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

/**
 * Keeps the whole timeline in three shared references (title, baseLine, mainMindElementDataDict).
 * Most methods treat an empty or null title as "nothing built yet" and return early, and they
 * assume baseLine is set whenever title is non-empty, as creatTitle guarantees.
 */
public class TimeMindTypeNodeUnit implements TimeLineMindDataLayoutDelegate {
    //思维样式管理类
    public MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(0);

    /**
     * Root element of the map; created by creatTitle and replaced with an empty placeholder by
     * clearAllData.
     */
    public MindElementData title;

    /**
     * Single timeline element whose timeLineContent carries line width, color, node marker type,
     * orientation and the dots that point at nodes through targetId.
     */
    public MindElementData baseLine;

    /**
     * Keyed by each TimeMindTypeNode's own id, as put in creatNodeToBottom; order along the
     * timeline comes from each node's level field, so code must not rely on the map's iteration
     * order.
     */
    public Map<Integer, TimeMindTypeNode> mainMindElementDataDict = new ArrayMap<>();

    /**
     * Strategy object that positions all elements; setElementLayout replaces it with a subclass
     * matching globalLayout.
     */
    public TimeLineLayout elementLayout = new TimeLineLayout();

    /**
     * Remembered layout choice; kept even when no title exists yet, so creatTitle can apply it
     * once the elements are built.
     */
    public NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_VERTICAL;
    public LineLayout globalLineLayout = LineLayout.RIGHT_ANGLE_CORNER_LINE;

    /**
     * Writes straight into the baseline's content; does nothing before creatTitle or after
     * clearAllData, because the baseline is then null or empty.
     */
    public void setLineWidth(float lineWidth) {
        if (baseLine != null && !baseLine.isEmpty()) {
            baseLine.timeLineContent.lineWidth = lineWidth;
        }
    }

    public void setLineColor(int color) {
        if (baseLine != null && !baseLine.isEmpty()) {
            baseLine.timeLineContent.color = color;
        }
    }

    /**
     * Replaces the style palette with the one at the given index; only elements created afterwards
     * (or read through getters) see the new colors.
     */
    public void setStyleModle(int modle) {
        mindMapStyleColor = new MindMapStyleColor(modle);
    }

    /**
     * Checks only for null, not for an empty placeholder, so callers should use it after
     * creatTitle.
     */
    public void setTimeLineType(TimeLineNodeType type) {
        if (baseLine == null) {
            return;
        }
        baseLine.timeLineContent.nodeType = type;
    }


    /**
     * After a font size change the text box is measured again with caluleText so the element's
     * size matches the new text.
     */
    public void changeRootTextSize(int size) {
        if (title != null && !title.isEmpty() && title.textContent != null) {
            title.textContent.textFontSize = size;
            new MindElementCalculation(title).caluleText();
        }
    }

    /**
     * Falls back to 1.5, the same width creatTitle gives a new baseline, when there is no baseline
     * yet.
     */
    public float getGolbalLineWidth() {
        if (baseLine != null && !baseLine.isEmpty()) {
            return baseLine.timeLineContent.lineWidth;
        }
        return 1.5f;
    }

    public int getGolbalLineColor() {
        if (baseLine != null && !baseLine.isEmpty()) {
            return baseLine.timeLineContent.color;
        }
        return new LineColorMode().timeLineColor;
    }

    /**
     * Applies the size only to each node's description element; head and title sizes are set by
     * changeSubjectTextSize.
     */
    public void changeSonSubjectTextSize(int size) {
        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            // Empty nodes have no parts to resize, so they are skipped.
            if (minNodeData.isEmpty()) {
                continue;
            }

            minNodeData.desc.textContent.textFontSize = size;
            new MindElementCalculation(minNodeData.desc).caluleText();
        }
    }

    /**
     * Head and title share one subject font size; each is measured again separately because their
     * texts differ.
     */
    public void changeSubjectTextSize(int size) {
        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            if (minNodeData.isEmpty()) {
                continue;
            }

            minNodeData.head.textContent.textFontSize = size;
            minNodeData.title.textContent.textFontSize = size;

            new MindElementCalculation(minNodeData.head).caluleText();
            new MindElementCalculation(minNodeData.title).caluleText();
        }
    }

    public String getTitle() {
        if (title != null && !title.isEmpty()) {
            return title.textContent.text;
        }
        return "";
    }

    /**
     * Does nothing until a title exists; the layout receives the live references and the current
     * background color, so any change it makes lands directly in this unit's data.
     */
    public void refreshLayout(boolean animation, SettingData settingData) {
        if (title != null && !title.isEmpty()) {
            elementLayout.setDatas(title, baseLine, mainMindElementDataDict, mindMapStyleColor, EditMindmapActivity.mindBackgroundColor, settingData);
            elementLayout.layout(animation);
        }
    }

    /**
     * Builds a new unit with deep copies of the title, baseline and every node, while the layout
     * object and the delegate are shared by reference. With no title it returns a blank unit that
     * has default settings.
     */
    public TimeMindTypeNodeUnit copy() {
        TimeMindTypeNodeUnit result = new TimeMindTypeNodeUnit();
        if (title == null || title.isEmpty()) {
            return result;
        }

        result.elementLayout = elementLayout;
        result.globalLayout = globalLayout;
        result.globalLineLayout = globalLineLayout;
        result.title = title.copy();
        result.baseLine = baseLine.copy();
        // A fresh palette is built from the same selected index instead of sharing the palette
        // instance.
        result.mindMapStyleColor = new MindMapStyleColor(mindMapStyleColor.currentSelectedIndex);
        result.delegate = delegate;

        // Node keys are kept unchanged, so ids in the copy match the ids in the source.
        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            result.mainMindElementDataDict.put(nodeId, minNodeData.copy());
        }

        return result;
    }


    /**
     * Gathers the title, the baseline and the three parts of every node, and lets
     * CalculMindElementsRect compute their bounding box including margin; with no title it returns
     * the rect from CGRect.init().
     */
    public CGRect getRect() {
        if (title == null || title.isEmpty()) {
            return CGRect.init();
        }
        List<MindElementData> datas = new ArrayList<>();
        datas.add(title);
        datas.add(baseLine);

        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            datas.add(minNodeData.head);
            datas.add(minNodeData.title);
            datas.add(minNodeData.desc);
        }
        CalculMindElementsRect calculRect = new CalculMindElementsRect(datas);
        return calculRect.getIncludeMargin();
    }

    /**
     * Records the choice first, then swaps the layout object and sets the baseline's orientation
     * only when the title and baseline both exist. Any unlisted layout type falls back to the
     * vertical layout.
     */
    public void setElementLayout(NodeLayoutType layoutName) {
        globalLayout = layoutName;
        if (title != null && !title.isEmpty()) {
            if (baseLine != null && !baseLine.isEmpty()) {
                if (layoutName == NodeLayoutType.LAYOUT_VERTICAL) {
                    elementLayout = new TimeLineLayout();
                    baseLine.timeLineContent.orientationType = OrientationType.VERTICAL;
                } else if (layoutName == NodeLayoutType.LAYOUT_HORIZONTAL) {
                    elementLayout = new TimeLineHorizontalLayout();
                    baseLine.timeLineContent.orientationType = OrientationType.HORIZONTAL;
                } else if (layoutName == NodeLayoutType.LAYOUT_HORIZONTAL_S) {
                    elementLayout = new TimeLineHorizontalSLayout();
                    baseLine.timeLineContent.orientationType = OrientationType.HORIZONTAL_S;
                } else if (layoutName == NodeLayoutType.LAYOUT_LADDER) {
                    elementLayout = new TimeLadderLayout();
                    baseLine.timeLineContent.orientationType = OrientationType.LADDER;
                } else if (layoutName == NodeLayoutType.LAYOUT_HORIZONTAL_CRISSCROSS) {
                    elementLayout = new TimeHorizontalCrisscrossLayout();
                    baseLine.timeLineContent.orientationType = OrientationType.HORIZONTAL_CRISSCROSS;
                } else if (layoutName == NodeLayoutType.LAYOUT_TIME_ARC) {
                    elementLayout = new TimeArcLayout();
                    // The arc layout pairs with the SEMICIRCLE orientation, not with an
                    // orientation of the same name.
                    baseLine.timeLineContent.orientationType = OrientationType.SEMICIRCLE;
                } else {
                    elementLayout = new TimeLineLayout();
                    baseLine.timeLineContent.orientationType = OrientationType.VERTICAL;
                }
            }
        }
    }

    //数据改变后的回调
    public MindNodeUnitProtocol delegate;

    /**
     * Replaces all three data references at once with the objects passed in, without copying them.
     */
    @Override
    public void callbackResetDatas(MindElementData title, MindElementData baseLine, Map<Integer, TimeMindTypeNode> mainMindElementDataDict) {
        this.title = title;
        this.baseLine = baseLine;
        this.mainMindElementDataDict = mainMindElementDataDict;
    }


    /*********************
     * 添加成员
     */
    public void creatTitle() {
        if (title != null && !title.isEmpty()) {
            return;
        }
        title = new MindElementData();
        title.id = IdGenerator.shared.getId();
        title.type = MindElementType.MAIN_SUBJECT;
        title.parentNodeId = IdGenerator.INVALID_ID;

        TextContent textContent = new TextContent(AppUiUtils.getString(R.string.Mind_Time_Edit_Main_Idea));
        textContent.width = 145;
        textContent.height = 60;
        textContent.x = 0;
        textContent.y = 0;
        title.textContent = textContent;
        title.level = 0;
        title.backgroundColor = mindMapStyleColor.getRootNodeFillColor();
        title.borderColor = mindMapStyleColor.getRootNodeBorderColor();
        title.borderWidth = mindMapStyleColor.getRootNodeBorderWidth();
        title.textContent.textColor = mindMapStyleColor.getRootNodeTextColor();
        title.textContent.textFontSize = mindMapStyleColor.getrootNodeTextFontSize();
        title.textContent.textBold = true;
        // Measures the text first and then the full element, so the element size is based on the
        // measured text.
        new MindElementCalculation(title).caluleText().calcule();

        //  baseLine
        baseLine = new MindElementData();
        baseLine.id = IdGenerator.shared.getId();
        baseLine.type = MindElementType.TIME_LINE_BASE_ELEMENT;
        baseLine.parentNodeId = IdGenerator.INVALID_ID;
        TimeLineContent timeLineContent = new TimeLineContent();
        baseLine.timeLineContent = timeLineContent;
        baseLine.level = 0;
        baseLine.backgroundColor = ThemeColors.DEFAULT_NODE_COLOR;
        baseLine.borderColor = ThemeColors.DEFAULT_NODE_COLOR;
        baseLine.borderWidth = 0;
        timeLineContent.color = mindMapStyleColor.getLineColor()[0];
        timeLineContent.lineWidth = 1.5f;
        timeLineContent.nodeType = TimeLineNodeType.TIME_LINE_CIRCULAR_ORDER;

        new MindElementCalculation(baseLine).caluleText().calcule();
        // Trace of the seeding with an empty map: the first call finds bottom level -1 and gives
        // the node level 0; the second finds bottom level 0 and gives level 1. The S layout gets a
        // third node at level 2.
        creatNodeToBottom();
        creatNodeToBottom();
        if (globalLayout == NodeLayoutType.LAYOUT_HORIZONTAL_S) {
            creatNodeToBottom();
        }
        // Only the S-shaped and crisscross horizontal layouts get an arrow on the baseline by
        // default.
        if (globalLayout == NodeLayoutType.LAYOUT_HORIZONTAL_S || globalLayout == NodeLayoutType.LAYOUT_HORIZONTAL_CRISSCROSS) {
            baseLine.timeLineContent.isShowArrow = true;
        }
        setElementLayout(globalLayout);
    }

    /**
     * Appends after the last node: -1 tells the private overload to use the current bottom level
     * and insert after it.
     */
    public void creatNodeToBottom() {
        creatNodeToBottom(-1, true);
    }

    /**
     * Inserts a new node directly after the node that owns parentId. If parentId is not found,
     * getLevel returns -1 and the node goes to the end.
     */
    public void addYoungerBrotherMindElement(int parentId) {
        int level = getLevel(parentId);
        creatNodeToBottom(level, true);
    }

    /**
     * Inserts a new node at the owner's level, pushing the owner and every later node one step
     * down.
     */
    public void addBrotherMindElement(int parentId) {
        int level = getLevel(parentId);
        creatNodeToBottom(level, false);
    }

    /**
     * Creates one node with head, title and description elements and places it by level. The
     * reference node at the target level is looked up before levels are shifted, and it supplies
     * the style to copy. Example with levels 0,1,2 and level 1: younger shifts 2 to 3 and gives
     * the new node level 2; non-younger shifts 1 and 2 to 2 and 3 and gives the new node level 1.
     */
    private void creatNodeToBottom(int level, boolean isYounger) {
        TimeMindTypeNode node = new TimeMindTypeNode();
        node.id = IdGenerator.shared.getId();

        // Any level of -1 or less means "bottom"; with an empty map this stays -1, so the new node
        // gets level 0.
        level = level > -1 ? level : getBottomLevel();
        // Holds a reference to the node object, so it still points at the same node after
        // setNodeLevel changes levels.
        TimeMindTypeNode level_1 = getNodeByLevel(level);
        if (isYounger) {
            setNodeLevel(level + 1);
        } else {
            setNodeLevel(level);
        }
        node.level = level + (isYounger ? 1 : 0);

        // The node is stored before its parts are filled in; the parts are assigned to fields on
        // the same object, so the map entry sees them.
        mainMindElementDataDict.put(node.id, node);

        MindElementData head = new MindElementData();
        MindElementData title = new MindElementData();
        MindElementData desc = new MindElementData();
        node.head = head;
        node.title = title;
        node.desc = desc;


        // Head, title and description all point to the timeline node's id as their parent, which
        // is how lookups tie an element back to its node.
        head.id = IdGenerator.shared.getId();
        head.type = MindElementType.SUBJECT;
        head.parentNodeId = node.id;

        TextContent headTexContent = new TextContent(AppUiUtils.getString(R.string.Mind_Time_Edit_Head));
        headTexContent.x = 0;
        headTexContent.y = 0;
        headTexContent.width = 65;
        headTexContent.height = 38;
        head.textContent = headTexContent;
        head.level = 0;

        title.id = IdGenerator.shared.getId();
        title.type = MindElementType.SUBJECT;
        title.parentNodeId = node.id;
        TextContent titleTextContent = new TextContent(AppUiUtils.getString(R.string.Mind_Time_Edit_Title));
        titleTextContent.x = 0;
        titleTextContent.y = 0;
        titleTextContent.width = 125;
        titleTextContent.height = 38;
        title.textContent = titleTextContent;
        title.level = 0;

        desc.id = IdGenerator.shared.getId();
        desc.type = MindElementType.SON_SUBJECT;
        desc.parentNodeId = node.id;
        TextContent descTextContent = new TextContent(AppUiUtils.getString(R.string.Mind_Edit_Details));
        descTextContent.x = 0;
        descTextContent.y = 0;
        descTextContent.width = 78;
        descTextContent.height = 24;
        desc.textContent = descTextContent;
        desc.level = 0;

        // With no node at the reference level, as for the very first node, default colors and
        // palette sizes are used; otherwise every visual property is copied from the matching part
        // of the neighbor, so new nodes look like their peers.
        if (level_1.isEmpty()) {
            LineColorMode lineColorMode = new LineColorMode();
            //进行样式设置
            head.backgroundColor = ThemeColors.DEFAULT_NODE_COLOR;
            head.borderColor = ThemeColors.DEFAULT_NODE_COLOR;
            head.borderWidth = 1.5f;
            head.textContent.textColor = mindMapStyleColor.getSubjectTextColor();
            head.textContent.textFontSize = mindMapStyleColor.getSubjectTextFontSize();
            head.textContent.textBold = true;

            //进行样式设置
            title.backgroundColor = ThemeColors.DEFAULT_NODE_COLOR;
            title.borderColor = ThemeColors.DEFAULT_NODE_COLOR;
            title.borderWidth = 1.5f;
            title.textContent.textColor = mindMapStyleColor.getSubjectTextColor();
            title.textContent.textFontSize = mindMapStyleColor.getSubjectTextFontSize();
            title.textContent.textBold = true;

            //进行样式设置
            desc.backgroundColor = ThemeColors.DEFAULT_NODE_COLOR;
            desc.borderColor = ThemeColors.DEFAULT_NODE_COLOR;
            desc.borderWidth = 1.5f;
            desc.textContent.textColor = mindMapStyleColor.getSubjectTextColor();
            // The description size comes from LineColorMode rather than from the style palette
            // used for head and title.
            desc.textContent.textFontSize = lineColorMode.sonSubjectTextFontSize;
            desc.textContent.textBold = false;

        } else {

            head.backgroundColor = level_1.head.backgroundColor;
            head.backgroundFullType = level_1.head.backgroundFullType;
            head.borderColor = level_1.head.borderColor;
            head.borderWidth = level_1.head.borderWidth;
            head.isShadow = level_1.head.isShadow;
            head.textContent.textColor = level_1.head.textContent.textColor;
            head.textContent.textShadow = level_1.head.textContent.textShadow;
            head.textContent.bgColor = level_1.head.textContent.bgColor;
            head.textContent.textFontSize = level_1.head.textContent.textFontSize;
            head.textContent.textBold = level_1.head.textContent.textBold;
            head.mindElementShape = level_1.head.mindElementShape;


            title.backgroundColor = level_1.title.backgroundColor;
            title.backgroundFullType = level_1.title.backgroundFullType;
            title.borderColor = level_1.title.borderColor;
            title.borderWidth = level_1.title.borderWidth;
            title.isShadow = level_1.title.isShadow;
            title.textContent.textColor = level_1.title.textContent.textColor;
            title.textContent.textShadow = level_1.title.textContent.textShadow;
            title.textContent.bgColor = level_1.title.textContent.bgColor;
            title.textContent.textFontSize = level_1.title.textContent.textFontSize;
            title.textContent.textBold = level_1.title.textContent.textBold;
            title.mindElementShape = level_1.title.mindElementShape;

            desc.backgroundColor = level_1.desc.backgroundColor;
            desc.backgroundFullType = level_1.desc.backgroundFullType;
            desc.borderColor = level_1.desc.borderColor;
            desc.borderWidth = level_1.desc.borderWidth;
            desc.isShadow = level_1.desc.isShadow;
            desc.textContent.textColor = level_1.desc.textContent.textColor;
            desc.textContent.textShadow = level_1.desc.textContent.textShadow;
            desc.textContent.bgColor = level_1.desc.textContent.bgColor;
            desc.textContent.textFontSize = level_1.desc.textContent.textFontSize;
            desc.textContent.textBold = level_1.desc.textContent.textBold;
            desc.mindElementShape = level_1.desc.mindElementShape;
        }


        // Measures each part only after its style is set, because the font size and bold flag
        // affect the measured size.
        new MindElementCalculation(head).caluleText().calcule();
        new MindElementCalculation(title).caluleText().calcule();
        new MindElementCalculation(desc).caluleText().calcule();
    }


    /*********************
     * 一般查询
     */
    //文字变化时重新计算大小
    public MindElementData onTextSizeChanged(String text, int width, int height, int elementId, TextChangeInfo textChangeInfo) {
        MindElementData result = getNodeById(elementId);
        if (result.isEmpty()) {
            return result;
        }


        TextContent content = result.textContent;
        int tempWidth = Math.abs(content.width - width);
        int tempHeight = Math.abs(content.height - height);
        content.width = width;
        content.height = height;
        content.text = text;
        content.changeTextInfo(textChangeInfo);
        new MindElementCalculation(result).caluleText().calcule();


        // An empty result tells the caller that no noticeable change in size happened; a change of
        // 3 or more in either dimension returns the element itself.
        if (tempWidth < 3 && tempHeight < 3) {
            return MindElementData.emptyMindNode();
        } else {
            return result;
        }
    }

    public String getSubtitle() {
        return "";
    }

    /**
     * Searches the title, then the baseline, then the three parts of each node, and returns the
     * first element whose id matches. The timeline node's own id is not matched here. Returns an
     * empty node when nothing is built or nothing matches.
     */
    public MindElementData getNodeById(int elementId) {
        if (title == null || title.isEmpty()) {
            return MindElementData.emptyMindNode();
        }


        if (title.id == elementId) {
            return title;
        }

        if (baseLine.id == elementId) {
            return baseLine;
        }

        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            MindElementData head = minNodeData.head;
            MindElementData title = minNodeData.title;
            MindElementData desc = minNodeData.desc;
            if (head.id == elementId) {
                return head;
            }

            if (title.id == elementId) {
                return title;
            }

            if (desc.id == elementId) {
                return desc;
            }
        }

        return MindElementData.emptyMindNode();
    }

    /**
     * Ignores the id and always answers with the single baseline, or with an empty node when there
     * is none.
     */
    public MindElementData getNodeLine(int elementId) {
        MindElementData result = MindElementData.emptyMindNode();
        if (baseLine == null) {
            return result;
        }
        return baseLine;
    }


    /**
     * Shifts only the root element by the given offset; other elements get their place from the
     * next layout pass.
     */
    public void moveNodePoint(int x, int y) {
        if (title != null && !title.isEmpty()) {
            title.x += x;
            title.y += y;
        }
    }

    public boolean isRootNode(int elementId) {
        if (title != null && !title.isEmpty() && title.id == elementId) {
            return true;
        }

        return false;
    }


    /**
     * Matches either the timeline node's own id or the id of any of its three parts, and returns
     * the first hit or an empty node.
     */
    public TimeMindTypeNode getTimeNodeByDataId(int elementId) {
        TimeMindTypeNode result = TimeMindTypeNode.emptyMindNode();
        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            if (minNodeData.id == elementId
                    || minNodeData.head.id == elementId
                    || minNodeData.title.id == elementId
                    || minNodeData.desc.id == elementId) {
                result = minNodeData;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the node with the smallest level, which is the first node on the timeline, or an
     * empty node when the map is empty.
     */
    public TimeMindTypeNode getTopTimeNode() {
        TimeMindTypeNode result = TimeMindTypeNode.emptyMindNode();
        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            if (result.isEmpty()) {
                result = minNodeData;
                continue;
            }

            if (result.level > minNodeData.level) {
                result = minNodeData;
            }
        }
        return result;
    }

    /**
     * Highest level in use, or -1 for an empty map; creatNodeToBottom relies on -1 so that the
     * first node gets level 0.
     */
    private int getBottomLevel() {
        int result = -1;
        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            if (minNodeData.level > result) {
                result = minNodeData.level;
            }
        }
        return result;
    }

    /**
     * Level of the node owning the given element or node id, or -1 when nothing matches.
     */
    private int getLevel(int elementId) {
        int result = -1;
        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            if (minNodeData.id == elementId
                    || minNodeData.head.id == elementId
                    || minNodeData.title.id == elementId
                    || minNodeData.desc.id == elementId) {
                result = minNodeData.level;
                break;
            }
        }
        return result;
    }

    /**
     * First node found at exactly this level; the shifting in setNodeLevel keeps levels distinct,
     * so at most one should match.
     */
    private TimeMindTypeNode getNodeByLevel(int level) {
        TimeMindTypeNode result = TimeMindTypeNode.emptyMindNode();
        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            if (minNodeData.level == level) {
                result = minNodeData;
                break;
            }
        }
        return result;
    }

    /**
     * Finds the nearest later node: among levels greater than the given one, keeps the smallest.
     * Example with levels 0,2,5 and input 1: level 2 is returned. Returns an empty node when none
     * is later.
     */
    public TimeMindTypeNode getNextNodeByLevel(int level) {
        TimeMindTypeNode result = TimeMindTypeNode.emptyMindNode();
        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            if (minNodeData.level <= level) {
                continue;
            }


            if (result.isEmpty()) {
                result = minNodeData;
                continue;
            }

            if (minNodeData.level < result.level && !result.isEmpty()) {
                result = minNodeData;
                continue;
            }
        }
        return result;
    }

    /**
     * Finds the nearest earlier node: among levels below the given one, keeps the largest. Example
     * with levels 0,2,5 and input 5: level 2 is returned.
     */
    public TimeMindTypeNode getPerNodeByLevel(int level) {
        TimeMindTypeNode result = TimeMindTypeNode.emptyMindNode();
        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            if (minNodeData.level >= level) {
                continue;
            }


            if (result.isEmpty()) {
                result = minNodeData;
                continue;
            }

            if (minNodeData.level > result.level && !result.isEmpty()) {
                result = minNodeData;
                continue;
            }
        }
        return result;
    }

    /**
     * Pushes every node at or after the given level one step later, opening that level for a node
     * about to be inserted.
     */
    private void setNodeLevel(int level) {
        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            if (minNodeData.level >= level) {
                minNodeData.level += 1;
            }
        }
    }


    /*********************
     * 删除相关
     */
    public void removeElementNode(int elementId) {
        MindElementData result = getNodeById(elementId);
        if (result.isEmpty()) {
            return;
        }

        // Selecting the baseline means deleting through its selected dot, so the node is found by
        // the dot's targetId rather than by the element id.
        if (elementId == baseLine.id) {
            for (int i_baseLine = 0; i_baseLine < baseLine.timeLineContent.dots.size(); i_baseLine++) {
                TimeDotElementContent subBaseLine = baseLine.timeLineContent.dots.get(i_baseLine);
                if (subBaseLine.isSelected) {
                    for (int nodeId : mainMindElementDataDict.keySet()) {
                        TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
                        if (minNodeData.id == subBaseLine.targetId) {
                            delegate.removeViewByMindData(minNodeData.head);
                            delegate.removeViewByMindData(minNodeData.title);
                            delegate.removeViewByMindData(minNodeData.desc);
                            // Leaving the key-set loop right after removing the entry avoids
                            // iterating a map that was just changed.
                            mainMindElementDataDict.remove(nodeId);
                            break;
                        }
                    }
                    // Only the first selected dot is handled in one call.
                    baseLine.timeLineContent.dots.remove(i_baseLine);
                    break;
                }
            }
            return;
        } else if (result.id == title.id) {
            return;
        }

        // The matching node is searched inside a loop over the dots, and the method returns right
        // after the first match.
        for (int i_baseLine = 0; i_baseLine < baseLine.timeLineContent.dots.size(); i_baseLine++) {
            for (int nodeId : mainMindElementDataDict.keySet()) {
                TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
                if (minNodeData.head.id == result.id
                        || minNodeData.title.id == result.id
                        || minNodeData.desc.id == result.id
                ) {
                    delegate.removeViewByMindData(minNodeData.head);
                    delegate.removeViewByMindData(minNodeData.title);
                    delegate.removeViewByMindData(minNodeData.desc);
                    mainMindElementDataDict.remove(nodeId);
                    // Drops the dot that pointed at the removed node so that the baseline does not
                    // keep a marker for a node that is gone.
                    for (int i_dot = 0; i_dot < baseLine.timeLineContent.dots.size(); i_dot++) {
                        if (baseLine.timeLineContent.dots.get(i_dot).targetId == minNodeData.id) {
                            baseLine.timeLineContent.dots.remove(i_dot);
                            break;
                        }
                    }
                    return;
                }
            }

        }
    }


    /**
     * Deletes the cached image file by its key, detaches the image and measures the element again
     * so its size no longer includes the picture; does nothing for unknown elements or elements
     * without an image.
     */
    public void removeImage(int elementId) {
        MindElementData result = getNodeById(elementId);
        if (result.isEmpty()) {
            return;
        }

        if (result.imageContent == null) {
            return;
        }

        CacheFileManager.get().deleteLocalImage(result.imageContent.key);
        result.imageContent = null;
        new MindElementCalculation(result).calcule();
    }

    /**
     * Sets empty placeholders instead of null, so later calls take the "not built" paths through
     * their isEmpty checks.
     */
    public void clearAllData() {
        title = MindElementData.emptyMindNode();
        baseLine = MindElementData.emptyMindNode();
        mainMindElementDataDict.clear();
    }


    /*********************
     * 选中相关
     */
    public void clearSelected() {
        if (title == null || title.isEmpty()) {
            return;
        }

        title.isSelected = false;


        baseLine.isSelected = false;
        for (TimeDotElementContent subBaseLine : baseLine.timeLineContent.dots) {
            subBaseLine.isSelected = false;
        }

        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            // Each pass of this three-step loop clears one part: 0 is the head, 1 the title, 2 the
            // description.
            for (int h_t_s = 0; h_t_s < 3; h_t_s++) {
                if (h_t_s == 0) {
                    minNodeData.head.isSelected = false;
                }

                if (h_t_s == 1) {
                    minNodeData.title.isSelected = false;
                }

                if (h_t_s == 2) {
                    minNodeData.desc.isSelected = false;
                }
            }

        }


    }


    /*********************
     * 样式相关的方法
     */
    public void styleToPeer(LineMindTypeNode node) {
        // Because && binds tighter than ||, this returns when the node is empty or when its
        // element is neither a subject nor a son subject.
        if (node.isEmpty() || node.value.type != MindElementType.SUBJECT && node.value.type != MindElementType.SON_SUBJECT) {
            return;
        }

        MindElementData nodeWhere = getNodeById(node.value.id);
        // The root title has no peers, so styling it here is ignored.
        if (nodeWhere.isEmpty() || nodeWhere.id == this.title.id) {
            return;
        }

        boolean isHead = false;
        boolean isTitle = false;
        boolean isDesc = false;

        // Finds which part (head, title or description) the chosen element is, so that only the
        // matching part of the other nodes is changed.
        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            if (minNodeData.head.id == nodeWhere.id) {
                isHead = true;
                break;
            }

            if (minNodeData.title.id == nodeWhere.id) {
                isTitle = true;
                break;
            }

            if (minNodeData.desc.id == nodeWhere.id) {
                isDesc = true;
                break;
            }
        }

        for (int nodeId : mainMindElementDataDict.keySet()) {
            TimeMindTypeNode minNodeData = mainMindElementDataDict.get(nodeId);
            for (int h_t_s = 0; h_t_s < 3; h_t_s++) {
                // The source element itself is skipped, so it never copies its style onto itself.
                if (h_t_s == 0 && isHead && minNodeData.head.id != nodeWhere.id) {
                    minNodeData.head.stickStyle(nodeWhere);
                }

                if (h_t_s == 1 && isTitle && minNodeData.title.id != nodeWhere.id) {
                    minNodeData.title.stickStyle(nodeWhere);
                }

                if (h_t_s == 2 && isDesc && minNodeData.desc.id != nodeWhere.id) {
                    minNodeData.desc.stickStyle(nodeWhere);
                }
            }

        }
    }
}
