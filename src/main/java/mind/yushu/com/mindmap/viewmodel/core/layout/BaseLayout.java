/*
 * Computes the size and placement data that every mind-map layout shares, working on maps of
 * nodes, connecting lines, generalization (summary) nodes with their brace lines, floating
 * explanations and encircling frames, all keyed by element id. setDatas installs those maps by
 * reference together with the subtree root, then layout() clears per-pass caches, sizes every
 * visible node, sizes frame titles, lets the subclass position elements in onLayout and hands the
 * same maps to the delegate. Subclasses reach nested subtrees through getNodeLayout, which builds
 * another layout over the same maps. resetNodeLayout and resetLayoutData let a parent layout shift
 * everything a sub-layout has already placed by an offset.
 */
package mind.yushu.com.mindmap.viewmodel.core.layout;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.EncircleNodesPointsCalculation;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleTitleLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.MindDataLayoutDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;


public abstract class BaseLayout {
    public LineMindTypeNode originalRootTreeNode = LineMindTypeNode.emptyMindNode();
    /**
     * Root of the subtree this instance lays out; assigned by setDatas and nulled by clearDatas,
     * and layout() does nothing while it is null.
     */
    LineMindTypeNode rootTreeNode;
    /**
     * Connecting lines keyed by id; getLineData matches LINE and SON_LINE entries by the node's
     * parentNodeId and lineContent.targetId, and the FORM_LINE entries are read by getFormLineData
     * and hideRootFormLine.
     */
    HashMap<Integer, MindElementData> lineMindElementDataDict = new HashMap<>();
    /**
     * Main topic nodes keyed by node id; getNodeById searches this map before any other.
     */
    HashMap<Integer, LineMindTypeNode> mainMindElementDataDict = new HashMap<>();
    /**
     * Lines keyed by the id of the node they lead to, so getNodeLine and getReferenceLine can find
     * a node's incoming line with one lookup.
     */
    HashMap<Integer, MindElementData> textElementLineMindElementDataDict = new HashMap<>();
    /**
     * Brace lines of generalization nodes; getGeneralizationNodeLine matches them by parentNodeId
     * equal to the generalization's id.
     */
    HashMap<Integer, MindElementData> generalizationLineMindElementDataDict = new HashMap<>();
    /**
     * Generalization nodes keyed by id; each one's generalizationContent.targetIds lists the nodes
     * it summarises. A sub-layout built with isSetGeneralizationNodeData false receives an empty
     * map here instead.
     */
    HashMap<Integer, LineMindTypeNode> generalizationMindElementDataDict = new HashMap<>();
    /**
     * Floating explanation elements; each one's parentNodeId names the node it belongs to, which
     * getNodeExplain and setFloatExplainPoint rely on.
     */
    HashMap<Integer, MindElementData> explainMindElementDataDict = new HashMap<>();
    public MindDataLayoutDelegate delegate;
    /**
     * Every node reachable from rootTreeNode through children, rebuilt by setDatas;
     * getGeneralizationMindElementDatas uses it to tell whether a generalization's first target
     * lies inside this subtree.
     */
    HashMap<Integer, LineMindTypeNode> rootNodesDict = new HashMap<>();
    /**
     * Line style for nodes that have no line of their own and no reference line; initConfig
     * replaces it with the line style of the root's first child when that line has content.
     */
    public LineLayout globalLayout = LineLayout.CURVE_LINE;
    /**
     * Encircling frames keyed by id; getNodeLayout hands this same map instance to every
     * sub-layout.
     */
    public HashMap<Integer, MindElementData> encircleMindElementDataDict = new HashMap<>();
    public MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(3);
    public int mindBGColor = Color.WHITE;

    /**
     * Walks the tree depth-first, registering a node before its children; an empty node ends that
     * branch, and a repeated id keeps the last node seen.
     */
    private void addNodeToRootMap(LineMindTypeNode mindElementInfo) {
        if (mindElementInfo == null || mindElementInfo.isEmpty()) {
            return;
        }

        rootNodesDict.put(mindElementInfo.value.id, mindElementInfo);

        for (LineMindTypeNode item :
                mindElementInfo.children) {
            addNodeToRootMap(item);
        }
    }

    /**
     * Returns 0 for an empty element or one without explain content. Otherwise the explain text is
     * measured on one line at NodeExplainFontSize, not bold, and NodeExplainPadding is added above
     * and below: a 20 px text height with padding 4 gives 28.
     */
    public static int getNodeExplainHeight(MindElementData data) {
        if (data.isEmpty()) {
            return 0;
        }
        int height = 0;
        if (data.isContainExplainContent()) {

            Size size = MindElementCalculation.caluleText(StringUtils.removeLineBreaks(data.explain), Config.NodeExplainFontSize, false);
            height = size.getHeight() + Config.NodeExplainPadding * 2;
        }
        return height;
    }

    /**
     * Stacks the explain block under the node with NodeExplainTop between them: height 40, explain
     * block 28 and gap 6 give 74. Without explain content the node height is returned unchanged.
     */
    public static int getNodeHeight(MindElementData data) {
        int height = 0;
        if (data.isContainExplainContent()) {
            height = data.height + BaseLayout.getNodeExplainHeight(data) + Config.NodeExplainTop;
        } else {
            height = data.height;
        }
        return height;
    }

    /**
     * Marks an element as already positioned by this layout; a second call with the same id
     * replaces the earlier entry.
     */
    private void setLayoutDataPointMap(MindElementData data) {
        layoutDataPointMap.put(data.id, data);
    }

    /**
     * Orientation given to a floating explanation's connector in setFloatExplainPoint; subclasses
     * override it to change the side.
     */
    protected LineOrientation getFloatExplainLineOrientation() {
        return LineOrientation.BOTTOM;
    }

    /**
     * These four helpers add the user's subject spacing from settingData to a measured size, so a
     * width of 120 with subjectSpcaeHorizontal 30 becomes 150.
     */
    protected int addSubjectSpcaeHorizontal(int width) {
        return width + settingData.subjectSpcaeHorizontal;
    }

    protected int addSubjectSpcaeVertical(int height) {
        return height + settingData.subjectSpcaeVertical;
    }

    protected int addSonSubjectSpcaeHorizontal(int width) {
        return width + settingData.sonSubjectSpcaeHorizontal;
    }

    protected int addSonSubjectSpcaeVertical(int height) {
        return height + settingData.sonSubjectSpcaeVertical;
    }

    /**
     * Must run at the start of every pass: the height, point and same-level maps would otherwise
     * carry entries from an earlier layout into this one.
     */
    public void initConfig() {
        this.dataHeightMap.clear();
        this.dataTopHeightMap.clear();
        this.dataBottomHeightMap.clear();
        this.currentLayoutNodeDict.clear();
        this.layoutDataPointMap.clear();
        this.sameLevelMaxWidth.clear();
        this.calculeSizeDatas.clear();
        // The first child's line decides the global line style; when the root has no children, or
        // that line is empty or has no lineContent, globalLayout keeps its previous value, which
        // for a sub-layout is the one copied from its parent.
        if (this.rootTreeNode != null && !this.rootTreeNode.children.isEmpty()) {
            MindElementData data = this.getLineData(this.rootTreeNode.children.get(0));
            if (!data.isEmpty()) {
                if (data.lineContent != null) {
                    this.globalLayout = data.lineContent.lineLayout;
                }
            }
        }
    }

    /**
     * Recursively measures the vertical space a visible subtree needs: the larger of the node's
     * own height (or the height of a generalization covering it) and the stacked heights of its
     * children. A child with its own children adds its recursive height (0 when hidden); hidden
     * leaves are skipped. With leaves of 30, 40 and 30 under SON_SUBJECT spacing 10 the children
     * stack to 30+10+40+10+30 = 120. Invalid or hidden nodes measure 0.
     */
    public int getTreeHeight(LineMindTypeNode treeNode) {
        if (treeNode.value.id != IdGenerator.INVALID_ID && !treeNode.value.isHidden) {
            int height = 0;
            int brotherHeight = 0;
            int interval = Config.NodeVerticalSpacee;
            int genralizationHeight = this.getNodeGeneralizationHeight(treeNode);
            height = Math.max(treeNode.value.height, genralizationHeight);
            for (int i = 0; i < treeNode.children.size(); ++i) {
                MindElementData data = treeNode.children.get(i).value;
                // The gap follows each child's type, so SON_SUBJECT children use
                // SonNodeVerticalSpacee and all others NodeVerticalSpacee.
                interval = data.type == MindElementType.SON_SUBJECT ? Config.SonNodeVerticalSpacee : Config.NodeVerticalSpacee;
                if (!treeNode.children.get(i).children.isEmpty()) {
                    // A gap is added only once something has been stacked, so the first counted
                    // child gets none.
                    brotherHeight += brotherHeight > 0 ? interval : 0;
                    brotherHeight += this.getTreeHeight(treeNode.children.get(i));
                } else {
                    if (data.isHidden) {
                        continue;
                    }
                    genralizationHeight = this.getNodeGeneralizationHeight(treeNode.children.get(i));
                    brotherHeight += brotherHeight > 0 ? interval : 0;
                    brotherHeight += Math.max(data.height, genralizationHeight);
                }
            }
            return Math.max(brotherHeight, height);
        } else {
            return 0;
        }
    }

