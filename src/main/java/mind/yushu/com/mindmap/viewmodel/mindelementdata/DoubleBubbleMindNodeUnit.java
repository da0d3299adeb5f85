/*
 * Holds the data of a double-bubble mind map: two root trees (rootTreeNode and
 * rootTreeBrotherNode) plus an ordered list of shared nodes (commonGroundMindElementDatas) whose
 * lines run to both roots. Edits create, restyle, move and delete nodes and keep three maps in
 * step: nodes by id, lines by line id, and lines by the id of the node they point at.
 * refreshLayout hands all of this to a DoubleBubbleLayout, which writes results back through the
 * two callback methods; that link exists only once setElementLayout has made this unit the
 * layout's delegate. Removals also call the MindNodeUnitProtocol delegate so views are dropped, so
 * that delegate must be set before anything is deleted. Node lookups go through getNodeById, which
 * searches the node map, the brother root, the shared list and the root, in that order.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.CalculSaveImageRect;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.core.base.BubbleColorMode;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.LineColorMode;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.layout.DoubleBubbleLayout;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.delegate.DoubleBubbleDataLayoutDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class DoubleBubbleMindNodeUnit implements DoubleBubbleDataLayoutDelegate {

    /**
     * Defaults to LAYOUT_RIGHT; the create methods give nodes a circular shape only when this
     * equals LAYOUT_DOUBLE_BUBBLE, so setElementLayout or a direct assignment must set that first.
     */
    public NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    /**
     * refreshLayout copies this into the layout engine's globalLayout field before every pass, so
     * it governs how lines are drawn, not which side nodes go on.
     */
    public LineLayout globalLineLayout = LineLayout.RIGHT_ANGLE_CORNER_LINE; //连线布局

    /**
     * The constructor replaces this through setStyleModle, so the index 0 template here is in
     * effect only during field initialisation.
     */
    public MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(0);
    private MindType  mindType;

    /**
     * The first root; isEmpty looks only at whether this is null, and most edits return early
     * while it is.
     */
    public LineMindTypeNode rootTreeNode;
    /**
     * The second root, created with its own id in createRootNode; it has its own children and
     * shares the shared-node list with rootTreeNode.
     */
    public LineMindTypeNode rootTreeBrotherNode;
    /**
     * Every line, keyed by the line's own id; a shared node can have two entries here, one from
     * each root.
     */
    public HashMap<Integer, MindElementData> lineMindElementDataDict = new HashMap<Integer, MindElementData>();
    /**
     * Tree nodes keyed by node id, filled by the create methods and by setNodeToDictStructure;
     * getNodeById checks it before anything else.
     */
    public HashMap<Integer, LineMindTypeNode> mainMindElementDataDict = new HashMap<Integer, LineMindTypeNode>();
    /**
     * Lines keyed by the id of the node they target, so an ordinary node has at most one; for a
     * shared node with two lines only one can be held under its id.
     */
    public HashMap<Integer, MindElementData> textElementLineMindElementDataDict = new HashMap<Integer, MindElementData>();
    /**
     * Shared nodes in display order; the sibling-insert methods place new entries relative to the
     * clicked entry, and new entries copy the style of entry 0.
     */
    public List<MindElementData> commonGroundMindElementDatas = new ArrayList<MindElementData>();
    /**
     * Set by onSelectedRainbowr to every palette color after the first, which goes to the roots
     * instead.
     */
    private List<Integer> lineColors;//分支颜色
    /**
     * Replaced by setElementLayout, which also makes this unit the engine's delegate.
     */
    private DoubleBubbleLayout elementLayout = new DoubleBubbleLayout();
    /**
     * Supplies fill, border and text settings for feature nodes in createSonSubjectNode;
     * setElementLayout swaps in a BubbleColorMode.
     */
    private LineColorMode lineColorMode = new LineColorMode();
    /**
     * Receives removeViewByMindData for each node and line taken out by the removal methods.
     */
    public MindNodeUnitProtocol delegate;



    /**
     * Starts with an empty branch-color list and the template for colorModelIndex; trees and maps
     * come later from createRootNode or setRootNode and setRootTreeBrotherNode, and layout wiring
     * from setElementLayout.
     */
    public DoubleBubbleMindNodeUnit(MindType mindType, int colorModelIndex) {
        this.lineColors = new ArrayList<Integer>();
        this.mindType = mindType;
        setStyleModle(colorModelIndex);

    }

    //设置模板
    public void setStyleModle(int index) {
        // Replaces the whole template; nodes already built keep their colors, and only nodes
        // created afterwards read the new one.
        this.mindMapStyleColor = new MindMapStyleColor(index);
    }


    //-----------------------------通用的 方法----------------------------------------------------------

    private MindElementData getLineData(LineMindTypeNode node, LineMindTypeNode parentNode) {
        // Finds the line joining node to parentNode: a LINE whose target is node and whose parent
        // is parentNode, or a SON_LINE whose target is node and whose parent equals node's own
        // parentNodeId, where parentNode plays no part. For a shared node C with LINE L1 from the
        // root and L2 from the brother root, passing the root returns L1 and passing the brother
        // returns L2. With no root, or no match, an empty data object comes back rather than null.
        if (isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        // HashMap iteration order is unspecified, so when several lines fit, which one is returned
        // is not fixed.
        for (int lineId : this.lineMindElementDataDict.keySet()) {
            MindElementData lineMindElementData = this.lineMindElementDataDict.get(lineId);
            if (lineMindElementData .type == MindElementType.LINE) {
                if (lineMindElementData.lineContent.targetId == node.value.id && lineMindElementData.parentNodeId == parentNode.value.id) {
                    return lineMindElementData;
                }
            }
            // 常识点 的双连线 设计
            else if(lineMindElementData.type == MindElementType.SON_LINE && lineMindElementData.parentNodeId == node.value.parentNodeId
                    && lineMindElementData.lineContent.targetId == node.value.id){
                return lineMindElementData;
            }
        }
        return MindElementData.emptyMindNode();
    }

    //对应视图中的 节点线
    private MindElementData getNodeLine(int nodeId) {
        //常识点双支线
        if (isCommonNode(nodeId)) {
            // A shared node gets the first line found targeting it, in HashMap order, so either of
            // its two lines may come back and callers such as changeNodeLineWidth and
            // isLineThicken see just that one. A shared node with no matching line falls through
            // to the target-id map below.
            for (int lineId : lineMindElementDataDict.keySet()) {
                MindElementData lineMind = lineMindElementDataDict.get(lineId);
                if (!lineMind.isEmpty() && lineMind.lineContent != null && lineMind.lineContent.targetId == nodeId) {
                    return lineMind;
                }
            }
        }
        //常规节点/主题线
        if (textElementLineMindElementDataDict.keySet().contains(nodeId)) {
            // Ordinary nodes are looked up by target id; with no entry an empty data object is
            // returned.
            return textElementLineMindElementDataDict.get(nodeId);
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * Returns zero or one line for an ordinary node, taken from the target-id map, and every line
     * targeting a shared node, normally its pair to the two roots; setlineShaow and setlineDot use
     * it so both of a shared node's lines change together. With no root the list is empty.
     */
    public List<MindElementData> getNodeLines(int nodeId) {
        List<MindElementData> nodeTargetLines = new ArrayList<MindElementData>();
        if (isEmpty()) {
            return nodeTargetLines;
        }
        //常规节点/主题线
        if (!isCommonNode(nodeId)) {
            if (textElementLineMindElementDataDict.keySet().contains(nodeId)) {
                nodeTargetLines.add(textElementLineMindElementDataDict.get(nodeId));
            }
            return nodeTargetLines;
        }
        //常识点双支线
        for (int lineId : lineMindElementDataDict.keySet()) {
            MindElementData lineMind = lineMindElementDataDict.get(lineId);
            if (!lineMind.isEmpty() && lineMind.lineContent != null && lineMind.lineContent.targetId == nodeId) {
                nodeTargetLines.add(lineMind);
            }
        }
        return nodeTargetLines;
    }


    /**
     * 通过点击的节点新增兄弟节点
     * 常识点 是 特殊情况
     */
    public LineMindTypeNode addBrotherMindElement(int nodeId) {
        // Inserts the new node at the clicked node's index in the parent, so it lands before the
        // clicked node: clicking child 2 puts the new node at 2 and moves the clicked one to 3. A
        // node whose parent cannot be found, such as a root, gets a child instead through
        // addChildMindElement.
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return LineMindTypeNode.emptyMindNode();
        }
        MindElementData data = node.value;
        LineMindTypeNode parNode = getNodeById(data.parentNodeId);
        MindElementData parData = parNode.value;
        if (parNode.isEmpty()) return addChildMindElement(nodeId);
        // A negative index from getChildIndex is clamped to 0, putting the new node first.
        int tempIndex = parNode.getChildIndex(node);
        tempIndex = Math.max(tempIndex, 0);
        LineMindTypeNode t;
        // Below the first level, and for ids other than 0, the new node is a feature node
        // (SON_SUBJECT); children of a MAIN_SUBJECT root and shared nodes get a SUBJECT, titled
        // "characteristic", or "common characteristic" when the clicked node is shared.
        if (!isCommonNode(nodeId) && parData.type != MindElementType.MAIN_SUBJECT && nodeId != 0) {
            t = createSonSubjectNode(parData.id, parData.level + 1);
        } else {
            String title =  AppUiUtils.getString(R.string.Mind_Double_Bubble_Edit_Main_Characteristic);
            if (isCommonNode(nodeId)) {
                title =  AppUiUtils.getString(R.string.Mind_Double_Bubble_Edit_Main_Common_Characteristic);
            }

            t = createSubjectNode(parData.id, parData.level + 1, tempIndex, title);
        }
        parNode.addChildrenNode(t, tempIndex);

        // For a shared node the new node also takes the shared style and goes into the shared list
        // at the clicked entry's position, so there too it precedes the clicked one.
        if(isCommonNode(nodeId)){
            setNewCreateCommonNodeAttribute(t.value);
            commonGroundMindElementDatas.add(getCommonPoint(node.value), t.value);
        }
        return t;
    }
    /**
     * 通过点击的节点新增下兄弟节点
     * 常识点 是 特殊情况
     */
    public LineMindTypeNode addYoungerBrotherMindElement(int nodeId) {
        // Works like addBrotherMindElement but uses one past the clicked node's index, so the new
        // node follows it: clicked at 2 gives 3, and a getChildIndex result of -1 gives 0, putting
        // it first.
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return LineMindTypeNode.emptyMindNode();
        }
        MindElementData data = node.value;
        LineMindTypeNode parNode = getNodeById(data.parentNodeId);
        MindElementData parData = parNode.value;
        if (parNode.isEmpty()) return addChildMindElement(nodeId);
        int tempIndex = parNode.getChildIndex(node);
        tempIndex++;
        tempIndex = tempIndex < 0 ? 0 : tempIndex;
        LineMindTypeNode t;
        if (!isCommonNode(nodeId) && parData.type != MindElementType.MAIN_SUBJECT && nodeId != 0) {
            t = createSonSubjectNode(parData.id, parData.level + 1);
        } else {
            String title =  AppUiUtils.getString(R.string.Mind_Double_Bubble_Edit_Main_Characteristic);
            if(isCommonNode(nodeId))
                title =  AppUiUtils.getString(R.string.Mind_Double_Bubble_Edit_Main_Common_Characteristic);

            t = createSubjectNode(parData.id, parData.level + 1, tempIndex, title);
        }
        parNode.addChildrenNode(t, tempIndex);

        if(isCommonNode(nodeId)){
            setNewCreateCommonNodeAttribute(t.value);
            // In the shared list the new entry also goes one past the clicked entry: clicked at
            // index 1 gives index 2.
            commonGroundMindElementDatas.add(getCommonPoint(node.value)+1, t.value);
        }
        return t;
    }

    /**
     * Copies the look of shared entry 0 onto a new shared node so all shared nodes match; with an
     * empty list the node keeps the style createSubjectNode gave it.
     */
    private void setNewCreateCommonNodeAttribute(MindElementData data){
        if(commonGroundMindElementDatas.isEmpty()) return;
        data.copyStyle(commonGroundMindElementDatas.get(0));
    }

    /**
     * 通过点击的节点新增子节点
     */
    public LineMindTypeNode addChildMindElement(int nodeId) {
        // Adds the new node through the one-argument addChildrenNode; tempIndex, the child count
        // plus one, reaches createSubjectNode only as its sort argument.
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return LineMindTypeNode.emptyMindNode();
        }
        MindElementData data = node.value;
        int tempIndex = node.children.size()+1;
        tempIndex = tempIndex < 0 ? 0 : tempIndex;
        LineMindTypeNode t;
        // Same type rule as the sibling methods, but judged on the clicked node itself, since it
        // becomes the parent.
        if (!isCommonNode(nodeId) && data.type != MindElementType.MAIN_SUBJECT && nodeId != 0) {
            t = createSonSubjectNode(nodeId, data.level + 1);
        } else {
            String title =  AppUiUtils.getString(R.string.Mind_Double_Bubble_Edit_Main_Characteristic);
            if(isCommonNode(nodeId))
                title =  AppUiUtils.getString(R.string.Mind_Double_Bubble_Edit_Main_Common_Characteristic);
            t = createSubjectNode(nodeId, data.level + 1, tempIndex, title);
        }
        node.addChildrenNode(t);

        // New children of a shared node also join the end of the shared list.
        if(isCommonNode(nodeId)){
            setNewCreateCommonNodeAttribute(t.value);
            commonGroundMindElementDatas.add(t.value);
        }
        return t;
    }

    //添加图标 同名图标先移除
    public void addIcon(int nodeId, String iconKey) {
        // Removes at most one existing icon with the same key, then appends a 20 by 20 dp icon, so
        // adding a key again moves it to the end instead of duplicating it. A null list is
        // replaced by a new one, which is stored back on the node at the end.
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) return;
        ArrayList<IconElementContent> icons = node.value.iconElementContents;
        if (icons == null) {
            icons = new ArrayList<IconElementContent>();
        }
        if (icons.size() > 0) {
            for (int i = 0; i < icons.size(); i++) {
                if (icons.get(i).key.equals(iconKey)) {
                    icons.remove(i);
                    break;
                }
            }
        }
        icons.add(new IconElementContent(iconKey, AppUiUtils.dpToPx(20.0f), AppUiUtils.dpToPx(20.0f)));
        node.value.iconElementContents = icons;
    }

    //新建自由节点
    public LineMindTypeNode createFreeNode(int parentId, int level) {
        // Builds a SUBJECT with the free-topic title and template colors and registers it in the
        // node map, but does not add it to any parent's children; the caller has to. The 110 by 41
        // text box is only the starting size before MindElementCalculation runs caluleText and
        // calcule on it.
        MindElementData mind = new MindElementData();
        mind.id = IdGenerator.shared.getId();
        mind.type = MindElementType.SUBJECT;
        mind.parentNodeId = parentId;
        mind.level = level;

        TextContent subData = new TextContent(AppUiUtils.getString(R.string.Mind_Edit_Free_Topic));
        subData.x = 0;
        subData.y = 0;
        subData.width = 110;
        subData.height = 41;
        mind.textContent = subData;

        if (this.globalLayout == NodeLayoutType.LAYOUT_DOUBLE_BUBBLE) {
            mind.mindElementShape = MindElementShapeType.Circular;
        }
        mind.backgroundColor = mindMapStyleColor.getSubjectViewFillColor();
        mind.borderColor = mindMapStyleColor.getSubjectBorderColor();
        mind.borderWidth = mindMapStyleColor.getSubjectBorderWidth();

        subData.textColor = mindMapStyleColor.getSubjectTextColor();
        subData.textFontSize = mindMapStyleColor.getSubjectTextFontSize();
        //画布推荐颜色 目前统一用线条颜色中的主色调
        mind.styleColor = this.mindMapStyleColor.getLineColor()[0];
        //画布推荐颜色 用 填充颜色
        mind.styleFillColor = this.mindMapStyleColor.getSubjectViewFillColor();

        new MindElementCalculation(mind).caluleText().calcule();

        LineMindTypeNode t = LineMindTypeNode.createMindNode(mind);
        mainMindElementDataDict.put(mind.id, t);
        return t;
    }

    //构建 常规 节点
    public LineMindTypeNode createSubjectNode(int parentId, int level,int sort) {
        // Uses the "characteristic" title as the default text.
        String title = AppUiUtils.getString(R.string.Mind_Double_Bubble_Edit_Main_Characteristic);
        return createSubjectNode(parentId,level,sort,title);
    }
    //构建 常规 节点
    public LineMindTypeNode createSubjectNode(int parentId, int level,int sort,String title) {
        // Style comes from a template node k: the parent's first child when the parent is found
        // and has children, so new siblings match the first one; otherwise an empty node filled
        // from mindMapStyleColor. For example, after child 0 under the root is restyled, every
        // later child of the root copies child 0's fill, border, shadow and text settings.
        LineMindTypeNode parent = getNodeById(parentId);
        LineMindTypeNode k = LineMindTypeNode.emptyMindNode();
        if (!(parent.isEmpty()) && parent.children.size() > 0) {
            k = parent.children.get(0);
        } else {
            //用模板初始化
            TextContent textData = new TextContent(title);
            k.value.textContent = textData;
            k.value.textContent = textData;
            k.value.styleColor = mindMapStyleColor.getLineColor()[0];
            k.value.styleFillColor = mindMapStyleColor.getSubjectViewFillColor();

            k.value.backgroundColor = mindMapStyleColor.getSubjectViewFillColor();
            k.value.borderColor = mindMapStyleColor.getSubjectBorderColor();
            k.value.borderWidth = mindMapStyleColor.getSubjectBorderWidth();
            textData.textColor = mindMapStyleColor.getSubjectTextColor();
            textData.textFontSize = mindMapStyleColor.getSubjectTextFontSize();

        }
        MindElementData mind = new MindElementData();
        mind.id = IdGenerator.shared.getId();
        mind.type = MindElementType.SUBJECT;
        mind.parentNodeId = parentId;
        mind.level = level;

        //文本
        TextContent subData = new TextContent(title);

        subData.x = 0;
        subData.y = 0;
        // 65 by 38 is the starting text box, before MindElementCalculation recomputes the node.
        subData.width = 65;
        subData.height = 38;
        mind.textContent = subData;

        mind.styleColor = k.value.styleColor;
        mind.styleFillColor = k.value.styleFillColor;

        if (this.globalLayout == NodeLayoutType.LAYOUT_DOUBLE_BUBBLE) {
            mind.mindElementShape = MindElementShapeType.Circular;
        }
        //样式
        mind.backgroundColor = k.value.backgroundColor;

        mind.backgroundFullType = k.value.backgroundFullType;
        mind.borderColor = k.value.borderColor;
        mind.borderWidth = k.value.borderWidth;
        mind.isShadow = k.value.isShadow;

        subData.textColor = k.value.textContent.textColor;
        subData.textShadow = k.value.textContent.textShadow;
        subData.bgColor = k.value.textContent.bgColor;
        subData.textFontSize = k.value.textContent.textFontSize;

        new MindElementCalculation(mind).caluleText().calcule();

        // Registering in the node map here is what lets getNodeById find the node even before the
        // caller links it into a tree.
        LineMindTypeNode t = LineMindTypeNode.createMindNode(mind);
        mainMindElementDataDict.put(mind.id, t);
        return t;

    }

    //构建 特征节点
    public LineMindTypeNode createSonSubjectNode(int parentId, int level) {
        // Feature nodes take fill, border and text settings from lineColorMode rather than the
        // template, and inherit shadow and both canvas colors from the parent. An unknown parentId
        // yields an empty parent node, whose values are copied instead.
        MindElementData mind = new MindElementData();
        LineMindTypeNode parent = getNodeById(parentId);

        mind.parentNodeId = parentId;
        mind.level = level;
        mind.id = IdGenerator.shared.getId();
        mind.type = MindElementType.SON_SUBJECT;
        mind.width = 50;
        mind.height = 23;

        TextContent secData = new TextContent(AppUiUtils.getString(R.string.Mind_Edit_Sub_Topic));
        secData.x = 0;
        secData.y = 0;
        secData.width = 58;
        secData.height = 26;
        mind.textContent = secData;

        //样式
        mind.backgroundColor = lineColorMode.getSonSubjectViewFillColor();
        mind.borderColor = lineColorMode.getSonSubjectViewBorderColor();
        mind.borderWidth = lineColorMode.getSonSubjectViewBorderWidth();

        secData.textColor = lineColorMode.subjectTextColor;
        secData.textFontSize = lineColorMode.sonSubjectTextFontSize;

        if (globalLayout == NodeLayoutType.LAYOUT_DOUBLE_BUBBLE) {
            mind.mindElementShape = MindElementShapeType.Circular;
        }

        mind.isShadow=parent.value.isShadow;
        //画布推荐颜色 沿用父节点
        mind.styleColor =parent.value.styleColor;
        mind.styleFillColor =parent.value.styleFillColor;
        new MindElementCalculation(mind).caluleText().calcule();

        LineMindTypeNode t = LineMindTypeNode.createMindNode(mind);
        mainMindElementDataDict.put(mind.id, t);
        return t;
    }

    /**
     * 构建 主节点
     */
    private LineMindTypeNode createMainNode() {
        // createRootNode calls this for both roots, each taking its id from getRootId, and then
        // gives the brother a new id. The node is neither registered nor parented; parentNodeId
        // INVALID_ID is how removeElementNode recognises a root. Top and bottom layouts get the
        // organization title, others the main-idea title.
        MindElementData numOneMind = MindElementData.emptyMindNode();
        numOneMind.id = IdGenerator.shared.getRootId();
        numOneMind.type = MindElementType.MAIN_SUBJECT;
        numOneMind.parentNodeId = IdGenerator.INVALID_ID;
        TextContent subData = new TextContent(globalLayout == NodeLayoutType.LAYOUT_BOTTOM || globalLayout == NodeLayoutType.LAYOUT_TOP ?  AppUiUtils.getString(R.string.Mind_Organization_Edit_Main_Idea) :  AppUiUtils.getString(R.string.Mind_Edit_Main_Idea));
        subData.width = 112;
        subData.height = 56;
        subData.x = 0;
        subData.y = 0;
        numOneMind.textContent = subData;
        numOneMind.level = 0;

        if (globalLayout == NodeLayoutType.LAYOUT_DOUBLE_BUBBLE) {
            numOneMind.mindElementShape = MindElementShapeType.Circular;
        }
        //样式
        numOneMind.backgroundColor = mindMapStyleColor.getRootNodeFillColor();
        numOneMind.borderColor = mindMapStyleColor.getRootNodeBorderColor();
        numOneMind.borderWidth = mindMapStyleColor.getRootNodeBorderWidth();
        //文本
        subData.textColor = mindMapStyleColor.getRootNodeTextColor();
        subData.textFontSize = mindMapStyleColor.getrootNodeTextFontSize();
        subData.textBold = true;

        //画布推荐颜色 目前统一用线条颜色中的主色调
        numOneMind.styleColor = this.mindMapStyleColor.getLineColor()[0];
        //画布推荐颜色 用 填充颜色
        numOneMind.styleFillColor = this.mindMapStyleColor.getSubjectViewFillColor();

        new MindElementCalculation(numOneMind).caluleText().calcule();

        LineMindTypeNode root = LineMindTypeNode.emptyMindNode();
        root.value = numOneMind;
        return root;
    }

    /**
     * 通过点击的节点 删除
     */
    public void removeElementNode(LineMindTypeNode node) {
        // Recursively drops a node and its whole subtree: views through delegate, the node's own
        // line from both line maps, and its node-map entry. It does not unlink the node from its
        // parent's children; removeElementNode(int) does that before calling here.
        MindElementData data = node.value;
        delegate.removeViewByMindData(data);

        if (this.textElementLineMindElementDataDict.keySet().contains(data.id)) {
            MindElementData line = this.textElementLineMindElementDataDict.get(data.id);

            // The line leaves lineMindElementDataDict by its line id and the target-id map by the
            // node id, keeping the two maps in step.
            delegate.removeViewByMindData(line);
            this.lineMindElementDataDict.remove(line.id);
            this.textElementLineMindElementDataDict.remove(data.id);
        }
        if (this.mainMindElementDataDict.keySet().contains(data.id)) {
            this.mainMindElementDataDict.remove(data.id);
        }

        for (LineMindTypeNode child : node.children) {
            removeElementNode(child);
        }
    }

    /**
     * Removes a line's view and its entry in both line maps; the target-id map is keyed by node,
     * so it is searched for the entry holding this line.
     */
    private void removeLine(MindElementData lineMind) {
        if (lineMind.isEmpty()) return;

        delegate.removeViewByMindData(lineMind);
        this.lineMindElementDataDict.remove(lineMind.id);

        for (int id : this.textElementLineMindElementDataDict.keySet()) {
            if (this.textElementLineMindElementDataDict.get(id).id == lineMind.id) {
                // Returning straight after the removal ends the loop over keySet, which would
                // otherwise throw ConcurrentModificationException on its next step.
                this.textElementLineMindElementDataDict.remove(id);
                return;
            }
        }
    }

    /**
     * 刷新 布局
     */
    public void refreshLayout(boolean isAnimation, SettingData getsDoubelBubble) {
        // Hands the live maps to the layout engine, with fresh empty maps for the other three map
        // slots; the engine may hand back replacements through callbackResetDatas and
        // callbackDoubleBubbleResetDatas. The brother root and shared list are passed only when a
        // brother exists, and the encircle map is reset before every pass.
        if(isEmpty()) return;
        this.elementLayout.setDatas(this.rootTreeNode, this.lineMindElementDataDict, this.mainMindElementDataDict, this.textElementLineMindElementDataDict, new HashMap<Integer, MindElementData>(), new HashMap<Integer, LineMindTypeNode>(), new HashMap<Integer, MindElementData>(), mindMapStyleColor, EditMindmapActivity.mindBackgroundColor,getsDoubelBubble);
        if (this.rootTreeBrotherNode!=null)
        this.elementLayout.setCommonData(this.rootTreeBrotherNode,this.commonGroundMindElementDatas);
        this.elementLayout.encircleMindElementDataDict = new HashMap<Integer, MindElementData>();
        // The engine's globalLayout field takes the line layout, not this unit's globalLayout.
        this.elementLayout.globalLayout = this.globalLineLayout;
        this.elementLayout.layout(isAnimation);
    }

    //常识点的编辑
    public boolean isCommonNode(int targetId){
        // Linear scan by id, so each call costs time in proportion to the shared list, and many
        // edit paths call it several times.
        for (MindElementData data : commonGroundMindElementDatas){
            if(data.id==targetId){ return true;}
        }
        return false;
    }

    private int getCommonPoint(MindElementData data){
        // Position of data in the shared list, matched by id, or -1 when it is absent or the list
        // is empty.
        if(commonGroundMindElementDatas.isEmpty())return -1;
        for (int i=0;i<commonGroundMindElementDatas.size();i++){
            if(commonGroundMindElementDatas.get(i).id==data.id){
                return i;
            }
        }
        return -1;
    }
