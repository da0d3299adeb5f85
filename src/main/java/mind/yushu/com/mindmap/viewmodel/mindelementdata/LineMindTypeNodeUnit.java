/*
 * Keeps one mind map in memory and edits it. The map is a tree of LineMindTypeNode objects under
 * rootTreeNode, plus HashMaps keyed by id for connector lines, summary (generalization) nodes and
 * their lines, enclosure elements and floating explanations. getNodeById searches the tree-node
 * map, then the summary map, then the enclosure and explanation maps, and returns an empty marker
 * node instead of null. Edits change MindElementData fields in place; positions are computed only
 * when refreshLayout hands every map to the BaseLayout that setElementLayout last built. Removals
 * report each dropped element to delegate.removeViewByMindData, and the line map and its by-target
 * index hold the same line objects and are updated together.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.CalculSaveImageRect;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.core.calcule.OutlineMindElementCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.BubbleColorMode;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.LineColorMode;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.layout.BaseLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.BottomLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.BracketsLeftLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.BracketsRightLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.BubbleLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.CircleLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.FishLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.FormLayut;
import mind.yushu.com.mindmap.viewmodel.core.layout.HorizontalRightLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.LeftLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.LeftRightLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.MindLayoutSelect;
import mind.yushu.com.mindmap.viewmodel.core.layout.OutlineLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.RadiationLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.RectsMergeCalculation;
import mind.yushu.com.mindmap.viewmodel.core.layout.RightLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.RightLeftClockwiseLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.RightLeftLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.TopLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.TreeLeftLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.TreeLeftRightLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.TreeRightLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.TreeTopLeftLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.TreeTopLeftRightLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.TreeTopRightLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.TriangleLayout;
import mind.yushu.com.mindmap.viewmodel.core.layout.VerticaRightLayout;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.MindDataLayoutDelegate;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

/**
 * Implements MindDataLayoutDelegate. setElementLayout makes this unit the layout's delegate, so
 * the layout can hand rebuilt maps back through callbackResetDatas.
 */
public class LineMindTypeNodeUnit implements MindDataLayoutDelegate {

    /**
     * Root of the node tree. It is null for a fresh unit and after the main subject is removed,
     * while clearAllData sets it to an empty marker node instead; that is why callers test both
     * null and isEmpty.
     */
    public LineMindTypeNode rootTreeNode;
    /**
     * Connector lines keyed by the line element's own id. lineContent.targetId names the node the
     * line leads to and parentNodeId the node it starts from; getNodeLine and removeUselessElement
     * match lines through these two fields.
     */
    public HashMap<Integer, MindElementData> lineMindElementDataDict = new HashMap<>(); //线

    /**
     * Every tree node keyed by its id, the root included, together with summary nodes and the
     * nodes hanging below them once copy or setGeneralizationNode registers them. getNodeById
     * looks here first, so an id found here hides the same id in the other maps.
     */
    public HashMap<Integer, LineMindTypeNode> mainMindElementDataDict = new HashMap<>(); //主节点

    /**
     * Index over the same line objects as lineMindElementDataDict, keyed by the target node id
     * instead of the line id. setTextElementLineMindElementDataDict fills it, and removeLine has
     * to scan its values because the keys differ.
     */
    public HashMap<Integer, MindElementData> textElementLineMindElementDataDict = new HashMap<>();// 正常节点 子节点
    /**
     * Lines of summary nodes keyed by line id. Each line's parentNodeId is the id of its summary
     * node, which getGeneralizationNodeLine and removeGeneralization use to find it.
     */
    public HashMap<Integer, MindElementData> generalizationLineMindElementDataDict = new HashMap<>(); // 概要 线
    /**
     * Summary nodes keyed by their own id. generalizationContent.targetIds lists the tree nodes
     * each one summarizes, and several methods take the first entry of that list as the reference
     * node for layout and level.
     */
    public HashMap<Integer, LineMindTypeNode> generalizationMindElementDataDict = new HashMap<>(); // 概要
    /**
     * Enclosure elements keyed by their own id. lineContent.targetIds holds the enclosed node ids
     * and parentNodeId one of them; removeElementNode and resizeNode keep both in step.
     */
    public HashMap<Integer, MindElementData> encircleMindElementDataDict = new HashMap<>(); //包围
    /**
     * Floating explanations keyed by their own id and tied to a node through parentNodeId.
     * addExplainContent and stickExplainMindNode both refuse a second explanation for a node that
     * already has one.
     */
    public HashMap<Integer, MindElementData> explainMindElementDataDict = new HashMap<>();//浮动说明
    /**
     * Builds a separate unit. Settings are copied field by field, then the tree and every map
     * entry are copied through each element's own copy method, and the copied nodes are registered
     * again so ids in the copy resolve to copied objects. lineColors, fullColors, lineColorMode,
     * the framework and delegate are assigned by reference and so shared with the source.
     */
    public LineMindTypeNodeUnit copy() {
        // The new unit starts from the same map kind, style preset index and free-node flag; the
        // remaining settings are overwritten below.
        LineMindTypeNodeUnit mm = new LineMindTypeNodeUnit(this.mindType, mindMapStyleColor.currentSelectedIndex, this.isFreeNode);
        // Nothing else is copied when there is no root, so the returned unit keeps its default
        // layout and empty maps.
        if (rootTreeNode == null) {
            return mm;
        }
        mm.elementLayout = this.elementLayout;
        mm.globalLayout = this.globalLayout;
        mm.globalLineLayout = this.globalLineLayout;
        mm.lineColorMode = this.lineColorMode;
        mm.lineColors = this.lineColors;
        mm.fullColors = this.fullColors;
        mm.mindMapFramework = this.mindMapFramework;
        mm.delegate = delegate;
        // Runs while mm.rootTreeNode is still null and with keepNodeLayouts true, so it only
        // builds a fresh layout object for the copied globalLayout. No node layouts change, and
        // the summary loop inside it finds an empty map.
        mm.setElementLayout(this.globalLayout, true);
        mm.rootTreeNode = this.rootTreeNode.copy();
        for (int key : lineMindElementDataDict.keySet()) {
            mm.lineMindElementDataDict.put(key, lineMindElementDataDict.get(key).copy());
        }
        if (mm.rootTreeNode != null) {
            // Registers each node of the copied tree in the copy's mainMindElementDataDict.
            // Nothing is replaced because that map is still empty at this point.
            mm.setMainMindElementDataDictByRootTreeNode(mm.rootTreeNode);
        }
        // Has to run after the line loop above. The index is filled from the copy's own line map,
        // so its values are the copied line objects and not the source's.
        mm.setTextElementLineMindElementDataDict();
        for (int key : generalizationLineMindElementDataDict.keySet()) {
            mm.generalizationLineMindElementDataDict.put(key, generalizationLineMindElementDataDict.get(key).copy());
        }
        for (int key : generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode newLMTN = generalizationMindElementDataDict.get(key).copy();
            mm.generalizationMindElementDataDict.put(key, newLMTN);
            // Each copied summary node and its whole subtree also go into the copy's
            // mainMindElementDataDict. getNodeById on the copy then finds them there before it
            // reaches the summary map.
            mm.setMainMindElementDataDictByRootTreeNode(newLMTN);
        }
        for (int key : encircleMindElementDataDict.keySet()) {
            mm.encircleMindElementDataDict.put(key, encircleMindElementDataDict.get(key).copy());
        }
        for (int key : explainMindElementDataDict.keySet()) {
            mm.explainMindElementDataDict.put(key,explainMindElementDataDict.get(key).copy());
        }
        return mm;
    }
    /**
     * Builds a floating explanation for a node but does not store it. The element gets fixed
     * starting sizes, a Semicircle shape, the explanation title text, colors taken from the node,
     * and a connector whose targetId is the node. For an enclosure the colors come from the stroke
     * of lineContent. Returns the empty marker when the id resolves to nothing.
     */
    private MindElementData createExplainData(int currentNodeId) {
        MindElementData node = new MindElementData();
        LineMindTypeNode nodeEntity = getNodeById(currentNodeId);
        // getNodeById never returns null, only an empty marker, so emptiness is what is tested
        // here.
        if (nodeEntity.isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        node.parentNodeId = currentNodeId;
        node.level = 0;
        node.id = IdGenerator.shared.getId();
        node.type = MindElementType.EXPLAIN;
        node.width = 52;
        node.height = 23;
        node.mindElementShape = MindElementShapeType.Semicircle;
        TextContent textContent = new TextContent(AppUiUtils.getString(R.string.Mind_Float_Explain));
        textContent.x = 0;
        textContent.y = 0;
        textContent.width = 65;
        textContent.height = 38;
        textContent.textFontSize = Config.NodeFloatExplainFontSize;
        // Enclosure elements keep their visible colors in lineContent, not in backgroundColor or
        // textContent, so this branch reads the stroke and title from there. If lineContent is
        // null the explanation keeps default colors.
        if (nodeEntity.value.type == MindElementType.BAOWEI_VIEW) {
            if (nodeEntity.value.lineContent != null) {
                LineElementContent lineContent = nodeEntity.value.lineContent;
                TextContent pentTextContent = lineContent.textContent;
                // With a title present, the explanation reuses the title's text color and uses the
                // stroke color for both border and fill.
                if (pentTextContent != null) {
                    textContent.textColor = pentTextContent.textColor;
                    node.borderColor = node.backgroundColor = lineContent.strokeColor;
                    node.borderWidth = lineColorMode.subjectBorderWidth;
                    node.styleColor = nodeEntity.value.styleColor;
                    node.styleFillColor = nodeEntity.value.styleFillColor;
                } else {
                    node.backgroundColor = lineContent.strokeColor;
                    node.borderColor = lineContent.strokeColor;
                    // Without a title, the text color is one of two fixed values chosen for
                    // contrast. ThemeColors.isDarkColor judges the map background when the fill is
                    // transparent, and the fill itself otherwise.
                    if (ThemeColors.isTransparent(node.backgroundColor)) {
                        if (ThemeColors.isDarkColor(mindBGColor)) {
                            textContent.textColor = 16777215;
                        } else {
                            textContent.textColor = 3355443;
                        }
                    } else {
                        if (ThemeColors.isDarkColor(node.backgroundColor)) {
                            textContent.textColor = 16777215;
                        } else {
                            textContent.textColor = 3355443;
                        }
                    }
                    node.borderWidth = lineColorMode.subjectBorderWidth;
                    node.styleColor = nodeEntity.value.styleColor;
                    node.styleFillColor = nodeEntity.value.styleFillColor;
                }
            }
            node.textContent = textContent;
        } else {
            // The text color comes from the node's text, else from its summary text. When the node
            // has neither, the default of the new TextContent stays.
            if (nodeEntity.value.textContent != null) {
                textContent.textColor = nodeEntity.value.textContent.textColor;
            } else {
                if (nodeEntity.value.generalizationContent != null) {
                    textContent.textColor = nodeEntity.value.generalizationContent.textColor;
                }
            }
            node.textContent = textContent;
            node.backgroundColor = nodeEntity.value.backgroundColor;
            node.borderColor = nodeEntity.value.borderColor;
            node.borderWidth = lineColorMode.subjectBorderWidth;
            node.styleColor = nodeEntity.value.styleColor;
            node.styleFillColor = nodeEntity.value.styleFillColor;
        }
        // When neither fill nor border is visible, the border takes the color of the node's own
        // connector line so the explanation still has an outline. With no line found, both stay
        // transparent.
        if (ThemeColors.isTransparent(node.backgroundColor) && ThemeColors.isTransparent(node.borderColor)) {
            MindElementData lineData = getNodeLine(currentNodeId);
            if (!lineData.isEmpty()) {
                if (lineData.lineContent != null) {
                    node.borderColor = lineData.lineContent.color;
                }
            }
        }

        node.alignmentType = MindElementAlignmentType.MIDDLE;
        // The connector starts with all three points at the origin and a fixed color. Its targetId
        // is the explained node, the value that changeNodeId and stickExplainMindNode later
        // rewrite.
        LineElementContent lineElementContent = new LineElementContent(CGPoint.init(), CGPoint.init(), CGPoint.init(), 3355443, currentNodeId);
        node.lineContent = lineElementContent;
        // The connector's height and width come from the Config constants for explanation spacing
        // and width.
        lineElementContent.height = Config.NodeFloatExplainSpace;
        lineElementContent.width = Config.NodeFloatExplainWidth;
        // Recomputes the element's text and overall measurements from the content set above before
        // it is returned.
        new MindElementCalculation(node).caluleText().calcule();
        return node;
    }
    /**
     * Receives removeViewByMindData for each element that a remove method drops. It is called
     * without a null check, so it must be assigned before any removal happens.
     */
    public MindNodeUnitProtocol delegate;
    /**
     * Current layout strategy, used by refreshLayout and getNodeLineColor. setElementLayout
     * replaces it; the default RightLayout matches the default globalLayout.
     */
    BaseLayout elementLayout = new RightLayout();
    public NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    /**
     * Line style for the whole map. refreshLayout copies it into the layout's field named
     * globalLayout, and setElementLayout turns curve styles into right-angle corners for the tree,
     * horizontal and vertical layouts.
     */
    public LineLayout globalLineLayout = LineLayout.RIGHT_ANGLE_CORNER_LINE;
    /**
     * Supplies the subject border width and the sub-topic font size and text colors.
     * setElementLayout swaps in a BubbleColorMode for the bubble layout.
     */
    LineColorMode lineColorMode = new LineColorMode();
    /**
     * Palette for the root's direct children, picked by child index modulo its size, as in
     * addChildMindElement. An empty list means new branches keep their template colors.
     */
    List<Integer> lineColors = new ArrayList<>();
    List<Integer> fullColors = new ArrayList<>();
    /**
     * Style preset that new nodes read their default colors, shapes and font sizes from;
     * setStyleModle replaces it.
     */
    public MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(0);
    MindType mindType;
    /**
     * Framework preset that setFramework reads branch layouts, shapes, line styles and widths
     * from.
     */
    MindMapFramework mindMapFramework = new MindMapFramework(0);
    /**
     * Chooses between the mind-map layout classes and OutlineLayout in setElementLayout;
     * setMindDisplayType changes it.
     */
    MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    /**
     * Map background color, set by the constructor from the style preset and by setMindBGColor.
     * New nodes with a transparent fill pick a text color that contrasts with it.
     */
    int mindBGColor = -1;
    /**
     * Flag given to the constructor and passed on to copies.
     */
    boolean isFreeNode = false;

    /**
     * The style preset has to be built first, because the next line reads the background color
     * from it.
     */
    public LineMindTypeNodeUnit(MindType mindType, int styleIndex, boolean isFreeNode) {
        this.mindType = mindType;
        setStyleModle(styleIndex);
        mindBGColor = mindMapStyleColor.getMindMapFillColor();
        this.isFreeNode = isFreeNode;
    }

    /**
     * Builds a summary node covering nodeIds, styled after the first id's node, with the summary
     * title as text. It is not attached to the tree (parent INVALID_ID, level 0);
     * addGeneralizationContent stores it in the summary map. The first node must have a
     * textContent, because its text color is read without a check.
     */
    private LineMindTypeNode createGeneralizationNode(ArrayList<Integer> nodeIds, int level) {
        MindElementData node = new MindElementData();
        LineMindTypeNode fatherNode = getNodeById(nodeIds.get(0));
        if (fatherNode.isEmpty()) {
            return LineMindTypeNode.emptyMindNode();
        }
        // Summary nodes have no parent in the tree; they reach their nodes only through targetIds.
        node.parentNodeId = IdGenerator.INVALID_ID;
        node.level = 0;
        node.id = IdGenerator.shared.getId();
        node.type = MindElementType.CONTENT_GENERALIZATION;
        node.width = 52;
        node.height = 23;
        NodeLayoutType generalizationLayout = fatherNode.value.layout;
        // A summary does not keep the triangle or form layout; it falls back to the right layout.
        // Otherwise it takes the first target's layout.
        if (generalizationLayout == NodeLayoutType.LAYOUT_TRIANGLE ||
                generalizationLayout == NodeLayoutType.LAYOUT_FORM) {
            generalizationLayout = NodeLayoutType.LAYOUT_RIGHT;
        }
        node.layout = generalizationLayout;

        GeneralizationContent generalizationContent = new GeneralizationContent(AppUiUtils.getString(R.string.Mind_Edit_Summary));
        generalizationContent.x = 0;
        generalizationContent.y = 0;
        generalizationContent.width = 65;
        generalizationContent.height = 38;
        // The caller's list is stored as is, not copied, so later edits to that list change the
        // summary's targets.
        generalizationContent.targetIds = nodeIds;
        node.generalizationContent = generalizationContent;
        node.backgroundColor = fatherNode.value.backgroundColor;
        node.borderColor = fatherNode.value.borderColor;
        node.borderWidth = lineColorMode.subjectBorderWidth;
        node.styleColor = fatherNode.value.styleColor;
        node.styleFillColor = fatherNode.value.styleFillColor;
        generalizationContent.textColor = fatherNode.value.textContent.textColor;
        generalizationContent.textFontSize = lineColorMode.sonSubjectTextFontSize;
        new MindElementCalculation(node).caluleText().calcule();
        return LineMindTypeNode.createMindNode(node);
    }

    /**
     * Looks for a leaf node whose vertical band strictly contains point.y, used in the form layout
     * where each leaf owns a row. When several leaves match, HashMap order decides which one is
     * returned.
     */
    private LineMindTypeNode findNodeByPointForForm(CGPoint point) {
        for (int nodeId : mainMindElementDataDict.keySet()) {
            LineMindTypeNode mind = mainMindElementDataDict.get(nodeId);
            if (mind.isEmpty()) {
                continue;
            }
            // Only leaves count, because in the form layout a parent spans the rows of all its
            // descendants.
            if (mind.children.size() == 0) {
                if (mind.value.y < point.y && mind.value.y + mind.value.height > point.y) {
                    return mind;
                }
            }
        }
        return LineMindTypeNode.emptyMindNode();
    }

    /**
     * Follows the last child down to a leaf, giving the node drawn last under this one. Example: A
     * has children B and C, and C has child D, so the result is D. A leaf returns itself.
     */
    private LineMindTypeNode getBottomNode(LineMindTypeNode node) {
        if (node.children.size() == 0) {
            return node;
        } else {
            return getBottomNode(node.children.get(node.children.size() - 1));
        }
    }

    /**
     * Finds the level of the column under point.x in the form layout. It scans non-root nodes
     * (level above 0) whose horizontal span strictly contains the point and returns -1 when none
     * does. If nodes of different levels match, the last one met in HashMap order wins.
     */
    private int getLevelByPointForForm(CGPoint point) {
        int level = -1;
        for (int nodeId : mainMindElementDataDict.keySet()) {
            MindElementData mind = mainMindElementDataDict.get(nodeId).value;
            if (mind.isEmpty()) {
                continue;
            }
            if (mind.level > 0) {
                if (mind.x < point.x && mind.x + mind.width > point.x) {
                    level = mind.level;
                }
            }
        }
        return level;
    }

    /**
     * Picks the node whose style a new sub-topic copies, in this order: the father's first child,
     * the father itself when it is a sub-topic, any sub-topic in the map, and finally the empty
     * marker.
     */
    private LineMindTypeNode getReferenceStyleForSonNode(int fatherNodeId, int level) {
        LineMindTypeNode fatherNode = getNodeById(fatherNodeId);
        if (fatherNode.isEmpty()) {
            return LineMindTypeNode.emptyMindNode();
        }
        // The loop returns on its first pass, so the result is children.get(0).
        if (!fatherNode.children.isEmpty()) {
            for (LineMindTypeNode child : fatherNode.children) {
                return child;
            }
        }
        if (fatherNode.value.type == MindElementType.SON_SUBJECT) {
            return fatherNode;
        }
        // Fallback for a father with no children that is not a sub-topic; which sub-topic is found
        // depends on HashMap order.
        for (int fatherId : mainMindElementDataDict.keySet()) {
            LineMindTypeNode mind = mainMindElementDataDict.get(fatherId);
            if (mind.value.type == MindElementType.SON_SUBJECT) {
                return mind;
            }
        }
        return LineMindTypeNode.emptyMindNode();
    }

    /**
     * Used when an enclosure or summary is resized. Among the siblings of elementNode (the
     * children of its parent), it keeps each child whose rectangle, clipped to the selection
     * across the layout's main axis, is more than half covered according to
     * TimeUtils.intersectArea. Returns an empty list when the node or its parent does not resolve.
     */
    private List<LineMindTypeNode> getSelectedNode(Rect selectedRect, LineMindTypeNode elementNode) {
        List<LineMindTypeNode> selectedNodes = new ArrayList<>();
        if (elementNode.isEmpty()) {
            return selectedNodes;
        }
        LineMindTypeNode fatherNode = getNodeById(elementNode.value.parentNodeId);
        if (fatherNode.isEmpty()) {
            return selectedNodes;
        }
        for (LineMindTypeNode child : fatherNode.children) {
            Rect nodeRect = new Rect(child.value.x, child.value.y, child.value.x + child.value.width, child.value.y + child.value.height);
            Rect cornRect;
            // Top and bottom layouts place siblings side by side, so the node is clipped
            // vertically to the selection's band. Other layouts stack siblings and clip
            // horizontally.
            if (fatherNode.value.layout == NodeLayoutType.LAYOUT_BOTTOM ||
                    fatherNode.value.layout == NodeLayoutType.LAYOUT_TOP) {
                int minY = nodeRect.top < selectedRect.top ? selectedRect.top : nodeRect.top;
                int maxY = nodeRect.bottom > selectedRect.bottom ? selectedRect.bottom : nodeRect.bottom;
                if (minY >= maxY) {
                    continue;
                }
                cornRect = new Rect(child.value.x, minY, child.value.x + child.value.width, maxY);
            } else {
                // Example for a stacked layout: a node spanning x 0..100 and a selection spanning
                // x 30..200 give a strip from x 30 to 100 with the node's full height. A node
                // wholly left or right of the selection gives minX >= maxX and is skipped.
                int minX = nodeRect.left < selectedRect.left ? selectedRect.left : nodeRect.left;
                int maxX = nodeRect.right > selectedRect.right ? selectedRect.right : nodeRect.right;
                if (minX >= maxX) {
                    continue;
                }
                cornRect = new Rect(minX, child.value.y, maxX, child.value.y + child.value.height);
            }
            int cornArea = TimeUtils.intersectArea(selectedRect, cornRect);
            int allArea = cornRect.width() * cornRect.height();
            // The test is strictly more than half, using integer division: a strip of area 2801
            // needs a covered area above 1400.
            if (cornArea > allArea / 2) {
                selectedNodes.add(child);
            }
        }
        return selectedNodes;
    }

    /**
     * Drops only EXPLAIN elements, first from the map and then from the view through the delegate.
     */
    private void removeExplainMind(LineMindTypeNode explainNode) {
        if (explainNode.value.type != MindElementType.EXPLAIN) {
            return;
        }
        explainMindElementDataDict.remove(explainNode.value.id);
        delegate.removeViewByMindData(explainNode.value);
    }

    /**
     * Removes a summary and everything that hangs from it: its child subtree, its explanations,
     * its map entries, its view, and every summary line whose parentNodeId is its id. Other
     * element types are ignored.
     */
    private void removeGeneralization(LineMindTypeNode node) {
        if (node.value.type != MindElementType.CONTENT_GENERALIZATION) {
            return;
        }
        // The children are copied to a separate list first, because removeElementNode(int)
        // detaches each child from this node's children list, which would break iteration over
        // that list.
        List<LineMindTypeNode> removedList = new ArrayList<>();
        for (LineMindTypeNode child : node.children) {
            removedList.add(child);
        }
        for (LineMindTypeNode child : removedList) {
            removeElementNode(child.value.id);
        }
        removeNodeExplainMind(node);
        generalizationMindElementDataDict.remove(node.value.id);
        // The summary may also sit in the node map when copy or setGeneralizationNode registered
        // it there, so that entry is dropped too.
        if (mainMindElementDataDict.containsKey(node.value.id)) {
            mainMindElementDataDict.remove(node.value.id);
        }
        delegate.removeViewByMindData(node.value);
        // Lines are gathered first and removed afterwards, because removing from a HashMap while
        // iterating its keySet fails.
        List<MindElementData> removedLineList = new ArrayList<>();
        for (int nodeId : generalizationLineMindElementDataDict.keySet()) {
            MindElementData generalizationElement = generalizationLineMindElementDataDict.get(nodeId);
            if (generalizationElement.parentNodeId == node.value.id) {
                removedLineList.add(generalizationElement);
            }
        }
        for (MindElementData generalizationElement : removedLineList) {
            generalizationLineMindElementDataDict.remove(generalizationElement.id);
            delegate.removeViewByMindData(generalizationElement);
        }
    }

    /**
     * Drops a line from the view, the line map and the target-keyed index. The index is keyed by
     * target id, so its entry is found by comparing line ids across the values.
     */
    private void removeLine(MindElementData elementNode) {
        if (elementNode.isEmpty()) {
            return;
        }
        delegate.removeViewByMindData(elementNode);
        lineMindElementDataDict.remove(elementNode.id);
        Integer dictRemoveId = null;
        for (int nodeId : textElementLineMindElementDataDict.keySet()) {
            MindElementData nodeEntity = textElementLineMindElementDataDict.get(nodeId);
            if (nodeEntity.id == elementNode.id) {
                dictRemoveId = nodeId;
                break;
            }
        }
        if (dictRemoveId != null) {
            textElementLineMindElementDataDict.remove(dictRemoveId);
        }
    }

    /**
     * Removes each explanation attached to the node. Matches are wrapped in nodes and collected
     * first, because removeExplainMind edits the map whose live keySet is being iterated.
     */
    private void removeNodeExplainMind(LineMindTypeNode node) {
        if (node.value.id == IdGenerator.INVALID_ID) {
            return;
        }
        Set<Integer> explainNodeIds = explainMindElementDataDict.keySet();
        List<LineMindTypeNode> removedLists = new ArrayList<>();
        for (int nodeId : explainNodeIds) {
            MindElementData explainNode = explainMindElementDataDict.get(nodeId);
            if (explainNode != null && explainNode.parentNodeId == node.value.id) {
                removedLists.add(LineMindTypeNode.createMindNode(explainNode));
            }
        }
        for (LineMindTypeNode explainNode : removedLists) {
            removeExplainMind(explainNode);
        }
    }

    /**
     * Removes every summary that lists this node among its targets, as a whole, even when it also
     * covers other nodes. Each summary in the map must have a generalizationContent, since it is
     * read without a check.
     */
    private void removeNodeGeneralization(LineMindTypeNode node) {
        if (node.value.id == IdGenerator.INVALID_ID) {
            return;
        }
        List<LineMindTypeNode> removedLists = new ArrayList<>();
        for (int nodeId : generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode generalizationNode = generalizationMindElementDataDict.get(nodeId);
            if (generalizationNode.value.generalizationContent.targetIds.contains(node.value.id)) {
                removedLists.add(generalizationNode);
            }
        }
        for (LineMindTypeNode generalizationNode : removedLists) {
            removeGeneralization(generalizationNode);
        }
    }

    /**
     * Recursively sets a node's layout from the requested one through MindLayoutSelect.getLayout,
     * resolved against the parent's layout, or globalLayout for a parentless node. It then applies
     * the result to the summary covering the node and walks the children. Brackets line widths are
     * evened first, while the node still has its old layout.
     */
    private void setChidlNodeLayout(LineMindTypeNode node, NodeLayoutType layout) {
        LineMindTypeNode fatherNode = getNodeById(node.value.parentNodeId);
        setLineWidthForBracketsLayout(node.value.id);
        NodeLayoutType old = node.value.layout;
        if (fatherNode.isEmpty()) {
            node.value.layout = MindLayoutSelect.getLayout(globalLayout, node.value.layout, layout);
        } else {
            node.value.layout = MindLayoutSelect.getLayout(fatherNode.value.layout, node.value.layout, layout);
        }
        // A summary covering this node takes the node's new layout, and the summary's own children
        // are re-resolved with their current layouts.
        LineMindTypeNode generalizationNode = getNodeGeneralization(node);
        if (!generalizationNode.isEmpty()) {
            generalizationNode.value.layout = node.value.layout;
            for (LineMindTypeNode child : generalizationNode.children) {
                setChidlNodeLayout(child, child.value.layout);
            }
        }
        if (!node.children.isEmpty()) {
            for (LineMindTypeNode child : node.children) {
                // Children follow a switch into FORM when the node is the root or when they shared
                // its old layout. They follow a switch out of FORM only if they were FORM together
                // with the node. Every other child is re-resolved with its own layout.
                if (layout == NodeLayoutType.LAYOUT_FORM &&
                        (isRootNode(node.value.id) || child.value.layout == old)) {
                    setChidlNodeLayout(child, layout);
                } else if (layout != NodeLayoutType.LAYOUT_FORM &&
                        child.value.layout == old && old == NodeLayoutType.LAYOUT_FORM) {
                    setChidlNodeLayout(child, layout);
                } else {
                    setChidlNodeLayout(child, child.value.layout);
                }
            }
        }
    }

    /**
     * For a node in a brackets layout, gives each child line whose width is 0 or less the width of
     * the first child's line. Example: child line widths 3, 0 and 2 become 3, 3 and 2. Does
     * nothing for a leaf, for another layout, or when the first child has no usable line.
     */
    private void setLineWidthForBracketsLayout(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.children.isEmpty()) {
            return;
        }
        if (node.value.layout != NodeLayoutType.LAYOUT_BRACKETS_LEFT &&
                node.value.layout != NodeLayoutType.LAYOUT_BRACKETS_RIGHT) {
            return;
        }
        MindElementData firstLineElementData = getNodeLine(node.children.get(0).value.id);
        if (firstLineElementData.isEmpty()) {
            return;
        }
        if (firstLineElementData.lineContent == null) {
            return;
        }
        float firstLineWidth = firstLineElementData.lineContent.lineWidth;
        for (LineMindTypeNode child : node.children) {
            MindElementData lineData = getNodeLine(child.value.id);
            if (lineData.isEmpty()) {
                continue;
            }
            if (lineData.lineContent == null) {
                continue;
            }
            if (lineData.lineContent.lineWidth > 0) {
                continue;
            }
            lineData.lineContent.lineWidth = firstLineWidth;
        }
    }

