package mind.yushu.com.mindmap.viewmodel.vm;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Size;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.archive.ArchiveMindMapActivity;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindFileDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.datatype.GlobalInputTextType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindBGStripesType;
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
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;
import mind.yushu.com.mindmap.viewmodel.sync.SyncMindManager;

import app.ui.ApiUrls;

import app.ui2.ThemeColors;
import app.ui2.ToastUtils;
import app.ui2.AppUiUtils;

/**
 * View model for editing a mind map. It holds the main, free, timeline and double-bubble units,
 * the node connect lines and the selection, and answers node callbacks by refreshing, saving and
 * recording history.
 */
public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {

    public String sheetId;

    protected Context context = null;
    public EditMindmapViewVMDelegate delegate;
    protected long mindDetailsID = -1;
    protected long mindPreviewID = -1;
    protected long mindMapParentId = -1;

    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    protected LineMindTypeNodeUnit mainMindNodeUnit;
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();

    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);

    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();

    public int selectedNodeId = IdGenerator.INVALID_ID;

    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    protected LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;
    public MindBGStripesType mindBGStripesType = MindBGStripesType.NonExistent;

    private MindElementData addStatisticsNode = MindElementData.emptyMindNode();//下一个统计数据添加到此节点
    private boolean isAddNodeConnectLine = false;//当前点击添加连接线，如果点击了某个节点，在指定位置添加连接线
    protected MindType mindType = MindType.LINE_MAP;
    public int mindBGColor = ThemeColors.defaultBgColor;
    protected MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(3);
    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    private List<MindElementData> selectedList = new ArrayList<>();

    @Override
    public void onSelected(MindElementData element) {
        // Any tap clears the multi-selection and the pending add-free-node state.
        selectedList.clear();
        clearAddFreeNodeStatus();

        // In connect-line mode, selectedNodeId still holds the previously selected node, so the
        // line runs from it to the tapped element. selectedNodeId is only updated after this
        // block.
        if (isAddNodeConnectLine) {
            isAddNodeConnectLine = false;
            MindElementData line = createNodeConnectLine(selectedNodeId, element.id);
            if (!line.isEmpty()) {
                nodeConnectLineDataDict.put(line.id, line);
                refresh(true);
                willSave(true);
                addHostry();
                // Selecting the new line and removing the temporary shape view are posted 100 ms
                // later, after the refresh and save have been issued.
                UiHandlers.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onSelected(line, CGPoint.init(-1, -1));
                        delegate.removeConnectLineShapeView();
                    }
                }, 100);
            }
        }
        selectedNodeId = element.id;
    }

    public void onSplitAndConnectMap() {
        if (selectedNodeId == IdGenerator.INVALID_ID) {
            selectAddTargetTips();
            return;
        }
        LineMindTypeNode node = getNodeById(selectedNodeId);
        if (node.isEmpty()) {
            return;
        }
        MindElementData ele = node.value;
        if (ele.type == MindElementType.LINE || ele.type == MindElementType.BAOWEI_VIEW) {
            return;
        }

        // Only line and bubble maps can be split; other map types return without a message.
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            if (ele.isContainConnectMapContent()) {
                showTipsMessage(AppUiUtils.getString2(R.string.Mind_Mindmap_ConnectMap_Exist_Tips));
                return;
            }
            String tempTitle;
            if (ele.textContent != null) {
                tempTitle = ele.textContent.text;
            } else if (ele.generalizationContent != null) {
                tempTitle = ele.generalizationContent.text;
            } else {
                tempTitle = "";
            }

            // Empty node text falls back to the localized main-idea title for both the details and
            // the preview records.
            final String finalTitle = tempTitle.length() == 0 ? AppUiUtils.getString2(R.string.Mind_Edit_Main_Idea) : tempTitle;
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    long mindDetailsID = StorageManager.get().createMindDetails(finalTitle);
                    long mindID = StorageManager.get().createMindPreview(finalTitle, "", mindDetailsID, mindType.getValue());

                    if (mindMapParentId != -1) {
                        //把子脑图关联到当前父脑图中
                        MindFileDescribe preParentMind = StorageManager.get().readMindFileDescribeById(mindMapParentId);
                        // childIds is a comma-separated list. For example, "12" plus new id 15
                        // becomes "12,15", and an empty list becomes "15".
                        if (preParentMind.childIds.length() > 0) {
                            preParentMind.childIds += "," + mindID;
                        } else {
                            preParentMind.childIds = "" + mindID;
                        }
                        StorageManager.get().saveMindFileChilds(mindMapParentId, preParentMind.childIds);
                    }

                    if (StorageManager.get().getPreviewMindById(mindID).imageurl.length() == 0) {
                        String key = CacheFileManager.generateImageKey();
                        StorageManager.get().saveMyMindImage(mindID, key, true);
                    }
                    LineMindTypeNodeUnit mind = new LineMindTypeNodeUnit(mindType, mindMapStyleColor.currentSelectedIndex, false);
                    mind.setElementLayout(globalLayout, true);
                    mind.globalLineLayout = globalLineLayout;

                    // The new map's root takes the selected node's data. It then gets the root id,
                    // no parent, the MAIN_SUBJECT type and an unset position (-1, -1), and its
                    // text size is recalculated for that type.
                    mind.createRootNode();
                    MindElementData add = node.value;
                    mind.rootTreeNode.value.stick(add);
                    mind.rootTreeNode.value.x = -1;
                    mind.rootTreeNode.value.y = -1;
                    mind.rootTreeNode.value.parentNodeId = IdGenerator.INVALID_ID;
                    mind.rootTreeNode.value.id = IdGenerator.ROOT_ID;
                    mind.rootTreeNode.value.type = MindElementType.MAIN_SUBJECT;
                    new MindElementCalculation(mind.rootTreeNode.value).caluleText();

                    // The child ids are copied into their own list first, so the loop below works
                    // from a fixed list while removeNodeById changes the tree.
                    List<Integer> needRemoveChildIdlist = new ArrayList<>();
                    for (int i = 0; i < node.children.size(); i++) {
                        LineMindTypeNode child = node.children.get(i);
                        needRemoveChildIdlist.add(child.value.id);
                    }

                    for (int needRemoveChildId : needRemoveChildIdlist) {
                        LineMindTypeNode removeNode = getNodeById(needRemoveChildId);
                        if (removeNode.isEmpty()) {
                            continue;
                        }
                        // Each direct child's subtree is grafted under the new root and then
                        // removed from this map. An id that no longer resolves is skipped.
                        LineMindTypeNode sonRemoveNode = mind.rootTreeNode.stickNode(removeNode);
                        if (!sonRemoveNode.isEmpty()) {
                            new MindElementCalculation(sonRemoveNode.value).caluleText();
                        }
                        removeNodeById(removeNode.value.id, false);
                    }


                    mind.setRootNode(mind.rootTreeNode);
                    mind.refreshLayout(false, settingData);
                    MindDateFormat resultMind = new MindDateFormat();
                    resultMind.mindBGColor = mindBGColor;
                    resultMind.styleIndex = mindMapStyleColor.currentSelectedIndex;
                    resultMind.version = Config.MindFormatVersion;
                    resultMind.mindBGStripesType = mindBGStripesType;
                    resultMind.mindDisplayType = mindDisplayType;

                    ArrayList<MindDateFormat> freeData = new ArrayList<MindDateFormat>();

                    // The new map starts with no free nodes and no node connect lines. Only the
                    // moved branch and its lines, summaries, encircles and explains are saved.
                    resultMind.nodeConnectLinet = new ArrayList<>();
                    MindDateFormat formatWithDatas = resultMind.setDatas(
                            mind.rootTreeNode,
                            new ArrayList<MindElementData>(mind.lineMindElementDataDict.values()),
                            new ArrayList<MindElementData>(mind.generalizationLineMindElementDataDict.values()),
                            new ArrayList<MindElementData>(mind.generalizationMindElementDataDict.values()),
                            freeData,
                            new ArrayList<MindElementData>(mind.encircleMindElementDataDict.values()),
                            new ArrayList<MindElementData>(mind.explainMindElementDataDict.values())
                    );

                    String jsonStr = formatWithDatas
                            .setLayout(globalLayout, globalLineLayout)
                            .toJSONString();

                    if (jsonStr != null) {
                        StorageManager.get().saveMindNodes(mindDetailsID, jsonStr);
                    }
                    if (isSaveDataToDB()) {
                        SyncMindManager.get().syncMind(mindDetailsID, mindID, (md, s, msg) -> {
                            UiHandlers.post(new Runnable() {
                                @Override
                                public void run() {
                                    setMindIdToNodeForConnectMap(node.value.id, mindDetailsID, s, "");
                                }
                            });
                        });
                    }
                    // This post links the node by its local details id with no server id. The sync
                    // callback above posts the same call with the server id s, so whichever of the
                    // two runs last sets the stored link.
                    UiHandlers.post(new Runnable() {
                        @Override
                        public void run() {
                            setMindIdToNodeForConnectMap(node.value.id, mindDetailsID, "", "");
                        }
                    });

                }
            });
        }
    }

    public void onStatisticChange(LineMindTypeNode node) {
        if (!node.value.isStatisticsContent()) {
            return;
        }

        if (node.value.textContent != null) {
            // Only the first statistics cell feeds the text, as "explainTitle explain", so
            // cellsData must hold at least one entry here.
            node.value.textContent.text = node.value.statisticsContent.cellsData.get(0).explainTitle + " " + node.value.statisticsContent.cellsData.get(0).explain;
        }
        // A node not yet in the map only records its data as the target for the next statistics
        // add, with no refresh or save.
        if (node.isEmpty()) {
            addStatisticsNode = node.value;
        } else {
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    @Override
    public void onTextSizeChanged(String newTextContent, int addInType, int webImgType, int nodeID, GlobalInputTextType inputResourceType, TextChangeInfo changeInfo) {
        LineMindTypeNode node = getNodeById(nodeID);
        if (node.isEmpty()) {
            return;
        }

        if (inputResourceType == GlobalInputTextType.NodeExplain) {
            node.value.explain = newTextContent;
            refresh(true);
            willSave(true);
            addHostry();
            return;
        }

        // BAOWEI_VIEW text lives in lineContent. A new text content gets 16777215 when the stroke
        // is dark, and 3355443 for light strokes and strokes that are neither.
        if (node.value.type == MindElementType.BAOWEI_VIEW) {
            TextContent textContent = node.value.lineContent.textContent;
            if (textContent == null) {
                textContent = new TextContent(newTextContent);
                if (ThemeColors.isLightColor(node.value.lineContent.strokeColor)) {
                    textContent.textColor = 3355443;
                } else if (ThemeColors.isDarkColor(node.value.lineContent.strokeColor)) {
                    textContent.textColor = 16777215;
                } else {
                    textContent.textColor = 3355443;
                }
            }
            textContent.text = newTextContent;

            Size needSize = MindElementCalculation.caluleText(newTextContent, textContent.textFontSize, textContent.textBold);
            // The text box is the measured text plus 10 dp across and 8 dp down.
            textContent.width = needSize.getWidth() + AppUiUtils.dpToPx(10.0F);
            textContent.height = needSize.getHeight() + AppUiUtils.dpToPx(8.0F);

            node.value.lineContent.textContent = textContent;
            refresh(true);
            willSave(true);
            addHostry();
            return;
        }

        if (node.value.type == MindElementType.NODE_CONNECT_LINE && node.value.lineContent.isContainText()) {
            node.value.lineContent.textContent.text = newTextContent;
            refresh(true);
            willSave(true);
            addHostry();
            return;
        }
        // Unchanged text ends here with no save or history entry. A node without text content
        // always goes on.
        if (node.value.textContent != null && newTextContent.equals(node.value.textContent.text)) {
            return;
        }
        // The copy is taken before any unit applies the new text, so the old size and position
        // stay available for recentring and for adjusting connect lines.
        LineMindTypeNode rootNode = node.copy();
        LineMindTypeNode newNode = LineMindTypeNode.emptyMindNode();
        // Free units are tried first, and the first one to return a non-empty node owns the id.
        // The main unit for this map type is asked only if none did.
        for (LineMindTypeNodeUnit mindview : freeNodes) {
            newNode = mindview.onTextSizeChanged(newTextContent, addInType, webImgType, nodeID, changeInfo);
            if (!newNode.isEmpty()) {
                break;
            }
        }
        if (newNode.isEmpty()) {
            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                newNode = mainMindNodeUnit.onTextSizeChanged(newTextContent, addInType, webImgType, nodeID, changeInfo);
                // A SUBJECT change renames the map, so the stored subtitle is updated too.
                if (newNode.value.type == MindElementType.SUBJECT) {
                    //修改主脑图，同步修改列表
                    saveSubtitle();
                }
            } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                newNode = doubleBubbleMindNodeUnit.onTextSizeChanged(newTextContent, addInType, webImgType, nodeID, changeInfo);
                if (newNode.value.type == MindElementType.SUBJECT) {
                    //双气泡图，同步修改列表
                    StorageManager.get().saveMyMindSubtitle(mindPreviewID, doubleBubbleMindNodeUnit.getSubtitle());
                }
            } else if (mindType == MindType.TIME_MAP) {
                MindElementData newElement = timeMindTypeNodeUnit.onTextSizeChanged(newTextContent, addInType, webImgType, nodeID, changeInfo);
                if (!newElement.isEmpty()) {
                    newNode = LineMindTypeNode.createMindNode(newElement);
                }
            }
        }

        if (isRootNode(newNode)) {
            // Recentres the root on its old center. For example, old x 50, width 100 and new width
            // 140 give x = 50 - 20 = 30.
            newNode.value.x = rootNode.value.x - (newNode.value.width - rootNode.value.width) / 2;
            newNode.value.y = rootNode.value.y - (newNode.value.height - rootNode.value.height) / 2;
        }

        checkNodeConnectLinePointByChangeSize(rootNode.value, newNode.value);

        // Relayout runs only when the node is no longer being edited or uses the triangle layout.
        // Save and history are recorded either way.
        if (newNode.value.isEdit == false || newNode.value.layout == NodeLayoutType.LAYOUT_TRIANGLE) {
            if ((mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) && !newNode.isEmpty()) {
                LineMindTypeNodeUnit mindNodeView = findFreeUnit(newNode.value.id, true);
                if (mindNodeView != null) {
                    if (mindNodeView.rootTreeNode != null) {
                        NodesRectCalculation calculation = new NodesRectCalculation();
                        List<?> nodeList = calculation.getNodes(mindNodeView.rootTreeNode);
                        // Units with 80 or more nodes go through mindNodeViewAddAndChange with the
                        // unit's own layout instead of a full refresh.
                        if (nodeList.size() >= 80) {
                            mindNodeViewAddAndChange(newNode.value, true, mindNodeView.globalLayout);
                        } else {
                            refresh(true);
                        }
                    } else {
                        refresh(true);
                    }
                } else {
                    refresh(true);
                }
            } else {
                refresh(true);
            }
        }
        willSave(true);
        addHostry();

        // Bringing the node into view only applies to the mind-map display.
        if(mindDisplayType == MindDisplayType.MindMap){
            checkNodeViewToScreen(newNode.value);
        }
    }

    public void openConnectMapByNode(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        if (node.value.connectMapElementContent == null) {
            return;
        }
        // At least one of a non-negative id, a uuid or a sheet id is required.
        if (node.value.connectMapElementContent.id < 0 && StringUtils.isEmpty(node.value.connectMapElementContent.uuid) && StringUtils.isEmpty(node.value.connectMapElementContent.sheetId)) {
            //必须有其中一个id
            return;
        }

        String nodeText = "";
        if (node.value.textContent != null) {
            nodeText = node.value.textContent.text;
        } else if (node.value.generalizationContent != null) {
            nodeText = node.value.generalizationContent.text;
        }

        long mindId = node.value.connectMapElementContent.id;
        String mindUuid = node.value.connectMapElementContent.uuid;
        String sheetId = node.value.connectMapElementContent.sheetId;
        String finalText = nodeText;
        Log.d("test", "openConnectMapByNode mindUuid:" + mindUuid);
        Log.d("test", "openConnectMapByNode sheetId:" + sheetId);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindDescribe finalTarget = null;
                List<MindDescribe> mindList = StorageManager.get().getMyMindList();
                // With a uuid, each stored mind's server id is read and compared; without one, the
                // local details id is matched. The loop stops at the first match.
                for (MindDescribe target : mindList) {
                    if (StringUtils.isEmpty(mindUuid)) {
                        if (target.detailsId == mindId) {
                            finalTarget = target;
                            break;
                        }
                    } else {
                        String targetUuid = StorageManager.get().getMindDetailsServerId(target.detailsId);
                        if (StringUtils.equalsNullSafe(mindUuid, targetUuid)) {
                            finalTarget = target;
                            break;
                        }
                    }
                }
                MindDescribe finalTarget1 = finalTarget;
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("test", "finalTarget" + String.valueOf(finalTarget1));
                        // A uuid takes priority: with a sheet id it opens the sheet panel, and
                        // without one it opens the remote map. The local match is used only when
                        // there is no uuid, and a miss shows a toast.
                        if (!StringUtils.isEmpty(mindUuid) && !StringUtils.isEmpty(sheetId)) {
                            delegate.openSelectConnectMapPanelInSheet(mindUuid, sheetId);
                        } else if (!StringUtils.isEmpty(mindUuid) && StringUtils.isEmpty(sheetId)) {
                            openConnectMindMap(mindUuid, "");
                        } else if (finalTarget1 != null) {
                            Log.d("test", "openConnectMapByNode a");
                            delegate.openBlackboardView(nodeId, finalText, finalTarget1.detailsId, finalTarget1.id, MindType.from(finalTarget1.mindType));
                        } else {
                            ToastUtils.show(AppUiUtils.getString2(R.string.Mind_Mindmap_Open_ConnectMap_No_Exist_Tips));
                        }
                    }
                });
            }
        });
    }

    public void openConnectMindMap(String mindUuid, String sheetId) {
        // The response body is not read; success only decides whether the activity opens. The uuid
        // goes into the SHEET_ID extra with sheet mode on, and the sheetId argument goes into the
        // connect-sheet extra. context must be set before this runs.
        ApiUrls.INSTANCE.getMindMapDetails(mindUuid).jarBuild(String.class, new KHttp.Listen<String>() {
            @Override
            public void onResponse(String d) {
                Intent intent = new Intent(context, ArchiveMindMapActivity.class);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1);

                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_CONTENT_VALUE", "");
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_ID", mindUuid);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_SHEET_MODE", true);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", -1);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", -1);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", -1);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", -1);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", false);
                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", -1);

                intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_CONNECT_MIND_SHEET_ID", sheetId);
                context.startActivity(intent);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                ToastUtils.show(AppUiUtils.getString2(R.string.Mind_Mindmap_Open_ConnectMap_No_Exist_Tips));
            }
        });
    }

    @Override
    public void openLink(int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) {
            return;
        }
        if (!node.value.isContainLinkContent()) {
            return;
        }
        // Only the first link is opened.
        AppUiUtils.openUrl(node.value.linkElementContent.links.get(0));
    }
}