//-----------------------------通用的 方法 end------------------------------------------------------------


//---------------------外部逻辑 方法---------------------------------------------------------------------



    public void createRootNode() {
        // Builds a fresh map: two roots and two shared nodes. setRootNode runs before the shared
        // nodes are made, so createSubjectNode finds the root, sees it has no children and styles
        // them from the template.
        LineMindTypeNode root = createMainNode();
        this.rootTreeBrotherNode = createMainNode();
        // The brother takes an id from getId in place of the one from getRootId, so getNodeById,
        // isRootNode and isRootBrotherNode can tell the two roots apart.
        this.rootTreeBrotherNode.value.id = IdGenerator.shared.getId();

        setRootNode(root);

        // Shared nodes get the first root as parentNodeId and level 0, and go into the node map
        // but into neither root's children; they are reached through the shared list.
        LineMindTypeNode common = createSubjectNode(root.value.id, 0, 0, AppUiUtils.getString(R.string.Mind_Double_Bubble_Edit_Main_Common_Characteristic));
        LineMindTypeNode common2 = createSubjectNode(root.value.id, 0, 1, AppUiUtils.getString(R.string.Mind_Double_Bubble_Edit_Main_Common_Characteristic));

        commonGroundMindElementDatas.add(common.value);
        commonGroundMindElementDatas.add(common2.value);
        // The brother root is registered last, after the shared nodes.
        setRootTreeBrotherNode(rootTreeBrotherNode);
    }

    //清空 所有数据
    public void clearAllData() {
        // Roots become empty nodes, not null, so isEmpty, which tests only for null, reports false
        // afterwards.
        rootTreeNode = LineMindTypeNode.emptyMindNode();
        rootTreeBrotherNode = LineMindTypeNode.emptyMindNode();
        lineMindElementDataDict.clear();
        mainMindElementDataDict.clear();
        textElementLineMindElementDataDict.clear();
        commonGroundMindElementDatas.clear();
    }

    /**
     * Search order matters: a shared node present in the node map comes back as its tree node, and
     * only shared entries missing from that map, as can happen after copy rebuilds the map from
     * the two trees, are wrapped by getCommonNode. Unknown ids give an empty node, never null.
     */
    public LineMindTypeNode getNodeById(int nodeId) {
        //查找的是常规节点
        if (this.mainMindElementDataDict.keySet().contains(nodeId)) {
            return mainMindElementDataDict.get(nodeId);
        }
        //查找的是另外一个主节点
        if (rootTreeBrotherNode != null && nodeId == rootTreeBrotherNode.value.id) {
            return rootTreeBrotherNode;
        }
        //常识点
        if (isCommonNode(nodeId)) {
            return getCommonNode(nodeId);
        }
        //查找的是根节点
        if (rootTreeNode != null && nodeId == rootTreeNode.value.id) {
            return rootTreeNode;
        }
        return LineMindTypeNode.emptyMindNode();
    }

    /**
     * Wraps the matching list entry in a new LineMindTypeNode on each call; the wrapper is not
     * stored anywhere in this unit.
     */
    private LineMindTypeNode getCommonNode(int id){
        for (MindElementData data : commonGroundMindElementDatas){
            if(data.id==id){
                return LineMindTypeNode.createMindNode(data);
            }
        }
        return LineMindTypeNode.emptyMindNode();
    }

    /**
     * Bounds come from CalculSaveImageRect over the node map and the root, with empty maps for its
     * other inputs; without a root CGRect.init() is returned.
     */
    public CGRect getRect() {
        if (rootTreeNode == null) {
            return CGRect.init();
        }
        return new CalculSaveImageRect(mainMindElementDataDict, new HashMap<Integer, LineMindTypeNode>(),
                new HashMap<Integer, MindElementData>(), rootTreeNode.value, new HashMap<Integer, MindElementData>(),
                new HashMap<Integer, MindElementData>()).get();
    }

    //根节点下 一级节点 文字 用逗号连接
    public String getSubtitle() {
        // Joins the texts of the first root's children with a comma and space: children A, B, C
        // give "A, B, C". A child without textContent adds nothing, but the separator before the
        // next child is still written, so A, (none), C gives "A, , C". Brother children and shared
        // nodes are not included.
        String subtitle = "";
        if (rootTreeNode == null) {
            return "";
        }
        for (LineMindTypeNode node : rootTreeNode.children) {
            if (subtitle.length() > 0) {
                subtitle = subtitle + ", ";
            }
            if (node.value.textContent != null) {
                subtitle = subtitle + node.value.textContent.getContentText();
            }
        }
        return subtitle;
    }

    /**
     * Raw text of the first root, or an empty string when there is no root or it is an empty node.
     */
    public String getTitle() {
        if (rootTreeNode != null && !rootTreeNode.isEmpty()) {
            return rootTreeNode.value.textContent.text;
        }
        return "";
    }

    /**
     * True only for the brother root's id, and false while there is no brother.
     */
    public boolean isRootBrotherNode(int nodeId) {
        return rootTreeBrotherNode != null && !rootTreeBrotherNode.isEmpty() && rootTreeBrotherNode.value.id == nodeId;
    }

    public boolean isRootNode(int nodeId) {
        return rootTreeNode != null && !rootTreeNode.isEmpty() && rootTreeNode.value.id == nodeId;
    }


    /**
     * 同步 所有分支颜色
     */
    public void onSelectedRainbowr(int[] colors) {
        // Same as the two-argument form with setToAllSon false.
        onSelectedRainbowr(colors, false);
    }

    /**
     * Applies a palette: colors[0] goes to both roots, and each first-level child of either root,
     * with its whole subtree's lines, gets colors[i % colors.length]. With a 4-color palette and 5
     * children the children get indices 0, 1, 2, 3, 0, so children 0 and 4 share the root's color.
     * Every child and descendant reached must have an entry in the target-id line map.
     */
    public void onSelectedRainbowr(int[] colors, boolean setToAllSon) {
        if (isEmpty()) return;
        // lineColors keeps the palette minus its first color, so a 4-color palette stores 3 branch
        // colors.
        lineColors = new ArrayList<Integer>();
        for (int i = 1; i < colors.length; i++) {
            lineColors.add(colors[i]);
        }
        // With no root children only lineColors is stored; the roots keep their colors.
        if (rootTreeNode == null || rootTreeNode.children.isEmpty()) return;

        // rootColor holds the old fill for the darkness test below. The border is recolored only
        // when visible, that is, not transparent and wider than 0.
        int rootColor = rootTreeNode.value.backgroundColor;

        //根节点 是否用变边框色
        if (!ThemeColors.isTransparent(rootTreeNode.value.borderColor) && rootTreeNode.value.borderWidth > 0) {
            rootTreeNode.value.borderColor = colors[0];
            if (rootTreeBrotherNode!=null)rootTreeBrotherNode.value.borderColor=colors[0];
        }

        // The fill is recolored only when the old fill is not transparent, so a transparent root
        // stays transparent.
        if (!ThemeColors.isTransparent(rootColor) && rootTreeNode.value.textContent != null) {
            rootTreeNode.value.backgroundColor = colors[0];
            if (rootTreeBrotherNode!=null)rootTreeBrotherNode.value.backgroundColor = colors[0];
            //根据背景深浅 调整文字颜色
            if(ThemeColors.isDarkColor(rootColor) && !ThemeColors.isDarkColor(colors[0]) ){//黑变白
                // Text color flips only when darkness changes: a dark old fill with a light new
                // one sets 0x4A4A4A, the reverse sets 0xFFFFFF, and same-darkness changes keep the
                // old text color.
                rootTreeNode.value.textContent.textColor = 0x4A4A4A;
            }else if( !ThemeColors.isDarkColor(rootColor) && ThemeColors.isDarkColor(colors[0]) ){//白变黑
                rootTreeNode.value.textContent.textColor = 0xFFFFFF;
            }

            // The brother root always copies the root's text color, whether or not a flip
            // happened.
            if (rootTreeBrotherNode != null
                    && rootTreeBrotherNode.value.textContent != null)
                rootTreeBrotherNode.value.textContent.textColor = rootTreeNode.value.textContent.textColor;
        }

        for (int i = 0; i < rootTreeNode.children.size(); i++) {
            int index = i % colors.length;
            LineMindTypeNode node = rootTreeNode.children.get(i);
            // Sets the child's line color here; setNodeLineColor below sets it again along with
            // every descendant's line.
            textElementLineMindElementDataDict.get(node.value.id).lineContent.color = colors[index];
            MindElementData data = node.value;
            data.textContent.textColor = ThemeColors.subjectTextColor;


            //设置主节点的外边框时 不设置为设置填充色
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                // The test is on the root's type, not the child's, so under a MAIN_SUBJECT root
                // every first-level child's border takes its branch color.
                data.borderColor = colors[index];
            }

            setNodeLineColor(node, colors[index]);
        }

        // The brother's children are indexed from 0 again, so both sides repeat the same color
        // sequence.
        for (int i = 0; i < rootTreeBrotherNode.children.size(); i++) {
            int index = i % colors.length;
            LineMindTypeNode node = rootTreeBrotherNode.children.get(i);
            textElementLineMindElementDataDict.get(node.value.id).lineContent.color = colors[index];
            MindElementData data = node.value;
            data.textContent.textColor = ThemeColors.subjectTextColor;

            //设置主节点的外边框时 不设置为设置填充色
            if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                data.borderColor = colors[index];
            }
            setNodeLineColor(node, colors[index]);

        }
    }

    //同步连接线颜色
    public void setNodeLineColor(LineMindTypeNode node, int color) {
        // Recurses depth-first over the subtree; every node reached must have a line in the
        // target-id map.
        textElementLineMindElementDataDict.get(node.value.id).lineContent.color = color;
        for (LineMindTypeNode child : node.children) {
            setNodeLineColor(child, color);
        }
    }

    //root所有子节点是否有树枝加粗
    public boolean isLineThicken() {
        // The first root child's line stands for all branches; setlineThicken writes every
        // first-level line, so after it they agree.
        if (this.rootTreeNode == null || rootTreeNode.isEmpty()) return false;
        if (this.rootTreeNode.children.size() == 0) return false;

        return getNodeLine(rootTreeNode.children.get(0).value.id).lineContent.lineThicken;
    }
    //root第一个子节点的分支颜色
    public int getGolbalLineColor() {
        // Falls back to ThemeColors.defaultLineColor when there is no root or it has no children.
        if (this.rootTreeNode == null || rootTreeNode.isEmpty()) return ThemeColors.defaultLineColor;
        if (this.rootTreeNode.children.size() == 0) return ThemeColors.defaultLineColor;

        return getNodeLine(rootTreeNode.children.get(0).value.id).lineContent.color;
    }
    //root第一个子节点的分支线宽
    public float getGolbalLineWidth() {
        // Falls back to 1.5 when there is no root or it has no children.
        if (this.rootTreeNode == null || rootTreeNode.isEmpty()) return 1.5f;
        if (this.rootTreeNode.children.size() == 0) return 1.5f;
        return getNodeLine(rootTreeNode.children.get(0).value.id).lineContent.lineWidth;
    }

    //增加或去除 twine 分支
    public void setlineThicken(boolean lineThicken) {
        // Only the lines of the first root's direct children change; deeper lines, the brother's
        // children and shared-node lines keep their value.
        if (isEmpty()) return;
        if (rootTreeNode.children.isEmpty()) return;
        for (int i = 0; i < rootTreeNode.children.size(); i++) {
            LineMindTypeNode node = rootTreeNode.children.get(i);
            textElementLineMindElementDataDict.get(node.value.id).lineContent.lineThicken = lineThicken;
        }
    }

    //改变特定节点分支线宽
    public void changeNodeLineWidth(int nodeId, float lineWidth) {

        // Sets the node's line width, then recurses into the children of the node that getNodeById
        // returns, so the whole subtree takes the width. A node with no line, or whose found line
        // targets another node, is left alone and its subtree is not visited. For a shared node
        // getNodeLine returns one of its two lines, so only that one changes.
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) return;
        MindElementData lineData=getNodeLine(nodeId);


        //顶层节点 改变
        if(!lineData.isEmpty()){
            LineElementContent lineContent=lineData.lineContent;
            int targetId=lineContent.targetId;
            if(targetId==nodeId){
                lineContent.lineWidth=lineWidth;

                List<LineMindTypeNode> childrenList = getNodeById(targetId).children;
                for (LineMindTypeNode child : childrenList) {
                    changeNodeLineWidth(child.value.id, lineWidth);
                }
            }

        }
    }

    //改变 所有 分支线宽
    public void changeNodeAllLineWidth(int targetId, float lineWidth) {
        // Both branches set every line in the map; targetId only decides whether to stop early.
        // INVALID_ID changes all lines, an id getNodeById cannot find changes none, and any found
        // id also changes all of them, not just those under it.
        if(isEmpty()) return;
        if (IdGenerator.INVALID_ID == targetId) {
            Set<Integer> linekeys = this.lineMindElementDataDict.keySet();
            for (int key : linekeys) {
                this.lineMindElementDataDict.get(key).lineContent.lineWidth = lineWidth;
            }
            return;
        } else {
            LineMindTypeNode node = getNodeById(targetId);
            if (node.isEmpty()) return;
        }
        Set<Integer> targeLinetKeys = this.lineMindElementDataDict.keySet();
        for (int key : targeLinetKeys) {
            this.lineMindElementDataDict.get(key).lineContent.lineWidth = lineWidth;
        }
    }

    //改变 所有 分支色
    public void changeNodeAllLineColor(int targetId, int color) {
        // Same rule as changeNodeAllLineWidth, for color, and without the check for a missing
        // root.
        if (IdGenerator.INVALID_ID == targetId) {
            Set<Integer> linekeys = this.lineMindElementDataDict.keySet();
            for (int key : linekeys) {
                this.lineMindElementDataDict.get(key).lineContent.color = color;
            }
            return;
        } else {
            LineMindTypeNode node = getNodeById(targetId);
            if (node.isEmpty()) return;
        }
        Set<Integer> targeLinetKeys = this.lineMindElementDataDict.keySet();
        for (int key : targeLinetKeys) {
            this.lineMindElementDataDict.get(key).lineContent.color = color;
        }
    }

    //改变 子节点 文字大小
    public void changeSonSubjectTextSize(int textSize) {
        // Affects SON_SUBJECT nodes in the node map, using textContent when present and otherwise
        // generalizationContent. Only caluleText runs afterwards, so just the text step of
        // MindElementCalculation is redone.
        for (int id : mainMindElementDataDict.keySet()) {
            LineMindTypeNode node = mainMindElementDataDict.get(id);
            MindElementData data = node.value;

            if (data.type == MindElementType.SON_SUBJECT) {
                if (data.textContent != null ) {
                    data.textContent.textFontSize = textSize;
                    new MindElementCalculation(node.value).caluleText();
                } else if (data.generalizationContent != null) {
                    data.generalizationContent.textFontSize = textSize;
                    new MindElementCalculation(node.value).caluleText();
                }
            }
        }
    }

    //改变 常规节点 文字大小
    public void changeSubjectTextSize(int textSize) {
        // Covers SUBJECT nodes in the node map first, with the same content choice as
        // changeSonSubjectTextSize.
        for (int id : mainMindElementDataDict.keySet()) {
            LineMindTypeNode node = mainMindElementDataDict.get(id);
            MindElementData data = node.value;

            if (data.type == MindElementType.SUBJECT) {
                if (data.textContent != null ) {
                    data.textContent.textFontSize = textSize;
                    new MindElementCalculation(node.value).caluleText();
                } else if (data.generalizationContent != null) {
                    data.generalizationContent.textFontSize = textSize;
                    new MindElementCalculation(node.value).caluleText();
                }
            }
        }
        // Shared entries are handled as well, so those missing from the node map still change; a
        // shared node also in the map is simply set twice to the same size.
        for (MindElementData data : commonGroundMindElementDatas){
            if (data.type == MindElementType.SUBJECT) {
                if (data.textContent != null ) {
                    data.textContent.textFontSize = textSize;
                    new MindElementCalculation(data).caluleText();
                } else if (data.generalizationContent != null) {
                    data.generalizationContent.textFontSize = textSize;
                    new MindElementCalculation(data).caluleText();
                }
            }
        }
    }

    //改变 根节点 文字大小
    public void changeRootTextSize(int textSize) {
        // Both roots take the size, the brother only when the first root itself qualified.
        if (rootTreeNode != null
                && !rootTreeNode.isEmpty()
                && rootTreeNode.value.textContent != null) {
            rootTreeNode.value.textContent.textFontSize = textSize;
            new MindElementCalculation(rootTreeNode.value).caluleText();

            if (rootTreeBrotherNode != null && !rootTreeBrotherNode.isEmpty()
                    && rootTreeBrotherNode.value.textContent != null) {
                rootTreeBrotherNode.value.textContent.textFontSize = textSize;
                new MindElementCalculation(rootTreeBrotherNode.value).caluleText();
            }
        }
    }

    /**
     * Copies the given feature node's style onto every other SON_SUBJECT in the node map, across
     * both trees; other node types, or a node no longer found by id, change nothing.
     */
    public void styleToAllSon(LineMindTypeNode node) {
        if(node.isEmpty()) return;
        if(node.value.type==MindElementType.SON_SUBJECT){
            //判断当前 分支是不是 还存在
            LineMindTypeNode currentNode=getNodeById(node.value.id);
            if(currentNode.isEmpty()) return;

            for (LineMindTypeNode targetNode : mainMindElementDataDict.values()) {
                if(targetNode.value.id==node.value.id) continue;
                if(targetNode.value.type==MindElementType.SON_SUBJECT){
                    targetNode.stickStyle(node);
                }
            }
        }
    }

    /**
     * Copies style to peers: for a shared node, every other shared entry, and then it stops; for
     * any other SUBJECT or SON_SUBJECT, the other children of its parent. Other types, or a parent
     * that can no longer be found, change nothing.
     */
    public void styleToPeer(LineMindTypeNode node) {
        if(node.isEmpty()) return;
        if(node.value.type== MindElementType.SUBJECT||node.value.type==MindElementType.SON_SUBJECT){

            //常识点的处理
            if(isCommonNode(node.value.id)){
                // Shared entries are checked before the parent lookup and restyled through their
                // data objects, independent of any tree's children.
                for (MindElementData data: commonGroundMindElementDatas){
                    if(data.id==node.value.id)continue;
                    data.stickStyle(node.value);
                }
                return;
            }

            //判断当前 分支是不是 还存在
            LineMindTypeNode currentNode=getNodeById(node.value.parentNodeId);
            if(currentNode.isEmpty()) return;

            for (LineMindTypeNode targetNode : currentNode.children) {
                if(targetNode.value.id==node.value.id) continue;
                targetNode.stickStyle(node);
            }
        }
    }

    /**
     * 移动所有节点
     */
    public void moveNodePoint(int differenceX, int differenceY) {
        // Shifts the first root, then only the free-layout nodes among both roots' first-level
        // children and the shared list, all by the same offset; other nodes and the brother root's
        // own coordinates are not touched here. refreshDatas records ids already moved, so a node
        // found in more than one of these collections shifts once: with offset (10, -5) its x
        // grows by 10 and its y drops by 5, not by 20 and 10.
        if(rootTreeNode==null) return;
        //保留之前移动到 数据
        Map<Integer, MindElementData> refreshDatas = new HashMap<>();

        MindElementData rootData = rootTreeNode.value;
        rootData.x += differenceX;
        rootData.y += differenceY;
        refreshDatas.put(rootData.id, rootTreeNode.value);

        //自由节点 移动
        for (LineMindTypeNode child : rootTreeNode.children) {
            if (!child.value.isFreeLayoutNode) continue;
            if (!refreshDatas.containsKey(child.value.id)){
                child.value.x += differenceX;
                child.value.y += differenceY;
                refreshDatas.put(child.value.id, child.value);
            }
        }

        for (LineMindTypeNode child : rootTreeBrotherNode.children) {
            if (!child.value.isFreeLayoutNode) continue;
            if (!refreshDatas.containsKey(child.value.id)){
                child.value.x += differenceX;
                child.value.y += differenceY;
                refreshDatas.put(child.value.id, child.value);
            }
        }
        //常识点 节点 移动
        for (MindElementData child : commonGroundMindElementDatas) {
            if (!child.isFreeLayoutNode) continue;
            if (!refreshDatas.containsKey(child.id)){
                child.x += differenceX;
                child.y += differenceY;
                refreshDatas.put(child.id, child);
            }
        }
    }


    /**
     * 文本大小改变后 更新节点尺寸
     * 尺寸变化很小时 返回空节点
     */
    public LineMindTypeNode onTextSizeChanged(String text, int width, int height, int nodeId, TextChangeInfo textChangeInfo){
        // Stores the measured size, text and change info on the node's content, the generalization
        // content for CONTENT_GENERALIZATION and the text content otherwise, then recomputes the
        // node. The node is returned only when width or height moved by 3 or more: 100 by 40 to
        // 102 by 41 gives differences 2 and 1 and an empty node, while 100 by 40 to 104 by 40
        // gives 4 and returns the node. The data is updated either way.
        LineMindTypeNode originNode = getNodeById(nodeId);
        MindElementData nodeData = originNode.value;
        // A found node whose id is INVALID_ID returns an empty node with nothing changed.
        if (nodeData.id == IdGenerator.INVALID_ID) return LineMindTypeNode.emptyMindNode();
        int differenceWidth = 0;
        int differenceHeight = 0;
        if (nodeData.type == MindElementType.CONTENT_GENERALIZATION) {
            GeneralizationContent content = nodeData.generalizationContent;
            differenceWidth = Math.abs(content.width - width);
            differenceHeight = Math.abs(content.height - height);

            content.width = width;
            content.height = height;
            content.text = text;
            content.changeTextInfo(textChangeInfo);

            new MindElementCalculation(originNode.value).caluleText().calcule();
            if (differenceWidth < 3 && differenceHeight < 3)
                return LineMindTypeNode.emptyMindNode();
        } else {
            TextContent content = nodeData.textContent;
            differenceWidth = Math.abs(content.width - width);
            differenceHeight = Math.abs(content.height - height);

            content.width = width;
            content.height = height;
            content.text = text;
            content.changeTextInfo(textChangeInfo);

            new MindElementCalculation(originNode.value).caluleText().calcule();
            if (differenceWidth < 3 && differenceHeight < 3)
                return LineMindTypeNode.emptyMindNode();
        }
        return originNode;
    }


    //---------------------外部逻辑 方法---------------------------------------------------------------------