    /**
     * Puts the node and all its descendants into mainMindElementDataDict, replacing any entry with
     * the same id. setNodeToDictStructure differs here: it keeps existing entries.
     */
    private void setMainMindElementDataDictByRootTreeNode(LineMindTypeNode subNode) {
        mainMindElementDataDict.put(subNode.value.id, subNode);
        for (LineMindTypeNode child : subNode.children) {
            setMainMindElementDataDictByRootTreeNode(child);
        }
    }

    /**
     * Re-resolves layouts down a tree after globalLayout changes. fatherLayout carries the
     * parent's layout from before this pass, so a child that matched its parent's old layout
     * follows the parent's new one, and a child with a layout of its own keeps it. The root and
     * parentless nodes take globalLayout, except a summary, which takes its first target's layout.
     */
    private void setNodeLayoutForGlobal(LineMindTypeNode father, LineMindTypeNode current, NodeLayoutType fatherLayout) {
        // The value passed down is this node's layout before this pass (or the given one for the
        // root and parentless nodes). It is what the children are compared against.
        NodeLayoutType layout = fatherLayout;
        if (!isRootNode(current.value.id) && !father.isEmpty()) {
            layout = current.value.layout;
        }
        if (isRootNode(current.value.id) || father.isEmpty()) {
            if (current.value.type == MindElementType.CONTENT_GENERALIZATION) {
                if (current.value.generalizationContent != null && !current.value.generalizationContent.targetIds.isEmpty()) {
                    LineMindTypeNode targetNode = getNodeById(current.value.generalizationContent.targetIds.get(0));
                    if (targetNode.isEmpty()) {
                        current.value.layout = globalLayout;
                    } else {
                        current.value.layout = targetNode.value.layout;
                    }
                } else {
                    current.value.layout = globalLayout;
                }
            } else {
                current.value.layout = globalLayout;
            }
        } else {
            if (father.isEmpty()) {
                current.value.layout = MindLayoutSelect.getLayout(globalLayout, current.value.layout, current.value.layout);
            } else {
                // In the right fish layout, each non-root node with a parent is set to the right
                // layout whatever its previous value.
                if (globalLayout == NodeLayoutType.LAYOUT_FISH_RIGHT) {
                    current.value.layout = NodeLayoutType.LAYOUT_RIGHT;
                } else {
                    // A FORM child under a FORM parent has its layout re-derived from the parent's
                    // current layout.
                    if (fatherLayout == NodeLayoutType.LAYOUT_FORM &&
                            current.value.layout == NodeLayoutType.LAYOUT_FORM) {
                        current.value.layout = MindLayoutSelect.getLayout(father.value.layout, father.value.layout, father.value.layout);
                    } else {
                        // Children whose layout MindLayoutSelect.isNodeLayoutEqual matches with
                        // the parent's old layout are resolved toward the parent's new layout; the
                        // rest are resolved from their own.
                        if (MindLayoutSelect.isNodeLayoutEqual(fatherLayout, current.value.layout)) {
                            current.value.layout = MindLayoutSelect.getLayout(father.value.layout, current.value.layout, father.value.layout);
                        } else {
                            current.value.layout = MindLayoutSelect.getLayout(father.value.layout, current.value.layout, current.value.layout);
                        }
                    }
                }
            }

        }
        for (LineMindTypeNode child : current.children) {
            setNodeLayoutForGlobal(current, child, layout);
        }
    }

    /**
     * Variant of setNodeLayoutForGlobal used when the global layout becomes FORM. The root and
     * parentless nodes are resolved the same way, and nodes with a parent are turned into FORM.
     */
    private void setNodeLayoutForGlobalForFrom(LineMindTypeNode father, LineMindTypeNode current, NodeLayoutType fatherLayout) {
        NodeLayoutType layout = fatherLayout;
        if (!isRootNode(current.value.id) && !father.isEmpty()) {
            layout = current.value.layout;
        }
        if (isRootNode(current.value.id) || father.isEmpty()) {
            if (current.value.type == MindElementType.CONTENT_GENERALIZATION) {
                if (current.value.generalizationContent != null && !current.value.generalizationContent.targetIds.isEmpty()) {
                    LineMindTypeNode targetNode = getNodeById(current.value.generalizationContent.targetIds.get(0));
                    if (targetNode.isEmpty()) {
                        current.value.layout = globalLayout;
                    } else {
                        current.value.layout = targetNode.value.layout;
                    }
                } else {
                    current.value.layout = globalLayout;
                }
            } else {
                current.value.layout = globalLayout;
            }
            // When the root's previous layout is one of these multi-branch or special layouts, the
            // value handed to the root's children becomes FORM.
            if (fatherLayout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT ||
                    fatherLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT ||
                    fatherLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT ||
                    fatherLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE ||
                    fatherLayout == NodeLayoutType.LAYOUT_LEFT_RIGHT ||
                    fatherLayout == NodeLayoutType.LAYOUT_CIRCLE ||
                    fatherLayout == NodeLayoutType.LAYOUT_TRIANGLE ||
                    fatherLayout == NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT ||
                    fatherLayout == NodeLayoutType.LAYOUT_VERTICAL_RIGHT) {
                layout = NodeLayoutType.LAYOUT_FORM;
            }
        } else {
            if (father.isEmpty()) {
                current.value.layout = MindLayoutSelect.getLayout(globalLayout, current.value.layout, current.value.layout);
            } else {
                // For a node with a parent, layout was copied from current.value.layout above, so
                // this test holds and the node is set to FORM.
                if (layout == current.value.layout) {
                    current.value.layout = NodeLayoutType.LAYOUT_FORM;
                } else {
                    if (MindLayoutSelect.isNodeLayoutEqual(fatherLayout, current.value.layout)) {
                        current.value.layout = MindLayoutSelect.getLayout(father.value.layout, current.value.layout, father.value.layout);
                    } else {
                        current.value.layout = MindLayoutSelect.getLayout(father.value.layout, current.value.layout, current.value.layout);
                    }
                }
            }

        }
        for (LineMindTypeNode child : current.children) {
            setNodeLayoutForGlobalForFrom(current, child, layout);
        }
    }

    /**
     * Fills the target-keyed index from the line map, skipping null, empty and content-less lines.
     * Existing entries are not cleared first. When two lines name the same target, the one met
     * later in HashMap order is kept.
     */
    private void setTextElementLineMindElementDataDict() {
        for (int key : lineMindElementDataDict.keySet()) {
            MindElementData element = lineMindElementDataDict.get(key);
            if (element != null) {
                if (!element.isEmpty()) {
                    if (element.lineContent != null) {
                        textElementLineMindElementDataDict.put(element.lineContent.targetId, element);
                    }
                }
            }
        }
    }

    private void setvColorMode(LineColorMode lineColorMode) {
        this.lineColorMode = lineColorMode;
    }

    /**
     * Inserts a new sibling in front of the node fatherNodeId names; it goes into the parent's
     * children at the index getChildIndex reports for that node. A node without a parent gets a
     * child instead, and an explanation gets nothing.
     */
    public LineMindTypeNode addBrotherMindElement(int fatherNodeId) {
        LineMindTypeNode fatherNode = getNodeById(fatherNodeId);
        LineMindTypeNode mainTypeNode = LineMindTypeNode.emptyMindNode();
        if (fatherNode.isEmpty()) {
            return mainTypeNode;
        }
        if (fatherNode.value.type == MindElementType.EXPLAIN) {
            return mainTypeNode;
        }
        LineMindTypeNode currentFatherNode = getNodeById(fatherNode.value.parentNodeId);
        MindElementData currentFatherNodeData = currentFatherNode.value;
        if (currentFatherNode.isEmpty()) {
            return addChildMindElement(fatherNodeId);
        }
        int currentIndex = currentFatherNode.getChildIndex(fatherNode);
        // Children of the main subject, or of id 0, are main topics; deeper ones are sub-topics.
        if (currentFatherNodeData.type == MindElementType.MAIN_SUBJECT ||
                fatherNodeId == 0) {
            mainTypeNode = createSubjectNode(currentFatherNodeData.id, currentFatherNodeData.level + 1, currentIndex);
        } else {
            mainTypeNode = createSonSubjectNode(currentFatherNodeData.id, currentFatherNodeData.level + 1);
        }
        currentFatherNode.addChildrenNode(mainTypeNode, currentIndex);
        // A new main branch with the Underline shape takes its border from the palette by index
        // modulo palette size. Example: insertion at index 5 with 4 palette colors uses color 1.
        // rootTreeNode must be non-null here.
        if (currentFatherNode.value.id == rootTreeNode.value.id &&
                mainTypeNode.value.mindElementShape == MindElementShapeType.Underline) {
            if (!lineColors.isEmpty()) {
                currentIndex = currentIndex % lineColors.size();
                mainTypeNode.value.borderColor = lineColors.get(currentIndex);
            }
        }
        return mainTypeNode;
    }

    /**
     * Appends a new child at the end of the node's children and returns it. Returns the empty
     * marker when the node does not resolve or is an explanation. The child is a main topic under
     * the main subject and a sub-topic elsewhere.
     */
    public LineMindTypeNode addChildMindElement(int fatherId) {
        LineMindTypeNode fatherTypeNode = getNodeById(fatherId);
        LineMindTypeNode mainTypeNode = LineMindTypeNode.emptyMindNode();
        if (fatherTypeNode.isEmpty()) {
            return mainTypeNode;
        }
        if (fatherTypeNode.value.type == MindElementType.EXPLAIN) {
            return mainTypeNode;
        }
        // Position of the appended child counted from 1, passed on to createSubjectNode.
        int currentIndex = fatherTypeNode.children.size() + 1;

        MindElementData ownElementData = fatherTypeNode.value;

        if (ownElementData.type == MindElementType.MAIN_SUBJECT ||
                fatherId == 0) {
            mainTypeNode = createSubjectNode(fatherId, ownElementData.level + 1, currentIndex);
        } else {
            mainTypeNode = createSonSubjectNode(fatherId, ownElementData.level + 1);
        }
        fatherTypeNode.addChildrenNode(mainTypeNode);
        // After appending, the new child's index is size minus 1. With 2 earlier children and a
        // palette of 3 it takes color 2; with 3 earlier children it takes color 0.
        if (fatherTypeNode.value.id == rootTreeNode.value.id &&
                mainTypeNode.value.mindElementShape == MindElementShapeType.Underline) {
            if (!lineColors.isEmpty()) {
                currentIndex = (fatherTypeNode.children.size() - 1) % lineColors.size();
                mainTypeNode.value.borderColor = lineColors.get(currentIndex);
            }
        }
        return mainTypeNode;
    }