    /**
     * Returns the subtree height of the first generalization whose targetIds contain this node, in
     * HashMap iteration order, so with several covering generalizations the chosen one is not
     * fixed. Calls back into getTreeHeight, which in turn asks this method about the
     * generalization itself.
     */
    protected int getNodeGeneralizationHeight(LineMindTypeNode treeNode) {

        if (treeNode.value.id == IdGenerator.INVALID_ID) {
            return 0;
        }

        for (Integer key :
                this.generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode generalizationMindElementData = generalizationMindElementDataDict.get(key);
            if (generalizationMindElementData.value.generalizationContent.targetIds.contains(treeNode.value.id)) {
                return this.getTreeHeight(generalizationMindElementData);
            }
        }
        return 0;
    }

    /**
     * Measures the span a generalization's brace must cover. Without explicit targets the whole
     * subtree of the generalization's parent counts; otherwise the heights of the targets that
     * still resolve are stacked as siblings. Returns 0 when there is no root, the node is not a
     * CONTENT_GENERALIZATION or it has no generalizationContent.
     */
    protected int getGeneralizationTargetHeight(LineMindTypeNode mindElementData) {

        if (this.rootTreeNode == null || mindElementData.isEmpty() || mindElementData.value.type != MindElementType.CONTENT_GENERALIZATION || mindElementData.value.generalizationContent == null) {
            return 0;
        }

        // The measuring layout is built without generalization maps, so the targets' heights come
        // out without any generalizations attached to them.
        BaseLayout nodeLayout = this.getNodeLayout(this.getLayoutType(), this.rootTreeNode, false);

        //获取被概要节点覆盖的所有节点
        if (mindElementData.value.generalizationContent.targetIds.isEmpty()) {
            LineMindTypeNode parentLeftNode = this.getNodeById(mindElementData.value.parentNodeId);
            if (parentLeftNode.isEmpty()) {
                return 0;
            }
            return nodeLayout.getTreeHeight(parentLeftNode);
        }
        List<MindElementData> allBeManagedTreeNodeDatas = new ArrayList<>();
        for (Integer item_id : mindElementData.value.generalizationContent.targetIds) {
            LineMindTypeNode item = this.getNodeById(item_id);
            if (!item.isEmpty()) {
                allBeManagedTreeNodeDatas.add(item.value);
            }
        }
        return nodeLayout.getSiblingsNodesHeight(allBeManagedTreeNodeDatas);
    }

    /**
     * Sums, over the visible generalizations given, each one's own height plus a brace line width
     * on both sides and GeneralizationSpacing: a height of 30 with line width 2 and spacing 10
     * adds 44. An empty list gives 0.
     */
    protected int getGeneralizationsHeight(List<LineMindTypeNode> treeNodes) {

        int height = 0;
        if (treeNodes.size() == 0) {
            return 0;
        }

        for (LineMindTypeNode treeNode :
                treeNodes) {
            if (treeNode.value.isHidden) {
                continue;
            }
            if (treeNode.value.generalizationContent != null) {
                for (Integer item :
                        treeNode.value.generalizationContent.targetIds) {
                    LineMindTypeNode generalizationMindElementData = getNodeById(item);
                    this.getTreeHeight(generalizationMindElementData);
                }
            }
            height += treeNode.value.height +
                    (Config.GeneralizationLineWidth) * 2 +
                    Config.GeneralizationSpacing;
        }
        return height;
    }

    /**
     * Collects generalizations in two passes so that those belonging to this subtree come first.
     * The first pass takes those with no targets or whose first target is inside rootNodesDict;
     * the second adds any other one whose first target still resolves. generalizationDict holds
     * ids already added, so none appears twice; order inside each pass follows HashMap iteration.
     */
    protected List<LineMindTypeNode> getGeneralizationMindElementDatas() {
        List<LineMindTypeNode> generalizationMindElementDatas = new ArrayList<>();

        Map<Integer, LineMindTypeNode> generalizationDict = new HashMap<>();

        for (Integer key :
                this.generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode generalizationMindElementData = generalizationMindElementDataDict.get(key);

            if (!generalizationMindElementData.isEmpty()) {
                if (generalizationMindElementData.value.generalizationContent == null) {
                    continue;
                }
                if (generalizationMindElementData.value.generalizationContent.targetIds.isEmpty()) {
                    generalizationMindElementDatas.add(generalizationMindElementData);
                    generalizationDict.put(generalizationMindElementData.value.id, generalizationMindElementData);
                    continue;
                }

                LineMindTypeNode targetNode = this.getNodeById(generalizationMindElementData.value.generalizationContent.targetIds.get(0));
                if (!targetNode.isEmpty() && this.rootNodesDict.containsKey(targetNode.value.id)) {
                    generalizationMindElementDatas.add(generalizationMindElementData);
                    generalizationDict.put(generalizationMindElementData.value.id, generalizationMindElementData);
                    continue;
                }
            }
        }

        for (Integer key :
                this.generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode generalizationMindElementData = generalizationMindElementDataDict.get(key);

            if (!generalizationMindElementData.isEmpty() && generalizationMindElementData.value.generalizationContent != null) {
                if (generalizationMindElementData.value.generalizationContent.targetIds.isEmpty()) {
                    continue;
                }
                if (this.getNodeById(generalizationMindElementData.value.generalizationContent.targetIds.get(0)).isEmpty()) {
                    continue;
                }
                if (generalizationDict.containsKey(generalizationMindElementData.value.id)) {
                    continue;
                }
                generalizationMindElementDatas.add(generalizationMindElementData);
                generalizationDict.put(generalizationMindElementData.value.id, generalizationMindElementData);
                continue;

            }
        }
        return generalizationMindElementDatas;
    }