//-----delegate  Start ----------------------------------------------------------------------------

    //删除 命令
    public void removeElementNode(int deleteNodeId) {
        // Deletes by id: a tree node is unlinked from its parent's children at the first id match,
        // a parentless one clears rootTreeNode, then the subtree leaves the maps and views; last,
        // the shared lines and shared-list entry go if the id is shared.
        LineMindTypeNode node = getNodeById(deleteNodeId);
        if (node.isEmpty()) {
            return;
        }
        MindElementData data = node.value;
        if (data.id != IdGenerator.INVALID_ID) {
            if (data.type == MindElementType.MAIN_SUBJECT
                    || data.type == MindElementType.SUBJECT
                    || data.type == MindElementType.SON_SUBJECT) {
                // parentNodeId INVALID_ID marks a root, as createMainNode sets it; that case
                // clears rootTreeNode, after which isEmpty reports true.
                if (data.parentNodeId != IdGenerator.INVALID_ID) {
                    LineMindTypeNode parNode = getNodeById(data.parentNodeId);
                    //去掉子节点
                    if (parNode.children.size() > 0) {
                        for (int i = 0; i < parNode.children.size(); i++) {
                            if (parNode.children.get(i).value.id == node.value.id) {
                                parNode.children.remove(i);
                                break;
                            }
                        }
                    }
                } else {
                    rootTreeNode = null;
                }
                removeElementNode(node);
            }
        }
        // Runs for every node type and does nothing unless the id is in the shared list.
        removeCommonElementNode(node);//是常识点 进行删除 连接线 并修改当前节点 数据
    }

    //清楚 选中的 节点   -- 现在无用
    public void clearSelected() {

    }

    //删除图片
    public void removeImage(int removeImageId) {
        // Deletes the cached image file by its key, clears the content and recomputes the node
        // with calcule; nodes without an image are untouched.
        LineMindTypeNode node = getNodeById(removeImageId);
        if (node.isEmpty()) return;
        if (node.value.imageContent != null) {
            CacheFileManager.get().deleteLocalImage(node.value.imageContent.key);
            node.value.imageContent = null;
            new MindElementCalculation(node.value).calcule();
        }
    }

    //删除 目标节点或父节点已不存在的连线
    public void removeUselessElement() {
        // Collects lines whose target or parent getNodeById can no longer find, then removes them
        // in a second loop, so the map is not changed while its keySet is iterated. Lines without
        // content are kept, and nothing runs unless both roots are non-null.
        if (rootTreeNode == null || rootTreeBrotherNode == null) return;
        List<MindElementData> uselessLines = new ArrayList<MindElementData>();
        for (int lineId : lineMindElementDataDict.keySet()) {
            MindElementData lineMind = lineMindElementDataDict.get(lineId);
            if (lineMind == null || lineMind.isEmpty()) continue;
            if (lineMind.lineContent == null) continue;
            LineMindTypeNode targetNode = getNodeById(lineMind.lineContent.targetId);
            LineMindTypeNode parentNode = getNodeById(lineMind.parentNodeId);
            if (!targetNode.isEmpty() && !parentNode.isEmpty()) continue;
            uselessLines.add(lineMind);
        }
        for (MindElementData lineMind : uselessLines) {
            removeLine(lineMind);
        }
    }

    @Override
    public void callbackResetDatas(LineMindTypeNode rootTreeNode, HashMap<Integer, MindElementData> lineMindElementDataDict, HashMap<Integer, LineMindTypeNode> mainMindElementDataDict, HashMap<Integer, MindElementData> textElementLineMindElementDataDict, HashMap<Integer, MindElementData> encircleMindElementDataDict, HashMap<Integer, LineMindTypeNode> encircleFlagMindElementDataDict, HashMap<Integer, MindElementData> encircleFlagTextMindElementDataDict) {
        // Called by the layout engine after a pass: the unit adopts the returned maps by
        // reference, replacing its own, and ignores the three encircle maps.
        this.rootTreeNode = rootTreeNode;
        this.lineMindElementDataDict = lineMindElementDataDict;
        this.mainMindElementDataDict = mainMindElementDataDict;
        this.textElementLineMindElementDataDict = textElementLineMindElementDataDict;
    }

    @Override
    public void callbackDoubleBubbleResetDatas(LineMindTypeNode rootBrotherTree, List<MindElementData> listMindElementDataDict) {
        // Adopts the brother root and shared list from the layout engine, so later shared-list
        // edits act on that list.
        this.rootTreeBrotherNode = rootBrotherTree;
        this.commonGroundMindElementDatas = listMindElementDataDict;
    }

    private boolean isEmpty() {
        // Only null counts as empty; an empty-node root, as left by clearAllData, does not.
        if (rootTreeNode == null) return true;
        else return false;
    }


    //加阴影
    public void setlineShaow(boolean isShadow, int targetId) {
        // Choosing the first root sets the shadow on every LINE or LAYOUT_FISH_RIGHT_LINE line
        // that has content; any other node changes only its own lines from getNodeLines, both of
        // them for a shared node. Nothing happens when the root has no children or the target
        // cannot be found.
        if(isEmpty()) return;
        LineMindTypeNode targetNode = getNodeById(targetId);
        if (rootTreeNode.children.isEmpty()|| targetNode.isEmpty()) return;

        if (rootTreeNode.value.id==targetId) {
            Set<Integer> treeKeys = this.lineMindElementDataDict.keySet();
            for (int treeKey : treeKeys) {
                MindElementData data = this.lineMindElementDataDict.get(treeKey);
                if(data.lineContent == null ) continue;
                if (data.type!=MindElementType.LINE && data.type!=MindElementType.LAYOUT_FISH_RIGHT_LINE) continue;
                data.isShadow = isShadow;
            }
        } else{
            List<MindElementData> targetNodeLines = getNodeLines(targetNode.value.id);
            if (!targetNodeLines.isEmpty()) {
                for (MindElementData line : targetNodeLines) {
                    line.isShadow = isShadow;
                }
            }
        }
    }

    //用虚线
    public void setlineDot(boolean isDottedLine, int targetId) {
        // Same selection as setlineShaow, but sets dottedLine on the line content instead of the
        // shadow flag.
        if(isEmpty()) return;
        LineMindTypeNode targetNode = getNodeById(targetId);
        if (rootTreeNode.children.isEmpty()|| targetNode.isEmpty()) return;

        if (rootTreeNode.value.id==targetId) {
            Set<Integer> treeKeys = this.lineMindElementDataDict.keySet();
            for (int treeKey : treeKeys) {
                MindElementData data = this.lineMindElementDataDict.get(treeKey);
                if(data.lineContent == null ) continue;
                if (data.type!=MindElementType.LINE && data.type!=MindElementType.LAYOUT_FISH_RIGHT_LINE) continue;
                data.lineContent.dottedLine = isDottedLine;
            }
        } else{
            List<MindElementData> targetNodeLines = getNodeLines(targetNode.value.id);
            if (!targetNodeLines.isEmpty()) {
                for (MindElementData line : targetNodeLines) {
                    line.lineContent.dottedLine = isDottedLine;
                }
            }
        }
    }