    /**
     * Creates and stores a floating explanation for the node. Returns the empty marker when the
     * node is missing or already has one, so this path gives a node at most one explanation.
     */
    public MindElementData addExplainContent(int currentNodeId) {
        LineMindTypeNode nodeEntity = getNodeById(currentNodeId);
        if (nodeEntity.isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        MindElementData explainNode = getNodeExplain(nodeEntity);
        if (!explainNode.isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        List<Integer> selectID = new ArrayList<>();
        selectID.add(currentNodeId);
        MindElementData newNode = createExplainData(currentNodeId);
        if (!newNode.isEmpty()) {
            explainMindElementDataDict.put(newNode.id, newNode);
        }
        return newNode;
    }

    /**
     * Creates and stores a summary for a single node. A summary cannot itself be summarized, an
     * enclosure passes the request on to the node it is attached to, and a node already covered by
     * a summary is refused.
     */
    public LineMindTypeNode addGeneralizationContent(int currentNodeId) {
        LineMindTypeNode nodeEntity = getNodeById(currentNodeId);
        if (nodeEntity.isEmpty()) {
            return LineMindTypeNode.emptyMindNode();
        }
        if (nodeEntity.value.type == MindElementType.CONTENT_GENERALIZATION) {
            return LineMindTypeNode.emptyMindNode();
        }
        if (nodeEntity.value.type == MindElementType.BAOWEI_VIEW) {
            return addGeneralizationContent(nodeEntity.value.parentNodeId);
        }
        // The coverage test asks elementLayout, not this unit's own getNodeGeneralization.
        LineMindTypeNode generalizationnode = elementLayout.getNodeGeneralization(nodeEntity);
        if (!generalizationnode.isEmpty()) {
            //概要已经选择了此节点就不能以此节点生成概要了
            return LineMindTypeNode.emptyMindNode();
        }
        ArrayList<Integer> selectIds = new ArrayList<>();
        selectIds.add(currentNodeId);
        LineMindTypeNode generalizationConentNode = createGeneralizationNode(selectIds, nodeEntity.value.level);
        if (!generalizationConentNode.isEmpty()) {
            generalizationMindElementDataDict.put(generalizationConentNode.value.id, generalizationConentNode);
        }
        return generalizationConentNode;
    }

    /**
     * Like addBrotherMindElement, but places the new sibling right after the node, at its index
     * plus 1; summaries and explanations are refused. Palette example: a node at index 3 with 4
     * colors gives the new branch color 0.
     */
    public LineMindTypeNode addYoungerBrotherMindElement(int fatherNodeId) {
        LineMindTypeNode fatherNode = getNodeById(fatherNodeId);
        LineMindTypeNode mainTypeNode = LineMindTypeNode.emptyMindNode();
        if (fatherNode.isEmpty()) {
            return mainTypeNode;
        }
        if (fatherNode.value.type == MindElementType.CONTENT_GENERALIZATION ||
                fatherNode.value.type == MindElementType.EXPLAIN) {
            return mainTypeNode;
        }
        LineMindTypeNode currentFatherNode = getNodeById(fatherNode.value.parentNodeId);
        MindElementData currentFatherNodeData = currentFatherNode.value;
        if (currentFatherNode.isEmpty()) {
            return addChildMindElement(fatherNodeId);
        }
        int currentIndex = currentFatherNode.getChildIndex(fatherNode);
        if (currentFatherNodeData.type == MindElementType.MAIN_SUBJECT ||
                fatherNodeId == 0) {
            mainTypeNode = createSubjectNode(currentFatherNodeData.id, currentFatherNodeData.level + 1, currentIndex + 1);
        } else {
            mainTypeNode = createSonSubjectNode(currentFatherNodeData.id, currentFatherNodeData.level + 1);
        }
        currentFatherNode.addChildrenNode(mainTypeNode, currentIndex + 1);
        if (currentFatherNode.value.id == rootTreeNode.value.id &&
                mainTypeNode.value.mindElementShape == MindElementShapeType.Underline) {
            if (!lineColors.isEmpty()) {
                currentIndex = (currentIndex + 1) % lineColors.size();
                mainTypeNode.value.borderColor = lineColors.get(currentIndex);
            }
        }
        return mainTypeNode;
    }

    /**
     * Lets the layout replace the maps with the ones it rebuilt. The references are swapped, not
     * copied. The enclosure map is not part of the call, so it stays as it was.
     */
    @Override
    public void callbackResetDatas(LineMindTypeNode rootTreeNode, HashMap<Integer, MindElementData> lineMindElementDataDict,
                                   HashMap<Integer, LineMindTypeNode> mainMindElementDataDict,
                                   HashMap<Integer, MindElementData> textElementLineMindElementDataDict,
                                   HashMap<Integer, MindElementData> generalizationLineMindElementDataDict,
                                   HashMap<Integer, LineMindTypeNode> generalizationMindElementDataDict,
                                   HashMap<Integer, MindElementData> explainMindElementDataDict) {
        this.rootTreeNode = rootTreeNode;
        this.lineMindElementDataDict = lineMindElementDataDict;
        this.mainMindElementDataDict = mainMindElementDataDict;
        this.textElementLineMindElementDataDict = textElementLineMindElementDataDict;
        this.generalizationLineMindElementDataDict = generalizationLineMindElementDataDict;
        this.generalizationMindElementDataDict = generalizationMindElementDataDict;
        this.explainMindElementDataDict = explainMindElementDataDict;
    }

    /**
     * Prepares a subtree for the circle layout. Each node's shape is saved in
     * mindElementOriginalShape and replaced by Circular, and nodes below level 2 get their
     * children hidden. Example: a level-3 node with 4 children gets hiddenNumber 4 and its
     * children hidden.
     */
    public void changeLayoutToCircle(LineMindTypeNode node) {
        if (!node.isEmpty()) {
            node.value.mindElementOriginalShape = node.value.mindElementShape;
            node.value.mindElementShape = MindElementShapeType.Circular;
        }
        if (node.value.level > 2) {
            hiddenNodeChilds(node.value.id);
        }
        for (LineMindTypeNode child : node.children) {
            changeLayoutToCircle(child);
        }
    }

    /**
     * Recolors lines. For a valid non-root node it sets every line in the map to the color, not
     * only that node's lines, and updates Underline nodes at their targets. For the root or
     * INVALID_ID it clears the palette and recolors all lines and Underline nodes. The exception
     * is a circle-layout root with its own line, which recolors only that line. Each line must
     * have lineContent.
     */
    public void changeNodeAllLineColor(int nodeId, int color) {
        if (rootTreeNode == null) {
            return;
        }
        if (IdGenerator.INVALID_ID != nodeId && nodeId != rootTreeNode.value.id) {
            LineMindTypeNode node = getNodeById(nodeId);
            if (node.isEmpty()) {
                return;
            }
            for (int key : lineMindElementDataDict.keySet()) {
                LineElementContent lineContent = lineMindElementDataDict.get(key).lineContent;
                lineContent.color = color;

                MindElementData mindElement = getNodeById(lineContent.targetId).value;
                if (mindElement.mindElementShape == MindElementShapeType.Underline) {
                    mindElement.borderColor = color;
                }

            }
            return;
        }
        lineColors.clear();
        if (rootTreeNode.value.layout == NodeLayoutType.LAYOUT_CIRCLE && nodeId == rootTreeNode.value.id) {
            MindElementData lineData = getNodeLine(nodeId);
            if (!lineData.isEmpty()) {
                lineData.lineContent.color = color;
                return;
            }
        }
        for (int key : lineMindElementDataDict.keySet()) {
            lineMindElementDataDict.get(key).lineContent.color = color;
        }
        for (LineMindTypeNode mainNode : mainMindElementDataDict.values()) {
            if (mainNode.value.mindElementShape == MindElementShapeType.Underline) {
                mainNode.value.borderColor = color;
            }
        }
    }

    public void changeNodeAllLineWidth(int nodeId, float width) {
        if (IdGenerator.INVALID_ID == nodeId) {
            for (int key : lineMindElementDataDict.keySet()) {
                MindElementData lineMindElementData = lineMindElementDataDict.get(key);
                if (lineMindElementData.lineContent == null) {
                    continue;
                }
                LineMindTypeNode node = getNodeById(lineMindElementData.lineContent.targetId);
                if (!node.isEmpty()) {
                    if (node.value.mindElementShape == MindElementShapeType.Underline) {
                        if (node.value.borderWidth == lineMindElementData.lineContent.lineWidth) {
                            node.value.borderWidth = width;
                        }

                    }
                }
                lineMindElementData.lineContent.lineWidth = width;
            }
        } else {
            LineMindTypeNode node = getNodeById(nodeId);
            if (node.isEmpty()) {
                return;
            }
            for (int key : lineMindElementDataDict.keySet()) {
                MindElementData lineMindElementData = lineMindElementDataDict.get(key);
                if (lineMindElementData.lineContent == null) {
                    continue;
                }
                LineMindTypeNode node2 = getNodeById(lineMindElementData.lineContent.targetId);
                if (!node2.isEmpty()) {
                    if (node2.value.mindElementShape == MindElementShapeType.Underline) {
                        if (node2.value.borderWidth == lineMindElementData.lineContent.lineWidth) {
                            node2.value.borderWidth = width;
                        }

                    }
                }
                lineMindElementData.lineContent.lineWidth = width;
            }
        }
    }

    /**
     * Walks two trees of the same shape side by side. It moves references from each node of
     * originalNode's tree to the matching node of newNode's tree in summaries, explanations, the
     * node's line and enclosures. Entries of the new maps that are not yet in this unit and refer
     * to the old id are copied in. Children are paired by index, and the walk stops below any pair
     * whose child counts differ.
     */
    public void changeNodeId(LineMindTypeNode originalNode, LineMindTypeNode newNode,
                             HashMap<Integer, LineMindTypeNode> newGeneralizationMindElementDataDict,
                             HashMap<Integer, MindElementData> newExplainMindElementDataDict,
                             HashMap<Integer, MindElementData> newEncircleMindElementDataDict) {//改变节点id后刷新id (lineid 不变)
        // newNode's id must already resolve in this unit, otherwise nothing is changed.
        LineMindTypeNode tempLineMindTypeNode = getNodeById(newNode.value.id);
        if (tempLineMindTypeNode.isEmpty()) { // 在旧数据中没有新节点id   说明有问题
            return;
        }
        if (originalNode.isEmpty() || newNode.isEmpty()) { // 新旧节点或新节点有空  返回
            return;
        }
        if (originalNode.children.size() == newNode.children.size()) { //保证数结构相同
            // The locals are named the other way round from the parameters: originalNodeId holds
            // newNode's id and newNodeId holds originalNode's id. So the ids of originalNode are
            // replaced by the ids of newNode throughout.
            int originalNodeId = newNode.value.id;
            int newNodeId = originalNode.value.id;
            // 更新概要数据
            for (int key : generalizationMindElementDataDict.keySet()) {
                LineMindTypeNode tempNode = generalizationMindElementDataDict.get(key);
                if (tempNode == null || tempNode.isEmpty()) {
                    continue;
                }
                if (tempNode.value.generalizationContent == null) {
                    continue;
                }
                ArrayList<Integer> generalizationElementIdList = tempNode.value.generalizationContent.targetIds;
                if (generalizationElementIdList == null) {
                    continue;
                }
                // The replaced id is dropped and the new one appended, so it moves to the end.
                // Example: targets 5, 7, 9 with 7 replaced by 12 become 5, 9, 12. Order matters
                // because stickGeneralizationContentNode compares target lists position by
                // position.
                if (generalizationElementIdList.contains(newNodeId)) {
                    ArrayList<Integer> tempArrayList = new ArrayList<>();
                    for (int tempTcontentId : tempNode.value.generalizationContent.targetIds) {
                        if (tempTcontentId != newNodeId) {
                            tempArrayList.add(tempTcontentId);
                        }
                    }
                    tempArrayList.add(originalNodeId);
                    tempNode.value.generalizationContent.targetIds = tempArrayList;
                }
            }
            for (int key : newGeneralizationMindElementDataDict.keySet()) {
                if (generalizationMindElementDataDict.containsKey(key)) {
                    continue;
                }
                LineMindTypeNode tempNode = newGeneralizationMindElementDataDict.get(key);
                if (tempNode == null || tempNode.isEmpty()) {
                    continue;
                }
                if (tempNode.value.generalizationContent == null) {
                    continue;
                }
                ArrayList<Integer> generalizationElementIdList = tempNode.value.generalizationContent.targetIds;
                if (generalizationElementIdList == null) {
                    continue;
                }
                if (generalizationElementIdList.contains(newNodeId)) {
                    ArrayList<Integer> tempArrayList = new ArrayList<>();
                    for (int tempTcontentId : tempNode.value.generalizationContent.targetIds) {
                        if (tempTcontentId != newNodeId) {
                            tempArrayList.add(tempTcontentId);
                        }
                    }
                    tempArrayList.add(originalNodeId);
                    // A copy of the new map's summary is stored, not the entry itself, and its
                    // children are registered so that getNodeById resolves them.
                    LineMindTypeNode copyNode = tempNode.copy(true);
                    copyNode.value.generalizationContent.targetIds = tempArrayList;

                    generalizationMindElementDataDict.put(copyNode.value.id, copyNode);
                    for (LineMindTypeNode tempCopyNode : copyNode.children) {
                        setNodeToDictStructure(tempCopyNode);
                    }
                }
            }
            //更新浮动说明
            for (int key : explainMindElementDataDict.keySet()) {
                MindElementData explainMinElement = explainMindElementDataDict.get(key);
                if (explainMinElement == null || explainMinElement.isEmpty()) {
                    continue;
                }
                if (explainMinElement.lineContent == null) {
                    continue;
                }
                if (explainMinElement.parentNodeId == newNodeId) {
                    explainMinElement.parentNodeId = originalNodeId;
                    if (explainMinElement.lineContent != null) {
                        explainMinElement.lineContent.targetId = originalNodeId;
                    }
                }
            }
            for (int key : newExplainMindElementDataDict.keySet()) {
                if (explainMindElementDataDict.containsKey(key)) {
                    continue;
                }
                MindElementData explainMinElement = newExplainMindElementDataDict.get(key);
                if (explainMinElement == null || explainMinElement.isEmpty()) {
                    continue;
                }
                if (explainMinElement.lineContent == null) {
                    continue;
                }
                if (explainMinElement.parentNodeId == newNodeId) {
                    // Explanations taken from the new map get a fresh id before they are stored,
                    // so they cannot clash with existing keys.
                    MindElementData copyNode = explainMinElement.copy();
                    copyNode.id = IdGenerator.shared.getId();
                    copyNode.parentNodeId = originalNodeId;
                    if (copyNode.lineContent != null) {
                        copyNode.lineContent.targetId = originalNodeId;
                    }
                    explainMindElementDataDict.put(copyNode.id, copyNode);
                }
            }
            //更新与老节点相关的线
            MindElementData lineMindElementData = getNodeLine(newNodeId);
            if (!lineMindElementData.isEmpty()) {
                if (lineMindElementData.lineContent != null) {
                    // The line is retargeted only when both nodes have the same element type. Its
                    // index entry is then moved from the old id key to the new one.
                    if (originalNode.value.type == newNode.value.type) {
                        lineMindElementData.parentNodeId = newNode.value.parentNodeId;
                        lineMindElementData.lineContent.targetId = newNode.value.id;
                        textElementLineMindElementDataDict.remove(newNodeId);
                        textElementLineMindElementDataDict.put(originalNodeId, lineMindElementData);
                    }
                }
            }
            // 更新包围数据

            for (int key : encircleMindElementDataDict.keySet()) {
                MindElementData elementData = encircleMindElementDataDict.get(key);
                if (elementData == null) {
                    continue;
                }
                if (elementData.isEmpty()) {
                    continue;
                }
                if (elementData.lineContent == null) {
                    continue;
                }
                List<Integer> tempTargetNodeIds = elementData.lineContent.targetIds;
                if (tempTargetNodeIds == null) {
                    continue;
                }
                // Same drop-and-append rule as for summaries. In addition, parentNodeId and
                // targetId are rewritten when they pointed at the old node.
                if (tempTargetNodeIds.contains(newNodeId)) {
                    if (elementData.parentNodeId == newNodeId) {
                        elementData.parentNodeId = originalNodeId;
                    }
                    if (elementData.lineContent.targetId == newNodeId) {
                        elementData.lineContent.targetId = originalNodeId;
                    }
                    List<Integer> tempArray = new ArrayList<Integer>();
                    for (int tempTcontentId : elementData.lineContent.targetIds) {
                        if (tempTcontentId != newNodeId) {
                            tempArray.add(tempTcontentId);
                        }
                    }
                    tempArray.add(originalNodeId);
                    elementData.lineContent.targetIds = tempArray;
                }
            }
            for (int key : newEncircleMindElementDataDict.keySet()) {
                if (encircleMindElementDataDict.containsKey(key)) {
                    continue;
                }
                MindElementData elementData = newEncircleMindElementDataDict.get(key);
                if (elementData == null) {
                    continue;
                }
                if (elementData.isEmpty()) {
                    continue;
                }
                if (elementData.lineContent == null) {
                    continue;
                }
                List<Integer> tempTargetNodeIds = elementData.lineContent.targetIds;
                if (tempTargetNodeIds == null) {
                    continue;
                }
                if (tempTargetNodeIds.contains(newNodeId)) {
                    // The copy gets a fresh id. Its target list is rebuilt from the original
                    // element's list, with the old id removed and the new one appended at the end.
                    MindElementData copyNode = elementData.copy();
                    copyNode.id = IdGenerator.shared.getId();
                    if (copyNode.parentNodeId == newNodeId) {
                        copyNode.parentNodeId = originalNodeId;
                    }
                    if (copyNode.lineContent.targetId == newNodeId) {
                        copyNode.lineContent.targetId = originalNodeId;
                    }
                    List<Integer> tempArray = new ArrayList<Integer>();
                    for (int tempTcontentId : elementData.lineContent.targetIds) {
                        if (tempTcontentId != newNodeId) {
                            tempArray.add(tempTcontentId);
                        }
                    }
                    tempArray.add(originalNodeId);
                    copyNode.lineContent.targetIds = tempArray;
                    encircleMindElementDataDict.put(copyNode.id, copyNode);
                }
            }
            //继续递归更新
            for (int i = 0; i < originalNode.children.size(); i++) {
                LineMindTypeNode file1Child = originalNode.children.get(i);
                LineMindTypeNode file2Child = newNode.children.get(i);
                changeNodeId(file1Child, file2Child, newGeneralizationMindElementDataDict, newExplainMindElementDataDict, newEncircleMindElementDataDict);
            }
        }
    }

    /**
     * Recolors the node's line and every line below it. The full map scan catches lines whose
     * targetId is the node; getNodeLine then also covers a line reached through the index or a
     * summary line. Underline nodes take the color as their border. Each line in the map must have
     * lineContent.
     */
    public void changeNodeLineColor(int nodeId, int color) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        for (int key : lineMindElementDataDict.keySet()) {
            LineElementContent lineContent = lineMindElementDataDict.get(key).lineContent;
            if (lineContent.targetId == nodeId) {
                lineContent.color = color;
            }

        }

        MindElementData nodeLineData = getNodeLine(nodeId);
        if (!nodeLineData.isEmpty()) {
            LineElementContent lineContent = nodeLineData.lineContent;
            if (lineContent.targetId == nodeId) {
                lineContent.color = color;
            }
        }
        if (node.value.mindElementShape == MindElementShapeType.Underline) {
            node.value.borderColor = color;
        }

        for (LineMindTypeNode child : node.children) {
            changeNodeLineColor(child.value.id, color);
        }
    }

    /**
     * Sets the width of the node's line and recurses into the children only when that line targets
     * the node, so a node without its own line stops the descent. An Underline border follows only
     * if it equaled the old width. A FORM_LINE targeting the node also gets the width.
     */
    public void changeNodeLineWidth(int nodeId, float width) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        MindElementData lineMindElementData = getNodeLine(nodeId);
        if (!lineMindElementData.isEmpty()) {
            if (lineMindElementData.lineContent.targetId == nodeId) {
                LineMindTypeNode targetNode = getNodeById(lineMindElementData.lineContent.targetId);
                if (!targetNode.isEmpty()) {
                    if (targetNode.value.mindElementShape == MindElementShapeType.Underline) {
                        if (targetNode.value.borderWidth == lineMindElementData.lineContent.lineWidth) {
                            targetNode.value.borderWidth = width;
                        }

                    }
                }
                lineMindElementData.lineContent.lineWidth = width;
                for (LineMindTypeNode child : targetNode.children) {
                    changeNodeLineWidth(child.value.id, width);
                }
            }
        }

        MindElementData formLineData = getFormLineData(node);
        if (!formLineData.isEmpty()) {
            if (formLineData.lineContent != null) {
                formLineData.lineContent.lineWidth = width;
            }
        }
    }

