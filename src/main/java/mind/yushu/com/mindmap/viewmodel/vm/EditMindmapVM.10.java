package mind.yushu.com.mindmap.viewmodel.vm;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mind.yushu.com.mindmap.core.dataformat.MindBaseFormat;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;

/**
 * View model that holds the main tree, free trees, timeline and double bubble data and passes
 * their elements to the delegate as views.
 */
public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {

    public EditMindmapViewVMDelegate delegate;

    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();//游离节点
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();//时间轴
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);//双气泡
    /**
     * Node-to-node connection lines keyed by int; both ends are looked up on every draw.
     */
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();
    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    protected MindType mindType = MindType.LINE_MAP;//设计思维导图类型
    protected LineMindTypeNodeUnit mainMindNodeUnit;//设计思维导图基本内容
    private MindBaseFormat loadData = null;//数据

    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;

    @Override
    public void editLink(int nodeId) {
        // An empty node ends here; the panel opens only when the node already has link content.
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty())
            return;
        if (node.value.isContainLinkContent())
            delegate.showAddLinkPanel(node);
    }

    /**
     * Adds, updates or removes the view of every element for the current mindType and display
     * mode; clear is passed through to every add-or-change call.
     */
    void drawElements(boolean clear) {
        // While loadData holds a value nothing is drawn and the delegate gets no layout refresh,
        // so callers must clear it before expecting views to appear.
        if (loadData != null) return;
        // Outline mode draws node views only for line and bubble maps, refreshes the layout and
        // returns early, so free-tree lines, connection lines and the audio view are not touched
        // in this mode.
        if (mindDisplayType == MindDisplayType.Outline) {
            List<LineMindTypeNode> sequence = new ArrayList<>();
            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {

                serializeNodeElementsToList(mainMindNodeUnit.rootTreeNode, sequence);
                for (LineMindTypeNodeUnit freeNode : freeNodes) {
                    serializeNodeElementsToList(freeNode.rootTreeNode, sequence);
                }
                String ids = "";
                for (int i = 0; i < sequence.size(); i++) {
                    LineMindTypeNode node = sequence.get(i);
                    MindElementData data = node.value;
                    if (data.textContent != null) {
                        ids += node.value.textContent.text + ", ";
                    } else if (data.generalizationContent != null) {
                        ids += node.value.generalizationContent.text + ", ";
                    }
                }
                System.out.println("ids-> " + ids);

                for (int i = 0; i < sequence.size(); i++) {
                    // The index passed here is the node's position in the flattened sequence, main
                    // tree first and then the free trees in list order, so changing the traversal
                    // reorders the outline.
                    mindNodeViewAddAndChange(sequence.get(i).value, clear, i, globalLayout);
                }
            }
            delegate.refreshMindLayout();
            return;
        }

        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            // Fish-right lines are held back and drawn only after every other line of the main
            // tree, using each element's own layout rather than globalLayout.
            List<MindElementData> shotBezierDatas = new ArrayList<>();
            for (int elementKey : mainMindNodeUnit.lineMindElementDataDict.keySet()) {
                MindElementData element = mainMindNodeUnit.lineMindElementDataDict.get(elementKey);
                // Entries that are empty or have no lineContent are neither drawn nor removed, so
                // any view they already have is left as it was.
                if (element.isEmpty()) {continue;}
                if (element.lineContent == null) {continue;}
                if (element.layout == NodeLayoutType.LAYOUT_CIRCLE) {
                    LineMindTypeNode targetNode = getNodeById(element.lineContent.targetId);
                    // Only the first child of the target is checked: the circle line stays only
                    // under a circle root whose target's first child is neither hidden nor
                    // layout-hidden.
                    if (mainMindNodeUnit.rootTreeNode.value.layout == NodeLayoutType.LAYOUT_CIRCLE &&
                            !targetNode.children.isEmpty() && !targetNode.children.get(0).value.isHidden &&
                            !targetNode.children.get(0).value.isLayoutHidden) {
                        mindNodeViewAddAndChange(element, clear, globalLayout);
                    } else {
                        removeViewByMindData(element);
                    }
                    continue;
                }
                if (element.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {

                    if (element.lineContent == null) {
                        removeViewByMindData(element);
                        continue;
                    }
                    LineMindTypeNode targetNode = getNodeById(element.lineContent.targetId);
                    if (targetNode.isEmpty() || targetNode.children.isEmpty() ||
                            targetNode.children.get(0).value.isHidden || targetNode.value.layout != NodeLayoutType.LAYOUT_FISH_RIGHT) {
                        removeViewByMindData(element);
                        continue;
                    }
                    shotBezierDatas.add(element);
                    continue;
                }
                // in form layout, visible lines other than braces and encircles go on to the checks below
                if (mainMindNodeUnit.globalLayout == NodeLayoutType.LAYOUT_FORM && !mainMindNodeUnit.isGeneralizationNode(element.parentNodeId)) {
                    if (element.isHidden) {
                        removeViewByMindData(element);
                        continue;
                    } else if (element.type == MindElementType.LEFTBRACELINE || element.type == MindElementType.BAOWEI_VIEW) {
                        removeViewByMindData(element);
                        continue;
                    }
                }
                // In triangle layout a line whose target is a SUBJECT node is removed and every
                // other line is drawn.
                if (globalLayout == NodeLayoutType.LAYOUT_TRIANGLE) {
                    LineMindTypeNode node = mainMindNodeUnit.getNodeById(element.lineContent.targetId);
                    if (!node.isEmpty() && node.value.type == MindElementType.SUBJECT) {
                        removeViewByMindData(element);
                    } else {
                        mindNodeViewAddAndChange(element, clear, globalLayout);
                    }
                }
                else if (globalLayout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
                    if (element.type == MindElementType.RADIATION_MAP_LINE) {

                        mindNodeViewAddAndChange(element, clear, globalLayout);
                    } else {
                        removeViewByMindData(element);
                    }
                }
                else if (globalLayout != NodeLayoutType.LAYOUT_RADIATION_MAP && element.type == MindElementType.RADIATION_MAP_LINE) {
                    removeViewByMindData(element);
                } else if (element.type == MindElementType.FORM_LINE) {
                    LineMindTypeNode node = mainMindNodeUnit.getNodeById(element.lineContent.targetId);
                    if (!node.isEmpty() && !node.value.isHidden && node.value.layout == NodeLayoutType.LAYOUT_FORM) {
                        mindNodeViewAddAndChange(element, clear, globalLayout);
                    } else {
                        removeViewByMindData(element);
                    }
                }
                else {
                    mindNodeViewAddAndChange(element, clear, globalLayout);
                }
            }

            for (MindElementData element : shotBezierDatas) {
                mindNodeViewAddAndChange(element, clear, element.layout);
            }

            // Nodes are added only after all lines of the main tree, fish lines included.
            for (int elementKey : mainMindNodeUnit.mainMindElementDataDict.keySet()) {
                LineMindTypeNode mindTypeNode = mainMindNodeUnit.mainMindElementDataDict.get(elementKey);
                mindNodeViewAddAndChange(mindTypeNode.value, clear, globalLayout);
            }

            for (int elementKey : mainMindNodeUnit.generalizationLineMindElementDataDict.keySet()) {
                MindElementData element = mainMindNodeUnit.generalizationLineMindElementDataDict.get(elementKey);
                // Generalization lines and nodes are removed under radiation layout or a circle
                // root, and drawn in every other case.
                if (globalLayout != NodeLayoutType.LAYOUT_RADIATION_MAP && mainMindNodeUnit.rootTreeNode.value.layout != NodeLayoutType.LAYOUT_CIRCLE ) {
                    mindNodeViewAddAndChange(element, clear, globalLayout);
                } else {
                    removeViewByMindData(element);
                }
            }

            for (int elementKey : mainMindNodeUnit.explainMindElementDataDict.keySet()) {
                MindElementData element = mainMindNodeUnit.explainMindElementDataDict.get(elementKey);
                // Main-tree explanations are removed only in radiation layout; free trees also
                // remove them in form layout.
                if (globalLayout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
                    removeViewByMindData(element);
                } else {
                    mindNodeViewAddAndChange(element, clear, globalLayout);
                }
            }

            for (int elementKey : mainMindNodeUnit.generalizationMindElementDataDict.keySet()) {
                LineMindTypeNode node = mainMindNodeUnit.generalizationMindElementDataDict.get(elementKey);
                if (globalLayout != NodeLayoutType.LAYOUT_RADIATION_MAP && mainMindNodeUnit.rootTreeNode.value.layout != NodeLayoutType.LAYOUT_CIRCLE) {
                    mindNodeViewAddAndChange(node.value, clear, globalLayout);
                } else {
                    removeViewByMindNodeInUi(node);
                }
            }

            for (int elementKey : mainMindNodeUnit.encircleMindElementDataDict.keySet()) {
                MindElementData element = mainMindNodeUnit.encircleMindElementDataDict.get(elementKey);
                if (element.lineContent == null) {continue;}
                // Despite its name, isHidden records that the encircle has already been drawn
                // through the root path below, so the normal draw after the loop is skipped for
                // it.
                boolean isHidden = false;
                if (element.lineContent.targetIds.size() > 0) {

                    for (int i = 0; i < element.lineContent.targetIds.size(); i++) {
                        if (isRootNode(element.lineContent.targetIds.get(i).intValue())) {
                            isHidden = true;
                            // An encircle that covers the root node is drawn with index -1 and the
                            // main tree's own layout instead of globalLayout; an empty targetIds
                            // list skips this and takes the normal draw.
                            mindNodeViewAddAndChange(element, clear, -1, mainMindNodeUnit.globalLayout);
                            break;
                        }
                    }
                }
                // Main-tree encircles that skip the root path are always drawn, with no layout
                // check.
                if (isHidden) { continue; }

                mindNodeViewAddAndChange(element, clear, globalLayout);
            }
        } else if (mindType == MindType.TIME_MAP) {
            mindNodeViewAddAndChange(timeMindTypeNodeUnit.title, clear, globalLayout);
            mindNodeViewAddAndChange(timeMindTypeNodeUnit.baseLine, clear, globalLayout);

            for (int key : timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                TimeMindTypeNode timeMindNode = timeMindTypeNodeUnit.mainMindElementDataDict.get(key);
                mindNodeViewAddAndChange(timeMindNode.head, clear, globalLayout);
                mindNodeViewAddAndChange(timeMindNode.title, clear, globalLayout);
                mindNodeViewAddAndChange(timeMindNode.desc, clear, globalLayout);
            }

        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            for (int key : doubleBubbleMindNodeUnit.lineMindElementDataDict.keySet()) {
                mindNodeViewAddAndChange(doubleBubbleMindNodeUnit.lineMindElementDataDict.get(key), clear, globalLayout);
            }
            for (int key : doubleBubbleMindNodeUnit.mainMindElementDataDict.keySet()) {
                MindElementData element = doubleBubbleMindNodeUnit.mainMindElementDataDict.get(key).value;
                mindNodeViewAddAndChange(element, clear, globalLayout);
            }

            for (MindElementData element : doubleBubbleMindNodeUnit.commonGroundMindElementDatas) {
                mindNodeViewAddAndChange(element, clear, globalLayout);
            }
        }
        // Free trees are drawn whatever mindType is, each with its own globalLayout.
        for (LineMindTypeNodeUnit freeNode : freeNodes) {
            // Each free tree gets its own fish list, so its fish lines are drawn after its other
            // lines and before its nodes, never mixed with another tree's.
            List<MindElementData> shotBezierDatas = new ArrayList<>();
            for (int elementKey : freeNode.lineMindElementDataDict.keySet()) {
                MindElementData element = freeNode.lineMindElementDataDict.get(elementKey);
                if (element.layout == NodeLayoutType.LAYOUT_CIRCLE) {
                    LineMindTypeNode targetNode = getNodeById(element.lineContent.targetId);
                    if (freeNode.rootTreeNode.value.layout == NodeLayoutType.LAYOUT_CIRCLE &&
                            !targetNode.children.isEmpty() && !targetNode.children.get(0).value.isHidden &&
                            !targetNode.children.get(0).value.isLayoutHidden) {
                        mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                    } else {
                        removeViewByMindData(element);
                    }
                    continue;
                }
                if (element.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {
                    // Free-tree lines get no earlier lineContent check, so a fish line without one
                    // is removed here.
                    if (element.lineContent == null) {
                        removeViewByMindData(element);
                        continue;
                    }
                    LineMindTypeNode targetNode = freeNode.getNodeById(element.lineContent.targetId);
                    if (targetNode.isEmpty() || targetNode.children.isEmpty() ||
                            targetNode.children.get(0).value.isHidden || targetNode.value.layout != NodeLayoutType.LAYOUT_FISH_RIGHT) {
                        removeViewByMindData(element);
                        continue;
                    }
                    shotBezierDatas.add(element);
                    continue;
                }
                // in form layout, visible lines other than braces and encircles go on to the checks below
                if (freeNode.globalLayout == NodeLayoutType.LAYOUT_FORM && !freeNode.isGeneralizationNode(element.parentNodeId)) {
                    if (element.isHidden) {
                        removeViewByMindData(element);
                        continue;
                    } else if (element.type == MindElementType.LEFTBRACELINE || element.type == MindElementType.BAOWEI_VIEW) {
                        removeViewByMindData(element);
                        continue;
                    }
                }
                // Unlike the main tree, free trees in triangle layout drop the lines whose parent
                // is the free tree's own root.
                if (freeNode.globalLayout == NodeLayoutType.LAYOUT_TRIANGLE) {
                    LineMindTypeNode node = freeNode.getNodeById(element.parentNodeId);
                    if (!node.isEmpty() && freeNode.rootTreeNode.value.id == node.value.id) {
                        removeViewByMindData(element);
                    } else {
                        mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                    }
                }
                else if (freeNode.globalLayout == NodeLayoutType.LAYOUT_RADIATION_MAP && element.type != MindElementType.RADIATION_MAP_LINE) {
                    if (element.isHidden) {
                        removeViewByMindData(element);
                    } else {
                        mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                    }
                }
                else if (freeNode.globalLayout != NodeLayoutType.LAYOUT_RADIATION_MAP && element.type == MindElementType.RADIATION_MAP_LINE) {
                    removeViewByMindData(element);
                } else if (element.type == MindElementType.FORM_LINE) {
                    LineMindTypeNode node = freeNode.getNodeById(element.lineContent.targetId);
                    if (!node.isEmpty() && !node.value.isHidden && node.value.layout == NodeLayoutType.LAYOUT_FORM) {
                        mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                    } else {
                        removeViewByMindData(element);
                    }
                }
                else {
                    mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                }
            }
            for (MindElementData element : shotBezierDatas) {
                mindNodeViewAddAndChange(element, clear, element.layout);
            }
            for (int elementKey : freeNode.mainMindElementDataDict.keySet()) {
                LineMindTypeNode mindTypeNode = freeNode.mainMindElementDataDict.get(elementKey);
                mindNodeViewAddAndChange(mindTypeNode.value, clear, freeNode.globalLayout);
            }

            for (int elementKey : freeNode.generalizationLineMindElementDataDict.keySet()) {
                MindElementData element = freeNode.generalizationLineMindElementDataDict.get(elementKey);
                if (freeNode.globalLayout != NodeLayoutType.LAYOUT_RADIATION_MAP && freeNode.rootTreeNode.value.layout != NodeLayoutType.LAYOUT_CIRCLE) {
                    mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                } else {
                    removeViewByMindData(element);
                }
            }

            for (int elementKey : freeNode.explainMindElementDataDict.keySet()) {
                MindElementData element = freeNode.explainMindElementDataDict.get(elementKey);
                if (freeNode.globalLayout == NodeLayoutType.LAYOUT_FORM || freeNode.globalLayout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
                    removeViewByMindData(element);
                } else {
                    mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                }
            }

            for (int elementKey : freeNode.generalizationMindElementDataDict.keySet()) {
                LineMindTypeNode node = freeNode.generalizationMindElementDataDict.get(elementKey);
                if (freeNode.globalLayout != NodeLayoutType.LAYOUT_RADIATION_MAP && freeNode.rootTreeNode.value.layout != NodeLayoutType.LAYOUT_CIRCLE) {
                    mindNodeViewAddAndChange(node.value, clear, freeNode.globalLayout);
                } else {
                    removeViewByMindNodeInUi(node);
                }
            }

            for (int elementKey : freeNode.encircleMindElementDataDict.keySet()) {
                MindElementData element = freeNode.encircleMindElementDataDict.get(elementKey);
                if (element.lineContent == null) {continue;}
                boolean isHidden = false;
                if (element.lineContent.targetIds.size() > 0) {

                    for (int i = 0; i < element.lineContent.targetIds.size(); i++) {
                        if (isRootNode(element.lineContent.targetIds.get(i).intValue())) {
                            mindNodeViewAddAndChange(element, clear, -1, freeNode.globalLayout);
                            isHidden = true;
                            break;
                        }
                    }
                }
                if (isHidden) { continue; }

                // Free-tree encircles, unlike the main tree's, are removed in radiation layout.
                if (freeNode.globalLayout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
                    removeViewByMindData(element);
                } else {
                    mindNodeViewAddAndChange(element, clear, freeNode.globalLayout);
                }
            }
        }
        // Connection lines are checked after every tree is drawn, and each entry needs a non-null
        // lineContent; either end missing or hidden removes the line.
        for (int key : nodeConnectLineDataDict.keySet()) {
            MindElementData data = nodeConnectLineDataDict.get(key);
            LineMindTypeNode parentNode = getNodeById(data.parentNodeId);
            LineMindTypeNode targetNode = getNodeById(data.lineContent.targetId);
            if (parentNode.isEmpty() || targetNode.isEmpty() ||  parentNode.value.isHidden || targetNode.value.isHidden) {
                removeViewByMindData(data);
            } else {
                mindNodeViewAddAndChange(data, clear, globalLayout);
            }

        }

        // The audio view is set before the single layout refresh that ends the draw.
        setGlobalAudioView();

        delegate.refreshMindLayout();
    }

}