//-----delegate  END ----------------------------------------------------------------------------



    public DoubleBubbleMindNodeUnit copy() {
        // Deep-copies trees, lines and shared entries, while layout settings, color mode, branch
        // colors and delegate are taken by reference; setElementLayout then gives the copy its own
        // layout engine, a BubbleColorMode and itself as layout delegate. With no root only the
        // style index carries over.
        DoubleBubbleMindNodeUnit nodeUnit = new DoubleBubbleMindNodeUnit(this.mindType,this.mindMapStyleColor.currentSelectedIndex);
        if (rootTreeNode==null) return  nodeUnit;
        nodeUnit.elementLayout = this.elementLayout;
        nodeUnit.globalLayout = this.globalLayout;
        nodeUnit.globalLineLayout = this.globalLineLayout;
        nodeUnit.lineColorMode =this.lineColorMode;
        nodeUnit.lineColors = this.lineColors;
        nodeUnit.delegate = this.delegate;

        // Runs while the copy's node map is still empty, so its loop stamping globalLayout on
        // nodes reaches none; the copied nodes keep whatever layout their copies carry.
        nodeUnit.setElementLayout(globalLayout);
        nodeUnit.rootTreeNode = this.rootTreeNode.copy();
        nodeUnit.rootTreeBrotherNode= this.rootTreeBrotherNode.copy();
        nodeUnit.lineColors = this.lineColors;
        for (int lineKey : this.lineMindElementDataDict.keySet()) {
            MindElementData data = this.lineMindElementDataDict.get(lineKey);
            nodeUnit.lineMindElementDataDict.put(lineKey, data.copy());
        }
        // The node map is rebuilt from the two copied trees, so it points at the copied nodes;
        // shared entries that are not tree children stay out of it and are found through the
        // shared list.
        if (nodeUnit.rootTreeNode != null) {
            nodeUnit.setMainMindElementDataDictByRootTreeNode(nodeUnit.rootTreeNode);
        }
        if (nodeUnit.rootTreeBrotherNode != null) {
            nodeUnit.setMainMindElementDataDictByRootTreeNode(nodeUnit.rootTreeBrotherNode);
        }


        //设置 textElementLineMindElementDataDict dict
        nodeUnit.setTextElementLineMindElementDataDict();

        // The target-id line map has just been derived from the copied lines; the shared list is
        // filled here from copies of this unit's entries.
        for (MindElementData data : commonGroundMindElementDatas){
            nodeUnit.commonGroundMindElementDatas.add(data.copy());
        }

        return nodeUnit;
    }

    /**
     * For a shared node, removes its line to the first root and its line to the brother root, each
     * with its view, drops its target-id line entry and takes the first matching entry out of the
     * shared list. Empty and non-shared nodes are left alone.
     */
    public void removeCommonElementNode(LineMindTypeNode targetNode){
        if(targetNode.isEmpty()) return;

        if(isCommonNode(targetNode.value.id)){

            MindElementData rootNodeLineMind=getLineData(targetNode,this.rootTreeNode);
            MindElementData rootBrotherNodeLineMind=getLineData(targetNode,this.rootTreeBrotherNode);

            // The target-id entry is dropped only when a line to the first root was found.
            if(!rootNodeLineMind.isEmpty()){
                if (this.textElementLineMindElementDataDict.keySet().contains(targetNode.value.id)) {
                    this.textElementLineMindElementDataDict.remove(targetNode.value.id);
                }
                if(this.lineMindElementDataDict.keySet().contains(rootNodeLineMind.id)){
                    delegate.removeViewByMindData(rootNodeLineMind);
                    this.lineMindElementDataDict.remove(rootNodeLineMind.id);
                }
            }
            if(!rootBrotherNodeLineMind.isEmpty() && this.lineMindElementDataDict.keySet().contains(rootBrotherNodeLineMind.id)){
                delegate.removeViewByMindData(rootBrotherNodeLineMind);
                this.lineMindElementDataDict.remove(rootBrotherNodeLineMind.id);
            }

            for (int i=0;i<commonGroundMindElementDatas.size();i++){
                if(commonGroundMindElementDatas.get(i).id==targetNode.value.id){
                    commonGroundMindElementDatas.remove(i);
                    return;
                }
            }
        }

    }

    //---------------------外部逻辑 方法---------------------------------------------------------------------

    public void setNodeToDictStructure(LineMindTypeNode rootNode) {
        // Registers a subtree depth-first in the node map, clearing isEdit on each node and
        // passing each id to IdGenerator.shared.setId.
        this.mainMindElementDataDict.put(rootNode.value.id, rootNode);
        rootNode.value.isEdit = false;
        IdGenerator.shared.setId(rootNode.value.id);

        for (LineMindTypeNode node : rootNode.children) {
            setNodeToDictStructure(node);
        }
    }

    /**
     * Must come before edits, since getNodeById and the create methods reach the root through this
     * field and the node map.
     */
    public void setRootNode(LineMindTypeNode rootNode) {
        this.rootTreeNode = rootNode;
        setNodeToDictStructure(rootNode);
    }
    public void setRootTreeBrotherNode(LineMindTypeNode brotherNode) {
        this.rootTreeBrotherNode = brotherNode;
        setNodeToDictStructure(brotherNode);
    }
    //设置 textElementLineMindElementDataDict dict
    public void setTextElementLineMindElementDataDict() {
        // Rebuilds target-id entries from every line that has content; existing entries are
        // overwritten but never cleared, and when two lines target one shared node, the one last
        // in HashMap order wins.
        Set<Integer> lineKeys = this.lineMindElementDataDict.keySet();
        for (int lineKey : lineKeys) {
            MindElementData childLineData = this.lineMindElementDataDict.get(lineKey);
            if (childLineData == null || childLineData.isEmpty()) continue;
            if (childLineData.lineContent == null) continue;
            this.textElementLineMindElementDataDict.put(childLineData.lineContent.targetId, childLineData);
        }
    }
    /**
     * Resets the layout engine and color mode, stamps the layout type on every node now in the
     * node map, and makes this unit the engine's delegate so refreshLayout results come back
     * through the callbacks. Nodes registered later do not get the stamp.
     */
    public void setElementLayout(NodeLayoutType globalLayout) {
        this.globalLayout = globalLayout;
        this.elementLayout = new DoubleBubbleLayout();

        setvColorMode(new BubbleColorMode());
        Set<Integer> noodKeys = this.mainMindElementDataDict.keySet();
        for (int noodKey : noodKeys) {
            MindElementData noode = this.mainMindElementDataDict.get(noodKey).value;
            noode.layout = this.globalLayout;
        }
        this.elementLayout.delegate = this;
    }
    /**
     * Like setNodeToDictStructure but only fills the node map, leaving isEdit and the id generator
     * alone.
     */
    public void setMainMindElementDataDictByRootTreeNode(LineMindTypeNode node) {
        this.mainMindElementDataDict.put(node.value.id, node);
        for (LineMindTypeNode child : node.children) {
            setMainMindElementDataDictByRootTreeNode(child);
        }
    }
    /**
     * Replaces the color mode that createSonSubjectNode reads.
     */
    public void setvColorMode(LineColorMode mColorMode) {
        this.lineColorMode = mColorMode;
    }
}