    /**
     * Sets the root's font size and reruns only the text measurement, without the full calcule
     * step that node creation uses.
     */
    public void changeRootTextSize(int fontSize) {
        if (rootTreeNode != null) {
            if (!rootTreeNode.isEmpty()) {
                if (rootTreeNode.value.textContent != null) {
                    rootTreeNode.value.textContent.textFontSize = fontSize;
                    new MindElementCalculation(rootTreeNode.value).caluleText();
                }
            }
        }
    }

    /**
     * Applies the font size to every SON_SUBJECT entry in both node maps. It writes to textContent
     * when present and otherwise to generalizationContent, then remeasures the text.
     */
    public void changeSonSubjectTextSize(int fontSize) {
        for (int key : mainMindElementDataDict.keySet()) {
            LineMindTypeNode node = mainMindElementDataDict.get(key);
            if (node.value.type == MindElementType.SON_SUBJECT) {
                if (node.value.textContent != null) {
                    node.value.textContent.textFontSize = fontSize;
                    new MindElementCalculation(node.value).caluleText();
                } else {
                    if (node.value.generalizationContent != null) {
                        node.value.generalizationContent.textFontSize = fontSize;
                        new MindElementCalculation(node.value).caluleText();
                    }
                }
            }
        }
        for (int key : generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode node = generalizationMindElementDataDict.get(key);
            if (node.value.type == MindElementType.SON_SUBJECT) {
                if (node.value.textContent != null) {
                    node.value.textContent.textFontSize = fontSize;
                    new MindElementCalculation(node.value).caluleText();
                } else {
                    if (node.value.generalizationContent != null) {
                        node.value.generalizationContent.textFontSize = fontSize;
                        new MindElementCalculation(node.value).caluleText();
                    }
                }
            }
        }
    }

    /**
     * Same as changeSonSubjectTextSize, but for SUBJECT entries.
     */
    public void changeSubjectTextSize(int fontSize) {
        for (int key : mainMindElementDataDict.keySet()) {
            LineMindTypeNode node = mainMindElementDataDict.get(key);
            if (node.value.type == MindElementType.SUBJECT) {
                if (node.value.textContent != null) {
                    node.value.textContent.textFontSize = fontSize;
                    new MindElementCalculation(node.value).caluleText();
                } else {
                    if (node.value.generalizationContent != null) {
                        node.value.generalizationContent.textFontSize = fontSize;
                        new MindElementCalculation(node.value).caluleText();
                    }
                }
            }
        }
        for (int key : generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode node = generalizationMindElementDataDict.get(key);
            if (node.value.type == MindElementType.SUBJECT) {
                if (node.value.textContent != null) {
                    node.value.textContent.textFontSize = fontSize;
                    new MindElementCalculation(node.value).caluleText();
                } else {
                    if (node.value.generalizationContent != null) {
                        node.value.generalizationContent.textFontSize = fontSize;
                        new MindElementCalculation(node.value).caluleText();
                    }
                }
            }
        }
    }

    /**
     * In the form layout, turns a tap inside the table into new cells. The point must lie strictly
     * inside a FORM_LINE element's bounds, its column gives a level, and a leaf in its row is the
     * start. Children are then added one below the other down to that level with empty text, and
     * the deepest one is returned. Example: a leaf at level 1 and a column at level 3 create nodes
     * at levels 2 and 3.
     */
    public LineMindTypeNode checkAddNodeForForm(CGPoint point) {
        if (globalLayout != NodeLayoutType.LAYOUT_FORM) {
            return LineMindTypeNode.emptyMindNode();
        }
        boolean pointInForm = false;
        for (int key : lineMindElementDataDict.keySet()) {
            MindElementData lineELement = lineMindElementDataDict.get(key);
            if (lineELement.type != MindElementType.FORM_LINE) {
                continue;
            }
            if (!(lineELement.x < point.x && lineELement.x + lineELement.width > point.x)) {
                continue;
            }
            if (!(lineELement.y < point.y && lineELement.y + lineELement.height > point.y)) {
                continue;
            }
            pointInForm = true;
            break;
        }
        if (pointInForm == false) {
            return LineMindTypeNode.emptyMindNode();
        }
        int level = getLevelByPointForForm(point);
        if (level < 0) {
            return LineMindTypeNode.emptyMindNode();
        }
        LineMindTypeNode fatherNode = findNodeByPointForForm(point);
        if (fatherNode.isEmpty()) {
            return LineMindTypeNode.emptyMindNode();
        }
        // Nothing is added when the row's leaf already sits at or beyond the column's level.
        if (fatherNode.value.level >= level) {
            return LineMindTypeNode.emptyMindNode();
        }
        // each new node becomes the parent of the next one, down to the target level
        LineMindTypeNode currentNode = fatherNode;
        for (int i = fatherNode.value.level; i < level; i++) {
            currentNode = addChildMindElement(currentNode.value.id);
            if (currentNode.value.textContent != null) {
                currentNode.value.textContent.text = "";
            }
        }
        return currentNode;
    }

    /**
     * Empties every map and sets the root to the empty marker rather than null. No view is removed
     * through the delegate.
     */
    public void clearAllData() {
        rootTreeNode = LineMindTypeNode.emptyMindNode();
        lineMindElementDataDict.clear();
        mainMindElementDataDict.clear();
        textElementLineMindElementDataDict.clear();
        generalizationLineMindElementDataDict.clear();
        generalizationMindElementDataDict.clear();
        encircleMindElementDataDict.clear();
        explainMindElementDataDict.clear();
    }

    /**
     * Changes no state.
     */
    public void clearSelected() {

    }


    /**
     * Creates a free topic with an empty element as template, so no statistics content is copied.
     */
    public LineMindTypeNode createFreeNode(int fatherId, int level) {
        return createFreeNode(fatherId, level, MindElementData.emptyMindNode());
    }

    /**
     * Builds the main subject from the style preset and installs it through setRootNode, which
     * registers it in the node map. Top and bottom layouts use a different default title, and the
     * bubble and circle layouts force a Circular shape.
     */
    public void createRootNode() {
        MindElementData node = new MindElementData();
        node.id = IdGenerator.shared.getRootId();
        node.type = MindElementType.MAIN_SUBJECT;
        node.parentNodeId = IdGenerator.INVALID_ID;
        node.layout = this.globalLayout;
        String selectedText = AppUiUtils.getString(R.string.Mind_Edit_Main_Idea);
        if (globalLayout == NodeLayoutType.LAYOUT_BOTTOM || globalLayout == NodeLayoutType.LAYOUT_TOP) {
            selectedText = AppUiUtils.getString(R.string.Mind_Organization_Edit_Main_Idea);
        }
        TextContent textContent = new TextContent(selectedText);
        textContent.width = 112;
        textContent.height = 56;
        textContent.x = 0;
        textContent.y = 0;
        node.textContent = textContent;
        node.level = 0;
        if (globalLayout == NodeLayoutType.LAYOUT_BUBBLE || globalLayout == NodeLayoutType.LAYOUT_CIRCLE) {
            node.mindElementShape = MindElementShapeType.Circular;
        } else {
            node.mindElementShape = mindMapStyleColor.getRootShapeType();
        }
        node.backgroundColor = mindMapStyleColor.getRootNodeFillColor();
        node.backgroundFullType = mindMapStyleColor.getRootNodeBackgorundFullShape();
        node.borderColor = mindMapStyleColor.getRootNodeBorderColor();
        node.borderWidth = mindMapStyleColor.getRootNodeBorderWidth();
        textContent.textColor = mindMapStyleColor.getRootNodeTextColor();
        textContent.textShadow = mindMapStyleColor.getRootNodeTextShadowColor();
        textContent.textFontSize = mindMapStyleColor.getrootNodeTextFontSize();
        textContent.textBold = true;
        // The style color is the first of the preset's line colors, so the preset must supply at
        // least one.
        node.styleColor = mindMapStyleColor.getLineColor()[0];
        node.styleFillColor = mindMapStyleColor.getSubjectViewFillColor();
        new MindElementCalculation(node).caluleText().calcule();
        LineMindTypeNode rootTreeNode = new LineMindTypeNode();
        rootTreeNode.value = node;
        setRootNode(rootTreeNode);
    }

    /**
     * Builds a sub-topic under parentId and registers it in the node map. It is not put into the
     * parent's children; addChildMindElement and the sibling methods do that. The style is copied
     * from a reference node when one with text exists; otherwise it is built from the preset with
     * a text color chosen for contrast.
     */
    public LineMindTypeNode createSonSubjectNode(int parentId, int level) {
        MindElementData node = new MindElementData();
        LineMindTypeNode fatherNode = getNodeById(parentId);
        node.parentNodeId = parentId;
        node.level = level;
        node.id = IdGenerator.shared.getId();
        node.type = MindElementType.SON_SUBJECT;
        node.width = 52;
        node.height = 23;
        String txt = AppUiUtils.getString(R.string.Mind_Edit_Sub_Topic);
        // The default title carries a number one past the parent's current child count. Example: a
        // parent with 2 children gives the number 3.
        if (!fatherNode.isEmpty()) {
            txt = txt + " " + (fatherNode.children.size() + 1);
        }
        TextContent textContent = new TextContent(txt);
        textContent.x = 0;
        textContent.y = 0;
        textContent.width = 58;
        textContent.height = 26;
        node.textContent = textContent;
        LineMindTypeNode referenceNode = getReferenceStyleForSonNode(parentId, level);
        if (!referenceNode.isEmpty() && referenceNode.value.textContent != null) {
            MindElementData referenceElementData = referenceNode.value;
            node.backgroundColor = referenceElementData.backgroundColor;
            node.backgroundFullType = referenceElementData.backgroundFullType;
            // Under a sub-topic the border is copied from the reference node. Under other parents
            // it takes the parent's line color, unless there is no such line or the reference's
            // border is transparent.
            if (fatherNode.value.type == MindElementType.SON_SUBJECT) {
                node.borderColor = referenceElementData.borderColor;
            } else {
                MindElementData fatherLineData = getNodeLine(fatherNode.value.id);
                if (!fatherLineData.isEmpty() && fatherLineData.lineContent != null &&
                        !ThemeColors.isTransparent(referenceElementData.borderColor)) {
                    node.borderColor = fatherLineData.lineContent.color;
                } else {
                    node.borderColor = referenceElementData.borderColor;
                }
            }
            node.isShadow = referenceElementData.isShadow;
            node.borderWidth = referenceElementData.borderWidth;
            node.borderDot = referenceElementData.borderDot;
            textContent.textColor = referenceElementData.textContent.textColor;
            textContent.textShadow = referenceElementData.textContent.textShadow;
            textContent.bgColor = referenceElementData.textContent.bgColor;
            textContent.textFontSize = referenceElementData.textContent.textFontSize;
            textContent.textBold = referenceElementData.textContent.textBold;
            node.mindElementShape = referenceElementData.mindElementShape;
            node.layout = MindLayoutSelect.getLayout(fatherNode.value.layout, fatherNode.value.layout, referenceElementData.layout);
            // In the bubble and circle layouts, a node with neither a visible fill nor a visible
            // border borrows the parent's line color as its border.
            if ((globalLayout == NodeLayoutType.LAYOUT_BUBBLE || globalLayout == NodeLayoutType.LAYOUT_CIRCLE) &&
                    ThemeColors.isTransparent(node.backgroundColor) && ThemeColors.isTransparent(node.borderColor)) {
                MindElementData lineData = getNodeLine(node.parentNodeId);
                if (!lineData.isEmpty()) {
                    if (lineData.lineContent != null) {
                        node.borderColor = lineData.lineContent.color;
                    }
                }
            }
        } else {
            node.backgroundColor = mindMapStyleColor.getSonSubjectFullColor();
            node.mindElementShape = mindMapStyleColor.getSonSubjectShapeType();
            node.borderWidth = mindMapStyleColor.getSonSubjectBorderWidth();
            // An Underline sub-topic with a positive border width draws its underline in the
            // parent's line color when that line exists; otherwise the preset border color is
            // used.
            if (node.mindElementShape == MindElementShapeType.Underline &&
                    node.borderWidth > 0) {
                MindElementData parentLineData = getNodeLine(parentId);
                if (!parentLineData.isEmpty()) {
                    if (parentLineData.lineContent != null) {
                        node.borderColor = parentLineData.lineContent.color;
                    } else {
                        node.borderColor = mindMapStyleColor.getSonSubjectBorderColor();
                    }
                } else {
                    node.borderColor = mindMapStyleColor.getSonSubjectBorderColor();
                }

            } else {
                node.borderColor = mindMapStyleColor.getSonSubjectBorderColor();
            }

            // The text color is chosen against the map background for a transparent fill, and
            // against the fill otherwise. ThemeColors.LIGHT_TEXT and the other listed color get
            // the regular sub-topic text color even when isDarkColor reports them as dark.
            if (ThemeColors.isTransparent(node.backgroundColor)) {
                if (ThemeColors.isTransparent(mindBGColor)) {
                    textContent.textColor = lineColorMode.sonSubjectTextColor;
                } else {
                    if (ThemeColors.isDarkColor(mindBGColor)) {
                        if (mindBGColor == ThemeColors.LIGHT_TEXT ||
                                mindBGColor == 16053492) {
                            textContent.textColor = lineColorMode.sonSubjectTextColor;
                        } else {
                            textContent.textColor = lineColorMode.sonSubjectDarkTextColor;
                        }
                    } else {
                        textContent.textColor = lineColorMode.sonSubjectTextColor;
                    }
                }
            } else {
                if (ThemeColors.isDarkColor(node.backgroundColor)) {
                    if (node.backgroundColor == ThemeColors.LIGHT_TEXT ||
                            node.backgroundColor == 16053492) {
                        textContent.textColor = lineColorMode.sonSubjectTextColor;
                    } else {
                        textContent.textColor = lineColorMode.sonSubjectDarkTextColor;
                    }
                } else {
                    textContent.textColor = lineColorMode.sonSubjectTextColor;
                }

            }
            textContent.textFontSize = lineColorMode.sonSubjectTextFontSize;
            if (globalLayout == NodeLayoutType.LAYOUT_BUBBLE || globalLayout == NodeLayoutType.LAYOUT_CIRCLE) {
                node.mindElementShape = MindElementShapeType.Circular;
                if (ThemeColors.isTransparent(node.backgroundColor) && ThemeColors.isTransparent(node.borderColor)) {
                    MindElementData lineData = getNodeLine(node.parentNodeId);
                    if (!lineData.isEmpty()) {
                        if (lineData.lineContent != null) {
                            node.borderColor = lineData.lineContent.color;
                        }
                    }
                }
            }
            if (fatherNode.isEmpty()) {
                node.layout = globalLayout;
            } else {
                // Without a reference node, the layout follows the parent's layout through
                // MindLayoutSelect.getLayout, or globalLayout when the parent does not resolve.
                NodeLayoutType tempNodeLayout = fatherNode.value.layout;
                node.layout = MindLayoutSelect.getLayout(tempNodeLayout, tempNodeLayout, tempNodeLayout);
            }
        }
        // The style colors come from the parent in both branches above.
        node.styleColor = fatherNode.value.styleColor;
        node.styleFillColor = fatherNode.value.styleFillColor;
        new MindElementCalculation(node).caluleText().calcule();
        LineMindTypeNode lineMindTypeNode = LineMindTypeNode.createMindNode(node);
        mainMindElementDataDict.put(node.id, lineMindTypeNode);
        return lineMindTypeNode;
    }

    /**
     * Builds a main topic under parentId and registers it in the node map without attaching it.
     * Its look is copied from the parent's first child when one exists; otherwise a template is
     * filled from the style preset. When lineColors holds a palette, that palette then decides
     * fill, border and text color. currentIndex is not read.
     */
    public LineMindTypeNode createSubjectNode(int parentId, int level, int currentIndex) {
        MindElementData node = new MindElementData();
        node.id = IdGenerator.shared.getId();
        node.type = MindElementType.SUBJECT;
        node.parentNodeId = parentId;
        node.level = level;

        LineMindTypeNode fatherTypeNode = getNodeById(parentId);
        LineMindTypeNode preSubjectTypeNode = LineMindTypeNode.emptyMindNode();
        String selectedText = AppUiUtils.getString(R.string.Mind_Edit_Main_Topic);
        if (globalLayout == NodeLayoutType.LAYOUT_BOTTOM || globalLayout == NodeLayoutType.LAYOUT_TOP) {
            selectedText = AppUiUtils.getString(R.string.Mind_Organization_Main_Topic);
        }
        // The default title is numbered from the root's child count. Example: a root with 3
        // children gives the number 4.
        selectedText = selectedText + " " + (rootTreeNode.children.size() + 1);
        if (!fatherTypeNode.isEmpty() && fatherTypeNode.children.size() > 0) {
            preSubjectTypeNode = fatherTypeNode.children.get(0);
            node.layout = preSubjectTypeNode.value.layout;
        } else {
            TextContent textContent = new TextContent(selectedText);
            preSubjectTypeNode.value.textContent = textContent;
            // With two or more preset line colors, the template color is picked by the parent's
            // child count modulo their number. Example: 5 colors and 7 children give color 2.
            int[] colors = mindMapStyleColor.getLineColor();
            if (colors != null && colors.length > 1) {
                int index = fatherTypeNode.children.size();
                preSubjectTypeNode.value.styleColor = colors[index % colors.length];
                preSubjectTypeNode.value.styleFillColor = colors[index % colors.length];
                preSubjectTypeNode.value.backgroundColor = colors[index % colors.length];
            } else {
                preSubjectTypeNode.value.styleColor = mindMapStyleColor.getLineColor()[0];
                preSubjectTypeNode.value.styleFillColor = mindMapStyleColor.getSubjectViewFillColor();
                preSubjectTypeNode.value.backgroundColor = mindMapStyleColor.getSubjectViewFillColor();
            }
            preSubjectTypeNode.value.mindElementShape = mindMapStyleColor.getSubjectShapeType();
            preSubjectTypeNode.value.borderColor = mindMapStyleColor.getSubjectBorderColor();
            preSubjectTypeNode.value.borderWidth = mindMapStyleColor.getSubjectBorderWidth();
            textContent.textColor = mindMapStyleColor.getSubjectTextColor();
            textContent.textFontSize = mindMapStyleColor.getSubjectTextFontSize();
            // Without a first child to copy, the layout comes from the parent, or from
            // globalLayout when the parent does not resolve.
            if (fatherTypeNode.isEmpty()) {
                node.layout = globalLayout;
            } else {
                node.layout = fatherTypeNode.value.layout;
            }
        }
        TextContent nodeTextContent = new TextContent(selectedText);
        nodeTextContent.x = 0;
        nodeTextContent.y = 0;
        nodeTextContent.width = 65;
        nodeTextContent.height = 38;
        node.textContent = nodeTextContent;

        node.styleColor = preSubjectTypeNode.value.styleColor;
        node.styleFillColor = preSubjectTypeNode.value.styleFillColor;

        if (globalLayout == NodeLayoutType.LAYOUT_BUBBLE || globalLayout == NodeLayoutType.LAYOUT_CIRCLE) {
            node.mindElementShape = MindElementShapeType.Circular;
            if (ThemeColors.isTransparent(node.backgroundColor) && ThemeColors.isTransparent(node.borderColor)) {
                MindElementData lineData = getNodeLine(node.parentNodeId);
                if (!lineData.isEmpty()) {
                    if (lineData.lineContent != null) {
                        node.borderColor = lineData.lineContent.color;
                    }
                }
            }
        } else {
            node.mindElementShape = preSubjectTypeNode.value.mindElementShape;
        }
        // Palette example: 4 palette colors and a parent with 6 children give palette index 2. The
        // border is kept from the template only if it is visible and has a positive width. A
        // transparent template fill keeps the new node transparent, with the text color set
        // against the map background.
        if (lineColors.size() > 0) {
            int colorIndex = fatherTypeNode.children.size() % lineColors.size();
            if (!ThemeColors.isTransparent(preSubjectTypeNode.value.borderColor) &&
                    preSubjectTypeNode.value.borderWidth > 0) {
                node.borderColor = preSubjectTypeNode.value.borderColor;
            } else {
                node.borderColor = ThemeColors.TRANSPARENT;
            }
            if (ThemeColors.isTransparent(preSubjectTypeNode.value.backgroundColor)) {
                node.backgroundColor = ThemeColors.TRANSPARENT;
                if (ThemeColors.isDarkColor(mindBGColor)) {
                    nodeTextContent.textColor = ThemeColors.LIGHT_TEXT;
                } else {
                    nodeTextContent.textColor = ThemeColors.DARK_TEXT;
                }
            } else {
                node.backgroundColor = lineColors.get(colorIndex);
                if (ThemeColors.isDarkColor(node.backgroundColor)) {
                    nodeTextContent.textColor = ThemeColors.LIGHT_TEXT;
                } else {
                    nodeTextContent.textColor = ThemeColors.DARK_TEXT;
                }
            }
        } else {
            // Without a palette, every color is taken from the template as is.
            node.backgroundColor = preSubjectTypeNode.value.backgroundColor;
            nodeTextContent.textColor = preSubjectTypeNode.value.textContent.textColor;
            node.borderColor = preSubjectTypeNode.value.borderColor;
        }
        node.borderWidth = preSubjectTypeNode.value.borderWidth;
        node.backgroundFullType = preSubjectTypeNode.value.backgroundFullType;
        node.isShadow = preSubjectTypeNode.value.isShadow;
        node.textContent.textShadow = preSubjectTypeNode.value.textContent.textShadow;
        node.textContent.bgColor = preSubjectTypeNode.value.textContent.bgColor;
        node.textContent.textFontSize = preSubjectTypeNode.value.textContent.textFontSize;
        node.textContent.textBold = true;
        node.borderDot = preSubjectTypeNode.value.borderDot;
        // Measures the finished node before it is wrapped and registered.
        new MindElementCalculation(node).caluleText().calcule();
        LineMindTypeNode nodeLineMindTypeNode = LineMindTypeNode.createMindNode(node);
        mainMindElementDataDict.put(node.id, nodeLineMindTypeNode);
        return nodeLineMindTypeNode;
    }

