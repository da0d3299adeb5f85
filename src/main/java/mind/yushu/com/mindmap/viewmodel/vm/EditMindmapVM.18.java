package mind.yushu.com.mindmap.viewmodel.vm;
import android.graphics.Rect;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.EncircleNodesPointsCalculation;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.core.calcule.OutlineMindElementCalculation;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.layout.RectsMergeCalculation;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleTitleLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindMapPlayStatus;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.RemoveImageType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;

import app.ui2.AppUiUtils;

/**
 * Edit-screen view model for a mind map. It holds the main tree, the free trees, and the time-line
 * and double-bubble units, and routes edits to the view through delegate.
 */
public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {

    public EditMindmapViewVMDelegate delegate;
    private MindMapPlayVMInterface mindMapPlayVM;

    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    protected LineMindTypeNodeUnit mainMindNodeUnit;
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP,
            0);
    /**
     * Node connect lines, keyed by line id.
     */
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();
    protected LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;

    /**
     * INVALID_ID means no node is selected.
     */
    public int selectedNodeId = IdGenerator.INVALID_ID;
    private List<MindElementData> selectedList = new ArrayList<>();

    /**
     * Server image URLs waiting for the delayed delete request.
     */
    private List<String> removeImageList = new ArrayList<>();
    private Runnable removeImageRunnable;

    @Override
    public void openLinkPanel() {
        // With nothing selected, the user gets a tip instead of a panel.
        if (selectedNodeId == IdGenerator.INVALID_ID) {
            selectAddTargetTips();
            return;
        }
        LineMindTypeNode node = getNodeById(selectedNodeId);
        if (node.isEmpty()) return;
        delegate.showAddLinkPanel(node);
    }
    @Override
    public void openRemarksPanel() {
        if (selectedNodeId == IdGenerator.INVALID_ID) {
            selectAddTargetTips();
            return;
        }
        LineMindTypeNode node = getSelectedNode();

        if (node.isEmpty()) {
            return;
        }
        delegate.showRemarksPanel(node);
    }

    public void openSelecteConnectMapPanel() {
        if (selectedNodeId == IdGenerator.INVALID_ID) {
            selectAddTargetTips();
            return;
        }
        LineMindTypeNode node = getNodeById(selectedNodeId);
        if (node.isEmpty()) return;
        delegate.openSelecteConnectMapPanel(node);
    }

	@Override
    public void outlineNewLine(int nodeId, String key) {

        // Only the selected node reacts to the outline Enter key.
        if (nodeId != selectedNodeId) return;
        LineMindTypeNode node = getNodeById(nodeId);

        if (node.isEmpty()) return;
        // A node with children gets a new child. A leaf gets a new younger sibling.
        if (node.children.size() > 0) {
            if (key.length() > 0) {
                OutlineMindElementCalculation calcule = new OutlineMindElementCalculation(node.value);
                calcule.caluleText();
            }
            addChildMindElement(true, key);
        } else {
            addYoungerBrotherMindElement(key);
        }
    }

    public void pausePlayMap() {
        if (mindMapPlayVM == null) {
            return;
        }
        mindMapPlayVM.pause();
    }

    public void playMap(float speed, int width, int height, List<LineMindTypeNode> playNodes){
        if (mindMapPlayVM == null || mindMapPlayVM.getMindMapPlayStatus() == MindMapPlayStatus.NORMAL) {
            setMindMapPlayData();
        }
        mindMapPlayVM.setConfig(speed, width, height, playNodes);
        mindMapPlayVM.play();
    }

    protected void popupUpgrade() {
        AppUiUtils.createUpgradeDialogForResource(R.string.mind_upgrade_storage_space);
    }

	public void refresh(boolean isChange, boolean refreshEncircl) {
        refresh(isChange, refreshEncircl, true);
    }
	public void refreshEncircle(HashMap<Integer, MindElementData> nodeDatas) {
        if (nodeDatas == null || nodeDatas.isEmpty()) {
            return;
        }
        for (int id : nodeDatas.keySet()) {
            MindElementData data = nodeDatas.get(id);
            List<Integer> targets = new ArrayList<>();
            if (data.lineContent == null) continue;
            if (data.lineContent.targetIds.isEmpty()) {
                // With no target list, the single target is targetId when it is above -1,
                // otherwise the parent node.
                targets.add(data.lineContent.targetId > -1 ? data.lineContent.targetId : data.parentNodeId);
            } else {
                // This is the stored targetIds list itself, not a copy.
                targets = data.lineContent.targetIds;
            }
            if (targets.isEmpty()) continue;
            LineMindTypeNode firstTarget = getNodeById(targets.get(0));
            // Only encircles whose first target is a root node are re-fitted here. Every other
            // encircle keeps its stored frame.
            if (!isRootNode(firstTarget)) continue;
            // A trapezoid outline is not kept around a root; it becomes LAYOUT_RECTANGLE_2.
            data.lineContent.encircleShapeType = data.lineContent.encircleShapeType == EncircleShapeType.LAYOUT_TRAPEZOID ?
                    EncircleShapeType.LAYOUT_RECTANGLE_2 : data.lineContent.encircleShapeType;

            List<Rect> nodeRects = new ArrayList<>();
            for (int targetId : targets) {
                LineMindTypeNode node = getNodeById(targetId);
                if (node.isEmpty()) {
                    continue;
                }
                NodesRectCalculation rectCalculation = new NodesRectCalculation();
                Rect rect = rectCalculation.calcule(node);
                nodeRects.add(rect);
            }
            if (nodeRects.isEmpty()) continue;
            int padding = data.lineContent == null ? 0 : data.lineContent.padding;
            Rect bigRect = RectsMergeCalculation.calcule(nodeRects);
            int titleH = 0;
            if (data.lineContent != null && data.lineContent.isContainText()) {
                titleH = data.lineContent.textContent.height;
            }
            // Default title position. The layout switch below overwrites it once the frame size is
            // known.
            if (data.lineContent != null && data.lineContent.isContainText()) {
                data.lineContent.textContent.x = EncircleNodesPointsCalculation.space;
                data.lineContent.textContent.y = 0;
            }
            // The frame is the merged target rect grown by space plus padding on each side, with
            // the title height added above. For example, with a rect at (100, 50), 200x80, space
            // 8, padding 10 and titleH 30: x = 82, y = 2, width = 236, height = 146.
            data.x = bigRect.left - EncircleNodesPointsCalculation.space - padding;
            data.y = bigRect.top - EncircleNodesPointsCalculation.space - padding - titleH;
            data.width = bigRect.width() + EncircleNodesPointsCalculation.space * 2 + padding * 2;
            data.height = bigRect.height() + EncircleNodesPointsCalculation.space * 2 + padding * 2 + titleH;

            data.lineContent.encircleNodesPoint = new ArrayList<>();
            if (data.lineContent != null && data.lineContent.isContainText()) {
                if (data.lineContent.encircleTitleType == EncircleTitleLayoutType.TOP_MIDDLE ||
                        data.lineContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_MIDDLE) {
                    // Centred: with a frame width of 300 and a title width of 100, x = 100.
                    data.lineContent.textContent.x = (data.width - data.lineContent.textContent.width) / 2;
                    data.lineContent.textContent.y = 0;
                } else if (data.lineContent.encircleTitleType == EncircleTitleLayoutType.TOP_RIGHT ||
                        data.lineContent.encircleTitleType == EncircleTitleLayoutType.MIDDLE_RIGHT){
                    // Right-aligned, keeping a space margin from the right edge.
                    data.lineContent.textContent.x = data.width - data.lineContent.textContent.width - EncircleNodesPointsCalculation.space;
                    data.lineContent.textContent.y = 0;
                } else if (data.lineContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_FULL) {
                    // The title is stretched to the full frame width, so its own width is
                    // overwritten.
                    data.lineContent.textContent.width = data.width;
                    data.lineContent.textContent.x = 0;
                    data.lineContent.textContent.y = 0;
                } else if (data.lineContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_RIGHT) {
                    data.lineContent.textContent.x = data.width - data.lineContent.textContent.width;
                    data.lineContent.textContent.y = 0;
                } else if (data.lineContent.encircleTitleType == EncircleTitleLayoutType.TOP_INSIDE_LEFT) {
                    data.lineContent.textContent.x = 0;
                    data.lineContent.textContent.y = 0;
                } else {
                    data.lineContent.textContent.x = EncircleNodesPointsCalculation.space;
                    data.lineContent.textContent.y = 0;
                }
            }
        }
    }
	public void refreshSaveAddHostrry() {
        // Order matters: layout refresh, then save, then a history entry of the saved state.
        refresh(true);
        willSave(true);
        addHostry();
    }

    @Override
    public void removeImage() {
        // Any pending add-free-node mode is cleared before the image action.
        clearAddFreeNodeStatus();
        if (selectedNodeId == IdGenerator.INVALID_ID)
            return;
        removeImage(selectedNodeId);
    }

    // Queues a server image for deletion; the delete request is sent after a delay.
    protected void removeImageFromServer(String url) {
        if (!StringUtils.isEmpty(url) && CacheFileManager.get().isServerUrl(url)) {
            UiHandlers.removeCallback(removeImageRunnable);
            // A URL already in the queue is not added twice, but the wait still restarts.
            for (String queuedUrl : removeImageList) {
                if (StringUtils.isEqual(queuedUrl, url)) {
                    UiHandlers.postDelayed(removeImageRunnable, 10000L);
                    return;
                }
            }
            removeImageList.add(url);
            UiHandlers.postDelayed(removeImageRunnable, 10000L);
        }
    }

    void registerDependent() {
        // Every unit reports back to this VM. This must run before any unit uses its delegate.
        mainMindNodeUnit.delegate = this;

        timeMindTypeNodeUnit.delegate = this;

        doubleBubbleMindNodeUnit.delegate = this;

        mainMindNodeUnit.setElementLayout(getGlobalLayout(), true);
        mainMindNodeUnit.globalLineLayout = globalLineLayout;
        // The time unit takes only the layout. The double-bubble unit takes only the line layout.
        timeMindTypeNodeUnit.setElementLayout(getGlobalLayout());
        doubleBubbleMindNodeUnit.globalLineLayout = globalLineLayout;

        // Free units are wired the same way as the main unit.
        for (LineMindTypeNodeUnit element : freeNodes) {
            element.delegate = this;
            element.setElementLayout(getGlobalLayout(), true);
            element.globalLineLayout = globalLineLayout;
        }
    }
	public void removeBackgroundImage() {
        LineMindTypeNode node = getSelectedNode();
        if (node.isEmpty()) {
            return;
        }
        // Only an encircle (BAOWEI_VIEW) holds a background image. Refresh, save and history still
        // run for any other type.
        if (node.value.type == MindElementType.BAOWEI_VIEW) {
            removeImageFromServerInNode(node, RemoveImageType.BACKGROUN);
            node.value.lineContent.backgroundUrl = "";
        }
        refresh(true);
        willSave(true);
        addHostry();
    }
    public void removeConnectMap(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        // Save and history happen only when a connect map was actually removed.
        if (node.value.connectMapElementContent != null) {
            node.value.connectMapElementContent = null;
            refresh(true);
            willSave(true);
            addHostry();
        }
    }
    @Override
    public void removeIcon(int nodeId, IconElementContent iconData) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        ArrayList<IconElementContent> icons = node.value.iconElementContents;

        if (icons == null || icons.size() == 0) {
            return;
        }

        for (int i = 0; i < icons.size(); i++) {
            // Only the first icon with a matching key is removed. Refresh, save and history run
            // even when none matches.
            if (icons.get(i).key.equals(iconData.key)) {
                icons.remove(i);
                node.value.iconElementContents = icons;
                break;
            }
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    @Override
    public void removeLink(String urlKey, int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        if (!node.value.isContainLinkContent()) {
            return;
        }
        // Every link equal to urlKey is dropped, including duplicates. The list is rebuilt, not
        // edited in place.
        ArrayList<String> newLinks = new ArrayList<>();
        for (int i = 0; i < node.value.linkElementContent.links.size(); i++) {
            if (!urlKey.equals(node.value.linkElementContent.links.get(i))) {
                newLinks.add(node.value.linkElementContent.links.get(i));
            }
        }
        node.value.linkElementContent.links = newLinks;

        refresh(true);
        willSave(true);
        addHostry();
    }

    @Override
    public void removeNode() {
        clearAddFreeNodeStatus();
        // Nothing selected, or the root selected: nothing is removed.
        if (selectedNodeId == IdGenerator.INVALID_ID || selectedNodeId == IdGenerator.ROOT_ID) {
            return;
        }
        // Multi-select delete applies only in MindMap display. It removes only the listed element
        // types, passes false to each removal, and then refreshes, saves and records history once
        // for the whole batch.
        if (selectedList != null && !selectedList.isEmpty() && mindDisplayType == MindDisplayType.MindMap) {
            int size = selectedList.size();
            clearAddFreeNodeStatus();
            for (int i = 0; i < size; i++) {
                MindElementData data = selectedList.get(i);
                MindElementType type = data.type;
                if (type == MindElementType.MAIN_SUBJECT || type == MindElementType.SUBJECT || type == MindElementType.EXPLAIN
                        || type == MindElementType.SON_SUBJECT || type == MindElementType.CONTENT_GENERALIZATION
                        || type == MindElementType.NODE_CONNECT_LINE || type == MindElementType.BAOWEI_VIEW) {
                    removeData(data.id, false);
                }
            }
            refresh(true);
            willSave(true);
            addHostry();
        }
        sendDeleteImageRequest();

        // In Outline mode the parent is looked up before removal, because it can no longer be
        // found afterwards. The main unit is searched first, then each free unit.
        if (mindDisplayType == MindDisplayType.Outline) {
            LineMindTypeNode parent = mainMindNodeUnit.getUpperLevelNode(selectedNodeId);
            if (parent.isEmpty()) {
                if (freeNodes.size() > 0) {
                    for (LineMindTypeNodeUnit freeUnit : freeNodes) {
                        parent = freeUnit.getUpperLevelNode(selectedNodeId);
                        if (!parent.isEmpty()) {
                            break;
                        }
                    }
                }
            }
            if (!parent.isEmpty()) {
                outlineBecomeFirstResponder(parent.value.id);
            }
        }
        // The selected node is removed last, after any batch removal and focus move.
        removeData(selectedNodeId);
    }

    public void removeNodeLineWithOut() {
        // Keyed by id, so nodes reached through several selected items count once.
        Map<Integer, MindElementData> data = new HashMap<>();

        if (selectedList.isEmpty()) {
            LineMindTypeNode selectedNode = getSelectedNode();
            if (selectedNode.isEmpty()) {
                return;
            }
            // Each selected node's whole subtree counts as inside the selection.
            List<MindElementData> list = getNodeAllData(selectedNode);
            for (MindElementData l : list) {
                data.put(l.id, l);
            }
        } else {
            for (MindElementData d : selectedList) {
                LineMindTypeNode node = getNodeById(d.id);
                if (node.isEmpty()) {
                    continue;
                }
                List<MindElementData> list = getNodeAllData(node);
                for (MindElementData l : list) {
                    data.put(l.id, l);
                }
            }
        }


        for (Integer id : mainMindNodeUnit.lineMindElementDataDict.keySet()) {
            MindElementData l = mainMindNodeUnit.lineMindElementDataDict.get(id);
            if (l.isEmpty() || l.lineContent == null) {
                continue;
            }
            LineMindTypeNode start = getNodeById(l.parentNodeId);
            LineMindTypeNode end = getNodeById(l.lineContent.targetId);
            if (start.isEmpty() || end.isEmpty()) {
                continue;
            }
            // A line stays only when both its ends are inside the selection. Only its view is
            // removed; the line data stays in the dict.
            if (!data.containsKey(start.value.id) || !data.containsKey(end.value.id)) {
                removeViewByMindData(l);
            }
        }

        for (LineMindTypeNodeUnit node : freeNodes) {

            for (Integer id : node.lineMindElementDataDict.keySet()) {
                MindElementData l = node.lineMindElementDataDict.get(id);
                if (l.isEmpty() || l.lineContent == null) {
                    continue;
                }
                LineMindTypeNode start = getNodeById(l.parentNodeId);
                LineMindTypeNode end = getNodeById(l.lineContent.targetId);
                if (start.isEmpty() || end.isEmpty()) {
                    continue;
                }
                if (!data.containsKey(start.value.id) || !data.containsKey(end.value.id)) {
                    removeViewByMindData(l);
                }
            }
        }
    }

    public void removeSelectedMindLineWithOut() {
        // Only the selected elements themselves count here, not their subtrees.
        Map<Integer, MindElementData> data = new HashMap<>();
        for (MindElementData d : selectedList) {
            data.put(d.id, d);
        }
        for (Integer id : mainMindNodeUnit.lineMindElementDataDict.keySet()) {
            MindElementData l = mainMindNodeUnit.lineMindElementDataDict.get(id);
            if (l.isEmpty() || l.lineContent == null) {
                continue;
            }
            LineMindTypeNode start = getNodeById(l.parentNodeId);
            LineMindTypeNode end = getNodeById(l.lineContent.targetId);
            if (start.isEmpty() || end.isEmpty()) {
                continue;
            }
            if (!data.containsKey(start.value.id) || !data.containsKey(end.value.id)) {
                removeViewByMindData(l);
            }
        }

        for (Integer id : mainMindNodeUnit.lineMindElementDataDict.keySet()) {
            MindElementData l = mainMindNodeUnit.lineMindElementDataDict.get(id);
            if (l.isEmpty() || l.lineContent == null) {
                continue;
            }
            LineMindTypeNode start = getNodeById(l.parentNodeId);
            LineMindTypeNode end = getNodeById(l.lineContent.targetId);
            if (start.isEmpty() || end.isEmpty()) {
                continue;
            }
            if (!data.containsKey(start.value.id) || !data.containsKey(end.value.id)) {
                removeViewByMindData(l);
            }
        }

        for (LineMindTypeNodeUnit node : freeNodes) {

            for (Integer id : node.lineMindElementDataDict.keySet()) {
                MindElementData l = node.lineMindElementDataDict.get(id);
                if (l.isEmpty() || l.lineContent == null) {
                    continue;
                }
                LineMindTypeNode start = getNodeById(l.parentNodeId);
                LineMindTypeNode end = getNodeById(l.lineContent.targetId);
                if (start.isEmpty() || end.isEmpty()) {
                    continue;
                }
                if (!data.containsKey(start.value.id) || !data.containsKey(end.value.id)) {
                    removeViewByMindData(l);
                }
            }
        }
    }

    public void removeUselessElement() {
        mainMindNodeUnit.removeUselessElement();
        doubleBubbleMindNodeUnit.removeUselessElement();
        for (LineMindTypeNodeUnit element : freeNodes) {
            element.removeUselessElement();
            checkRemoveEncircleLine(element);
        }
        checkRemoveEncircleLine(mainMindNodeUnit);
        // Ids are collected first and removed after the loop, so the map is not changed while it
        // is being iterated.
        List<Integer> remove = new ArrayList<>();
        for (int addLineId : nodeConnectLineDataDict.keySet()) {
            MindElementData data = nodeConnectLineDataDict.get(addLineId);
            LineMindTypeNode parent = getNodeById(data.parentNodeId);
            LineMindTypeNode child = getNodeById(data.lineContent.targetId);
            // A connect line is kept only while both its start and end nodes still exist.
            if (!parent.value.isEmpty() && !child.value.isEmpty()) {
                continue;
            }
            remove.add(data.id);
        }
        for (int id : remove) {
            removeNodeConnectLine(id);
        }
    }

    @Override
    public void removeViewByMindData(final MindElementData data) {
        removeImageFromServerInData(data, RemoveImageType.ALL);
        // View removal must run on the main thread, so calls from other threads are posted there.
        // Images are queued for deletion first either way.
        if (UiHandlers.isMainThread()) {
            delegate.removeElementView(data);
        } else {
            UiHandlers.post(new Runnable() {
                @Override
                public void run() {
                    delegate.removeElementView(data);
                }
            });
        }
    }

}
