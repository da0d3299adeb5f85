package mind.yushu.com.mindmap.viewmodel.vm;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Size;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mind.yushu.com.mindmap.core.basemode.PointAndTime;
import mind.yushu.com.mindmap.core.calcule.NodeConnectLineCalcul;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.MindCopyManager;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.MarkdownFileImport;
import mind.yushu.com.mindmap.core.dataformat.MindBaseFormat;
import mind.yushu.com.mindmap.core.dataformat.ScanPictureImportMap;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.defer.SaveMindMapCallback;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {

    /**
     * The order of this list is the order the units appear in outline mode.
     */
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);
    /**
     * Connect lines keyed by id. Each line's parentNodeId and lineContent.targetId name its two
     * end nodes, and refresh and moveNode keep those ids in step with the nodes.
     */
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();
    public int selectedNodeId = IdGenerator.INVALID_ID;
    public EditMindmapViewVMDelegate delegate;
    public int mindBGColor = ThemeColors.backgroundColor;
    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    private SettingData settingData = new SettingData();
    private PointAndTime lastClickPoint;
    private Runnable saveMindMapTask;
    private boolean isDelayingSave;
    protected LineMindTypeNodeUnit mainMindNodeUnit;

    protected MindType mindType = MindType.LINE_MAP;
    /**
     * While this is non-null, refresh and executeSave return without doing anything.
     */
    private MindBaseFormat loadData = null;

    public void refresh(boolean isChange, boolean drawNow, boolean preserveWayPoint) {

        // While loadData is set, refresh does nothing, so layout, waypoint preservation and
        // drawing are all skipped.
        if (loadData != null) {
            return;
        }
        removeUselessElement();

        // control points of connect lines, kept relative to the size of their end nodes
        Map<Integer, List<Double>> wayPointDict = new HashMap<>();
        // Control points are stored as offsets from each end node's center, divided by that node's
        // width or height, so a line keeps its shape when layout resizes the node. For example,
        // center x 100, control x 60 and width 80 give (100 - 60) / 80 = 0.5; if the node becomes
        // 120 wide with center 110, the point is restored at 110 - 0.5 * 120 = 50.
        if (preserveWayPoint) {
            for (int id : nodeConnectLineDataDict.keySet()) {
                MindElementData mindElementData = nodeConnectLineDataDict.get(id);
                MindElementData parentNode = getNodeById(mindElementData.parentNodeId).value;
                MindElementData targetNode = getNodeById(mindElementData.lineContent.targetId).value;
                if (parentNode.isEmpty() || targetNode.isEmpty()) {
                    continue;
                }
                // A coordinate of -1 marks a control point that is not set. Such lines are left to
                // the default layout and are not preserved.
                if (mindElementData.lineContent == null || (mindElementData.lineContent.startControlPointX == -1 || mindElementData.lineContent.startControlPointY == -1 || mindElementData.lineContent.endControlPointX == -1 || mindElementData.lineContent.endControlPointY == -1)) {
                    continue;
                }
                List<Double> wayPointList = new ArrayList<>();
                Point parentCenterPoint = parentNode.getCenterPoint();
                Point targetCenterPoint = targetNode.getCenterPoint();
                wayPointList.add((double) (parentCenterPoint.x - mindElementData.lineContent.startControlPointX) / (double) parentNode.width);
                wayPointList.add((double) (parentCenterPoint.y - mindElementData.lineContent.startControlPointY) / (double) parentNode.height);
                wayPointList.add((double) (targetCenterPoint.x - mindElementData.lineContent.endControlPointX) / (double) targetNode.width);
                wayPointList.add((double) (targetCenterPoint.y - mindElementData.lineContent.endControlPointY) / (double) targetNode.height);
                wayPointDict.put(id, wayPointList);
            }
        }


        // Copies of positions and sizes are taken before layout so the nodes can be re-centered
        // afterwards. The main and double bubble roots are taken only when they are already placed
        // (x and y above 1) and have no children. A free unit root is taken only when it does have
        // children.
        List<MindElementData> rectList = new ArrayList<>();
        if (mainMindNodeUnit.rootTreeNode != null && !mainMindNodeUnit.rootTreeNode.isEmpty() && mainMindNodeUnit.rootTreeNode.value.x > 1 && mainMindNodeUnit.rootTreeNode.value.y > 1 && mainMindNodeUnit.rootTreeNode.children.isEmpty()) {
            rectList.add(mainMindNodeUnit.rootTreeNode.value.copy());
        }
        if (doubleBubbleMindNodeUnit.rootTreeNode != null && !doubleBubbleMindNodeUnit.rootTreeNode.isEmpty() && doubleBubbleMindNodeUnit.rootTreeNode.value.x > 1 && doubleBubbleMindNodeUnit.rootTreeNode.value.y > 1 && doubleBubbleMindNodeUnit.rootTreeNode.children.isEmpty()) {
            rectList.add(doubleBubbleMindNodeUnit.rootTreeNode.value.copy());
        }
        for (LineMindTypeNodeUnit unit : freeNodes) {
            if (unit.rootTreeNode != null && !unit.rootTreeNode.isEmpty() && !unit.rootTreeNode.children.isEmpty()) {
                rectList.add(unit.rootTreeNode.value.copy());
            }
        }
        mainMindNodeUnit.refreshLayout(isChange, settingData);
        doubleBubbleMindNodeUnit.refreshLayout(isChange, settingData);
        // In outline mode the units form one chain. Each free unit continues from the last node of
        // the unit before it, so the order of freeNodes decides the outline order.
        LineMindTypeNode preNode = null;
        if (mindDisplayType == MindDisplayType.Outline) {
            preNode = mainMindNodeUnit.getOutlinePreviousNode();
        }
        for (LineMindTypeNodeUnit unit : freeNodes) {
            if (mindDisplayType == MindDisplayType.Outline) {
                unit.setOutlinePreviousNode(preNode);
            }
            unit.refreshLayout(isChange, settingData);
            preNode = unit.getOutlinePreviousNode();
        }
        timeMindTypeNodeUnit.refreshLayout(isChange, settingData);


        // Each node is re-centered on its old center after a size change. With old x 100 and width
        // 80, a new width of 120 gives x = 100 - (120 - 80) / 2 = 80, so the center stays at 140.
        for (MindElementData mindElementData : rectList) {
            LineMindTypeNode newFreeModel = getNodeById(mindElementData.id);
            if (newFreeModel.isEmpty()) {
                continue;
            }
            MindElementData val = newFreeModel.value;
            val.x = mindElementData.x - ((val.width - mindElementData.width) / 2);
            val.y = mindElementData.y - ((val.height - mindElementData.height) / 2);
            checkNodeConnectLinePointByChangeSize(mindElementData, val);
        }
        refreshEncircle();

        // Waypoints are restored only after layout and re-centering have moved the nodes, and
        // before the connect line layout runs below, so that layout sees the restored control
        // points.
        for (int nodeId : wayPointDict.keySet()) {
            if (!nodeConnectLineDataDict.containsKey(nodeId)) {
                continue;
            }
            List<Double> wayPointList = wayPointDict.get(nodeId);
            MindElementData nodeLineData = nodeConnectLineDataDict.get(nodeId);
            MindElementData parentNode = getNodeById(nodeLineData.parentNodeId).value;
            MindElementData targetNode = getNodeById(nodeLineData.lineContent.targetId).value;
            if (parentNode.isEmpty() || targetNode.isEmpty()) {
                continue;
            }
            if (wayPointList.size() != 4) {
                continue;
            }
            if (nodeLineData.lineContent == null || (nodeLineData.lineContent.startControlPointX == -1 || nodeLineData.lineContent.startControlPointY == -1 || nodeLineData.lineContent.endControlPointX == -1 || nodeLineData.lineContent.endControlPointY == -1)) {
                continue;
            }
            Point parentCenterPoint = parentNode.getCenterPoint();
            Point targetCenterPoint = targetNode.getCenterPoint();
            double startControlPointX = parentCenterPoint.x - (wayPointList.get(0) * parentNode.width);
            // A control point is rewritten only when it drifts more than 5 pixels from the scaled
            // position. Smaller rounding differences keep the stored value, and the cast truncates
            // the fraction.
            if (Math.abs(startControlPointX - nodeLineData.lineContent.startControlPointX) > 5) {
                nodeLineData.lineContent.startControlPointX = (int) startControlPointX;
            }
            double startControlPointY = parentCenterPoint.y - (wayPointList.get(1) * parentNode.height);
            if (Math.abs(startControlPointY - nodeLineData.lineContent.startControlPointY) > 5) {
                nodeLineData.lineContent.startControlPointY = (int) startControlPointY;
            }
            double endControlPointX = targetCenterPoint.x - (wayPointList.get(2) * targetNode.width);
            if (Math.abs(endControlPointX - nodeLineData.lineContent.endControlPointX) > 5) {
                nodeLineData.lineContent.endControlPointX = (int) endControlPointX;
            }
            double endControlPointY = targetCenterPoint.y - (wayPointList.get(3) * targetNode.height);
            if (Math.abs(endControlPointY - nodeLineData.lineContent.endControlPointY) > 5) {
                nodeLineData.lineContent.endControlPointY = (int) endControlPointY;
            }
        }


        NodeConnectLineCalcul nodeConnectLineCalcul = new NodeConnectLineCalcul();
        nodeConnectLineCalcul.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit, mindBGColor, lastClickPoint);
        nodeConnectLineCalcul.refreshNodeConnectLineLayout();


        // Drawing runs on the main thread. From any other thread it is posted to the UI handler
        // and runs later.
        if (drawNow) {
            if (UiHandlers.isMainThread()) {
                drawElements(isChange);
            } else {
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        drawElements(isChange);
                    }
                });
            }
        }
    }


    /**
     * Pasted text is split by the markdown separator. The first line of the first part replaces or
     * extends the node's text, the rest of that part become children, and every further part
     * becomes a younger sibling with its own children. Empty text, or a first part that is empty,
     * changes nothing.
     */
    public void replaceNodeString(int nodeId, String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }

        MarkdownFileImport fileImport = new MarkdownFileImport(text);
        List<String> array = fileImport.dataSeparator();

        if (array.isEmpty() || StringUtils.isEmpty(array.get(0))) {
            return;
        }

        LineMindTypeNode oldFreeModel = getNodeById(nodeId);
        if (oldFreeModel.isEmpty()) {
            selectAddTargetTips();
            return;
        }
        MindElementType elementType = oldFreeModel.value.type;
        // Only main subjects, subjects, son subjects and content generalizations accept pasted
        // text. For any other node a hint is shown instead.
        if (elementType != MindElementType.MAIN_SUBJECT && elementType != MindElementType.SUBJECT && elementType != MindElementType.SON_SUBJECT && elementType != MindElementType.CONTENT_GENERALIZATION) {
            selectAddTargetTips();
            return;
        }

        List<String> nodeValue = new ScanPictureImportMap(array.get(0), false).splitStrByEndChar(array.get(0));
        TextContent textContent = oldFreeModel.value.textContent;
        if (textContent != null) {
            // Blank text is replaced; otherwise the new text is appended after a space.
            if (TimeUtils.isBlank(textContent.text) || StringUtils.isEmpty(oldFreeModel.value.textContent.text)) {
                oldFreeModel.value.textContent.text = nodeValue.get(0);
            } else {
                oldFreeModel.value.textContent.text = oldFreeModel.value.textContent.text + " " + nodeValue.get(0);
            }
            // Text over 10 characters is laid out with a width limit of 200 dp. Shorter text uses
            // its natural width.
            if (oldFreeModel.value.textContent.text.length() > 10) {
                MindElementCalculation mindElementCalculation = new MindElementCalculation(oldFreeModel.value);
                mindElementCalculation.caluleText(AppUiUtils.dpToPx(200.0F));
            } else {
                MindElementCalculation mindElementCalculation = new MindElementCalculation(oldFreeModel.value);
                mindElementCalculation.caluleText();
            }
        } else {
            // A node without text content takes the text into its generalization content. With
            // neither, the method returns before refresh, save and history.
            GeneralizationContent generalizationContent = oldFreeModel.value.generalizationContent;
            if (generalizationContent == null) {
                return;
            }
            if (TimeUtils.isBlank(generalizationContent.text) || StringUtils.isEmpty(oldFreeModel.value.generalizationContent.text)) {
                oldFreeModel.value.generalizationContent.text = nodeValue.get(0);
            } else {
                oldFreeModel.value.generalizationContent.text = oldFreeModel.value.generalizationContent.text + " " + nodeValue.get(0);
            }
            if (oldFreeModel.value.generalizationContent.text.length() > 10) {
                MindElementCalculation mindElementCalculation = new MindElementCalculation(oldFreeModel.value);
                mindElementCalculation.caluleText(AppUiUtils.dpToPx(200.0F));
            } else {
                MindElementCalculation mindElementCalculation = new MindElementCalculation(oldFreeModel.value);
                mindElementCalculation.caluleText();
            }
        }
        if (nodeValue.size() > 1) {
            for (int i = 1; i < nodeValue.size(); i++) {
                // Nodes are added with isSave false, so refresh, save and history happen once at
                // the end.
                LineMindTypeNode node = addChildMindElement(false, nodeValue.get(i), nodeId);
                if (node.isEmpty()) {
                    continue;
                }
                TextContent textContent1 = node.value.textContent;
                if (textContent1 != null) {
                    textContent1.text = nodeValue.get(i);
                    if (node.value.textContent.text.length() > 10) {
                        MindElementCalculation mindElementCalculation = new MindElementCalculation(node.value);
                        mindElementCalculation.caluleText(AppUiUtils.dpToPx(200.0F));
                    } else {
                        MindElementCalculation mindElementCalculation = new MindElementCalculation(node.value);
                        mindElementCalculation.caluleText();
                    }
                }
            }
        }

        /* add younger brother node */
        if (array.size() > 1) {
            for (int i = 1; i < array.size(); i++) {
                LineMindTypeNode node = addYoungerBrotherMindElement(array.get(i), nodeId);
                if (node.isEmpty()) {
                    continue;
                }
                if (node.value.textContent != null) {
                    List<String> nodeArrray = new ScanPictureImportMap(array.get(i), false).splitStrByEndChar(array.get(i));
                    node.value.textContent.text = nodeArrray.get(0);
                    if (node.value.textContent.text.length() > 10) {
                        MindElementCalculation mindElementCalculation = new MindElementCalculation(node.value);
                        mindElementCalculation.caluleText(AppUiUtils.dpToPx(200.0F));
                    } else {
                        MindElementCalculation mindElementCalculation = new MindElementCalculation(node.value);
                        mindElementCalculation.caluleText();
                    }
                    if (nodeArrray.size() > 1) {
                        for (int j = 1; j < nodeArrray.size(); j++) {
                            LineMindTypeNode node1 = addChildMindElement(false, nodeArrray.get(j), node.value.id);
                            if (node1.isEmpty()) {
                                continue;
                            }
                            if (node1.value.textContent != null) {
                                node1.value.textContent.text = nodeArrray.get(j);
                                if (node1.value.textContent.text.length() > 10) {
                                    MindElementCalculation mindElementCalculation = new MindElementCalculation(node1.value);
                                    mindElementCalculation.caluleText(AppUiUtils.dpToPx(200.0F));
                                } else {
                                    MindElementCalculation mindElementCalculation = new MindElementCalculation(node1.value);
                                    mindElementCalculation.caluleText();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Refresh comes before save, and save before the history entry, so both record the final
        // layout.
        MindCopyManager.get().clearPasteboard();
        refresh(true);
        willSave();
        addHostry();
    }


    /**
     * With no bitmap, only the preview data is stored. Otherwise the full image and a 200 by 200
     * copy are saved on the IO queue, and the preview is uploaded only when the sheet page is not
     * empty. Failures are logged and not rethrown.
     */
    protected void savePreviewImage(Bitmap bitmap, Size svgSize) {
        try {
            if (bitmap == null) {
                savePreviewImageDataToStorage();
                return;
            }
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        CacheFileManager.get().saveLocalImage(bitmap, sheetMindPreviewImageKey());
                        Bitmap previewBitmap = TimeUtils.scaleBitmap(bitmap, 200, 200);
                        CacheFileManager.get().saveLocalImage(previewBitmap, sheetMindPreviewImageKey(), svgSize);
                        savePreviewImageDataToStorage();
                        if (!isSheetPageEmpty()) {
                            uploadImageForPreview(sheetMindPreviewImageKey());
                        }
                    } catch (Exception e) {
                        LogUtils.error(e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }


    /**
     * The stored click point is passed to the connect line layout on every refresh.
     */
    public void setClickPoint(Point point, int which) {
        this.lastClickPoint.setPoint(point, which);
    }


    /**
     * The display type is set on the main unit and every free unit before refresh. Waypoints are
     * not preserved on this refresh, because the layout changes completely between outline and
     * map.
     */
    protected void setMindMindDisplay(boolean isSave) {
        if (mindDisplayType == MindDisplayType.Outline) {
            delegate.openOutlineDisplayView();
        } else {
            delegate.mindmapDisplayView();
        }
        mainMindNodeUnit.setMindDisplayType(mindDisplayType);
        for (LineMindTypeNodeUnit unit : freeNodes) {
            unit.setMindDisplayType(mindDisplayType);
        }
        refresh(true, true, false);
        setMindContentCenterDisplay();
        if (isSave) {
            willSave(true);
        }
    }


    /**
     * Debounces saving. Every call cancels the pending save, so a burst of delayed calls ends in
     * one save 1500 ms after the last call. An immediate save also cancels any pending one.
     */
    protected void willSave(boolean isDelay) {
        UiHandlers.removeCallback(saveMindMapTask);
        isDelayingSave = false;
        if (isDelay) {
            isDelayingSave = true;
            long effectiveDelay = 1500l;
            UiHandlers.postDelayed(saveMindMapTask, effectiveDelay);
        } else {
            executeSave();
        }
    }


    /**
     * Attaches the node at nodeId under the parent at the given child index. When either node is
     * missing, the old node is returned unchanged and nothing moves.
     */
    private LineMindTypeNode moveNode(int parentNodeId, int nodeId, boolean save, int index) {
        LineMindTypeNode oldFreeModel = getNodeById(nodeId);
        LineMindTypeNode parentNode = getNodeById(parentNodeId);
        if (oldFreeModel.isEmpty() || parentNode.isEmpty()) {
            return oldFreeModel;
        }

        LineMindTypeNodeUnit oldUnit = findFreeUnit(nodeId);
        // True when the node is not in a free unit, or when its free unit also holds the new
        // parent. Only moves between different free units count as false.
        boolean isOuterChainNode = oldUnit == null || !oldUnit.getNodeById(parentNodeId).isEmpty();
        LineMindTypeNode newFreeModel =LineMindTypeNode.emptyMindNode();
        // Which units are searched for the parent depends on the map type. Time maps search only
        // the free units.
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            if (!mainMindNodeUnit.getNodeById(parentNode.value.id).isEmpty()) {
                newFreeModel = parentNode.stickNode(oldFreeModel, index);
                mainMindNodeUnit.setNodeToDictStructure(parentNode);
            } else {
                for (LineMindTypeNodeUnit mindNodeUnit : freeNodes) {
                    if (!mindNodeUnit.getNodeById(parentNode.value.id).isEmpty()) {
                        newFreeModel = parentNode.stickNode(oldFreeModel, index);
                        mindNodeUnit.setNodeToDictStructure(parentNode);
                    }
                }
            }
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            if (!doubleBubbleMindNodeUnit.getNodeById(parentNode.value.id).isEmpty()) {
                newFreeModel = parentNode.stickNode(oldFreeModel, index);
                doubleBubbleMindNodeUnit.setNodeToDictStructure(parentNode);
            } else {
                for (LineMindTypeNodeUnit mindNodeUnit : freeNodes) {
                    if (!mindNodeUnit.getNodeById(parentNode.value.id).isEmpty()) {
                        newFreeModel = parentNode.stickNode(oldFreeModel, index);
                        mindNodeUnit.setNodeToDictStructure(parentNode);
                    }
                }
            }
        } else if (mindType == MindType.TIME_MAP) {
            for (LineMindTypeNodeUnit mindNodeUnit : freeNodes) {
                if (!mindNodeUnit.getNodeById(parentNode.value.id).isEmpty()) {
                    newFreeModel = parentNode.stickNode(oldFreeModel, index);
                    mindNodeUnit.setNodeToDictStructure(parentNode);
                }
            }
        }
        // When no unit holds the parent, newFreeModel stays empty and no ids, colors or connect
        // lines are remapped.
        if (!newFreeModel.isEmpty()) {
            if (oldUnit != null) {
                // The old unit's generalization, explain and encircle dictionaries go to every
                // unit, so each unit can remap entries that point at old ids to the new subtree.
                mainMindNodeUnit.changeNodeId(oldFreeModel, newFreeModel, oldUnit.generalizationMindElementDataDict, oldUnit.explainMindElementDataDict, oldUnit.encircleMindElementDataDict);
                for (LineMindTypeNodeUnit mindNodeUniit : freeNodes) {
                    mindNodeUniit.changeNodeId(oldFreeModel, newFreeModel, oldUnit.generalizationMindElementDataDict, oldUnit.explainMindElementDataDict, oldUnit.encircleMindElementDataDict);
                }
            } else {
                mainMindNodeUnit.changeNodeId(oldFreeModel, newFreeModel, new HashMap<>(), new HashMap<>(), new HashMap<>());
                for (LineMindTypeNodeUnit mindNodeUniit : freeNodes) {
                    mindNodeUniit.changeNodeId(oldFreeModel, newFreeModel, new HashMap<>(), new HashMap<>(), new HashMap<>());
                }
            }

            NodesRectCalculation nodesRectCalculation = new NodesRectCalculation();
            List<MindElementData> rectList = nodesRectCalculation.getNodes(oldFreeModel);
            // Maps each id in the old subtree to its element in the newly attached subtree, and is
            // used to retarget the references below.
            Map<Integer, MindElementData> idMap = getNodeIdMap(newFreeModel, oldFreeModel);

            boolean isParentRootNodeId = isRootNode(parentNodeId);
            List<MindElementData> lineArray = getNodeLine(parentNodeId);
            for (MindElementData mindElementData : rectList) {
                if (idMap.containsKey(mindElementData.id)) {
                    MindElementData targetElement = idMap.get(mindElementData.id);
                    if (targetElement.isEmpty()) {
                        continue;
                    }
                    // An underline-shaped node moved under a non-root parent from a different free
                    // unit takes the color of the parent's line.
                    if (!isOuterChainNode && !isParentRootNodeId && targetElement.mindElementShape == MindElementShapeType.Underline
                            && !lineArray.isEmpty() && lineArray.get(0).lineContent != null) {
                        targetElement.borderColor = lineArray.get(0).lineContent.color;
                    }

                    // Connect lines that name a moved node as parent or target are pointed at the
                    // new id, so the lines follow the node to its new place.
                    for (MindElementData nodeConnectLineData : nodeConnectLineDataDict.values()) {
                        if (nodeConnectLineData.lineContent == null) {
                            continue;
                        }
                        if (nodeConnectLineData.parentNodeId == mindElementData.id) {
                            nodeConnectLineData.parentNodeId = targetElement.id;
                        } else if (nodeConnectLineData.lineContent.targetId == mindElementData.id) {
                            nodeConnectLineData.lineContent.targetId = targetElement.id;
                        }
                    }
                }
            }
            if (!isOuterChainNode) {
                // The old id is removed here only when the node was not the root of its former
                // free unit.
                if (oldUnit != null && oldUnit.rootTreeNode != null && oldUnit.rootTreeNode.value.id != oldFreeModel.value.id) {
                    removeData(oldFreeModel.value.id);
                }
            }
        }
        if (mindDisplayType == MindDisplayType.Outline) {
            newFreeModel.outlineCalculationText();
        }
        removeData(nodeId, save);

        // With save false the caller must refresh, save and record history itself.
        if (save) {
            refresh(true);
            willSave(true);
            addHostry();
        }
        return newFreeModel;
    }

    /**
     * Uses the selected node as the parent.
     */
    public LineMindTypeNode addChildMindElement(boolean isSave, String text) {
        return addChildMindElement(isSave, text, selectedNodeId);
    }

    /**
     * Does nothing while loadData is set.
     */
    protected void executeSave(boolean isAsync, SaveMindMapCallback callback) {
        if (loadData != null) {
            return;
        }
        isDelayingSave = false;
        if (isAsync) {
            // In async mode the JSON is built and stored on the IO queue. The preview and login
            // check below are started right away, not after the write finishes.
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    String jsonStr = generalSave();
                    MindBaseFormat.nodeConentSlimmingDown(jsonStr);
                    saveToStorager(jsonStr, new SaveMindMapCallback() {
                        @Override
                        public void execute(boolean isSuccess) {
                            if (callback != null) {
                                callback.execute(isSuccess);
                            }
                        }
                    });
                }
            });
        } else {
            // In sync mode generalSave runs on the caller's thread.
            saveToStorager(generalSave(), new SaveMindMapCallback() {
                @Override
                public void execute(boolean isSuccess) {
                    if (callback != null) {
                        callback.execute(isSuccess);
                    }
                }
            });
        }
        savePreviewImage(true);
        checkLoginAndMember();
    }

}