    /**
     * Lists the enclosures attached to the node, either as their parent or through their target
     * list. The continue and break keep each enclosure in the list at most once. Each enclosure
     * must have lineContent.
     */
    public List<MindElementData> getEncircleData(MindElementData nodeData) {
        List<MindElementData> encircleList = new ArrayList<>();
        for (int key : encircleMindElementDataDict.keySet()) {
            MindElementData encircleData = encircleMindElementDataDict.get(key);
            if (encircleData.parentNodeId == nodeData.id) {
                encircleList.add(encircleData);
                continue;
            }
            for (int targetId : encircleData.lineContent.targetIds) {
                if (targetId == nodeData.id) {
                    encircleList.add(encircleData);
                    break;
                }
            }
        }
        return encircleList;
    }


    /**
     * The map's line color is read from the first main branch's line. The default color is
     * returned when there is no branch or no line.
     */
    public int getGolbalLineColor() {
        if (rootTreeNode == null ||
                rootTreeNode.isEmpty() ||
                rootTreeNode.children.size() == 0) {
            return ThemeColors.DEFAULT_LINE_COLOR;
        }
        LineMindTypeNode firstNode = rootTreeNode.children.get(0);
        MindElementData firstLineData = getNodeLine(firstNode.value.id);
        if (!firstLineData.isEmpty()) {
            if (firstLineData.lineContent != null) {
                return firstLineData.lineContent.color;
            }
        }
        return ThemeColors.DEFAULT_LINE_COLOR;
    }


    /**
     * Same lookup as getGolbalLineColor, but for the width, defaulting to 2.
     */
    public float getGolbalLineWidth() {
        if (rootTreeNode == null ||
                rootTreeNode.isEmpty() ||
                rootTreeNode.children.size() == 0) {
            return 2;
        }
        LineMindTypeNode firstNode = rootTreeNode.children.get(0);
        MindElementData firstLineData = getNodeLine(firstNode.value.id);
        if (!firstLineData.isEmpty()) {
            if (firstLineData.lineContent != null) {
                return firstLineData.lineContent.lineWidth;
            }
        }
        return 2;
    }

    /**
     * Resolves an id by checking the node map, the summary map, the enclosure map and the
     * explanation map in that order. Enclosures and explanations are stored as plain element data,
     * so they are wrapped through createMindNode before being returned.
     */
    public LineMindTypeNode getNodeById(int nodeId) {
        if (mainMindElementDataDict.containsKey(nodeId)) {
            return mainMindElementDataDict.get(nodeId);
        }
        if (generalizationMindElementDataDict.containsKey(nodeId)) {
            return generalizationMindElementDataDict.get(nodeId);
        }
        if (encircleMindElementDataDict.containsKey(nodeId)) {
            MindElementData mindElementData = encircleMindElementDataDict.get(nodeId);
            return LineMindTypeNode.createMindNode(mindElementData);
        }
        if (explainMindElementDataDict.containsKey(nodeId)) {
            MindElementData explainNode = explainMindElementDataDict.get(nodeId);
            return LineMindTypeNode.createMindNode(explainNode);
        }
        return LineMindTypeNode.emptyMindNode();
    }

    /**
     * Delegates to the two-argument form.
     */
    public MindElementData getNodeLine(int nodeId) {
        return getNodeLine(nodeId, false);
    }

    /**
     * Returns the first explanation whose parentNodeId matches, in HashMap order, or the empty
     * marker.
     */
    public MindElementData getNodeExplain(int fatherId) {
        if (fatherId == IdGenerator.INVALID_ID) {
            return MindElementData.emptyMindNode();
        }
        for (int key : explainMindElementDataDict.keySet()) {
            MindElementData explainElement = explainMindElementDataDict.get(key);
            if (explainElement.parentNodeId == fatherId) {
                return explainElement;
            }
        }
        return MindElementData.emptyMindNode();
    }


    /**
     * Resolves the color a node's line has or would have. It tries the node's own line first. For
     * a child of the root with a palette, it uses the palette entry at the child's index modulo
     * palette size (index 4 with 3 colors gives 1; an index not found counts as 0). Next comes the
     * reference line elementLayout finds after being handed the current maps, and finally the
     * node's style color.
     */
    public int getNodeLineColor(LineMindTypeNode node) {
        if (rootTreeNode == null) {
            return ThemeColors.INVALID_COLOR;
        }
        MindElementData firstLineData = getNodeLine(node.value.id);
        if (!firstLineData.isEmpty()) {
            if (firstLineData.lineContent != null) {
                return firstLineData.lineContent.color;
            }
        }
        LineMindTypeNode fatherNode = getNodeById(node.value.parentNodeId);
        if (!fatherNode.isEmpty() && isRootNode(node.value.parentNodeId) && !lineColors.isEmpty()) {
            int currentIndex = 0;
            for (int i = 0; i < fatherNode.children.size(); i++) {
                LineMindTypeNode childNode = fatherNode.children.get(i);
                if (childNode.value.id == node.value.id) {
                    currentIndex = i;
                    break;
                }
            }
            currentIndex = currentIndex % lineColors.size();
            return lineColors.get(currentIndex);
        }
        elementLayout.setDatas(rootTreeNode, lineMindElementDataDict, mainMindElementDataDict
                , textElementLineMindElementDataDict, generalizationLineMindElementDataDict,
                generalizationMindElementDataDict, explainMindElementDataDict, mindMapStyleColor,
                mindBGColor, new SettingData());
        MindElementData tempLineMindElementData = elementLayout.getReferenceLine(node.value.id);
        if (!tempLineMindElementData.isEmpty()) {
            return tempLineMindElementData.lineContent.color;
        }
        return node.value.styleColor;
    }

    /**
     * Only the outline display keeps a previous node, held by OutlineLayout; otherwise the empty
     * marker is returned.
     */
    public LineMindTypeNode getOutlinePreviousNode() {
        if (mindDisplayType == MindDisplayType.Outline) {
            if (elementLayout != null && elementLayout instanceof OutlineLayout) {
                OutlineLayout temp = (OutlineLayout) elementLayout;
                return temp.getPreviousNode();
            }
        }
        return LineMindTypeNode.emptyMindNode();
    }

    /**
     * Bounds of the whole map with no scroll offset.
     */
    public CGRect getRect() {
        return getRect(0, 0);
    }

    /**
     * Passes an empty map in place of the enclosures, so enclosures do not count toward the
     * bounds.
     */
    public CGRect getRectWithoutEncircle() {
        if (rootTreeNode == null) {
            return CGRect.init();
        }
        CalculSaveImageRect calculSaveImageRect = new CalculSaveImageRect(mainMindElementDataDict,
                generalizationMindElementDataDict, new HashMap<Integer, MindElementData>(),
                rootTreeNode.value, lineMindElementDataDict, explainMindElementDataDict);
        if (globalLayout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
            calculSaveImageRect = new CalculSaveImageRect(mainMindElementDataDict,
                    generalizationMindElementDataDict, new HashMap<Integer, MindElementData>(),
                    rootTreeNode.value, lineMindElementDataDict, explainMindElementDataDict);
        }
        return calculSaveImageRect.get();
    }

    /**
     * Returns the union of the rectangles of the subtrees a summary covers, computed by
     * NodesRectCalculation and merged by RectsMergeCalculation. Returns a zero rectangle when the
     * id is not a summary or none of its targets resolves.
     */
    public Rect getSelectedGeneralizationContentRect(int nodeId) {
        Rect totalRect = new Rect(0, 0, 0, 0);
        LineMindTypeNode generalizationTypeNode = getNodeById(nodeId);
        if (generalizationTypeNode.isEmpty()) {
            return totalRect;
        }
        if (generalizationTypeNode.value.type != MindElementType.CONTENT_GENERALIZATION) {
            return totalRect;
        }
        if (generalizationTypeNode.value.generalizationContent == null) {
            return totalRect;
        }
        ArrayList<Integer> selectedIds = generalizationTypeNode.value.generalizationContent.targetIds;
        if (selectedIds.isEmpty()) {
            return totalRect;
        }
        List<Rect> selectedRects = new ArrayList<>();
        for (int tempId : selectedIds) {
            LineMindTypeNode tempGeneralizationTypeNode = getNodeById(tempId);
            if (tempGeneralizationTypeNode.isEmpty()) {
                continue;
            }
            Rect tempRect = new NodesRectCalculation().calcule(tempGeneralizationTypeNode);
            selectedRects.add(tempRect);
        }
        if (selectedRects.isEmpty()) {
            return totalRect;
        }
        return RectsMergeCalculation.calcule(selectedRects);
    }

    /**
     * Joins the texts of the root's direct children with ", ". A separator is added before every
     * child after the first even when that child has no text, so the texts A, none and C give "A,
     * , C".
     */
    public String getSubtitle() {
        if (rootTreeNode == null) {
            return "";
        }
        String text = "";
        for (LineMindTypeNode node : rootTreeNode.children) {
            if (text.length() > 0) {
                text = text + ", ";
            }
            if (node.value.textContent != null) {
                text = text + node.value.textContent.getContentText();
            }
        }
        return text;
    }


    public String getTitle() {
        if (rootTreeNode == null || rootTreeNode.isEmpty()) {
            return "";
        }
        // The root must have a textContent.
        return rootTreeNode.value.textContent.text;
    }


