package mind.yushu.com.mindmap.viewmodel.vm;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.edit.style.StyleModelPanel;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindFileDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindHistoryData;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleModelCellData;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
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
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindMapStyleHandle;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.vm.event.SheetPageCreateListen;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.ToastUtils;

public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {

    public EditMindmapViewVMDelegate delegate;
    public SheetPageCreateListen sheetPageCreateListen;
    protected long mindDetailsID = -1L;
    protected long mindPreviewID = -1L;
    protected long mindMapParentId = -1L;
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP,
            0);
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();
    private List<MindHistoryData> historyList = new ArrayList<>();
    private int currentHistoryIndex = 0;
    public int selectedNodeId = IdGenerator.INVALID_ID;
    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    protected LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;
    private boolean isAddFreeNode = false;
    protected MindType mindType = MindType.LINE_MAP;
    public int mindBGColor = ThemeColors.DEFAULT_BG_COLOR;
    protected MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(3);
    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    private List<MindElementData> selectedList = new ArrayList<>();
    private SettingData settingData = new SettingData();
    public boolean isUpSheetDataFinish;
    protected LineMindTypeNodeUnit mainMindNodeUnit;

    /**
     * Removes every view before the matching data is dropped, because the views are found through
     * the data dictionaries. Only the unit for the current mind type is cleared.
     */
    public void clearAllDataAndView() {
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            // An empty root returns before the connect lines, free nodes and history are cleared,
            // so those stay as they were.
            if (mainMindNodeUnit.rootTreeNode == null || mainMindNodeUnit.rootTreeNode.isEmpty()) return;
            for (int i : mainMindNodeUnit.lineMindElementDataDict.keySet()) {
                MindElementData mindElementData = mainMindNodeUnit.lineMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }
            for (int i : mainMindNodeUnit.mainMindElementDataDict.keySet()) {
                MindElementData mindElementData = mainMindNodeUnit.mainMindElementDataDict.get(i).value;
                removeViewByMindData(mindElementData);
            }
            for (int i : mainMindNodeUnit.generalizationLineMindElementDataDict.keySet()) {
                MindElementData mindElementData = mainMindNodeUnit.generalizationLineMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }
            for (int i : mainMindNodeUnit.generalizationMindElementDataDict.keySet()) {
                MindElementData mindElementData = mainMindNodeUnit.generalizationMindElementDataDict.get(i).value;
                removeViewByMindData(mindElementData);
            }
            for (int i : mainMindNodeUnit.encircleMindElementDataDict.keySet()) {
                MindElementData mindElementData = mainMindNodeUnit.encircleMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }

            for (int i : mainMindNodeUnit.explainMindElementDataDict.keySet()) {
                MindElementData mindElementData = mainMindNodeUnit.explainMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }

            // Must run after the loops above; clearing first would leave the views on screen with
            // nothing to look them up.
            mainMindNodeUnit.clearAllData();
        } else if (mindType == MindType.TIME_MAP) {
            // A time map is treated as empty when its title element is missing or empty.
            if (timeMindTypeNodeUnit.title == null || timeMindTypeNodeUnit.title.isEmpty()) return;
            removeViewByMindData(timeMindTypeNodeUnit.title);
            removeViewByMindData(timeMindTypeNodeUnit.baseLine);

            for (int i : timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                TimeMindTypeNode ele = timeMindTypeNodeUnit.mainMindElementDataDict.get(i);
                removeViewByMindData(ele.head);
                removeViewByMindData(ele.title);
                removeViewByMindData(ele.desc);
            }

            timeMindTypeNodeUnit.clearAllData();


        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            if (doubleBubbleMindNodeUnit.rootTreeNode == null || doubleBubbleMindNodeUnit.rootTreeNode.isEmpty())
                return;


            for (int i : doubleBubbleMindNodeUnit.lineMindElementDataDict.keySet()) {
                MindElementData mindElementData = doubleBubbleMindNodeUnit.lineMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }

            for (int i : doubleBubbleMindNodeUnit.mainMindElementDataDict.keySet()) {
                MindElementData mindElementData = doubleBubbleMindNodeUnit.mainMindElementDataDict.get(i).value;
                removeViewByMindData(mindElementData);
            }

            for (MindElementData mindElementData : doubleBubbleMindNodeUnit.commonGroundMindElementDatas) {
                removeViewByMindData(mindElementData);
            }

            doubleBubbleMindNodeUnit.clearAllData();
        }

        // Connect lines and free nodes are shared by all mind types, so they are cleared whatever
        // the branch above did.
        for (int i : nodeConnectLineDataDict.keySet()) {
            MindElementData mindElementData = nodeConnectLineDataDict.get(i);
            removeViewByMindData(mindElementData);
        }
        nodeConnectLineDataDict.clear();

        for (LineMindTypeNodeUnit lineMindTypeNodeUnit : freeNodes) {
            for (int i : lineMindTypeNodeUnit.lineMindElementDataDict.keySet()) {
                MindElementData mindElementData = lineMindTypeNodeUnit.lineMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }
            for (int i : lineMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                MindElementData mindElementData = lineMindTypeNodeUnit.mainMindElementDataDict.get(i).value;
                removeViewByMindData(mindElementData);
            }
            for (int i : lineMindTypeNodeUnit.generalizationLineMindElementDataDict.keySet()) {
                MindElementData mindElementData = lineMindTypeNodeUnit.generalizationLineMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }
            for (int i : lineMindTypeNodeUnit.generalizationMindElementDataDict.keySet()) {
                MindElementData mindElementData = lineMindTypeNodeUnit.generalizationMindElementDataDict.get(i).value;
                removeViewByMindData(mindElementData);
            }
            for (int i : lineMindTypeNodeUnit.encircleMindElementDataDict.keySet()) {
                MindElementData mindElementData = lineMindTypeNodeUnit.encircleMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }

            for (int i : lineMindTypeNodeUnit.explainMindElementDataDict.keySet()) {
                MindElementData mindElementData = lineMindTypeNodeUnit.explainMindElementDataDict.get(i);
                removeViewByMindData(mindElementData);
            }
        }
        // The history index is reset together with the list so it never points past the end.
        // Unlike clearHistListData, the undo buttons are not updated here.
        historyList.clear();
        freeNodes.clear();
        currentHistoryIndex = 0;
    }

    public void clearChangeDataStyleId() {
        settingData.changeDataStyleId.clear();
    }


    /**
     * Empties the undo history and greys out both backward and forward buttons, so neither can
     * point past the empty list.
     */
    public void clearHistListData() {
        historyList.clear();
        currentHistoryIndex = 0;
        delegate.setBackwardRetreatEnable(false);
        delegate.setForwardEnable(false);
    }


    @Override
    public void clearSelected() {
        selectedList.clear();
        selectedNodeId = IdGenerator.INVALID_ID;
        timeMindTypeNodeUnit.clearSelected();
        mainMindNodeUnit.clearSelected();
        for (LineMindTypeNodeUnit lineMindTypeNodeUnit : freeNodes) {
            lineMindTypeNodeUnit.clearSelected();
        }
        refresh(true);
    }

    /**
     * Drops all rich text style cells on the node and its generalization content, then measures
     * the text again, since the styling changes its size.
     */
    public void clearTextStyle(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);

        if (node.isEmpty()) return;

        if (node.value.textContent != null) {
            node.value.textContent.styleCells = new ArrayList<>();
        }

        if (node.value.generalizationContent != null) {
            node.value.generalizationContent.styleCells = new ArrayList<>();
        }

        MindElementCalculation mindElementCalculation = new MindElementCalculation(node.value);
        mindElementCalculation.caluleText();
        refresh(true);
        willSave(true);
        // Refresh, save and history run in this order so the saved state and the history entry
        // both hold the measured layout.
        addHostry();
    }

    /**
     * Returns the hit element, or an empty element when nothing is hit.
     */
    public MindElementData clickPoints(CGPoint point) {
        MindElementData mindElementData = hitPoint(point);

        if (mindElementData.isEmpty()) {
            System.out.println("click isEmpty");
        } else {


            setClickPoint(point, mindElementData.id);
            MindElementType mindElementType = mindElementData.type;

            // Only connect lines, encircle views, an already selected time line base and
            // statistics content notify the delegate. Other elements are just marked as clicked.
            if (mindElementType == MindElementType.NODE_CONNECT_LINE || mindElementType == MindElementType.BAOWEI_VIEW)
                delegate.onSelected(mindElementData, point);
            else if (mindElementType == MindElementType.TIME_LINE_BASE_ELEMENT && mindElementData.selected())
                delegate.onSelected(mindElementData, point);
            else if (mindElementData.isStatisticsContent())
                delegate.onSelected(mindElementData, point);

        }

        // Runs whether or not something was hit, so a free node is added at the tapped point even
        // over an existing element.
        if (isAddFreeNode) addFreeNodeByPoint(point);

        return mindElementData;

    }

    /**
     * Copies the line colors of a style cell into the settings and the main unit. Entries with no
     * line content are skipped. Colors apply only when at least two remain: three cells, one with
     * null content, give two colors and apply; a single color leaves the current colors unchanged.
     */
    public void collectionStyleLineColor(StyleModelCellData cellData) {
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            if (cellData == null || cellData.subjectLineData == null || cellData.subjectLineData.isEmpty())
                return;

            List<Integer> cs = new ArrayList<>();
            for (int i = 0; i < cellData.subjectLineData.size(); i++) {
                LineElementContent lineElementContent = cellData.subjectLineData.get(i).lineContent;
                if (lineElementContent != null) cs.add(lineElementContent.color);
            }
            if (cs.size() > 1) {
                settingData.lineColor = cs;
                mainMindNodeUnit.setLineColors(cs);
            }
        }

    }

    public void creatCustomStyle(StyleModelPanel stylePanel) {
        MindMapStyleHandle mindMapStyleHandle = new MindMapStyleHandle(EditMindmapVM.this, mindType, globalLayout, globalLineLayout, mindDisplayType, mindBGColor);
        mindMapStyleHandle.setData(mainMindNodeUnit, freeNodes, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit, nodeConnectLineDataDict)
                .creatCustomStyle(stylePanel);
    }

    /**
     * Runs on the IO queue; view work is posted to the UI thread. An empty sheet gets new detail
     * and preview records. Otherwise the loaded data is shown and saved.
     */
    protected void createData(String sheetId) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                if (isSheetPageEmpty()) {

                    mindDetailsID = StorageManager.get().createMindDetails(AppUiUtils.getString(R.string.Mind_Edit_Main_Idea));
                    // The preview is created after the details because it stores the details id.
                    mindPreviewID = StorageManager.get().createMindPreview(AppUiUtils.getString(R.string.Mind_Edit_Main_Idea), "", mindDetailsID, mindType.getValue());
                    if (mindMapParentId != -1) {
                        MindFileDescribe mindMapFileData = StorageManager.get().readMindFileDescribeById(mindMapParentId);
                        // childIds is a comma separated list of preview ids: an empty list becomes
                        // "15", and "12" becomes "12,15".
                        if (mindMapFileData.childIds.length() > 0) {
                            mindMapFileData.childIds += "," + mindPreviewID;
                        } else {
                            mindMapFileData.childIds = String.valueOf(mindPreviewID);
                        }
                        // The empty check is repeated just before the parent's child list is
                        // written.
                        if (isSheetPageEmpty()) {
                            StorageManager.get().saveMindFileChilds(mindMapParentId, mindMapFileData.childIds);
                        }
                    }
                    runSetPreviewImageKey(EditMindmapVM.this);
                    initData();

                    UiHandlers.post(() -> {
                        if (mindDisplayType == MindDisplayType.Outline && (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP)) {
                            setMindMindDisplay(false);
                        }
                        // Draws once without the flag, applies rainbow colors for style indexes 2
                        // and 37, then draws again with them.
                        refresh(false);
                        if (mindMapStyleColor.currentSelectedIndex == 2) {
                            onChangeRainbowColor(0);
                        } else if (mindMapStyleColor.currentSelectedIndex == 37) {
                            onChangeRainbowColor(31, true);
                        }
                        refresh(true);
                        mainMindNodeUnit.setlineThicken();
                        delegate.changMindBackgroundColor(mindMapStyleColor.getMindMapFillColor());

                        CGRect rect = getMindContentRect();
                        delegate.mindContentDisplay(rect);

                        willSave(true);
                        // A new sheet is saved before its first history entry, so undo starts from
                        // the stored state.
                        addHostry();

                        savePreviewImage(false);

                    });

                } else {
                    runSetPreviewImageKey(EditMindmapVM.this);
                    initData();
                    UiHandlers.post(() -> {

                        if (mindDisplayType == MindDisplayType.Outline && (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP)) {
                            setMindMindDisplay(false);
                        }

                        refresh(false);

                        if (mindMapStyleColor.currentSelectedIndex == 2) {
                            onChangeRainbowColor(0);
                        } else if (mindMapStyleColor.currentSelectedIndex == 37) {
                            onChangeRainbowColor(31, true);
                        }
                        refresh(true);

                        mainMindNodeUnit.setlineThicken();

                        delegate.changMindBackgroundColor(mindMapStyleColor.getMindMapFillColor());
                        CGRect rect = getMindContentRect();
                        delegate.mindContentDisplay(rect);

                        addHostry();
                        savePreviewImage(false);

                        // An existing sheet is saved after the view is rebuilt. The listener gets
                        // the serialized data only when it is longer than 100 characters.
                        executeSave(true);
                        if (sheetPageCreateListen != null) {
                            String s = generalSave();
                            if (!StringUtils.isEmpty(s) && s.length() > 100) {
                                sheetPageCreateListen.listen(sheetId, s, "", true);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Refused with a toast until sheet data has finished loading. The sheet id is set at once; the
     * rest runs on the IO queue.
     */
    public void createLocalSheet(String sheetId, MindType mindType, NodeLayoutType globalLayout, LineLayout globalLineLayout, int styleIndex, MindDisplayType mindDisplayType) {
        if (!isUpSheetDataFinish) {
            ToastUtils.show(R.string.wait_for_load);
            return;
        }
        setSheetId(sheetId);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // Clears the old map before initConfig changes mindType, so the branch for the map
                // being left is used.
                clearAllDataAndView();
                initConfig(-1, -1, mindType, globalLayout, globalLineLayout, styleIndex, mindDisplayType);
                if (delegate != null) {
                    delegate.clearViewForChangeMindMap();
                    delegate.setMindType(mindType);
                }
                // Disables writes to the database before dependents are registered and createData
                // is queued. createData is queued after this task on the same IO queue.
                setSaveDataToDB(false);
                registerDependent();
                createData(sheetId);
            }
        });

    }

    /**
     * Removes the LaTeX content of a node. Does nothing unless the node has text or generalization
     * content and non-empty LaTeX text.
     */
    public void delLatext(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) return;
        if (node.value.textContent == null && node.value.generalizationContent == null) return;

        if (node.value == null || node.value.isEmpty()) return;

        if (node.value.latexContent == null || StringUtils.isEmpty(node.value.latexContent.text))
            return;
        node.value.latexContent = null;
        refreshSaveAddHostrry();
    }

    /**
     * Acts on the selected node. A history entry is added only when a task was actually removed.
     */
    public void deleteTask() {
        LineMindTypeNode node = getSelectedNode();
        if (node.isEmpty()) return;
        if (node.value.taskContent != null) {
            node.value.taskContent = null;
            refresh(true);
            willSave(true);
            addHostry();
        }
    }
}