    /**
     * Finds the line leading to a node. The id-keyed map is tried first and accepted only for LINE
     * or SON_LINE; otherwise the line map is scanned for a LINE or SON_LINE with the same parent
     * and target. The empty marker, never null, means no line.
     */
    MindElementData getLineData(LineMindTypeNode treeNode) {

        if (this.textElementLineMindElementDataDict.containsKey(treeNode.value.id)) {
            MindElementData mindElementData = this.textElementLineMindElementDataDict.get(treeNode.value.id);
            if (mindElementData.type == MindElementType.LINE || mindElementData.type == MindElementType.SON_LINE) {
                return mindElementData;
            }
        }

        for (Integer key :
                this.lineMindElementDataDict.keySet()) {
            MindElementData mindElementData = this.lineMindElementDataDict.get(key);
            if (mindElementData.type == MindElementType.LINE && mindElementData.parentNodeId == treeNode.value.parentNodeId && mindElementData.lineContent.targetId == treeNode.value.id) {
                return mindElementData;
            }
            if (mindElementData.type == MindElementType.SON_LINE && mindElementData.parentNodeId == treeNode.value.parentNodeId && mindElementData.lineContent.targetId == treeNode.value.id) {
                return mindElementData;
            }
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * Picks a line whose style a node can copy: the first other sibling, in children order, that
     * has a line; then the brace line when the parent is a generalization; then the parent's own
     * incoming line. Returns the empty marker when the node or its parent cannot be found.
     */
    public MindElementData getReferenceLine(int id) {

        LineMindTypeNode treeNode = this.getNodeById(id);
        if (treeNode.isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        LineMindTypeNode parentStickNode = this.getNodeById(treeNode.value.parentNodeId);
        if (parentStickNode.isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        for (LineMindTypeNode brotherNode :
                parentStickNode.children) {
            if (brotherNode.value.id != id && this.textElementLineMindElementDataDict.containsKey(brotherNode.value.id)) {
                return this.textElementLineMindElementDataDict.get(brotherNode.value.id);
            }
        }

        if (parentStickNode.value.type == MindElementType.CONTENT_GENERALIZATION) {
            MindElementData generalizationNodeLine = this.getGeneralizationNodeLine(parentStickNode.value.id);
            if (!generalizationNodeLine.isEmpty()) {
                return generalizationNodeLine;
            }
        }
        if (this.textElementLineMindElementDataDict.containsKey(parentStickNode.value.id)) {
            return this.textElementLineMindElementDataDict.get(parentStickNode.value.id);
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * Like getReferenceLine but, when no sibling has a line, falls back to the line of any node on
     * the same level, taken in HashMap iteration order rather than by closeness.
     */
    protected MindElementData getReferenceLineInBrother(int id) {

        LineMindTypeNode treeNode = this.getNodeById(id);
        if (treeNode.isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        LineMindTypeNode parentStickNode = this.getNodeById(treeNode.value.parentNodeId);
        if (parentStickNode.isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        for (LineMindTypeNode brotherNode :
                parentStickNode.children) {
            if (brotherNode.value.id != id && this.textElementLineMindElementDataDict.containsKey(brotherNode.value.id)) {
                return this.textElementLineMindElementDataDict.get(brotherNode.value.id);
            }
        }

        for (Integer key :
                this.textElementLineMindElementDataDict.keySet()) {
            LineMindTypeNode mindElementData = this.getNodeById(key);
            if (mindElementData.value.level == treeNode.value.level) {
                return this.textElementLineMindElementDataDict.get(key);
            }
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * Returns the line of the first other sibling, in children order, whose line carries
     * lineContent, or the empty marker; it is used to keep one line style across siblings.
     */
    protected MindElementData getBrotherNodeLine(LineMindTypeNode treeNode) {
        /**获取同级线条的线*/

        LineMindTypeNode parentStickNode = this.getNodeById(treeNode.value.parentNodeId);
        if (parentStickNode.isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        for (LineMindTypeNode brotherNode :
                parentStickNode.children) {
            if (brotherNode.value.id == treeNode.value.id) {
                continue;
            }
            MindElementData lineMindElementData = this.getLineData(brotherNode);
            if (!lineMindElementData.isEmpty() && (lineMindElementData.lineContent != null)) {
                return lineMindElementData;
            }
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * Returns the frame space plus that frame's padding for the first frame covering the element,
     * so with a space of 10 and a padding of 6 the result is 16. Frames without lineContent or
     * whose parent id does not resolve are ignored. Returns 0 when no frame covers the element or
     * any of its visible ancestors.
     */
    protected int getEncircleSpaceAndPadding(MindElementData data) {
        for (Integer key :
                this.encircleMindElementDataDict.keySet()) {
            MindElementData encircleData = this.encircleMindElementDataDict.get(key);
            if (encircleData.lineContent == null) {
                continue;
            }
            if (this.getNodeById(encircleData.parentNodeId).isEmpty()) {
                continue;
            }
            List<Integer> nodeIds = encircleData.lineContent.targetIds;
            // An empty target list falls back to targetId, or to the frame's parent id when
            // targetId is -1 or lower, without changing the frame's stored targetIds.
            if (nodeIds.isEmpty()) {
                int nodeId = encircleData.lineContent.targetId;
                if (nodeId <= -1) {
                    nodeId = encircleData.parentNodeId;
                }
                nodeIds = new ArrayList<>();
                nodeIds.add(nodeId);
            }
            for (int i = 0; i < nodeIds.size(); ++i) {
                if (nodeIds.get(i) == data.id) {
                    return EncircleNodesPointsCalculation.space + encircleData.lineContent.padding;
                }
            }
        }
        // 未被包围时，沿父节点向上查找
        LineMindTypeNode parentNode = this.getNodeById(data.parentNodeId);
        if (!parentNode.isEmpty() && !parentNode.value.isHidden) {
            return this.getEncircleSpaceAndPadding(parentNode.value);
        }
        return 0;
    }

    /**
     * Returns the LEFTBRACELINE whose parentNodeId and lineContent.targetId both equal the
     * generalization's id, or the empty marker.
     */
    protected MindElementData getGeneralizationLineData(LineMindTypeNode generalizationLeftNode) {

        for (Integer key :
                this.generalizationLineMindElementDataDict.keySet()) {
            MindElementData mindElementData = this.generalizationLineMindElementDataDict.get(key);

            if (mindElementData.type == MindElementType.LEFTBRACELINE) {
                if (mindElementData.parentNodeId == generalizationLeftNode.value.id && mindElementData.lineContent.targetId == generalizationLeftNode.value.id) {
                    return mindElementData;
                }
            }
        }

        return MindElementData.emptyMindNode();
    }

    /**
     * Unlike getGeneralizationLineData this accepts any line type and matches on parentNodeId
     * alone, returning the first hit in HashMap order.
     */
    protected MindElementData getGeneralizationNodeLine(int generalizationId) {
        for (Integer key :
                this.generalizationLineMindElementDataDict.keySet()) {
            MindElementData mindElementData = this.generalizationLineMindElementDataDict.get(key);
            if (mindElementData.parentNodeId == generalizationId) {
                return mindElementData;
            }
        }
        return MindElementData.emptyMindNode();
    }


    /**
     * Returns the first explanation, in HashMap order, whose parentNodeId is the node's id;
     * invalid ids return the empty marker at once.
     */
    public MindElementData getNodeExplain(LineMindTypeNode item) {
        if (item.value.id == IdGenerator.INVALID_ID) {
            return MindElementData.emptyMindNode();
        }
        for (Integer key :
                this.explainMindElementDataDict.keySet()) {
            MindElementData explain = this.explainMindElementDataDict.get(key);
            if (explain.parentNodeId == item.value.id) {
                return explain;
            }
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * Vertical room a floating explanation takes above its node: its height plus
     * NodeFloatExplainSpace, so a 24 px explanation with a spacing of 8 needs 32; 0 without one.
     */
    protected int getNodeFloatExplainHeight(LineMindTypeNode item) {
        MindElementData explain = this.getNodeExplain(item);
        if (!explain.isEmpty()) {
            return explain.height + Config.NodeFloatExplainSpace;
        }
        return 0;
    }

    /**
     * Returns the first generalization whose targetIds contain the node, in HashMap order, or the
     * empty node; invalid ids return the empty node at once.
     */
    public LineMindTypeNode getNodeGeneralization(LineMindTypeNode item) {
        if (item.value.id == IdGenerator.INVALID_ID) {
            return LineMindTypeNode.emptyMindNode();
        }
        for (Integer key :
                this.generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode generalizationNode = this.generalizationMindElementDataDict.get(key);
            if (generalizationNode.value.generalizationContent.targetIds.contains(item.value.id)) {
                return generalizationNode;
            }
        }
        return LineMindTypeNode.emptyMindNode();
    }

    /**
     * Direct lookup of a node's incoming line by the node's id, with the empty marker when there
     * is none.
     */
    public MindElementData getNodeLine(int id) {

        if (this.textElementLineMindElementDataDict.containsKey(id)) {
            return this.textElementLineMindElementDataDict.get(id);
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * Resolves an id across the maps in a fixed order: main nodes, generalizations, explanations,
     * then frames. Explanations and frames are stored as plain element data, so they are wrapped
     * by LineMindTypeNode.createMindNode for each call. Returns the empty node, never null, when
     * the id is unknown.
     */
    public LineMindTypeNode getNodeById(int id) {
        if (this.mainMindElementDataDict.containsKey(id)) {
            return mainMindElementDataDict.get(id);
        }
        if (this.generalizationMindElementDataDict.containsKey(id)) {
            return generalizationMindElementDataDict.get(id);
        }
        if (this.explainMindElementDataDict.containsKey(id)) {
            return LineMindTypeNode.createMindNode(explainMindElementDataDict.get(id));
        }
        if (this.encircleMindElementDataDict.containsKey(id)) {
            return LineMindTypeNode.createMindNode(this.encircleMindElementDataDict.get(id));
        }
        return LineMindTypeNode.emptyMindNode();
    }

    /**
     * Returns the index of the element with the same id. An empty list gives 0, while a non-empty
     * list without a match gives IdGenerator.INVALID_ID, so for ids [4, 7, 9] looking up 7 gives 1
     * and looking up 5 gives INVALID_ID.
     */
    public int getNodeInNodesPosition(List<MindElementData> treeNodes, MindElementData findItem) {
        int position = 0;//默认首位
        if (treeNodes.size() == 0) {
            return position;
        }
        for (int i = 0; i < treeNodes.size(); ++i) {
            if (findItem.id == treeNodes.get(i).id) {
                return i;
            }
        }
        return IdGenerator.INVALID_ID;
    }

    /**
     * True when the element is a generalization or sits anywhere below one: the check walks up
     * through parentNodeId until a generalization is met or a parent id no longer resolves.
     */
    protected boolean isGeneralizatioData(MindElementData mindElementData) {

        if (this.generalizationLineMindElementDataDict == null || mindElementData == null || mindElementData.isEmpty()) {
            return false;
        }

        if (this.generalizationMindElementDataDict.containsKey(mindElementData.id)
                || mindElementData.type == MindElementType.CONTENT_GENERALIZATION) {
            return true;
        }

        LineMindTypeNode parentStickNode = this.getNodeById(mindElementData.parentNodeId);
        if (parentStickNode.isEmpty()) {
            return false;
        }

        return this.isGeneralizatioData(parentStickNode.value);
    }

    /**
     * Layout type this class stands for; subclasses override it, and it chooses the measuring
     * layout in getGeneralizationTargetHeight and is stamped on floating explanations.
     */
    protected NodeLayoutType getLayoutType() {
        return NodeLayoutType.LAYOUT_RIGHT;
    }

    /**
     * The order is required: initConfig clears per-pass caches, node sizes must exist before
     * onLayout positions anything, frame title sizes are needed when frames are placed, and the
     * delegate is told only once positions are final.
     */
    public void layout(boolean checkIncludeGeneralization) {

        if (this.rootTreeNode == null) {
            return;
        }
        this.initConfig();
        this.calculeSizeAndPoint();
        this.setEncircleSizePoint();
        this.onLayout(checkIncludeGeneralization);
        this.callbackResetDatas();
    }

    /**
     * Passes the very map instances this layout edited, so the receiver sees the positions written
     * during the pass.
     */
    void callbackResetDatas() {
        if (this.delegate == null) {
            return;
        }
        this.delegate.callbackResetDatas(this.rootTreeNode, this.lineMindElementDataDict, this.mainMindElementDataDict, this.textElementLineMindElementDataDict,
                this.generalizationLineMindElementDataDict, this.generalizationMindElementDataDict, this.explainMindElementDataDict);
    }

    /**
     * Subclasses position the elements here; the flag is passed through unchanged from layout().
     */
    protected abstract void onLayout(boolean checkIncludeGeneralization);

    /**
     * Width counterpart of getNodeGeneralizationHeight, but it also skips hidden generalizations
     * and those without targets, and returns 0 for a hidden node.
     */
    protected int getNodeGeneralizationWidth(LineMindTypeNode treeNode) {
        if (treeNode.value.id == IdGenerator.INVALID_ID || treeNode.value.isHidden) {
            return 0;
        }
        for (Integer key :
                this.generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode generalizationMindElementData = generalizationMindElementDataDict.get(key);
            if (generalizationMindElementData.value.isHidden) {
                continue;
            }
            if (generalizationMindElementData.value.generalizationContent.targetIds.isEmpty()) {
                continue;
            }
            if (generalizationMindElementData.value.generalizationContent.targetIds.contains(treeNode.value.id)) {
                return this.getTreeWidth(generalizationMindElementData);
            }
        }
        return 0;
    }

    /**
     * Decides which line style a node's connector uses. With its own line carrying content, that
     * style is used. Without a line it copies a sibling's or same-level line, then for a
     * SON_SUBJECT under a non-root parent uses globalLayout, or the reference line's style when
     * globalLayout is not CURVE_LINE; other nodes take the reference line's style or globalLayout.
     * A differing sibling style finally overrides everything.
     */
    protected LineLayout getNodeLineLayout(LineMindTypeNode node, MindElementData nodeLineData) {
        // This default survives only when the node has a line whose lineContent is null and no
        // sibling line has a different style.
        LineLayout lineLayout = LineLayout.RIGHT_ANGLE_LINE;

        if (nodeLineData.isEmpty()) {
            MindElementData data = this.getReferenceLineInBrother(node.value.id);
            if (!data.isEmpty() && data.lineContent != null) {
                lineLayout = data.lineContent.lineLayout;
            } else {

                
                if (node.value.type == MindElementType.SON_SUBJECT) {
                    LineMindTypeNode tree = this.getNodeById(node.value.parentNodeId);
                    if (!tree.isEmpty() && !this.isRootNode(tree)) {
                        lineLayout = this.globalLayout;
                        if (lineLayout != LineLayout.CURVE_LINE) {
                            data = this.getReferenceLine(node.value.id);
                            if (!data.isEmpty()) {
                                if (data.lineContent != null) {
                                    lineLayout = data.lineContent.lineLayout;
                                } else {
                                    lineLayout = this.globalLayout;
                                }
                            } else {
                                lineLayout = this.globalLayout;
                            }
                        }
                    } else {
                        lineLayout = this.globalLayout;
                    }
                } else {
                    data = this.getReferenceLine(node.value.id);
                    if (!data.isEmpty() && data.lineContent != null) {
                        lineLayout = data.lineContent.lineLayout;
                    } else {
                        lineLayout = this.globalLayout;
                    }
                }
            }
        } else if (nodeLineData.lineContent != null) {
            lineLayout = nodeLineData.lineContent.lineLayout;
        }

        //获取同级线样式，同步到当前线
        MindElementData brotherData = this.getBrotherNodeLine(node);
        if (!brotherData.isEmpty() && (brotherData.lineContent != null) && brotherData.lineContent.lineLayout != lineLayout) {
            // The sibling's style is also written into the node's own stored line, so the saved
            // data matches what is drawn rather than only the returned value.
            if (nodeLineData.lineContent != null) {
                nodeLineData.lineContent.lineLayout = brotherData.lineContent.lineLayout;
            }
            lineLayout = brotherData.lineContent.lineLayout;
        }
        return lineLayout;
    }

    /**
     * Tells whether a node is the first of a selected group of siblings. The parent's children are
     * scanned in order and the first one whose id is in nodeIds decides: for children [A, B, C]
     * and nodeIds [C, B] the first hit is B, so B gives true and C false. An empty or single-entry
     * list, or an id that cannot be found, gives true.
     */
    protected boolean isTopNode(int id, List<Integer> nodeIds) {

        boolean isIn = false;
        if (nodeIds.isEmpty() || nodeIds.size() == 1) {
            return true;
        }
        LineMindTypeNode treeNode = this.getNodeById(id);
        if (treeNode.isEmpty()) {
            return true;
        }
        LineMindTypeNode parentNoe = this.getNodeById(treeNode.value.parentNodeId);//获取上级
        if (parentNoe.children.isEmpty()) {
            return false;
        }

        for (int i = 0; i < parentNoe.children.size(); ++i) {
            LineMindTypeNode siblingNode = parentNoe.children.get(i);

            for (int itemId : nodeIds) {
                if (siblingNode.value.id == itemId) {
                    isIn = itemId == id;
                    return isIn;
                }
            }
        }
        return isIn;
    }

    /**
     * Mirror of isTopNode scanning the parent's children from the end: for children [A, B, C] and
     * nodeIds [B, C] the first hit is C, so C gives true and B false.
     */
    protected boolean isBottomNode(int id, List<Integer> nodeIds) {

        boolean isIn = false;
        if (nodeIds.isEmpty() || nodeIds.size() == 1) {
            return true;
        }
        LineMindTypeNode treeNode = this.getNodeById(id);
        if (treeNode.isEmpty()) {
            return true;
        }
        LineMindTypeNode parentNoe = this.getNodeById(treeNode.value.parentNodeId);//获取上级
        if (parentNoe.children.isEmpty()) {
            return false;
        }

        for (int i = parentNoe.children.size() - 1; i >= 0; --i) {
            LineMindTypeNode siblingNode = parentNoe.children.get(i);

            for (int itemId : nodeIds) {
                if (siblingNode.value.id == itemId) {
                    isIn = itemId == id;
                    return isIn;
                }
            }
        }
        return isIn;
    }

    /**
     * Returns the widest incoming line among the root's direct children, cast to int so 2.5
     * becomes 2. When the new widest line is thickened, Config.getLineFullWidth of its width is
     * added, and later lines are compared against that enlarged value.
     */
    public int getSubjectLineWidth() {

        int maxLineBold = 0;

        if (this.rootTreeNode != null && !this.rootTreeNode.isEmpty() && !this.rootTreeNode.children.isEmpty()) {

            for (LineMindTypeNode item :
                    this.rootTreeNode.children) {
                MindElementData lineData = this.getNodeLine(item.value.id);
                if (!lineData.isEmpty() && lineData.lineContent != null) {
                    if (lineData.lineContent.lineWidth > maxLineBold) {
                        maxLineBold = (int) lineData.lineContent.lineWidth;
                        if (lineData.lineContent.lineThicken) {
                            maxLineBold += Config.getLineFullWidth(lineData.lineContent.lineWidth);
                        }
                    }
                }
            }
        }
        return maxLineBold;
    }

    /**
     * Convenience overload that counts generalizations in the width.
     */
    public int getTreeWidth(LineMindTypeNode treeNode) {
        return this.getTreeWidth(treeNode, true);
    }

    /**
     * Stacks sibling subtree heights: the first sibling adds no gap and later visible ones add
     * their height plus the gap for their own type. Subtrees of 60 and 40, the second a
     * SON_SUBJECT with SonNodeVerticalSpacee 10, give 110. An empty list gives 0.
     */
    protected int getSiblingsNodesHeight(List<MindElementData> siblingsMindElementDatas) {
        if (siblingsMindElementDatas.size() == 0) {
            return 0;
        }

        MindElementData item = siblingsMindElementDatas.get(0);
        int height = this.getTreeHeight(this.getNodeById(item.id));
        if (siblingsMindElementDatas.size() > 1) {
            for (int j = 1; j < siblingsMindElementDatas.size(); ++j) {
                item = siblingsMindElementDatas.get(j);
                if (item.isHidden) {
                    continue;
                }
                height += this.getTreeHeight(this.getNodeById(item.id)) + (item.type == MindElementType.SON_SUBJECT ? Config.SonNodeVerticalSpacee : Config.NodeVerticalSpacee);
            }
        }
        return height;
    }

    /**
     * Horizontal counterpart of getSiblingsNodesHeight using the bottom-layout gaps, so widths 80
     * and 60 with a 20 gap give 160.
     */
    protected int getSiblingsNodesWidth(List<MindElementData> siblingsMindElementDatas) {
        if (siblingsMindElementDatas.size() == 0) {
            return 0;
        }

        MindElementData item = siblingsMindElementDatas.get(0);
        int width = this.getTreeWidth(this.getNodeById(item.id));
        if (siblingsMindElementDatas.size() > 1) {
            for (int j = 1; j < siblingsMindElementDatas.size(); ++j) {
                item = siblingsMindElementDatas.get(j);
                if (item.isHidden) {
                    continue;
                }
                width += this.getTreeWidth(this.getNodeById(item.id)) + (item.type == MindElementType.SON_SUBJECT ? Config.BottomLayoutSonNodeHorizontalSpacee : Config.BottomLayoutNodeHorizontalSpacee);
            }
        }
        return width;
    }

    /**
     * Returns every child of the node's parent, the node itself and hidden siblings included, in
     * children order; a node whose resolved id is negative yields an empty list.
     */
    protected List<MindElementData> getSiblingsMindElementDataById(int id) {
        MindElementData data = this.getNodeById(id).value;
        LineMindTypeNode parentTreeNode = this.getNodeById(data.parentNodeId);
        if (data.id < 0) {
            return new ArrayList<>();
        }
        List<MindElementData> siblingsMindElementDatas = new ArrayList<>();
        for (LineMindTypeNode treeNode :
                parentTreeNode.children) {
            siblingsMindElementDatas.add(treeNode.value);
        }
        return siblingsMindElementDatas;
    }

    /**
     * Compares by id alone, so a different tree node object carrying the root's id still counts as
     * root.
     */
    protected boolean isRootNode(LineMindTypeNode treeNode) {
        if (treeNode == null || this.rootTreeNode == null) {
            return false;
        }
        if (treeNode.value.id == this.rootTreeNode.value.id) {
            return true;
        }
        return false;
    }

    protected boolean isRootNode(int id) {
        if (this.rootTreeNode == null) {
            return false;
        }
        if (id == this.rootTreeNode.value.id) {
            return true;
        }
        return false;
    }

    /**
     * When false, every size calculation in this class returns immediately; getNodeLayout clears
     * it on sub-layouts so they reuse the sizes already computed by the layout that created them.
     */
    public boolean isCalculeMindDataSize = true;

    /**
     * Cleared by initConfig, setDatas and clearDatas, so its entries never outlive one pass.
     */
    public Map<Integer, Integer> dataHeightMap = new HashMap<>();

    /**
     * Sizes the main tree and the generalization subtrees in separate rounds, so same-level
     * alignment is worked out within each group only. When sameLevelAlignment is on, any node
     * narrower than the widest node of its level is widened to that width: level widths 80, 120
     * and 100 all become 120. Explanations are sized last, without the setting data.
     */
    private void calculeSizeAndPoint() {

        if (!this.isCalculeMindDataSize) {
            return;
        }
        this.sameLevelMaxWidth.clear();
        this.calculeSizeDatas.clear();
        if (this.rootTreeNode != null) {
            this.calculeNodeSizeAndPoint(this.rootTreeNode);
        }
        if (this.settingData.sameLevelAlignment) {
            for (MindElementData data :
                    this.calculeSizeDatas) {
                if (this.sameLevelMaxWidth.containsKey(data.level)) {
                    if (data.width < this.sameLevelMaxWidth.get(data.level)) {
                        MindElementCalculation calculation = new MindElementCalculation(data, this.settingData);
                        calculation.setCustomSize(this.sameLevelMaxWidth.get(data.level));
                    }
                }
            }
        }
        // Cleared here unconditionally so the generalization round starts without the main tree's
        // per-level maxima.
        this.sameLevelMaxWidth.clear();
        this.calculeSizeDatas.clear();

        for (Integer key :
                this.generalizationMindElementDataDict.keySet()) {
            this.calculeNodeSizeAndPoint(this.generalizationMindElementDataDict.get(key));
        }

        if (this.settingData.sameLevelAlignment) {
            for (MindElementData data :
                    this.calculeSizeDatas) {
                if (this.sameLevelMaxWidth.containsKey(data.level)) {
                    if (data.width < this.sameLevelMaxWidth.get(data.level)) {
                        MindElementCalculation calculation = new MindElementCalculation(data, this.settingData);
                        calculation.setCustomSize(this.sameLevelMaxWidth.get(data.level));
                    }
                }
            }
            this.sameLevelMaxWidth.clear();
            this.calculeSizeDatas.clear();
        }

        for (Integer key :
                this.explainMindElementDataDict.keySet()) {
            MindElementData explain = this.explainMindElementDataDict.get(key);

            MindElementCalculation calculation = new MindElementCalculation(explain);
            calculation.calcule();
        }
    }

    /**
     * Like dataHeightMap, these are emptied by initConfig, setDatas and clearDatas.
     */
    public Map<Integer, Integer> dataTopHeightMap = new HashMap<>();
    public Map<Integer, Integer> dataBottomHeightMap = new HashMap<>();

    /**
     * Replaced by setDatas with the caller's instance; it supplies the subject spacing,
     * sameLevelAlignment and the line-thickening flags used here.
     */
    public SettingData settingData = new SettingData();
    protected int NodeVerticalSpacee = Config.NodeVerticalSpacee;
    protected int SonNodeHorizontalSpacee = Config.SonNodeHorizontalSpacee;
    protected int SonNodeVerticalSpacee = Config.SonNodeVerticalSpacee;
    protected int NodeHorizontalSpacee = Config.NodeHorizontalSpacee;

    /**
     * Nodes belonging to the current pass; setDatas seeds it with the root only, and the
     * isInclude… checks consult it.
     */
    protected HashMap<Integer, LineMindTypeNode> currentLayoutNodeDict = new HashMap<>();
    /**
     * Elements this layout has already positioned, keyed by id; moveLayoutDataPoint shifts them
     * and resetLayoutData copies them into the calling layout.
     */
    private HashMap<Integer, MindElementData> layoutDataPointMap = new HashMap<>();
    /**
     * Scratch data for same-level alignment: widest width per level and the nodes measured, filled
     * by calculeNodeSizeAndPoint and emptied by calculeSizeAndPoint.
     */
    private HashMap<Integer, Integer> sameLevelMaxWidth = new HashMap<>();
    private List<MindElementData> calculeSizeDatas = new ArrayList<>();

    /**
     * 计算节点的尺寸
     */
    protected void calculeNodeSizeAndPoint(LineMindTypeNode treeNode) {

        if (!this.isCalculeMindDataSize) {
            return;
        }
        if (treeNode == null || treeNode.isEmpty()) {
            return;
        }
        if (treeNode.value.isHidden) {
            return;
        }
        MindElementCalculation calculation = new MindElementCalculation(treeNode.value, this.settingData);
        calculation.calcule();
        if (this.settingData.sameLevelAlignment) {
            if (this.sameLevelMaxWidth.containsKey(treeNode.value.level)) {
                if (this.sameLevelMaxWidth.get(treeNode.value.level) < treeNode.value.width) {
                    this.sameLevelMaxWidth.put(treeNode.value.level, treeNode.value.width);
                }
            } else {
                this.sameLevelMaxWidth.put(treeNode.value.level, treeNode.value.width);
            }
            this.calculeSizeDatas.add(treeNode.value);
        }
        if (treeNode.children.isEmpty()) {
            return;
        }
        for (int i = 0; i < treeNode.children.size(); ++i) {
            this.calculeNodeSizeAndPoint(treeNode.children.get(i));
        }
    }

    /**
     * Sizes each frame title: measured text plus textSpace on both sides horizontally and once
     * vertically, so text of 60 by 16 with textSpace 4 becomes 68 by 20. Titles in one of the
     * MIDDLE positions also get their own height added to the width, giving 88 here.
     */
    public void setEncircleSizePoint() {
        if (!this.isCalculeMindDataSize) {
            return;
        }

        for (Integer key :
                this.encircleMindElementDataDict.keySet()) {
            MindElementData mindElementData = this.encircleMindElementDataDict.get(key);
            if (mindElementData.lineContent != null && mindElementData.lineContent.isContainText()) {
                Size textSize = MindElementCalculation.caluleText(mindElementData.lineContent.textContent.text, mindElementData.lineContent.textContent.textFontSize, mindElementData.lineContent.textContent.textBold);
                mindElementData.lineContent.textContent.width = textSize.getWidth() + EncircleNodesPointsCalculation.textSpace * 2;
                mindElementData.lineContent.textContent.height = textSize.getHeight() + EncircleNodesPointsCalculation.textSpace * 1;
                if (mindElementData.lineContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_LEFT || mindElementData.lineContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_MIDDLE || mindElementData.lineContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_RIGHT) {
                    mindElementData.lineContent.textContent.width += mindElementData.lineContent.textContent.height;
                }
            }
        }
    }

    /**
     * Places every frame around its targets. A frame without targetIds covers
     * lineContent.targetId, or its parent id when that is -1 or lower. One target gives a box from
     * NodesRectCalculation plus an outline from EncircleNodesPointsCalculation; several targets
     * get their rectangles merged and no outline points. The title is then placed according to its
     * title layout type.
     */
    protected void setEncirclePoint() {

        for (Integer key :
                this.encircleMindElementDataDict.keySet()) {
            MindElementData mindElementData = this.encircleMindElementDataDict.get(key);


            List<Integer> nodeIds = new ArrayList<>();
            if (mindElementData.lineContent == null) {
                continue;
            }
            if (mindElementData.lineContent.targetIds.isEmpty()) {
                int nodeId = mindElementData.lineContent.targetId;
                if (nodeId <= -1) {
                    nodeId = mindElementData.parentNodeId;
                }
                nodeIds.add(nodeId);
            } else {
                nodeIds = mindElementData.lineContent.targetIds;
            }
            if (nodeIds.isEmpty()) {
                continue;
            }
            int padding = mindElementData.lineContent == null ? 0 : mindElementData.lineContent.padding;
            int textHeight = 0;
            if (mindElementData.lineContent != null && mindElementData.lineContent.isContainText()) {
                textHeight = mindElementData.lineContent.textContent.height;
            }
            if (mindElementData.lineContent != null && mindElementData.lineContent.isContainText()) {
                // Provisional title position, overwritten by the placement at the end of this pass
                // for frames that get placed.
                mindElementData.lineContent.textContent.x = EncircleNodesPointsCalculation.space;
                mindElementData.lineContent.textContent.y = 0;
            }
            MindElementData brotherMindElementData = MindElementData.emptyMindNode();
            if (nodeIds.size() == 1) {
                LineMindTypeNode treeNode = this.getNodeById(nodeIds.get(0));
                if (treeNode.isEmpty()) {
                    continue;
                }
                brotherMindElementData = treeNode.value;
                mindElementData.layout = brotherMindElementData.layout;
                NodesRectCalculation calculation = new NodesRectCalculation(this.explainMindElementDataDict);
                Rect objectRect = calculation.calcule(treeNode);
                // Under a triangle layout the frame starts flush with the subtree's left and top
                // edges and grows only to the right, and a titled frame is forced to TOP_LEFT.
                if (treeNode.value.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
                    if (mindElementData.lineContent.isContainText()) {
                        mindElementData.lineContent.encircleTitleType = EncircleTitleLayoutType.TOP_LEFT;
                    }
                    mindElementData.x = objectRect.left;
                    mindElementData.y = objectRect.top - textHeight;
                    mindElementData.width = objectRect.width() + EncircleNodesPointsCalculation.space + padding;
                    mindElementData.height = objectRect.height() + textHeight;
                } else {

                    // Elsewhere the box grows by space plus padding on every side and by the title
                    // height on top: a rectangle at left 100, top 200, 300 wide and 80 high, with
                    // space 10, padding 5 and title 20, gives x 85, y 165, width 330, height 130.
                    mindElementData.x = objectRect.left - EncircleNodesPointsCalculation.space - padding;
                    mindElementData.y = objectRect.top - EncircleNodesPointsCalculation.space - padding - textHeight;//当前内嵌框的坐标
                    mindElementData.width = objectRect.width() + EncircleNodesPointsCalculation.space * 2 + padding * 2;
                    mindElementData.height = objectRect.height() + EncircleNodesPointsCalculation.space * 2 + padding * 2 + textHeight;
                }

                EncircleShapeType type = mindElementData.lineContent == null ? EncircleShapeType.LAYOUT_TRAPEZOID : mindElementData.lineContent.encircleShapeType;
                List<Point> pointList = new EncircleNodesPointsCalculation().calcule(treeNode, type, padding);
                List<Point> result = new ArrayList<>();
                for (Point point :
                        pointList) {
                    // Outline points are turned into frame-local coordinates, so (120, 210) inside
                    // a frame at (85, 165) is stored as (35, 45).
                    result.add(new Point(point.x - mindElementData.x, point.y - mindElementData.y));
                }
                if (mindElementData.lineContent == null) {
                    LineElementContent lineContent = new LineElementContent(new Point(), new Point(), treeNode.value.styleColor, treeNode.value.id);
                    lineContent.encircleNodesPoint = result;
                    lineContent.strokeColor = treeNode.value.styleColor;
                    mindElementData.lineContent = lineContent;
                } else {
                    mindElementData.lineContent.encircleNodesPoint = result;
                }
            } else {
                // A frame spanning several targets never keeps the trapezoid shape; it is switched
                // to LAYOUT_RECTANGLE_2.
                if (mindElementData.lineContent.encircleShapeType == EncircleShapeType.LAYOUT_TRAPEZOID) {
                    mindElementData.lineContent.encircleShapeType = EncircleShapeType.LAYOUT_RECTANGLE_2;
                }

                List<Rect> objectRects = new ArrayList<>();
                for (Integer nodeId :
                        nodeIds) {
                    LineMindTypeNode treeNode = this.getNodeById(nodeId);
                    if (treeNode.isEmpty()) {
                        continue;
                    }
                    brotherMindElementData = treeNode.value;
                    mindElementData.layout = brotherMindElementData.layout;
                    NodesRectCalculation calculation = new NodesRectCalculation(this.explainMindElementDataDict);
                    objectRects.add(calculation.calcule(treeNode));
                }
                if (objectRects.isEmpty()) {
                    continue;
                }
                Rect objectRect = RectsMergeCalculation.calcule(objectRects);

                mindElementData.x = objectRect.left - EncircleNodesPointsCalculation.space - padding;
                mindElementData.y = objectRect.top - EncircleNodesPointsCalculation.space - padding - textHeight;//当前内嵌框的坐标
                mindElementData.width = objectRect.width() + EncircleNodesPointsCalculation.space * 2 + padding * 2;
                mindElementData.height = objectRect.height() + EncircleNodesPointsCalculation.space * 2 + padding * 2 +
                        textHeight;
                // Multi-target frames get an empty outline list, leaving the drawing to the shape
                // and the box.
                mindElementData.lineContent.encircleNodesPoint = new ArrayList<>();
            }

            if (mindElementData.lineContent != null && mindElementData.lineContent.isContainText()) {
                EncircleTitleLayoutType layoutType = mindElementData.lineContent.encircleTitleType;
                if (layoutType == EncircleTitleLayoutType.TOP_MIDDLE || layoutType == EncircleTitleLayoutType.MIDDLE_MIDDLE) {
                    // Centered title: a 330 wide frame with an 88 wide title gives x 121.
                    mindElementData.lineContent.textContent.x = (mindElementData.width - mindElementData.lineContent.textContent.width) / 2;
                    mindElementData.lineContent.textContent.y = 0;
                } else if (layoutType == EncircleTitleLayoutType.TOP_RIGHT || layoutType == EncircleTitleLayoutType.MIDDLE_RIGHT) {
                    // The right-aligned outer titles keep one frame space from the right edge,
                    // while TOP_INSIDE_RIGHT below sits flush against it.
                    mindElementData.lineContent.textContent.x = mindElementData.width - mindElementData.lineContent.textContent.width - EncircleNodesPointsCalculation.space;
                    mindElementData.lineContent.textContent.y = 0;
                } else if (layoutType == EncircleTitleLayoutType.TOP_INSIDE_FULL) {
                    mindElementData.lineContent.textContent.width = mindElementData.width;
                    mindElementData.lineContent.textContent.x = 0;
                    mindElementData.lineContent.textContent.y = 0;
                } else if (layoutType == EncircleTitleLayoutType.TOP_INSIDE_RIGHT) {
                    mindElementData.lineContent.textContent.x = mindElementData.width - mindElementData.lineContent.textContent.width;
                    mindElementData.lineContent.textContent.y = 0;
                } else if (layoutType == EncircleTitleLayoutType.TOP_INSIDE_LEFT) {
                    mindElementData.lineContent.textContent.x = 0;
                    mindElementData.lineContent.textContent.y = 0;
                } else {
                    // For the default title position under a triangle layout, the title's right
                    // edge is placed at TimeUtils.tanDegrees(30.0) times the frame height without the
                    // title.
                    if (!brotherMindElementData.isEmpty() && brotherMindElementData.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
                        float trianglew = (float) (TimeUtils.tanDegrees(30.0) * (mindElementData.height - textHeight));
                        mindElementData.lineContent.textContent.x = (int) trianglew - mindElementData.lineContent.textContent.width;
                    } else {
                        mindElementData.lineContent.textContent.x = EncircleNodesPointsCalculation.space;
                    }
                    mindElementData.lineContent.textContent.y = 0;
                }
            }
        }
    }

    /**
     * Places each floating explanation centered above its node. The gap is 1 dp plus the visible
     * border widths of the node and of the explanation: a node at x 100 and 120 wide with an
     * explanation 80 wide gives x 120, and a node at y 300 with an explanation 24 high, a spacing
     * of 8 and a total border gap of 3 gives y 265.
     */
    protected void setFloatExplainPoint(boolean isAssistant) {
        for (Integer key :
                this.explainMindElementDataDict.keySet()) {
            MindElementData explain = this.explainMindElementDataDict.get(key);
            LineMindTypeNode parentitem = this.getNodeById(explain.parentNodeId);
            if (!explain.isEmpty() && !parentitem.isEmpty()) {
                // The hidden flag follows the node before the skip below, so explanations of
                // hidden nodes stay hidden instead of keeping an old visible state.
                explain.isHidden = parentitem.value.isHidden;
            }
            if (explain.isEmpty() || parentitem.isEmpty() || parentitem.value.isHidden) {
                continue;
            }
            explain.isHidden = false;
            int space = AppUiUtils.dpToPx(1.0f);
            if (parentitem.value.borderWidth > 0
                    && !ThemeColors.isTransparent(parentitem.value.borderColor)) {
                space += parentitem.value.borderWidth;
            }
            if (explain.borderWidth > 0
                    && !ThemeColors.isTransparent(explain.borderColor)) {
                space += explain.borderWidth;
            }
            explain.layout = this.getLayoutType();
            explain.x = parentitem.value.x + (parentitem.value.width - explain.width) / 2;
            explain.y = parentitem.value.y - explain.height - Config.NodeFloatExplainSpace - space;
            explain.lineContent.height = Config.NodeFloatExplainSpace;
            explain.lineContent.width = Config.NodeFloatExplainWidth;
            explain.lineContent.orientation = this.getFloatExplainLineOrientation();
        }
    }

    /**
     * True only for nodes registered through pushCurrentLayoutNode in this layout.
     */
    protected boolean isIncludeNodeInCurrentLayout(LineMindTypeNode treeNode) {
        if (treeNode == null || treeNode.isEmpty()) {
            return false;
        }

        if (this.currentLayoutNodeDict.containsKey(treeNode.value.id)) {
            return true;
        }
        return false;
    }

    /**
     * A generalization belongs to the current pass when at least one of its targets does; one
     * without targets, or anything not of type CONTENT_GENERALIZATION, never does.
     */
    protected boolean isIncludeGeneralizationInCurrentLayout(LineMindTypeNode treeNode) {

        if (treeNode != null && !treeNode.isEmpty()) {
            if (treeNode.value.type != MindElementType.CONTENT_GENERALIZATION || treeNode.value.generalizationContent == null) {
                return false;
            }
            if (!treeNode.value.generalizationContent.targetIds.isEmpty()) {
                for (Integer id :
                        treeNode.value.generalizationContent.targetIds) {
                    if (this.currentLayoutNodeDict.containsKey(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    protected void pushCurrentLayoutNode(LineMindTypeNode treeNode) {
        if (treeNode == null || treeNode.isEmpty()) {
            return;
        }
        this.currentLayoutNodeDict.put(treeNode.value.id, treeNode);
    }

    /**
     * Lays a subtree out with its own node layout type and with the generalization maps included.
     */
    protected BaseLayout getNodeLayout(LineMindTypeNode treeNode) {
        return this.getNodeLayout(treeNode.value.layout, treeNode, true);
    }

    /**
     * Builds the layout for a type: LAYOUT_RADIATION_MAP and any type not listed fall back to
     * RightLayout. The new layout shares every map with this one by reference, so what it
     * positions is visible here. It does not recompute sizes, and its initConfig may replace the
     * copied globalLayout with the line style of the subtree's first child.
     */
    protected BaseLayout getNodeLayout(NodeLayoutType layoutType, LineMindTypeNode treeNode, boolean isSetGeneralizationNodeData) {
        BaseLayout layout = new RightLayout();
        if (layoutType == NodeLayoutType.LAYOUT_RIGHT) {
            layout = new RightLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_BOTTOM) {
            layout = new BottomLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_LEFT) {
            layout = new LeftLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_LEFT_RIGHT) {
            layout = new LeftRightLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_RIGHT_LEFT) {
            layout = new RightLeftLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE) {
            layout = new RightLeftClockwiseLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_BUBBLE) {
            layout = new BubbleLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_FORM) {
            layout = new FormLayut();
        } else if (layoutType == NodeLayoutType.LAYOUT_TREE_RIGHT) {
            layout = new TreeRightLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_TREE_LEFT) {
            layout = new TreeLeftLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT) {
            layout = new TreeLeftRightLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_TRIANGLE) {
            layout = new TriangleLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_BRACKETS_RIGHT) {
            layout = new BracketsRightLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
            layout = new BracketsLeftLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_RADIATION_MAP) {
            layout = new RightLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_TOP) {
            layout = new TopLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT) {
            layout = new TreeTopRightLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
            layout = new TreeTopLeftLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT) {
            layout = new TreeTopLeftRightLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_FISH_RIGHT) {
            layout = new FishLayout();
        } else if (layoutType == NodeLayoutType.LAYOUT_CIRCLE) {
            layout = new CircleLayout();
        }
        // Without generalization data the sub-layout gets fresh empty generalization maps, so its
        // measurements behave as if no generalizations existed.
        if (isSetGeneralizationNodeData) {
            layout.setDatas(treeNode, this.lineMindElementDataDict, this.mainMindElementDataDict, this.textElementLineMindElementDataDict,
                    this.generalizationLineMindElementDataDict, this.generalizationMindElementDataDict, this.explainMindElementDataDict, this.mindMapStyleColor,
                    this.mindBGColor, this.settingData);
        } else {
            layout.setDatas(treeNode, this.lineMindElementDataDict, this.mainMindElementDataDict, this.textElementLineMindElementDataDict,
                    new HashMap<>(), new HashMap<>(), this.explainMindElementDataDict, this.mindMapStyleColor,
                    this.mindBGColor, this.settingData);
        }
        layout.encircleMindElementDataDict = this.encircleMindElementDataDict;
        layout.globalLayout = this.globalLayout;
        layout.isCalculeMindDataSize = false;
        layout.initConfig();
        return layout;
    }

    /**
     * Adopts the caller's maps as they are, so edits made during layout land directly in the
     * caller's data. The node index is rebuilt from the new root and only the root is marked as
     * part of the current pass; the point map is left for initConfig to clear.
     */
    public void setDatas(LineMindTypeNode rootTreeNode, HashMap<Integer, MindElementData> lineMindElementDataDict, HashMap<Integer, LineMindTypeNode> mainMindElementDataDict,
                         HashMap<Integer, MindElementData> textElementLineMindElementDataDict, HashMap<Integer, MindElementData> generalizationLineMindElementDataDict,
                         HashMap<Integer, LineMindTypeNode> generalizationMindElementDataDict,
                         HashMap<Integer, MindElementData> explainMindElementDataDict, MindMapStyleColor mindMapStyleColor, int mindBGColor, SettingData settingData) {

        this.currentLayoutNodeDict.clear();
        this.rootTreeNode = rootTreeNode;
        this.lineMindElementDataDict = lineMindElementDataDict;
        this.mainMindElementDataDict = mainMindElementDataDict;
        this.textElementLineMindElementDataDict = textElementLineMindElementDataDict;
        this.generalizationLineMindElementDataDict = generalizationLineMindElementDataDict;
        this.generalizationMindElementDataDict = generalizationMindElementDataDict;
        this.explainMindElementDataDict = explainMindElementDataDict;
        this.mindMapStyleColor = mindMapStyleColor;
        this.mindBGColor = mindBGColor;
        this.settingData = settingData;
        this.dataHeightMap.clear();
        this.dataTopHeightMap.clear();
        this.dataBottomHeightMap.clear();
        this.rootNodesDict.clear();
        this.addNodeToRootMap(rootTreeNode);
        this.pushCurrentLayoutNode(this.rootTreeNode);
    }

    /**
     * True when the element was recorded as already positioned in this layout's point map.
     */
    protected boolean isLayout(MindElementData data) {
        if (!this.layoutDataPointMap.isEmpty() && this.layoutDataPointMap.containsKey(data.id)) {
            return true;
        }
        return false;
    }

    /**
     * Runs a complete layout of the subtree in its own layout type and then records every child
     * subtree as positioned in that sub-layout. The recording has to follow layout(true), because
     * initConfig inside it clears the point map. The subtree root is not recorded.
     */
    protected BaseLayout resetNodeLayout(LineMindTypeNode treeNode) {

        BaseLayout layout = this.getNodeLayout(treeNode);
        layout.layout(true);
        for (LineMindTypeNode item :
                treeNode.children) {
            layout.setLayoutDataPointMapInResetLayout(item);
        }
        return layout;
    }

    /**
     * Records a node, its incoming line, the generalization covering it with that generalization's
     * brace line and subtree, and then all descendants. A generalization covering several siblings
     * is met once per target, but the id-keyed map keeps one entry.
     */
    protected void setLayoutDataPointMapInResetLayout(LineMindTypeNode mindElementData) {

        if (mindElementData.isEmpty()) {
            return;
        }
        this.setLayoutDataPointMap(mindElementData.value);

        MindElementData lineData = this.getLineData(mindElementData);
        if (!lineData.isEmpty()) {
            this.setLayoutDataPointMap(lineData);
        }

        LineMindTypeNode generalizationNode = this.getNodeGeneralization(mindElementData);
        if (!generalizationNode.isEmpty()) {
            this.setLayoutDataPointMap(generalizationNode.value);
            MindElementData textLine = this.getGeneralizationLineData(generalizationNode);
            if (!textLine.isEmpty()) {
                this.setLayoutDataPointMap(textLine);
            }
            for (LineMindTypeNode mindElementData2 : generalizationNode.children) {
                this.setLayoutDataPointMapInResetLayout(mindElementData2);
            }
        }
        for (LineMindTypeNode mindElementData2 : mindElementData.children) {
            this.setLayoutDataPointMapInResetLayout(mindElementData2);
        }
    }

    /**
     * Moves what a sub-layout placed when the offset is non-zero: all its recorded elements shift
     * if the node's first child is visible and recorded, or otherwise if the node has a
     * generalization. Either way every recorded element is then copied into this layout's map, so
     * a layout further up can shift them again.
     */
    protected void resetLayoutData(BaseLayout subnodeLayout, LineMindTypeNode node, int offsetX, int offsetY) {

        //移动已经计算的位置
        if (subnodeLayout.layoutDataPointMap.isEmpty()) {
            return;
        }

        boolean isMove = false;
        if (offsetX != 0 || offsetY != 0) {
            if (!node.children.isEmpty() && !node.children.get(0).value.isHidden) {
                if (subnodeLayout.layoutDataPointMap.containsKey(node.children.get(0).value.id)) {
                    subnodeLayout.moveLayoutDataPoint(offsetX, offsetY);
                    isMove = true;
                }
            }
        }

        //自身需要移动
        if ((offsetX != 0 || offsetY != 0) && !isMove) {
            LineMindTypeNode generalizationNode = subnodeLayout.getNodeGeneralization(node);
            if (!generalizationNode.isEmpty()) {
                subnodeLayout.moveLayoutDataPoint(offsetX, offsetY);
            }
        }

        if (!subnodeLayout.layoutDataPointMap.isEmpty()) {
            for (MindElementData mindElementData :
                    subnodeLayout.layoutDataPointMap.values()) {
                this.layoutDataPointMap.put(mindElementData.id, mindElementData);
            }
        }
    }

    /**
     * Width counterpart of getTreeHeight with bottom-layout spacing. Passing false counts only the
     * node's own width for the node itself, though its children are always measured with
     * generalizations. Leaves of 80 and 60 with a gap of 20 give 160, compared against the node's
     * own width.
     */
    public int getTreeWidth(LineMindTypeNode treeNode, boolean isIncludeGeneralization) {

        if (treeNode.value.id != IdGenerator.INVALID_ID && !treeNode.value.isHidden) {
            int width = 0;
            int brotherWidth = 0;
            int interval = Config.BottomLayoutNodeHorizontalSpacee;
            int genralizationWidth = treeNode.value.width;
            if (isIncludeGeneralization) {
                genralizationWidth = this.getNodeGeneralizationWidth(treeNode);
            }
            width = Math.max(treeNode.value.width, genralizationWidth);
            for (int i = 0; i < treeNode.children.size(); ++i) {
                MindElementData data = treeNode.children.get(i).value;
                interval = data.type == MindElementType.SON_SUBJECT ? Config.BottomLayoutSonNodeHorizontalSpacee : Config.BottomLayoutNodeHorizontalSpacee;
                if (!treeNode.children.get(i).children.isEmpty()) {
                    brotherWidth += brotherWidth > 0 ? interval : 0;
                    brotherWidth += this.getTreeWidth(treeNode.children.get(i));
                } else {
                    if (data.isHidden) {
                        continue;
                    }
                    genralizationWidth = this.getNodeGeneralizationWidth(treeNode.children.get(i));
                    brotherWidth += brotherWidth > 0 ? interval : 0;
                    brotherWidth += Math.max(data.width, genralizationWidth);
                }
            }
            return Math.max(brotherWidth, width);
        } else {
            return 0;
        }
    }

    /**
     * Drops the shared maps, root, style and delegate so this layout no longer reaches the
     * caller's data; any lookup before the next setDatas dereferences the nulled maps.
     */
    public void clearDatas() {
        this.currentLayoutNodeDict.clear();
        this.rootTreeNode = null;
        this.lineMindElementDataDict = null;
        this.mainMindElementDataDict = null;
        this.textElementLineMindElementDataDict = null;
        this.generalizationLineMindElementDataDict = null;
        this.generalizationMindElementDataDict = null;
        this.explainMindElementDataDict = null;
        this.mindMapStyleColor = null;
        this.dataHeightMap.clear();
        this.dataTopHeightMap.clear();
        this.dataBottomHeightMap.clear();
        this.layoutDataPointMap = new HashMap<>();
        this.sameLevelMaxWidth = new HashMap<>();
        this.calculeSizeDatas = new ArrayList<>();
        this.delegate = null;
    }

    /**
     * Hides the form line attached to the root, then among all FORM_LINE entries keeps visible
     * only those whose target uses LAYOUT_FORM and whose parent is missing or uses another layout,
     * and hides the rest. The continue never clears a hidden flag, so the root's line stays hidden
     * even if it meets that rule.
     */
    protected void hideRootFormLine() {

        MindElementData rootFormLine = this.getFormLineData();
        if (!rootFormLine.isEmpty()) {
            rootFormLine.isHidden = true;
        }

        for (Integer key :
                this.lineMindElementDataDict.keySet()) {
            MindElementData lineMindElementData = this.lineMindElementDataDict.get(key);
            if (lineMindElementData.type == MindElementType.FORM_LINE) {
                if (lineMindElementData.lineContent != null) {
                    LineMindTypeNode rootNode = this.getNodeById(lineMindElementData.lineContent.targetId);
                    LineMindTypeNode rootParentNode = this.getNodeById(rootNode.value.parentNodeId);
                    if (rootNode.value.layout == NodeLayoutType.LAYOUT_FORM && (rootParentNode.isEmpty() || rootParentNode.value.layout != NodeLayoutType.LAYOUT_FORM)) {
                        continue;
                    } else {
                        lineMindElementData.isHidden = true;
                    }
                }
            }
        }
    }

    /**
     * Shifts every recorded element that is neither empty nor hidden; hidden elements keep their
     * old coordinates. A zero offset or an empty map changes nothing.
     */
    protected void moveLayoutDataPoint(int offsetX, int offsetY) {
        if (offsetX == 0 && offsetY == 0) {
            return;
        }

        if (this.layoutDataPointMap.isEmpty()) {
            return;
        }

        for (MindElementData item :
                this.layoutDataPointMap.values()) {
            if (item.isEmpty() || item.isHidden) {
                continue;
            }
            item.x += offsetX;
            item.y += offsetY;
        }
    }

    /**
     * Returns the FORM_LINE whose target is this layout's root, skipping lines without content, or
     * the empty marker.
     */
    protected MindElementData getFormLineData() {
        if (this.rootTreeNode == null || this.rootTreeNode.isEmpty()) {
            return MindElementData.emptyMindNode();
        }


        for (Integer key :
                this.lineMindElementDataDict.keySet()) {
            MindElementData lineMindElementData = this.lineMindElementDataDict.get(key);
            if (lineMindElementData.type == MindElementType.FORM_LINE) {
                if (lineMindElementData.lineContent == null) {
                    continue;
                }
                if (lineMindElementData.lineContent.targetId == this.rootTreeNode.value.id) {
                    return lineMindElementData;
                }
            }
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * Thickens a node's border when it is a leaf or has hidden children, lineEndThicken is on, the
     * node is visible, and its parent does not use the bottom or top layout; otherwise the flag is
     * cleared.
     */
    protected void setBorderThicken(LineMindTypeNode mindElementData) {

        if (mindElementData.isEmpty()) {
            return;
        }
        boolean isBorderThicken = false;
        LineMindTypeNode parentItem = this.getNodeById(mindElementData.value.parentNodeId);
        if ((mindElementData.children.isEmpty() || mindElementData.value.hiddenNumber > 0) && this.settingData.lineEndThicken
                && !mindElementData.value.isHidden && parentItem.value.layout != NodeLayoutType.LAYOUT_BOTTOM && parentItem.value.layout != NodeLayoutType.LAYOUT_TOP) {
            isBorderThicken = true;
        }
        mindElementData.value.borderThicken = isBorderThicken;
    }

    /**
     * Only LINE and LAYOUT_FISH_RIGHT_LINE elements follow the lineThicken setting; other line
     * types keep their flag.
     */
    protected void setLineThicken(MindElementData mindElementData) {
        if (mindElementData.type == MindElementType.LINE || mindElementData.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {
            if (mindElementData.lineContent != null) {
                mindElementData.lineContent.lineThicken = this.settingData.lineThicken;
            }
        }
    }

    /**
     * Grows the node by the given width and shifts its inner content right by half of it so the
     * content stays centered: adding 20 moves text, image, icons, link and remarks by 10. Integer
     * division drops the remainder, so 15 moves them by 7.
     */
    protected void setNodeWidth(LineMindTypeNode mindElementData, int width) {
        if (mindElementData.isEmpty()) {
            return;
        }
        mindElementData.value.width += width;
        if (mindElementData.value.imageContent != null) {
            mindElementData.value.imageContent.x += width / 2;
        }
        if (mindElementData.value.textContent != null) {
            mindElementData.value.textContent.x += width / 2;
        }
        if (mindElementData.value.generalizationContent != null) {
            mindElementData.value.generalizationContent.x += width / 2;
        }

        if (mindElementData.value.iconElementContents != null) {
            int iconLength = mindElementData.value.iconElementContents.size();
            if (iconLength > 0) {
                for (int i = 0; i < iconLength; ++i) {

                    mindElementData.value.iconElementContents.get(i).x = mindElementData.value.iconElementContents.get(i).x + width / 2;
                }
            }
        }
        if (mindElementData.value.linkElementContent != null) {
            mindElementData.value.linkElementContent.x += width / 2;
        }
        if (mindElementData.value.remarksElementContent != null) {
            mindElementData.value.remarksElementContent.x += width / 2;
        }
    }

    /**
     * Grows the node by the given height and shifts the inner content down by the full amount, or
     * by half when isHalf is set: adding 30 with isHalf moves content by 15, keeping it vertically
     * centered.
     */
    protected void setNodeHeight(LineMindTypeNode mindElementData, int height, boolean isHalf) {
        if (mindElementData.isEmpty()) {
            return;
        }
        mindElementData.value.height += height;

        if (isHalf) {
            height = height / 2;
        }
        if (mindElementData.value.imageContent != null) {
            mindElementData.value.imageContent.y += height;
        }
        if (mindElementData.value.textContent != null) {
            mindElementData.value.textContent.y += height;
        }
        if (mindElementData.value.generalizationContent != null) {
            mindElementData.value.generalizationContent.y += height;
        }

        if (mindElementData.value.iconElementContents != null) {
            int iconLength = mindElementData.value.iconElementContents.size();
            if (iconLength > 0) {
                for (int i = 0; i < iconLength; ++i) {

                    mindElementData.value.iconElementContents.get(i).y = mindElementData.value.iconElementContents.get(i).y + height;
                }
            }
        }
        if (mindElementData.value.linkElementContent != null) {
            mindElementData.value.linkElementContent.y += height;
        }
        if (mindElementData.value.remarksElementContent != null) {
            mindElementData.value.remarksElementContent.y += height;
        }
    }
}