    /**
     * Returns the node just above this one in top-down order: the parent for a first child,
     * otherwise the deepest last descendant of the previous sibling. Example: parent P has
     * children A and B, and A has child A1, so the result for B is A1.
     */
    public LineMindTypeNode getUpperLevelNode(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return LineMindTypeNode.emptyMindNode();
        }
        LineMindTypeNode fatherNode = getNodeById(node.value.parentNodeId);
        if (fatherNode.isEmpty()) {
            return LineMindTypeNode.emptyMindNode();
        }
        int currentIndex = fatherNode.getChildIndex(node);
        if (currentIndex < 0) {
            return LineMindTypeNode.emptyMindNode();
        }
        if (currentIndex == 0) {
            return fatherNode;
        }
        return getBottomNode(fatherNode.children.get(currentIndex - 1));
    }

    /**
     * Collapses a node. hiddenNumber records how many direct children were hidden, and each
     * child's subtree is marked hidden along with its summaries, lines and enclosures.
     */
    public void hiddenNodeChilds(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        node.value.hiddenNumber = node.children.size();
        for (LineMindTypeNode child : node.children) {
            setNodeHidden(child);
        }
    }

    /**
     * True when containsData finds the node's id in any summary that is not hidden.
     */
    public boolean isGeneralizationNode(LineMindTypeNode node) {
        for (int key : generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode tempNode = generalizationMindElementDataDict.get(key);

            if (tempNode.value.isHidden) {
                continue;
            }
            if (tempNode.containsData(node.value.id)) {
                return true;
            }
        }
        return false;
    }

    public boolean isGeneralizationNode(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);

        return isGeneralizationNode(node);
    }

    /**
     * Thickening is read from the first main branch's line and is false when there is none.
     */
    public boolean isLineThicken() {
        if (rootTreeNode == null ||
                rootTreeNode.isEmpty() ||
                rootTreeNode.children.size() == 0) {
            return false;
        }
        LineMindTypeNode firstNode = rootTreeNode.children.get(0);
        MindElementData firstLineData = getNodeLine(firstNode.value.id);
        if (!firstLineData.isEmpty()) {
            if (firstLineData.lineContent != null) {
                return firstLineData.lineContent.lineThicken;
            }
        }
        return false;
    }

    public boolean isRootNode(int nodeId) {
        if (rootTreeNode == null || rootTreeNode.isEmpty()) {
            return false;
        }
        return rootTreeNode.value.id == nodeId;
    }

    /**
     * Shifts the root and those direct children flagged as free layout nodes; other nodes are not
     * moved here.
     */
    public void moveNodePoint(int offsetX, int offsetY) {
        if (rootTreeNode != null) {
            rootTreeNode.value.x += offsetX;
            rootTreeNode.value.y += offsetY;
            for (LineMindTypeNode child : rootTreeNode.children) {
                if (child.value.isFreeLayoutNode) {
                    child.value.x += offsetX;
                    child.value.y += offsetY;
                }
            }
        }
    }

    public void onSelectedRainbowr(int[] rainbowColors) {
        onSelectedRainbowr(rainbowColors, false);
    }

    /**
     * Applies a rainbow. Entry 0 recolors the root, and the remaining entries become the palette
     * for the root's branches, cycled by index. Example: the colors R, c1, c2, c3 give the 4th
     * branch c1. When branches exist there must be at least two colors, because indices are taken
     * modulo the palette size.
     */
    public void onSelectedRainbowr(int[] rainbowColors, boolean isAll) {
        if (rootTreeNode == null) {
            return;
        }
        lineColors = new ArrayList<>();
        for (int i = 1; i < rainbowColors.length; i++) {
            lineColors.add(rainbowColors[i]);
        }
        if (rootTreeNode.children.isEmpty()) {
            return;
        }
        int tempBG = rootTreeNode.value.backgroundColor;
        // The root's border is recolored only when it is visible, and its fill only when it is not
        // transparent.
        if (!ThemeColors.isTransparent(rootTreeNode.value.borderColor) &&
                rootTreeNode.value.borderWidth > 0) {
            rootTreeNode.value.borderColor = rainbowColors[0];
        }
        if (!ThemeColors.isTransparent(tempBG)) {
            if (rootTreeNode.value.textContent != null) {
                rootTreeNode.value.backgroundColor = rainbowColors[0];
                // When the new fill's darkness differs from the old one, the root text gets one of
                // two fixed colors to keep contrast; otherwise it keeps its color.
                if (ThemeColors.isDarkColor(tempBG) && !ThemeColors.isDarkColor(rainbowColors[0])) {
                    rootTreeNode.value.textContent.textColor = 4868682;
                } else if (!ThemeColors.isDarkColor(tempBG) && ThemeColors.isDarkColor(rainbowColors[0])) {
                    rootTreeNode.value.textContent.textColor = 16777215;
                }
            }
        }
        for (int i = 0; i < rootTreeNode.children.size(); i++) {
            int currentIndex = i % lineColors.size();
            LineMindTypeNode tempNode = rootTreeNode.children.get(i);
            MindElementData lineMindElementData = textElementLineMindElementDataDict.get(tempNode.value.id);
            // Branches without an indexed line are skipped and keep their colors.
            if (lineMindElementData == null) {
                continue;
            }
            if (lineMindElementData.isEmpty()) {
                continue;
            }
            if (lineMindElementData.lineContent == null) {
                continue;
            }
            // With isAll, the branch fill takes the palette color and the text flips to light or
            // dark. Otherwise only a border that matched the line color, or any Underline border,
            // is changed.
            if (isAll) {
                tempNode.value.backgroundColor = lineColors.get(currentIndex);
                if (ThemeColors.isDarkColor(tempNode.value.backgroundColor)) {
                    tempNode.value.textContent.textColor = ThemeColors.LIGHT_TEXT;
                } else {
                    tempNode.value.textContent.textColor = ThemeColors.DARK_TEXT;
                }
            } else {
                if (lineMindElementData.lineContent.color == tempNode.value.borderColor ||
                        tempNode.value.mindElementShape == MindElementShapeType.Underline) {
                    tempNode.value.borderColor = lineColors.get(currentIndex);
                }
            }

            lineMindElementData.lineContent.color = lineColors.get(currentIndex);
            // The branch's subtree lines and matching borders follow through setNodeLineColor.
            setNodeLineColor(tempNode, lineColors.get(currentIndex));
        }
    }

    /**
     * Stores new text and size on a node and remeasures it. Returns the node only when the width
     * or height changed by 3 or more, otherwise the empty marker, though the text is stored either
     * way. Example: a width change from 100 to 102 returns empty, and from 100 to 104 returns the
     * node.
     */
    public LineMindTypeNode onTextSizeChanged(String text, int width, int height, int nodeId, TextChangeInfo textChangeInfo) {
        LineMindTypeNode node = getNodeById(nodeId);
        int deltaWidth = 0;
        int deltaHeight = 0;

        if (node.isEmpty()) {
            return LineMindTypeNode.emptyMindNode();
        }

        if (node.value.type == MindElementType.CONTENT_GENERALIZATION) {
            GeneralizationContent textContent = node.value.generalizationContent;
            deltaWidth = Math.abs(textContent.width - width);
            deltaHeight = Math.abs(textContent.height - height);
            textContent.width = width;
            textContent.height = height;
            textContent.text = text;
            textContent.changeTextInfo(textChangeInfo);
            new MindElementCalculation(node.value).caluleText().calcule();
            if (deltaWidth < 3 && deltaHeight < 3) {
                return LineMindTypeNode.emptyMindNode();
            }
        } else {
            TextContent textContent = node.value.textContent;
            deltaWidth = Math.abs(textContent.width - width);
            deltaHeight = Math.abs(textContent.height - height);
            textContent.width = width;
            textContent.height = height;
            textContent.text = text;
            textContent.changeTextInfo(textChangeInfo);
            new MindElementCalculation(node.value).caluleText().calcule();
            if (deltaWidth < 3 && deltaHeight < 3) {
                return LineMindTypeNode.emptyMindNode();
            }
        }

        return node;
    }

    /**
     * Hands the current maps, style and settings to elementLayout and runs it. Nothing happens
     * without a non-empty root.
     */
    public void refreshLayout(boolean isAnimated, SettingData settingData) {
        if (rootTreeNode != null && !rootTreeNode.isEmpty()) {
            elementLayout.setDatas(rootTreeNode, lineMindElementDataDict, mainMindElementDataDict
                    , textElementLineMindElementDataDict, generalizationLineMindElementDataDict,
                    generalizationMindElementDataDict, explainMindElementDataDict, mindMapStyleColor,
                    mindBGColor, settingData);
            elementLayout.encircleMindElementDataDict = encircleMindElementDataDict;
            // The map-wide line style is passed through the layout's field named globalLayout.
            elementLayout.globalLayout = globalLineLayout;
            elementLayout.layout(isAnimated);
        }
    }

    /**
     * Deletes an element by id. A tree node is first detached from its parent's children list, or
     * the root is set to null for a parentless one, and then cleaned up with its subtree.
     * Summaries, explanations and enclosures go to their own remove methods.
     */
    public void removeElementNode(int nodeId) {
        LineMindTypeNode removedNode = getNodeById(nodeId);
        if (removedNode.isEmpty()) {
            return;
        }
        if (removedNode.value.id != IdGenerator.INVALID_ID) {
            if (removedNode.value.type == MindElementType.MAIN_SUBJECT ||
                    removedNode.value.type == MindElementType.SUBJECT ||
                    removedNode.value.type == MindElementType.SON_SUBJECT) {
                if (removedNode.value.parentNodeId != IdGenerator.INVALID_ID) {
                    LineMindTypeNode fatherNode = getNodeById(removedNode.value.parentNodeId);
                    for (int i = 0; i < fatherNode.children.size(); i++) {
                        LineMindTypeNode child = fatherNode.children.get(i);
                        if (child.value.id == removedNode.value.id) {
                            fatherNode.children.remove(i);
                            break;
                        }
                    }
                } else {
                    // A tree node with no parent is the root, so removing it leaves the unit
                    // without a tree.
                    rootTreeNode = null;
                }
                removeElementNode(removedNode);
                return;
            }
        }
        if (removedNode.value.type == MindElementType.CONTENT_GENERALIZATION) {
            removeGeneralization(removedNode);
        } else if (removedNode.value.type == MindElementType.EXPLAIN) {
            removeExplainMind(removedNode);
        } else if (removedNode.value.type == MindElementType.BAOWEI_VIEW) {
            removeEncircleMindElementData(removedNode.value);
        }
    }

    /**
     * Drops the enclosure from the map and removes its view through the delegate.
     */
    public void removeEncircleMindElementData(MindElementData encircleData) {
        encircleMindElementDataDict.remove(encircleData.id);
        delegate.removeViewByMindData(encircleData);
    }

    /**
     * Deletes the cached local image under the node's image key, clears the image content and
     * remeasures the node.
     */
    public void removeImage(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        if (node.value.imageContent != null) {
            CacheFileManager.get().deleteLocalImage(node.value.imageContent.key);
            node.value.imageContent = null;
            new MindElementCalculation(node.value).calcule();
        }
    }

    public void removeUselessElement() { // 删除不要的冗余数据
        // Collects elements that refer to nodes that no longer resolve, then removes them after
        // the scans, so no map is changed while it is being iterated.
        List<MindElementData> removedLineMindElements = new ArrayList<>();
        List<LineMindTypeNode> removedGeneralizationMindElements = new ArrayList<>();
        for (int key : lineMindElementDataDict.keySet()) {
            MindElementData lineMindElementData = lineMindElementDataDict.get(key);
            if (lineMindElementData == null) {
                continue;
            }
            if (lineMindElementData.isEmpty()) {
                continue;
            }
            if (lineMindElementData.lineContent == null) {
                continue;
            }
            // Without a root, every line counts as stale.
            if (rootTreeNode == null || rootTreeNode.isEmpty()) {
                removedLineMindElements.add(lineMindElementData);
                continue;
            }
            LineMindTypeNode child = getNodeById(lineMindElementData.lineContent.targetId);
            // A line into the root is kept even when its start does not resolve. Any other line is
            // kept only when both ends resolve.
            if (!child.isEmpty() && lineMindElementData.lineContent.targetId == rootTreeNode.value.id) {
                continue;
            }
            LineMindTypeNode father = getNodeById(lineMindElementData.parentNodeId);
            if (!child.isEmpty() && !father.isEmpty()) {
                continue;
            }
            removedLineMindElements.add(lineMindElementData);
        }

        // An explanation whose node no longer resolves is collected along with the stale lines.
        for (int key : explainMindElementDataDict.keySet()) {
            MindElementData explainNode = explainMindElementDataDict.get(key);
            LineMindTypeNode fatherNode = getNodeById(explainNode.parentNodeId);
            if (rootTreeNode == null || rootTreeNode.isEmpty()) {
                removedLineMindElements.add(explainNode);
                continue;
            }
            if (fatherNode.isEmpty()) {
                removedLineMindElements.add(explainNode);
                continue;
            }
        }

        for (LineMindTypeNode genealizationNode : generalizationMindElementDataDict.values()) {
            if (genealizationNode.isEmpty()) {
                continue;
            }
            if (genealizationNode.value.generalizationContent == null) {
                continue;
            }
            if (rootTreeNode == null || rootTreeNode.isEmpty()) {
                removedGeneralizationMindElements.add(genealizationNode);
                continue;
            }
            // A summary is dropped only when none of its targets resolves; a summary with an empty
            // target list is kept.
            if (genealizationNode.value.generalizationContent.targetIds.size() > 0) {
                boolean isExist = false;
                for (int i = 0; i < genealizationNode.value.generalizationContent.targetIds.size(); i++) {
                    LineMindTypeNode child = getNodeById(genealizationNode.value.generalizationContent.targetIds.get(i));
                    if (!child.isEmpty()) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    removedGeneralizationMindElements.add(genealizationNode);
                }
            }
        }
        // Without a root, summary lines are collected too, but the type filter below decides which
        // of them are removed.
        if (rootTreeNode == null || rootTreeNode.isEmpty()) {
            for (MindElementData generalizationLineMindElement : generalizationLineMindElementDataDict.values()) {
                removedLineMindElements.add(generalizationLineMindElement);
            }
        }
        // Only elements of these types are removed. Explanations also go through removeLine, which
        // drops their view, and are then taken out of the explanation map.
        for (MindElementData lineBean : removedLineMindElements) {
            if (lineBean.type == MindElementType.LINE ||
                    lineBean.type == MindElementType.SON_LINE ||
                    lineBean.type == MindElementType.LEFTBRACELINE ||
                    lineBean.type == MindElementType.LAYOUT_FISH_RIGHT_LINE ||
                    lineBean.type == MindElementType.EXPLAIN) {
                removeLine(lineBean);
                if (lineBean.type == MindElementType.EXPLAIN) {
                    explainMindElementDataDict.remove(lineBean.id);
                }
            }
        }
        for (LineMindTypeNode removeGenerationNode : removedGeneralizationMindElements) {
            removeGeneralization(removeGenerationNode);
        }
    }

    /**
     * Applies a drag-resize of an enclosure or summary. rect arrives relative to the element and
     * is moved to map coordinates, the siblings it now covers become the targets, and the element
     * is deleted when it covers none.
     */
    public void resizeNode(Rect rect, int nodeId) {
        LineMindTypeNode removedNode = getNodeById(nodeId);
        if (removedNode.isEmpty()) {
            return;
        }
        if (removedNode.value.type == MindElementType.BAOWEI_VIEW) {
            // The first target, or targetId when the list is empty, is passed to getSelectedNode,
            // which picks among that node's siblings.
            LineMindTypeNode fatherNode = getNodeById(removedNode.value.lineContent.targetIds.isEmpty() ? removedNode.value.lineContent.targetId : removedNode.value.lineContent.targetIds.get(0));
            // Offset by the enclosure's own origin. Example: an enclosure at 200, 50 with rect
            // -10, 0, 120, 80 gives 190, 50, 320, 130.
            rect.left = removedNode.value.x + rect.left;
            rect.right = removedNode.value.x + rect.right;
            rect.top = removedNode.value.y + rect.top;
            rect.bottom = removedNode.value.y + rect.bottom;
            List<LineMindTypeNode> selectedNodes = getSelectedNode(rect, fatherNode);
            if (selectedNodes.isEmpty()) {
                removeElementNode(nodeId);
                return;
            }
            List<Integer> nodeIds = new ArrayList<>();
            for (LineMindTypeNode lineMindTypeNode : selectedNodes) {
                nodeIds.add(lineMindTypeNode.value.id);
            }
            removedNode.value.lineContent.targetIds = nodeIds;
            // The first covered node becomes both the single target and the parent of the
            // enclosure.
            removedNode.value.lineContent.targetId = selectedNodes.get(0).value.id;
            removedNode.value.parentNodeId = removedNode.value.lineContent.targetId;

        } else if (removedNode.value.type == MindElementType.CONTENT_GENERALIZATION) {
            GeneralizationContent textContent = removedNode.value.generalizationContent;
            if (textContent == null) {
                return;
            }
            if (textContent.targetIds.isEmpty()) {
                return;
            }
            LineMindTypeNode fatherNode = getNodeById(removedNode.value.generalizationContent.targetIds.get(0));
            // A summary's rect is relative to the union of its current targets' subtrees, so that
            // union's top-left corner is added.
            Rect selectedRect = getSelectedGeneralizationContentRect(nodeId);
            rect.left = selectedRect.left + rect.left;
            rect.right = selectedRect.left + rect.right;
            rect.top = selectedRect.top + rect.top;
            rect.bottom = selectedRect.top + rect.bottom;
            List<LineMindTypeNode> selectedNodes = getSelectedNode(rect, fatherNode);
            if (selectedNodes.isEmpty()) {
                removeElementNode(nodeId);
                return;
            }
            ArrayList<Integer> nodeIds = new ArrayList<>();
            for (LineMindTypeNode lineMindTypeNode : selectedNodes) {
                nodeIds.add(lineMindTypeNode.value.id);
            }
            removedNode.value.generalizationContent.targetIds = nodeIds;
        }
    }

    public void setElementLayout(NodeLayoutType newValue) {
        setElementLayout(newValue, false);
    }

    /**
     * Switches the map-wide layout. Unless keepNodeLayouts is set or the value is unchanged, the
     * old special layout is left and the new one entered first. Then a matching layout object is
     * built, the root takes the new layout, node and summary layouts are re-resolved, enclosures
     * take the layout too, and the layout's delegate is set to this unit.
     */
    public void setElementLayout(NodeLayoutType newValue, boolean keepNodeLayouts) {
        NodeLayoutType oldLayout = this.globalLayout;
        // Leaving form, triangle or circle undoes that layout's node changes before the new layout
        // applies its own, so the order of these two blocks matters.
        if (oldLayout != newValue && rootTreeNode != null && !keepNodeLayouts) {
            if (oldLayout == NodeLayoutType.LAYOUT_FORM) {
                FormLayut.changeLayoutFromForm(rootTreeNode);
            } else if (oldLayout == NodeLayoutType.LAYOUT_TRIANGLE) {
                TriangleLayout.changeLayoutFromTriangle(rootTreeNode);
            } else if (oldLayout == NodeLayoutType.LAYOUT_CIRCLE) {
                CircleLayout.changeLayoutFromCircle(rootTreeNode);
            }
            if (newValue == NodeLayoutType.LAYOUT_FORM) {
                FormLayut.changeLayoutToForm(rootTreeNode);
            } else if (newValue == NodeLayoutType.LAYOUT_TRIANGLE) {
                TriangleLayout.changeLayoutToTriangle(rootTreeNode);
            } else if (newValue == NodeLayoutType.LAYOUT_CIRCLE) {
                changeLayoutToCircle(rootTreeNode);
            }
            // After the transition, lines under a root in a brackets layout get their widths
            // evened.
            setLineWidthForBracketsLayout(rootTreeNode.value.id);
        }
        this.globalLayout = newValue;
        if (mindDisplayType == MindDisplayType.MindMap) {
            if (newValue == NodeLayoutType.LAYOUT_RIGHT) {
                elementLayout = new RightLayout();
            } else if (newValue == NodeLayoutType.LAYOUT_BOTTOM) {
                elementLayout = new BottomLayout();
            } else if (newValue == NodeLayoutType.LAYOUT_LEFT) {
                elementLayout = new LeftLayout();
            } else if (newValue == NodeLayoutType.LAYOUT_LEFT_RIGHT) {
                elementLayout = new LeftRightLayout();
            } else if (newValue == NodeLayoutType.LAYOUT_RIGHT_LEFT) {
                elementLayout = new RightLeftLayout();
            } else if (newValue == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE) {
                elementLayout = new RightLeftClockwiseLayout();
            } else if (newValue == NodeLayoutType.LAYOUT_BUBBLE) {
                // The bubble layout also replaces lineColorMode with a BubbleColorMode; no other
                // branch sets it back.
                elementLayout = new BubbleLayout();
                setvColorMode(new BubbleColorMode());
            } else if (newValue == NodeLayoutType.LAYOUT_FORM) {
                elementLayout = new FormLayut();
            } else if (newValue == NodeLayoutType.LAYOUT_TREE_RIGHT) {
                elementLayout = new TreeRightLayout();
                // The tree, horizontal and vertical layouts do not keep curve lines; they switch
                // them to right-angle corners.
                if (globalLineLayout == LineLayout.CURVE_LINE || globalLineLayout == LineLayout.CURVE_LINE_2) {
                    globalLineLayout = LineLayout.RIGHT_ANGLE_CORNER_LINE;
                }
            } else if (newValue == NodeLayoutType.LAYOUT_TREE_LEFT) {
                elementLayout = new TreeLeftLayout();
                if (globalLineLayout == LineLayout.CURVE_LINE || globalLineLayout == LineLayout.CURVE_LINE_2) {
                    globalLineLayout = LineLayout.RIGHT_ANGLE_CORNER_LINE;
                }
            } else if (newValue == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT) {
                elementLayout = new TreeLeftRightLayout();
                if (globalLineLayout == LineLayout.CURVE_LINE || globalLineLayout == LineLayout.CURVE_LINE_2) {
                    globalLineLayout = LineLayout.RIGHT_ANGLE_CORNER_LINE;
                }
            } else if (newValue == NodeLayoutType.LAYOUT_TRIANGLE) {
                elementLayout = new TriangleLayout();
            } else if (newValue == NodeLayoutType.LAYOUT_BRACKETS_RIGHT) {
                elementLayout = new BracketsRightLayout();
            } else if (newValue == NodeLayoutType.LAYOUT_BRACKETS_LEFT) {
                elementLayout = new BracketsLeftLayout();
            } else if (newValue == NodeLayoutType.LAYOUT_RADIATION_MAP) {
                elementLayout = new RadiationLayout();
            } else if (newValue == NodeLayoutType.LAYOUT_TOP) {
                elementLayout = new TopLayout();
            } else if (newValue == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT) {
                elementLayout = new TreeTopRightLayout();
                if (globalLineLayout == LineLayout.CURVE_LINE || globalLineLayout == LineLayout.CURVE_LINE_2) {
                    globalLineLayout = LineLayout.RIGHT_ANGLE_CORNER_LINE;
                }
            } else if (newValue == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
                elementLayout = new TreeTopLeftLayout();
                if (globalLineLayout == LineLayout.CURVE_LINE || globalLineLayout == LineLayout.CURVE_LINE_2) {
                    globalLineLayout = LineLayout.RIGHT_ANGLE_CORNER_LINE;
                }
            } else if (newValue == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT) {
                elementLayout = new TreeTopLeftRightLayout();
                if (globalLineLayout == LineLayout.CURVE_LINE || globalLineLayout == LineLayout.CURVE_LINE_2) {
                    globalLineLayout = LineLayout.RIGHT_ANGLE_CORNER_LINE;
                }
            } else if (newValue == NodeLayoutType.LAYOUT_HORIZONTAL_RIGHT) {
                elementLayout = new HorizontalRightLayout();
                if (globalLineLayout == LineLayout.CURVE_LINE || globalLineLayout == LineLayout.CURVE_LINE_2) {
                    globalLineLayout = LineLayout.RIGHT_ANGLE_CORNER_LINE;
                }
            } else if (newValue == NodeLayoutType.LAYOUT_VERTICAL_RIGHT) {
                elementLayout = new VerticaRightLayout();
                if (globalLineLayout == LineLayout.CURVE_LINE || globalLineLayout == LineLayout.CURVE_LINE_2) {
                    globalLineLayout = LineLayout.RIGHT_ANGLE_CORNER_LINE;
                }
            } else if (newValue == NodeLayoutType.LAYOUT_FISH_RIGHT) {
                elementLayout = new FishLayout();
            } else if (newValue == NodeLayoutType.LAYOUT_CIRCLE) {
                elementLayout = new CircleLayout();
            } else {
                elementLayout = new RightLayout();
            }
            if (rootTreeNode != null) {
                rootTreeNode.isEmpty();
            }
        } else if (mindDisplayType == MindDisplayType.Outline) {
            elementLayout = new OutlineLayout();
        }
        if (rootTreeNode != null) {
            NodeLayoutType rootOldLayout = rootTreeNode.value.layout;
            rootTreeNode.value.layout = globalLayout;
            if (!keepNodeLayouts) {
                // Form uses its own pass. Both passes receive the root's layout from before this
                // call, so the children can be compared with it.
                if (globalLayout == NodeLayoutType.LAYOUT_FORM) {
                    setNodeLayoutForGlobalForFrom(LineMindTypeNode.emptyMindNode(), rootTreeNode, rootOldLayout);
                } else {
                    setNodeLayoutForGlobal(LineMindTypeNode.emptyMindNode(), rootTreeNode, rootOldLayout);
                }
            }
        }
        // Except in the triangle layout, each summary is re-resolved against the layout of the
        // node its parentNodeId names. It uses globalLayout instead when that node does not
        // resolve or is itself a summary.
        if (newValue != NodeLayoutType.LAYOUT_TRIANGLE) {
            for (int key : generalizationMindElementDataDict.keySet()) {
                LineMindTypeNode generalizationNode = generalizationMindElementDataDict.get(key);
                LineMindTypeNode fatherNode = getNodeById(generalizationNode.value.parentNodeId);
                if (!fatherNode.isEmpty() && fatherNode.value.type != MindElementType.CONTENT_GENERALIZATION) {
                    setNodeLayoutForGlobal(LineMindTypeNode.emptyMindNode(), generalizationNode, fatherNode.value.layout);
                } else {
                    setNodeLayoutForGlobal(LineMindTypeNode.emptyMindNode(), generalizationNode, globalLayout);
                }
            }
        }
        // Enclosures carry the global layout as well.
        for (int key : encircleMindElementDataDict.keySet()) {
            encircleMindElementDataDict.get(key).layout = globalLayout;
        }
        // Needed so that callbackResetDatas reaches this unit.
        elementLayout.delegate = this;
    }


    /**
     * Creates and stores a dotted enclosure around one node, titled with the default title.
     * Connector lines and summaries cannot be enclosed.
     */
    public MindElementData setEncircleNodes(int clickedNodeId) {
        LineMindTypeNode clickedLineMindTypeNode = getNodeById(clickedNodeId);
        if (clickedLineMindTypeNode.isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        if (clickedLineMindTypeNode.value.type == MindElementType.NODE_CONNECT_LINE
                || clickedLineMindTypeNode.value.type == MindElementType.CONTENT_GENERALIZATION) {
            return MindElementData.emptyMindNode();
        }
        MindElementData encircleElementData = new MindElementData();
        encircleElementData.id = IdGenerator.shared.getId();
        encircleElementData.type = MindElementType.BAOWEI_VIEW;
        encircleElementData.parentNodeId = clickedLineMindTypeNode.value.id;
        encircleElementData.backgroundColor = ThemeColors.TRANSPARENT;
        encircleElementData.borderColor = ThemeColors.TRANSPARENT;
        encircleElementData.borderWidth = 0;
        encircleElementData.styleColor = clickedLineMindTypeNode.value.styleColor;
        LineElementContent lineElementContent = new LineElementContent(new Point(), new Point(),
                ThemeColors.TRANSPARENT, clickedLineMindTypeNode.value.id);

        lineElementContent.encircleNodesPoint = new ArrayList<>();
        lineElementContent.encircleShapeType = EncircleShapeType.LAYOUT_RECTANGLE_2;
        lineElementContent.dottedLine = true;
        // The stroke takes the node's line color when the node has a line; otherwise the visible
        // border, else the fill, else the style color. A line that is found must have lineContent.
        MindElementData parentNodeLineData = getNodeLine(clickedNodeId);
        if (!parentNodeLineData.isEmpty()) {
            lineElementContent.strokeColor = parentNodeLineData.lineContent.color;
        } else {
            if (ThemeColors.isTransparent(clickedLineMindTypeNode.value.borderColor) || clickedLineMindTypeNode.value.borderWidth <= 0) {
                if (ThemeColors.isTransparent(clickedLineMindTypeNode.value.backgroundColor)) {
                    lineElementContent.strokeColor = clickedLineMindTypeNode.value.styleColor;
                } else {
                    lineElementContent.strokeColor = clickedLineMindTypeNode.value.backgroundColor;
                }

            } else {
                lineElementContent.strokeColor = clickedLineMindTypeNode.value.borderColor;
            }
        }
        lineElementContent.lineWidth = 3;
        List<Integer> targetIds = new ArrayList<>();
        targetIds.add(clickedLineMindTypeNode.value.id);
        lineElementContent.targetIds = targetIds;

        encircleElementData.lineContent = lineElementContent;
        String text = AppUiUtils.getString(R.string.Mind_Edit_Title);
        TextContent netTextContent = new TextContent(text);
        // The title text color is one of two fixed values, chosen for contrast with the stroke.
        if (ThemeColors.isTransparent(lineElementContent.strokeColor)) {
            netTextContent.textColor = 3355443;
        } else {
            if (ThemeColors.isDarkColor(lineElementContent.strokeColor)) {
                netTextContent.textColor = 16777215;
            } else {
                netTextContent.textColor = 3355443;
            }
        }
        netTextContent.text = text;
        Size textSize = MindElementCalculation.caluleText(text,
                netTextContent.textFontSize, netTextContent.textBold);
        // The title box is the measured text plus padding of 10 dp across and 8 dp down.
        netTextContent.width = textSize.getWidth() + AppUiUtils.dpToPx(10);
        netTextContent.height = textSize.getHeight() + AppUiUtils.dpToPx(8);
        lineElementContent.textContent = netTextContent;
        encircleMindElementDataDict.put(encircleElementData.id, encircleElementData);
        return encircleElementData;
    }

    /**
     * Applies a framework preset. It sets the root's shape and layout, gives each main branch a
     * layout from the preset's list cycled by index, sets shapes and fills for Underline presets,
     * and sets line style and width for the branch and every node below it. Example: 3 preset
     * layouts and 5 branches give the 5th branch layout 1.
     */
    public void setFramework(int index) {
        mindMapFramework = new MindMapFramework(index);
        if (rootTreeNode == null) {
            return;
        }
        if (rootTreeNode.isEmpty()) {
            return;
        }
        NodeLayoutType newRootLayout = mindMapFramework.getMindMapRootLayout();
        NodeLayoutType[] subLayoutTypes = mindMapFramework.getMindMapSubjectLayout();
        LineLayout rootLineLayout = mindMapFramework.getMindMapRootLineLayout();
        LineLayout subjectLineLayout = mindMapFramework.getMindMapSubjectLineLayout();
        rootTreeNode.value.mindElementShape = mindMapFramework.getRootNodeShapeType();
        // setElementLayout resets node layouts, and the root line style is set after it so the
        // preset value wins over any change made there.
        setElementLayout(newRootLayout);
        globalLineLayout = rootLineLayout;
        for (int i = 0; i < rootTreeNode.children.size(); i++) {
            LineMindTypeNode tempNode = rootTreeNode.children.get(i);
            NodeLayoutType newLayout = subLayoutTypes[i % subLayoutTypes.length];

            // An Underline preset clears the branch fill and picks the text color against the map
            // background. Otherwise an existing Underline branch gets its border color as fill,
            // and its text is flipped when it would lack contrast.
            if (mindMapFramework.getSubjectNodeShapeType() == MindElementShapeType.Underline) {
                tempNode.value.backgroundColor = ThemeColors.TRANSPARENT;

                if (ThemeColors.isTransparent(mindBGColor)) {
                    tempNode.value.textContent.textColor = ThemeColors.DARK_TEXT;
                } else {
                    if (ThemeColors.isDarkColor(mindBGColor)) {
                        tempNode.value.textContent.textColor = ThemeColors.LIGHT_TEXT;
                    } else {
                        tempNode.value.textContent.textColor = ThemeColors.DARK_TEXT;
                    }
                }
                tempNode.value.mindElementShape = mindMapFramework.getSubjectNodeShapeType();
                tempNode.value.borderWidth = mindMapFramework.getSubjectBorderWidths();
            } else if (tempNode.value.mindElementShape == MindElementShapeType.Underline) {
                tempNode.value.backgroundColor = tempNode.value.borderColor;
                if (!ThemeColors.isTransparent(tempNode.value.backgroundColor) &&
                        ThemeColors.isDarkColor(tempNode.value.backgroundColor)) {
                    if (ThemeColors.isDarkColor(tempNode.value.textContent.textColor)) {
                        tempNode.value.textContent.textColor = ThemeColors.LIGHT_TEXT;
                    }
                } else {
                    if (!ThemeColors.isDarkColor(tempNode.value.textContent.textColor)) {
                        tempNode.value.textContent.textColor = ThemeColors.DARK_TEXT;
                    }
                }
                tempNode.value.mindElementShape = mindMapFramework.getSubjectNodeShapeType();
                tempNode.value.borderWidth = mindMapFramework.getSubjectBorderWidths();
            }
            // The branch's own layout is set before its descendants are restyled.
            setNodeLayout(tempNode.value.id, newLayout);
            NodesRectCalculation calculation = new NodesRectCalculation();
            // Gathers the branch's subtree so the descendants can be restyled with the sub-topic
            // settings.
            List<MindElementData> nodes = calculation.getNodes(tempNode);
            MindElementData lineElement = getNodeLine(tempNode.value.id);
            if (!lineElement.isEmpty()) {
                if (lineElement.lineContent != null) {
                    lineElement.lineContent.lineLayout = rootLineLayout;
                    lineElement.lineContent.lineWidth = mindMapFramework.getLineWidth();
                    if (tempNode.value.mindElementShape == MindElementShapeType.Underline) {
                        tempNode.value.borderColor = lineElement.lineContent.color;
                    }
                }
            }
            for (MindElementData tempData : nodes) {
                if (tempData.id == tempNode.value.id) {
                    continue;
                }
                // Applies the same rules to descendants using the sub-topic settings.
                // isSonSubjectNodeFullColor decides whether an Underline node becomes filled or
                // transparent.
                if (mindMapFramework.getSonSubjectNodeShapeType() == MindElementShapeType.Underline) {
                    tempData.backgroundColor = ThemeColors.TRANSPARENT;

                    if (ThemeColors.isTransparent(mindBGColor)) {
                        tempData.textContent.textColor = ThemeColors.DARK_TEXT;
                    } else {
                        if (ThemeColors.isDarkColor(mindBGColor)) {
                            tempData.textContent.textColor = ThemeColors.LIGHT_TEXT;
                        } else {
                            tempData.textContent.textColor = ThemeColors.DARK_TEXT;
                        }
                    }
                    tempData.mindElementShape = mindMapFramework.getSonSubjectNodeShapeType();
                    tempData.borderWidth = mindMapFramework.getSonSubjectBorderWidths();
                } else if (tempData.mindElementShape == MindElementShapeType.Underline) {
                    if (mindMapFramework.isSonSubjectNodeFullColor()) {
                        tempData.backgroundColor = tempData.borderColor;
                    } else {
                        tempData.backgroundColor = ThemeColors.TRANSPARENT;
                    }
                    if (!ThemeColors.isTransparent(tempData.backgroundColor) &&
                            ThemeColors.isDarkColor(tempData.backgroundColor)) {
                        if (ThemeColors.isDarkColor(tempData.textContent.textColor)) {
                            tempData.textContent.textColor = ThemeColors.LIGHT_TEXT;
                        }
                    } else {
                        if (!ThemeColors.isDarkColor(tempData.textContent.textColor)) {
                            tempData.textContent.textColor = ThemeColors.DARK_TEXT;
                        }
                    }
                    tempData.mindElementShape = mindMapFramework.getSonSubjectNodeShapeType();
                    tempData.borderWidth = mindMapFramework.getSonSubjectBorderWidths();
                }
                // Each descendant's line takes the subject line style rather than the root line
                // style.
                lineElement = getNodeLine(tempData.id);
                if (!lineElement.isEmpty()) {
                    if (lineElement.lineContent != null) {
                        lineElement.lineContent.lineLayout = subjectLineLayout;
                        lineElement.lineContent.lineWidth = mindMapFramework.getLineWidth();
                        if (tempData.mindElementShape == MindElementShapeType.Underline) {
                            tempData.borderColor = lineElement.lineContent.color;
                        }
                    }
                }
                setNodeLayout(tempData.id, newLayout);
            }
        }
    }

    /**
     * Only records the index; nothing is restyled until setFramework runs.
     */
    public void setFrameworkModle(int index) {
        mindMapFramework.currentSelectedIndex = index;
    }

    /**
     * Stores a summary node, hands its id to IdGenerator, and registers it and its subtree in the
     * node map.
     */
    public void setGeneralizationNode(LineMindTypeNode translationNode) {
        generalizationMindElementDataDict.put(translationNode.value.id, translationNode);
        IdGenerator.shared.setId(translationNode.value.id);
        setNodeToDictStructure(translationNode);
    }

    public void setLineColors(List<Integer> lineColors) {
        this.lineColors = lineColors;
    }

    public void setMindBGColor(int color) {
        mindBGColor = color;
    }

    /**
     * Switches between the mind-map and outline displays, but only when the value changes and a
     * root exists. Measurements are redone with the calculation that fits the new display. Then
     * setElementLayout, called with the unchanged global layout, rebuilds the layout object and
     * re-resolves node layouts.
     */
    public void setMindDisplayType(MindDisplayType newValue) {
        if (mindDisplayType != newValue) {
            if (rootTreeNode != null) {
                mindDisplayType = newValue;
                if (mindDisplayType == MindDisplayType.Outline) {
                    // Levels are reset from 0 when the root is the main subject, and from 1
                    // otherwise.
                    if (rootTreeNode.value.type == MindElementType.MAIN_SUBJECT) {
                        rootTreeNode.resetLevel(0);
                    } else {
                        rootTreeNode.resetLevel(1);
                    }
                    OutlineMindElementCalculation currentCalculation = new OutlineMindElementCalculation(rootTreeNode.value);
                    currentCalculation.caluleText().calcule();
                    for (LineMindTypeNode node : mainMindElementDataDict.values()) {
                        currentCalculation = new OutlineMindElementCalculation(node.value);
                        currentCalculation.caluleText().calcule();
                    }
                    for (LineMindTypeNode generalizationNode : generalizationMindElementDataDict.values()) {
                        if (generalizationNode.value.generalizationContent == null) {
                            continue;
                        }
                        if (generalizationNode.value.generalizationContent.targetIds.size() == 0) {
                            continue;
                        }
                        // In the outline, a summary takes the level of its first target.
                        LineMindTypeNode targetNode = getNodeById(generalizationNode.value.generalizationContent.targetIds.get(0));
                        if (!targetNode.isEmpty()) {
                            generalizationNode.value.level = targetNode.value.level;
                        }
                        currentCalculation = new OutlineMindElementCalculation(generalizationNode.value);
                        currentCalculation.caluleText().calcule();
                    }
                } else if (mindDisplayType == MindDisplayType.MindMap) {
                    // Back in the mind map, only the root gets the full calcule; other nodes only
                    // remeasure their text.
                    MindElementCalculation mindCalculation = new MindElementCalculation(rootTreeNode.value);
                    mindCalculation.caluleText().calcule();
                    for (LineMindTypeNode node : mainMindElementDataDict.values()) {
                        mindCalculation = new MindElementCalculation(node.value);
                        mindCalculation.caluleText();
                    }
                    for (LineMindTypeNode generalizationNode : generalizationMindElementDataDict.values()) {
                        mindCalculation = new MindElementCalculation(generalizationNode.value);
                        mindCalculation.caluleText();
                    }
                }
                setElementLayout(this.globalLayout);
            }
        }

    }

    /**
     * Marks a node hidden together with the summaries targeting it (with their subtrees and
     * lines), the enclosures whose parent it is, its incoming line, and recursively its children.
     */
    public void setNodeHidden(LineMindTypeNode node) {
        node.value.isHidden = true;
        for (int key : generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode tempNode = generalizationMindElementDataDict.get(key);
            MindElementData tempNodeData = tempNode.value;
            if (tempNodeData.generalizationContent == null) {
                continue;
            }
            // Hiding a summary recurses through setNodeHidden, so that summary's subtree and its
            // own covering summaries are hidden as well.
            if (tempNodeData.generalizationContent.targetIds.contains(node.value.id)) {
                setNodeHidden(tempNode);
                MindElementData generalizationNodeLine = getGeneralizationNodeLine(tempNodeData.id);
                if (!generalizationNodeLine.isEmpty()) {
                    generalizationNodeLine.isHidden = true;
                }
            }
        }

        for (int key : encircleMindElementDataDict.keySet()) {
            MindElementData tempEncircle = encircleMindElementDataDict.get(key);
            if (node.value.id == tempEncircle.parentNodeId) {
                tempEncircle.isHidden = true;
            }
        }

        if (textElementLineMindElementDataDict.containsKey(node.value.id)) {
            MindElementData lineElement = textElementLineMindElementDataDict.get(node.value.id);
            lineElement.isHidden = true;
        }
        for (LineMindTypeNode tempNode : node.children) {
            setNodeHidden(tempNode);
        }
    }


    /**
     * Sets one node's layout on request. A summary is resolved against its first target's layout,
     * and any other node against its parent's layout or globalLayout. The covering summary then
     * follows, and the children are handled by the same FORM rules as in setChidlNodeLayout.
     */
    public void setNodeLayout(int nodeId, NodeLayoutType newValue) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        NodeLayoutType old = node.value.layout;
        setLineWidthForBracketsLayout(nodeId);
        if (node.value.type == MindElementType.CONTENT_GENERALIZATION &&
                node.value.generalizationContent != null &&
                !node.value.generalizationContent.targetIds.isEmpty()) {
            LineMindTypeNode generalizationNode = getNodeById(node.value.generalizationContent.targetIds.get(0));
            if (generalizationNode.isEmpty()) {
                node.value.layout = globalLayout;
            } else {
                node.value.layout = MindLayoutSelect.getLayout(generalizationNode.value.layout, node.value.layout, newValue);
            }
        } else {
            LineMindTypeNode fatherNode = getNodeById(node.value.parentNodeId);
            if (fatherNode.isEmpty()) {
                node.value.layout = MindLayoutSelect.getLayout(globalLayout, node.value.layout, newValue);
            } else {
                node.value.layout = MindLayoutSelect.getLayout(fatherNode.value.layout, node.value.layout, newValue);
            }
        }
        LineMindTypeNode generalizationNode = getNodeGeneralization(node);
        if (!generalizationNode.isEmpty()) {
            generalizationNode.value.layout = node.value.layout;
            for (LineMindTypeNode child : generalizationNode.children) {
                setChidlNodeLayout(child, child.value.layout);
            }
        }
        if (!node.children.isEmpty()) {
            for (LineMindTypeNode child : node.children) {
                if (newValue == NodeLayoutType.LAYOUT_FORM &&
                        (isRootNode(node.value.id) || child.value.layout == old)) {
                    setChidlNodeLayout(child, newValue);
                } else if (newValue != NodeLayoutType.LAYOUT_FORM &&
                        child.value.layout == old && old == NodeLayoutType.LAYOUT_FORM) {
                    setChidlNodeLayout(child, newValue);
                } else {
                    setChidlNodeLayout(child, child.value.layout);
                }
            }
        }
    }

    /**
     * Recolors lines through the target-keyed index for the node and its subtree. A border follows
     * when it matched the old line color or the node is Underline.
     */
    public void setNodeLineColor(LineMindTypeNode node, int color) {
        MindElementData lineMindElementData = textElementLineMindElementDataDict.get(node.value.id);
        if (lineMindElementData != null) {
            if (!lineMindElementData.isEmpty()) {
                if (node.value.borderColor == lineMindElementData.lineContent.color ||
                        node.value.mindElementShape == MindElementShapeType.Underline) {
                    node.value.borderColor = color;
                }
                lineMindElementData.lineContent.color = color;
            }
        }
        for (LineMindTypeNode child : node.children) {
            setNodeLineColor(child, color);
        }
    }

    /**
     * Reverses setNodeHidden and resets hiddenNumber to 0 on the node and each descendant it
     * reaches.
     */
    public void setNodeShow(LineMindTypeNode node) {
        node.value.isHidden = false;
        node.value.hiddenNumber = 0;
        for (int key : generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode tempNode = generalizationMindElementDataDict.get(key);
            MindElementData tempNodeData = tempNode.value;
            if (tempNodeData.generalizationContent == null) {
                continue;
            }

            if (tempNodeData.generalizationContent.targetIds.contains(node.value.id)) {
                setNodeShow(tempNode);
                MindElementData generalizationNodeLine = getGeneralizationNodeLine(tempNodeData.id);
                if (!generalizationNodeLine.isEmpty()) {
                    generalizationNodeLine.isHidden = false;
                }
            }
        }
        for (int key : encircleMindElementDataDict.keySet()) {
            MindElementData tempEncircle = encircleMindElementDataDict.get(key);
            if (node.value.id == tempEncircle.parentNodeId) {
                tempEncircle.isHidden = false;
            }
        }
        if (textElementLineMindElementDataDict.containsKey(node.value.id)) {
            MindElementData lineElement = textElementLineMindElementDataDict.get(node.value.id);
            lineElement.isHidden = false;
        }
        for (LineMindTypeNode tempNode : node.children) {
            setNodeShow(tempNode);
        }
    }

    /**
     * Registers a node and its subtree in the node map, keeping entries already present. It also
     * clears isEdit and hands every id to IdGenerator. A node whose id equals its own parentNodeId
     * is skipped together with its subtree.
     */
    public void setNodeToDictStructure(LineMindTypeNode rootNode) {
        if (rootNode == null || rootNode.value.isEmpty()) {
            return;
        }
        if (rootNode.value.id == rootNode.value.parentNodeId) {
            return;
        }
        if (!mainMindElementDataDict.containsKey(rootNode.value.id)) {
            mainMindElementDataDict.put(rootNode.value.id, rootNode);
        }
        rootNode.value.isEdit = false;
        IdGenerator.shared.setId(rootNode.value.id);
        for (LineMindTypeNode child : rootNode.children) {
            setNodeToDictStructure(child);
        }
    }

    /**
     * Only the outline display with an OutlineLayout keeps a previous node; otherwise the call is
     * ignored.
     */
    public void setOutlinePreviousNode(LineMindTypeNode node) {
        if (mindDisplayType == MindDisplayType.Outline) {
            if (elementLayout instanceof OutlineLayout) {
                OutlineLayout temp = (OutlineLayout) elementLayout;
                temp.setPreviousNode(node);
            }
        }
    }

    /**
     * A non-empty root takes globalLayout, then it and its subtree are registered.
     */
    public void setRootNode(LineMindTypeNode rootNode) {
        this.rootTreeNode = rootNode;
        if (rootTreeNode != null) {
            if (!rootTreeNode.isEmpty()) {
                rootTreeNode.value.layout = globalLayout;
            }
        }
        setNodeToDictStructure(rootTreeNode);
    }

    /**
     * Replaces the style preset; mindBGColor is not read from it again.
     */
    public void setStyleModle(int index) {
        mindMapStyleColor = new MindMapStyleColor(index);
    }

    /**
     * Sets dotted lines for a node's subtree. For the root, every LINE and fish line becomes
     * dotted, or in the form layout the FORM_LINE elements targeting the root. For another node,
     * only its own line changes. Underline borders follow. Nothing happens while the root has no
     * children.
     */
    public void setlineDot(boolean isDot, int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (rootTreeNode != null && !rootTreeNode.isEmpty()) {
            if (rootTreeNode.children.isEmpty()) {
                return;
            }
        } else {
            return;
        }
        if (node.isEmpty()) {
            return;
        }
        if (rootTreeNode.value.id == nodeId) {
            for (int key : lineMindElementDataDict.keySet()) {
                MindElementData mindElementLineData = lineMindElementDataDict.get(key);
                if (rootTreeNode.value.layout == NodeLayoutType.LAYOUT_FORM) {
                    if (mindElementLineData.lineContent != null) {
                        if (mindElementLineData.type == MindElementType.FORM_LINE) {
                            if (mindElementLineData.lineContent.targetId == nodeId) {
                                mindElementLineData.lineContent.dottedLine = isDot;
                            }
                        }
                    }
                } else {
                    if (mindElementLineData.lineContent != null &&
                            (mindElementLineData.type == MindElementType.LINE ||
                                    mindElementLineData.type == MindElementType.LAYOUT_FISH_RIGHT_LINE)) {
                        mindElementLineData.lineContent.dottedLine = isDot;
                    }
                }

            }
        } else {
            MindElementData nodeLineMindElementData = getNodeLine(node.value.id);
            if (!nodeLineMindElementData.isEmpty()) {
                nodeLineMindElementData.lineContent.dottedLine = isDot;
            }
        }
        if (node.value.mindElementShape == MindElementShapeType.Underline) {
            node.value.borderDot = isDot;
        }
        for (LineMindTypeNode child : node.children) {
            setlineDot(isDot, child.value.id);
        }
    }

    /**
     * Same walk as setlineDot, but it sets isShadow on lines and on Underline nodes.
     */
    public void setlineShadow(boolean isShadow, int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (rootTreeNode != null && !rootTreeNode.isEmpty()) {
            if (rootTreeNode.children.isEmpty()) {
                return;
            }
        } else {
            return;
        }
        if (node.isEmpty()) {
            return;
        }
        if (rootTreeNode.value.id == nodeId) {
            for (int key : lineMindElementDataDict.keySet()) {
                MindElementData mindElementLineData = lineMindElementDataDict.get(key);
                if (rootTreeNode.value.layout == NodeLayoutType.LAYOUT_FORM) {
                    if (mindElementLineData.lineContent != null) {
                        if (mindElementLineData.type == MindElementType.FORM_LINE) {
                            if (mindElementLineData.lineContent.targetId == nodeId) {
                                mindElementLineData.isShadow = isShadow;
                            }
                        }
                    }
                } else {
                    if (mindElementLineData.lineContent != null &&
                            (mindElementLineData.type == MindElementType.LINE ||
                                    mindElementLineData.type == MindElementType.LAYOUT_FISH_RIGHT_LINE)) {
                        mindElementLineData.isShadow = isShadow;
                    }
                }

            }
        } else {
            MindElementData nodeLineMindElementData = getNodeLine(node.value.id);
            if (!nodeLineMindElementData.isEmpty()) {
                nodeLineMindElementData.isShadow = isShadow;
            }
        }
        if (node.value.mindElementShape == MindElementShapeType.Underline) {
            node.value.isShadow = isShadow;
        }
        for (LineMindTypeNode child : node.children) {
            setlineShadow(isShadow, child.value.id);
        }
    }

    /**
     * Uses the preset's setting for filled subject lines.
     */
    public void setlineThicken() {
        setlineThicken(mindMapStyleColor.getSubjectNodeLineFull());
    }

    /**
     * Sets thickening on the lines of the root's direct children only.
     */
    public void setlineThicken(boolean isFull) {
        if (rootTreeNode == null || rootTreeNode.isEmpty()) {
            return;
        }
        if (rootTreeNode.children.isEmpty()) {
            return;
        }
        for (int i = 0; i < rootTreeNode.children.size(); i++) {
            MindElementData lineMindElementData = getNodeLine(rootTreeNode.children.get(i).value.id);
            if (!lineMindElementData.isEmpty()) {
                lineMindElementData.lineContent.lineThicken = isFull;
            }
        }
    }

    /**
     * Shows every descendant; the node's own hiddenNumber is left unchanged.
     */
    public void showNodeChilds(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        for (LineMindTypeNode child : node.children) {
            setNodeShow(child);
        }
    }

    /**
     * Takes over another unit's settings and maps by reference, so both units then share the same
     * objects. The node map and line index are refilled from the new root without being cleared
     * first.
     */
    public void stick(LineMindTypeNodeUnit copyUnit) {
        this.elementLayout = copyUnit.elementLayout;
        this.globalLayout = copyUnit.globalLayout;
        this.globalLineLayout = copyUnit.globalLineLayout;
        this.lineColorMode = copyUnit.lineColorMode;
        this.lineColors = copyUnit.lineColors;
        this.fullColors = copyUnit.fullColors;
        this.mindMapFramework = copyUnit.mindMapFramework;
        if (copyUnit.rootTreeNode != null) {
            this.rootTreeNode = copyUnit.rootTreeNode;
            this.lineMindElementDataDict = copyUnit.lineMindElementDataDict;
            setMainMindElementDataDictByRootTreeNode(this.rootTreeNode);
            setTextElementLineMindElementDataDict();
        }
        this.generalizationLineMindElementDataDict = copyUnit.generalizationLineMindElementDataDict;
        this.generalizationMindElementDataDict = copyUnit.generalizationMindElementDataDict;
        this.encircleMindElementDataDict = copyUnit.encircleMindElementDataDict;
        this.explainMindElementDataDict = copyUnit.explainMindElementDataDict;
    }

    /**
     * Pastes an enclosure onto targetNodeIds unless one with the same target list in the same
     * order already exists. An empty list is never treated as a duplicate. The copy gets a fresh
     * id, targetNodeId as its parent, and the given list.
     */
    public void stickEncircleNode(MindElementData encircleElementData, int targetNodeId, List<Integer> targetNodeIds) {
        if (encircleElementData.isEmpty()) {
            return;
        }
        if (encircleElementData.lineContent == null) {
            return;
        }
        if (rootTreeNode == null || rootTreeNode.isEmpty()) {
            return;
        }
        for (MindElementData elementData : encircleMindElementDataDict.values()) {
            if (elementData.isEmpty()) {
                continue;
            }
            if (elementData.lineContent == null) {
                continue;
            }
            if (elementData.lineContent.targetIds.size() != targetNodeIds.size()) {
                continue;
            }
            if (targetNodeIds.size() > 0) {
                boolean isExcit = true;
                for (int i = 0; i < elementData.lineContent.targetIds.size(); i++) {
                    if (!elementData.lineContent.targetIds.get(i).equals(targetNodeIds.get(i))) {
                        isExcit = false;
                        break;
                    }
                }
                if (isExcit) {
                    return;
                }
            }
        }
        MindElementData newNode = encircleElementData.copy();
        newNode.id = IdGenerator.shared.getId();
        newNode.parentNodeId = targetNodeId;
        newNode.lineContent.targetIds = targetNodeIds;
        encircleMindElementDataDict.put(newNode.id, newNode);
    }

    /**
     * Pastes an explanation onto a node with a fresh id, unless the node already has an
     * explanation with line content.
     */
    public void stickExplainMindNode(MindElementData explainMindElementData, int targetNodeId) {
        if (explainMindElementData.isEmpty()) {
            return;
        }
        if (explainMindElementData.lineContent == null) {
            return;
        }
        if (rootTreeNode == null || rootTreeNode.isEmpty()) {
            return;
        }
        for (MindElementData elementData : explainMindElementDataDict.values()) {
            if (elementData.isEmpty()) {
                continue;
            }
            if (elementData.lineContent == null) {
                continue;
            }
            if (elementData.parentNodeId == targetNodeId) {
                return;
            }
        }
        MindElementData newNode = explainMindElementData.copy();
        newNode.id = IdGenerator.shared.getId();
        newNode.parentNodeId = targetNodeId;
        newNode.lineContent.targetId = targetNodeId;
        explainMindElementDataDict.put(newNode.id, newNode);
    }

    /**
     * Pastes a summary onto targetIds unless one with the same targets in the same order already
     * exists. The copy and its subtree are registered in the node map before it is stored. If a
     * line is given, its copy gets a fresh id and points at the summary copy.
     */
    public void stickGeneralizationContentNode(LineMindTypeNode generalizationNode,
                                               ArrayList<Integer> targetIds,
                                               MindElementData generalizationLineData) {
        if (generalizationNode.isEmpty()) {
            return;
        }
        if (generalizationNode.value.generalizationContent == null) {
            return;
        }
        if (rootTreeNode == null || rootTreeNode.isEmpty()) {
            return;
        }
        if (targetIds.isEmpty()) {
            return;
        }
        for (LineMindTypeNode typeNode : generalizationMindElementDataDict.values()) {
            if (typeNode.isEmpty()) {
                continue;
            }
            if (typeNode.value.generalizationContent == null) {
                continue;
            }
            if (typeNode.value.generalizationContent.targetIds.size() != targetIds.size()) {
                continue;
            }
            if (targetIds.size() > 0) {
                boolean isExcit = true;
                for (int i = 0; i < typeNode.value.generalizationContent.targetIds.size(); i++) {
                    if (!typeNode.value.generalizationContent.targetIds.get(i).equals(targetIds.get(i))) {
                        isExcit = false;
                        break;
                    }
                }
                if (isExcit) {
                    return;
                }
            }

        }
        LineMindTypeNode generalizationNodeCopy = generalizationNode.copy(true);
        setNodeToDictStructure(generalizationNodeCopy);
        generalizationNodeCopy.value.generalizationContent.targetIds = targetIds;
        generalizationMindElementDataDict.put(generalizationNodeCopy.value.id, generalizationNodeCopy);
        if (!generalizationLineData.isEmpty()) {
            if (generalizationLineData.lineContent != null) {
                MindElementData generalizationLineDataCopy = generalizationLineData.copy();
                generalizationLineDataCopy.id = IdGenerator.shared.getId();
                generalizationLineDataCopy.parentNodeId = generalizationNodeCopy.value.id;
                generalizationLineDataCopy.lineContent.targetId = generalizationNodeCopy.value.id;
                generalizationLineMindElementDataDict.put(generalizationLineDataCopy.id, generalizationLineDataCopy);
            }
        }
    }

    /**
     * Pastes a connector line with a fresh id from currentNodeId to targetNodeId. It indexes the
     * line by target, replacing any index entry the target had.
     */
    public void stickTextElementLineElement(MindElementData lineMindElementData, int currentNodeId, int targetNodeId) {
        if (lineMindElementData.isEmpty() ||
                lineMindElementData.lineContent == null) {
            return;
        }
        MindElementData lineMindElementDataCopy = lineMindElementData.copy();
        if (lineMindElementDataCopy.isEmpty() ||
                lineMindElementDataCopy.lineContent == null) {
            return;
        }
        lineMindElementDataCopy.id = IdGenerator.shared.getId();
        lineMindElementDataCopy.parentNodeId = currentNodeId;
        lineMindElementDataCopy.lineContent.targetId = targetNodeId;
        lineMindElementDataDict.put(lineMindElementDataCopy.id, lineMindElementDataCopy);
        textElementLineMindElementDataDict.put(lineMindElementDataCopy.lineContent.targetId, lineMindElementDataCopy);
    }

    /**
     * Copies the sub-topic's style onto every other sub-topic in the node map; other node types
     * and unregistered nodes are ignored.
     */
    public void styleToAllSon(LineMindTypeNode node) {
        if (node.isEmpty()) {
            return;
        }
        if (node.value.type != MindElementType.SON_SUBJECT) {
            return;
        }
        if (getNodeById(node.value.id).isEmpty()) {
            return;
        }
        for (LineMindTypeNode sonNode : mainMindElementDataDict.values()) {
            if (sonNode.value.id == node.value.id) {
                continue;
            }
            if (sonNode.value.type == MindElementType.SON_SUBJECT) {
                sonNode.stickStyle(node);
            }
        }
    }

    /**
     * Copies a topic's style onto each of its siblings.
     */
    public void styleToPeer(LineMindTypeNode node) {
        if (node.isEmpty()) {
            return;
        }
        if (!(node.value.type == MindElementType.SUBJECT ||
                node.value.type == MindElementType.SON_SUBJECT)) {
            return;
        }
        LineMindTypeNode fatherNode = getNodeById(node.value.parentNodeId);
        if (fatherNode.isEmpty()) {
            return;
        }
        for (LineMindTypeNode childNode : fatherNode.children) {
            if (childNode.value.id == node.value.id) {
                continue;
            }
            childNode.stickStyle(node);
        }
    }


    /**
     * Builds a free topic from the style preset, registered in the node map but attached to
     * nothing; the bubble layout forces a Circular shape. When mindData has statistics content,
     * that content is copied and a non-empty title replaces the default text.
     */
    public LineMindTypeNode createFreeNode(int fatherId, int level, MindElementData mindData) {
        MindElementData node = new MindElementData();
        node.id = IdGenerator.shared.getId();
        node.type = MindElementType.SUBJECT;
        node.parentNodeId = fatherId;
        node.level = level;

        String selectedText = AppUiUtils.getString(R.string.Mind_Edit_Free_Topic);
        TextContent textContent = new TextContent(selectedText);
        textContent.x = 0;
        textContent.y = 0;
        textContent.width = 110;
        textContent.height = 41;
        node.textContent = textContent;
        if (globalLayout == NodeLayoutType.LAYOUT_BUBBLE) {
            node.mindElementShape = MindElementShapeType.Circular;
        } else {
            node.mindElementShape = mindMapStyleColor.getFreeSubjectNodeShapeType();
        }
        node.backgroundColor = mindMapStyleColor.getFreeSubjectViewFillColor();
        node.borderColor = mindMapStyleColor.getFreeSubjectBorderColor();
        node.borderWidth = mindMapStyleColor.getFreeSubjectBorderWidth();
        textContent.textColor = mindMapStyleColor.getFreeSubjectTextColor();
        textContent.textFontSize = mindMapStyleColor.getFreeSubjectTextFontSize();
        node.styleColor = mindMapStyleColor.getLineColor()[0];
        node.styleFillColor = mindMapStyleColor.getSubjectViewFillColor();
        node.bubbleRadius = AppUiUtils.dpToPx(30.0F);
        node.layout = globalLayout;

        if (mindData.isStatisticsContent()) {
            node.statisticsContent = mindData.statisticsContent.copy();
            if (!StringUtils.isEmpty(mindData.statisticsContent.title)) {
                textContent.text = mindData.statisticsContent.title;
            }
        }

        new MindElementCalculation(node).caluleText().calcule();
        LineMindTypeNode nodeLineMindTypeNode = LineMindTypeNode.createMindNode(node);
        mainMindElementDataDict.put(node.id, nodeLineMindTypeNode);
        return nodeLineMindTypeNode;
    }

    /**
     * Returns the fish line that runs from the node's parent to the node, or the empty marker.
     */
    public MindElementData getFishLineData(LineMindTypeNode lineMindTypeNode) {
        for (int key : lineMindElementDataDict.keySet()) {
            MindElementData lineData = lineMindElementDataDict.get(key);
            if (lineData.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {
                if (lineData.parentNodeId == lineMindTypeNode.value.parentNodeId &&
                        lineData.lineContent.targetId == lineMindTypeNode.value.id) {
                    return lineData;
                }
            }
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * Returns the first FORM_LINE whose target is the node, or the empty marker.
     */
    protected MindElementData getFormLineData(LineMindTypeNode lineMindTypeNode) {
        if (lineMindTypeNode == null || lineMindTypeNode.isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        for (int key : lineMindElementDataDict.keySet()) {
            MindElementData lineData = lineMindElementDataDict.get(key);
            if (lineData.type == MindElementType.FORM_LINE) {
                if (lineData.lineContent != null) {
                    if (lineData.lineContent.targetId == lineMindTypeNode.value.id) {
                        return lineData;
                    }
                }
            }
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * Summary lines are matched on parentNodeId, so the argument is a summary node's id.
     */
    public MindElementData getGeneralizationNodeLine(int nodeId) {
        for (int key : generalizationLineMindElementDataDict.keySet()) {
            MindElementData mindData = generalizationLineMindElementDataDict.get(key);
            if (mindData.parentNodeId == nodeId) {
                return mindData;
            }
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * Finds a node's incoming line in this order. In the form layout, the root gets the first
     * FORM_LINE in map order. Next comes a LINE or SON_LINE from the node's parent to it; a LINE
     * with INVALID_ID parent also counts when it targets the root. Then the target-keyed index,
     * then a summary line when the id is a summary. Returns the empty marker otherwise; the second
     * argument is not read.
     */
    public MindElementData getNodeLine(int nodeId, boolean isFormLayout) {
        if (globalLayout == NodeLayoutType.LAYOUT_FORM) {
            if (rootTreeNode != null &&
                    nodeId == rootTreeNode.value.id) {
                for (int key : lineMindElementDataDict.keySet()) {
                    MindElementData lineData = lineMindElementDataDict.get(key);
                    if (lineData.type == MindElementType.FORM_LINE) {
                        return lineData;
                    }
                }
            }
        }
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        for (int key : lineMindElementDataDict.keySet()) {
            MindElementData lineData = lineMindElementDataDict.get(key);
            if (lineData.type == MindElementType.LINE) {
                if (lineData.parentNodeId == node.value.parentNodeId ||
                        (lineData.parentNodeId == IdGenerator.INVALID_ID &&
                                lineData.lineContent.targetId == rootTreeNode.value.id)) {
                    if (lineData.lineContent.targetId == node.value.id) {
                        return lineData;
                    }
                }
            }
            if (lineData.type == MindElementType.SON_LINE) {
                if (lineData.parentNodeId == node.value.parentNodeId) {
                    if (lineData.lineContent.targetId == node.value.id) {
                        return lineData;
                    }
                }
            }
        }
        if (textElementLineMindElementDataDict.containsKey(nodeId)) {
            return textElementLineMindElementDataDict.get(nodeId);
        }

        MindElementData generalizationNodeLine = getGeneralizationNodeLine(nodeId);
        if (!generalizationNodeLine.isEmpty()) {
            return generalizationNodeLine;
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * Bounds of the map, offset by the scroll position. In the form and radiation layouts,
     * enclosures are left out and the scroll offsets are not passed.
     */
    public CGRect getRect(int currentScrollX, int currentScrollY) {
        if (rootTreeNode == null) {
            return CGRect.init();
        }
        CalculSaveImageRect calculSaveImageRect = new CalculSaveImageRect(mainMindElementDataDict, generalizationMindElementDataDict, encircleMindElementDataDict, rootTreeNode.value, lineMindElementDataDict, explainMindElementDataDict, currentScrollX, currentScrollY);
        if (globalLayout == NodeLayoutType.LAYOUT_FORM) {
            calculSaveImageRect = new CalculSaveImageRect(mainMindElementDataDict,
                    generalizationMindElementDataDict, new HashMap<Integer, MindElementData>(),
                    rootTreeNode.value, lineMindElementDataDict, explainMindElementDataDict);
        } else if (globalLayout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
            calculSaveImageRect = new CalculSaveImageRect(mainMindElementDataDict,
                    generalizationMindElementDataDict, new HashMap<Integer, MindElementData>(),
                    rootTreeNode.value, lineMindElementDataDict, explainMindElementDataDict);
        }
        return calculSaveImageRect.get();
    }

    /**
     * Removes a detached node and its subtree: its indexed incoming line, its entry and view, the
     * summaries targeting it, its explanations, and its place in enclosures. Children are
     * processed after the node itself.
     */
    private void removeElementNode(LineMindTypeNode removedNode) {
        MindElementData removed = removedNode.value;
        if (textElementLineMindElementDataDict.keySet().contains(removed.id)) {
            MindElementData nodeline = textElementLineMindElementDataDict.get(removed.id);
            delegate.removeViewByMindData(nodeline);
            lineMindElementDataDict.remove(nodeline.id);
            textElementLineMindElementDataDict.remove(removed.id);
        }
        mainMindElementDataDict.remove(removed.id);
        delegate.removeViewByMindData(removed);
        removeNodeGeneralization(removedNode);
        removeNodeExplainMind(removedNode);
        // Keys are iterated from a copy, because removeEncircleMindElementData removes from the
        // map inside the loop.
        for (int key : new ArrayList<>(encircleMindElementDataDict.keySet())) {
            MindElementData encircleData = encircleMindElementDataDict.get(key);
            if (encircleData.lineContent == null) {
                continue;
            }
            List<Integer> newtargetIds = new ArrayList<>();
            // A single-target enclosure is removed when its target or its parent is the node.
            if (encircleData.lineContent.targetIds.isEmpty()) {
                if (encircleData.lineContent.targetId != removed.id &&
                        encircleData.parentNodeId != removed.id) {
                    continue;
                }
                removeEncircleMindElementData(encircleData);
            } else {
                // A multi-target enclosure loses the node from its list and is re-pinned to the
                // last remaining id that still resolves. Example: targets 4, 7 and 9 with 7
                // removed become 4 and 9, pointing at 9. An enclosure left with no targets is
                // removed.
                for (int nodeId : encircleData.lineContent.targetIds) {
                    if (nodeId != removed.id) {
                        newtargetIds.add(nodeId);
                        if (!getNodeById(nodeId).isEmpty()) {
                            encircleData.lineContent.targetId = nodeId;
                            encircleData.parentNodeId = nodeId;
                        }
                    }
                }
                encircleData.lineContent.targetIds = newtargetIds;
                if (!newtargetIds.isEmpty()) {
                    continue;
                }
                removeEncircleMindElementData(encircleData);
            }
            // the keys are iterated from a copy, so iteration can go on after a removal
            continue;
        }
        // Children remain in removedNode.children; only the top node was detached by the caller.
        for (LineMindTypeNode child : removedNode.children) {
            removeElementNode(child);
        }
    }

    /**
     * Entry that accepts a null node and delegates to the data variant.
     */
    public LineMindTypeNode getNodeGeneralization(LineMindTypeNode node) {
        if (node == null || node.isEmpty()) {
            return LineMindTypeNode.emptyMindNode();
        }
        return getNodeGeneralization(node.value);
    }

    /**
     * Returns the first summary, in HashMap order, whose targetIds contain the node's id, or the
     * empty marker.
     */
    public LineMindTypeNode getNodeGeneralization(MindElementData nodeData) {
        if (nodeData == null || nodeData.isEmpty()) {
            return LineMindTypeNode.emptyMindNode();
        }
        for (int key : generalizationMindElementDataDict.keySet()) {
            LineMindTypeNode generalizationNode = generalizationMindElementDataDict.get(key);
            GeneralizationContent generalizationContent = generalizationNode.value.generalizationContent;
            if (generalizationContent == null) {
                continue;
            }
            ArrayList<Integer> targetNodeIds = generalizationContent.targetIds;
            if (targetNodeIds == null) {
                continue;
            }
            if (targetNodeIds.contains(nodeData.id)) {
                return generalizationNode;
            }
        }
        return LineMindTypeNode.emptyMindNode();
    }

    /**
     * Delegates to the id variant.
     */
    public MindElementData getNodeExplain(LineMindTypeNode node) {
        return getNodeExplain(node.value.id);
    }
}
