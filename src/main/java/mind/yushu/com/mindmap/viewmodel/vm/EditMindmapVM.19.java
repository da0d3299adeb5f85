package mind.yushu.com.mindmap.viewmodel.vm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;
import android.view.View;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.MindCopyManager;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.DoubleBubbleMindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.MindBaseFormat;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.TimeLineMindDateFormat;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.MindIconTypeData;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.core.tools.MindIconsManager;
import mind.yushu.com.mindmap.viewmodel.datatype.ConnectLineType;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindMapPlayStatus;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.defer.SaveMindMapCallback;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.vm.event.SheetPageLoadListen;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;

import membership.MembershipGate;

import ui.dialog.TitleMessageDialog;

/**
 * 编辑mindMapViewMode
 */
public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {

    public EditMindmapViewVMDelegate delegate;
    private MindMapPlayVMInterface mindMapPlayVM;
    public SheetPageLoadListen sheetPageLoadListen;
    /**
     * Stays at -1 until the map is stored. Saving locally needs both this id and the preview id.
     */
    protected long mindDetailsID = -1L;
    protected long mindPreviewID = -1L;
    public String sheetId;
    protected String mindPreviewImageKey = "";
    public Boolean isLoadToSaveWidget;
    /**
     * 绘图路线的node
     */
    protected LineMindTypeNodeUnit mainMindNodeUnit;
    /**
     * Free-standing units are searched after the main, double-bubble and timeline units.
     */
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();

    /**
     * 时间轴
     */
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();

    /**
     * 双气泡图
     */
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);


    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * INVALID_ID means no node is selected.
     */
    public int selectedNodeId = IdGenerator.INVALID_ID;
    protected Context context = null;
    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    protected LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;
    private boolean isAddNodeConnectLine = false;
    private ConnectLineType addNodeConnectLineType = ConnectLineType.STRAIGHT_ARROW_LINE;


    protected MindType mindType = MindType.LINE_MAP;

    private MindBaseFormat loadData = null;
    protected MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(3);


    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;//画布显示类型

    private SettingData settingData = new SettingData();

    /**
     * Pastes the copied node onto the target node and attaches the copied children under it. It
     * then lays out, saves and records history.
     */
    public void replaceNode(int pasteNodeId) {

        LineMindTypeNode copyNode = MindCopyManager.get().getCopyNode();

        LineMindTypeNode pasteNode = getNodeById(pasteNodeId);
        // An empty copy returns silently. An empty target shows the add-target tip instead.
        if (copyNode.isEmpty()) {
            return;
        }
        if (pasteNode.isEmpty()) {
            selectAddTargetTips();
            return;
        }
        MindElementData value = pasteNode.value;
        {
            // Only main, first-level, second-level and content-generalization nodes accept a
            // paste.
            switch (value.type) {
                case MAIN_SUBJECT://主节点
                case SUBJECT: //一级节点
                case SON_SUBJECT: //二级节点
                case CONTENT_GENERALIZATION:
                    break;
                default:
                    selectAddTargetTips();
                    return;
            }

            int parentId = value.parentNodeId;
            boolean isRoot = parentId == IdGenerator.INVALID_ID;
            int nodeId = value.id;
            int x = value.x;
            int y = value.y;
            int level = value.level;
            MindElementShapeType eShape = value.mindElementShape;
            int boderColor = value.borderColor;
            int bkColor = value.backgroundColor;
            MindElementType nodeType = value.type;

            {
                // stick copies every field from the copied node, including id, type, position,
                // level and parent. Those were saved above and are restored below so the target
                // keeps its place in the tree.
                value.stick(copyNode.value);

                value.id = nodeId;
                value.type = nodeType;
                value.x = x;
                value.y = y;
                value.level = level;
                value.parentNodeId = parentId;
                // A root keeps the copied shape and border. A non-root keeps its own underline
                // shape and border color only if it already had one.
                if (!isRoot) {
                    //非根节点保留原有的下划线样式.
                    if (eShape == MindElementShapeType.Underline) {
                        value.mindElementShape = eShape;
                        value.borderColor = boderColor;
                    }
                }
            }
            for (LineMindTypeNode child : copyNode.children) {
                stickNodeByNode(nodeId, child, CGPoint.init(), isRoot);
            }
            // The text is measured again because the pasted content replaced the node's text.
            new MindElementCalculation(pasteNode.value).caluleText();

            // Only a root that heads a free unit takes the copied node's layout.
            if (isRootNode(pasteNode)) {
                LineMindTypeNodeUnit rootUnit = findFreeUnit(pasteNode.value.id);
                if (rootUnit != null) {
                    rootUnit.setElementLayout(copyNode.value.layout);
                }
            }
            // The pasteboard is cleared after a successful paste, so the copied node can be pasted
            // only once.
            MindCopyManager.get().clearPasteboard();
            refresh(true);
            willSave();
            addHostry();
        }

    }


    //加载系统剪切板  并进行替换操作
    public void replaceNodeString(int pasteNodeId) {
        String text = MindCopyManager.get().readPasteboardString();
        replaceNodeString(pasteNodeId, text);
    }


    public void replayMap() {
        mindMapPlayVM.play();
    }


    /**
     * Clears everything and rebuilds the map of the given type on the UI thread. Ids are reset to
     * -1, while layout, line style, color index and display type are kept.
     */
    public void resetMindMapData(final MindType mindType, final String mindsData) {

        UiHandlers.post(new Runnable() {
            @Override
            public void run() {
                clearAllDataAndView();
                initConfig(-1L, -1L, mindType, globalLayout, globalLineLayout, mindMapStyleColor.currentSelectedIndex, mindDisplayType);
                if (delegate != null) {
                    delegate.clearViewForChangeMindMap();
                    delegate.setMindType(mindType);
                }
                // An empty sheet page turns off database saving for the reloaded map.
                if(isSheetPageEmpty())
                {
                    setSaveDataToDB(false);
                }

                registerDependent();
                setMindData(mindsData);

                // The listener is told the sheet is loaded only after the data has been set.
                if (sheetPageLoadListen != null) {
                    sheetPageLoadListen.listen(sheetId, true);
                }

            }
        });

    }

    /**
     * 根节点和主分支节点都不为自由布局
     */
    public void resetRootNodeChildBranchNodeFreelayout() {
        // With branch free layout both enabled and active, nothing changes. Otherwise only the
        // root's direct children lose their free-layout flag.
        if (settingData.branchNodeFreelayout.isValue() && isBranchNodeFreelayoutMode()) {
        } else {
            LineMindTypeNode root = mainMindNodeUnit.rootTreeNode;
            if (root != null && !root.isEmpty()) {
                int childrenSize = mainMindNodeUnit.rootTreeNode.children.size();
                for (int i = 0; i < childrenSize; i++) {
                    LineMindTypeNode childNode = mainMindNodeUnit.rootTreeNode.children.get(i);
                    if (childNode != null && !childNode.isEmpty()) {
                        childNode.value.isFreeLayoutNode = false;
                    }

                }

            }

        }

    }

    //调整选中节点的大小
    public void resizeNode(Rect rect) {
        LineMindTypeNode currentNode = getSelectedNode();

        if (currentNode.isEmpty()) {
            return;
        }
        // Only enclosure and content-generalization nodes can be resized; other types are ignored.
        switch (currentNode.value.type) {
            case BAOWEI_VIEW:
                resizeBaoweiNode(rect);
                break;
            case CONTENT_GENERALIZATION:
                resizeContentGeneralizationNode(rect);
                break;
        }
    }

    public void resumePlay(float rotationAngle, int xOffSet, int yOffSet, List<LineMindTypeNode> path) {
        // Play data is rebuilt when there is no play model yet or playback is in its normal state,
        // before the config is applied.
        if (mindMapPlayVM == null || mindMapPlayVM.getMindMapPlayStatus() == MindMapPlayStatus.NORMAL) {
            setMindMapPlayData();
        }
        mindMapPlayVM.setConfig(rotationAngle, xOffSet, yOffSet, path);
        mindMapPlayVM.resumePlay();
    }


    public void rightAlignment() {
        // Right-aligns the selected nodes to the rightmost right edge among their unit frames.
        // Enclosures and connect lines are skipped.
        List<MindElementData> textDatas = getSelectedRootNodes();

        if (textDatas.isEmpty()) {
            return;
        }
        Map<Integer, CGRect> nodeFrames = new HashMap<Integer, CGRect>();
        for (MindElementData data : textDatas) {
            if (data.type == MindElementType.BAOWEI_VIEW || data.type == MindElementType.NODE_CONNECT_LINE) {
                continue;
            }
            LineMindTypeNode node = mainMindNodeUnit.getNodeById(data.id);
            if (!node.isEmpty()) {
                // The stored frame is the bounding rect of the whole unit that holds the node, not
                // the node's own rect. Nodes of the same unit therefore get the same offset.
                nodeFrames.put(data.id, mainMindNodeUnit.getRectWithoutEncircle());
                continue;
            }

            // The units are searched in this order: main, double bubble, timeline, then free
            // units. The first unit that holds the id decides the frame.
            node = doubleBubbleMindNodeUnit.getNodeById(data.id);
            if (!node.isEmpty()) {
                nodeFrames.put(data.id, doubleBubbleMindNodeUnit.getRect());
                continue;
            }

            node = timeMindTypeNodeUnit.getNodeById(data.id);
            if (!node.isEmpty()) {
                nodeFrames.put(data.id, timeMindTypeNodeUnit.getRect());
                continue;
            }

            for (LineMindTypeNodeUnit freeUnit : freeNodes) {
                node = freeUnit.getNodeById(data.id);
                if (!node.isEmpty()) {
                    nodeFrames.put(data.id, freeUnit.getRectWithoutEncircle());
                    break;
                }
            }
        }

        if (nodeFrames.isEmpty()) {
            return;
        }


        // rightX starts at 0, so the target edge is never left of x = 0.
        int rightX = 0;
        for (int nodeId : nodeFrames.keySet()) {
            rightX = Math.max(rightX, nodeFrames.get(nodeId).x + nodeFrames.get(nodeId).width());
        }

        for (int nodeId : nodeFrames.keySet()) {
            LineMindTypeNode node = getNodeById(nodeId);
            CGRect frame = nodeFrames.get(nodeId);
            if (node.isEmpty()) {
                continue;
            }
            int curFrameX = frame.x + frame.width();
            // For example, rightX 500 and a frame at x 100 with width 300 give a right edge of
            // 400, so the node moves right by 100.
            int offsetX = rightX - curFrameX;

            // Connect lines are checked before x changes, while the node still sits at its old
            // position.
            nodeMoveCheckConnectLines(node.value, -offsetX, 0);

            node.value.x += offsetX;
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    protected void savePreviewImage(boolean isResetImageKey) {
        savePreviewImageFromView();
    }

    public void saveAudioSecond(final int audioSecond) {
        // The write is queued on the IO thread and happens only while database saving is on.
        if (isSaveDataToDB()) {
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    StorageManager.get().saveMyMindAudioSecond(mindPreviewID, audioSecond);
                }
            });
        }
    }

    /**
     * 将预览图数据保存
     */
    protected void savePreviewImageDataToStorage() {
        if (isSaveDataToDB()) {
            StorageManager.get().saveMyMindImage(mindPreviewID, sheetMindPreviewImageKey(), true);
        }
    }

    /**
     * 生成并保存预览图
     */
    public void savePreviewImageFromView() {
        //获取预览图片
        //图片key存储到数据库
        if (loadData != null) {//如果正在加载 则不保存
            return;
        }
        try {
            final Size imageSize = new Size(200, 200);
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    CGRect frame = getMindContentRect();

                    //当前mindMap面积足够大，且本地预览图存在 则保存key
                    if (frame.width() * frame.height() > 1600 * 1600) {
                        Bitmap b = CacheFileManager.get().readLocalImage(sheetMindPreviewImageKey(), imageSize);
                        if (b != null) {
                            savePreviewImageDataToStorage();
                            return;
                        }
                    }
                    //UI线程 获取图片数据
                    UiHandlers.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = getPreviewImage(new Size(800, 800), true);
                                savePreviewImage(bitmap, imageSize);
                            } catch (Exception e) {
                                LogUtils.e(e);
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    protected void saveSubtitle() {
        StorageManager.get().saveMyMindSubtitle(mindPreviewID, getSubtitle());
    }

    /**
     * Persists the serialized map, then syncs the local save or uploads a sheet page. The callback
     * receives the result in each path.
     */
    protected void saveToStorager(String mindString, SaveMindMapCallback callback) {
        // A null, empty or shorter-than-200-character string counts as nothing to save. The
        // callback still reports success.
        if (StringUtils.isEmpty(mindString) || mindString.length() < 200) {
            callback.execute(true);
            return;
        }
        setMindMapPageDatas(mindString);
        MembershipGate.setReserved(true);
        // The local database is written only for an empty or main sheet page, and only when both
        // ids have been set (above -1). Every other case goes through the sheet-page upload.
        boolean isSaveLocal = (isSheetPageEmpty() || isMainSheetPage()) && (mindDetailsID > -1L && mindPreviewID > -1L);
        if (isSaveLocal) {
            StorageManager.get().saveMindNodes(mindDetailsID, mindString);
            StorageManager.get().saveMyMindName(mindPreviewID, getTitle());
            syncMindMap(callback);
        } else {
            upLoadSheetPage(mindString, callback);
        }
    }

    public void selectAddTargetTips() {
        showTipsMessage(AppUiUtils.getString2(R.string.Global_Add_Target_Tips));
    }

    @Override
    public void selectIcons(int tag, IconElementContent iconElementContent) {
        LineMindTypeNode node = getNodeById(selectedNodeId);
        if (node.isEmpty()) {
            selectAddTargetTips();
            return;
        }

        // A snapshot taken before the icon change is used to re-center the root and move its
        // connect lines.
        LineMindTypeNode oldNode = node.copy();


        boolean isMidIcon = MindIconsManager.get().isBigIcon(iconElementContent.key);
        //存在类别中是否存在重复iconKey的判断
        //如果相同分类中有重复的icon则替换操作,如果不同分类中有重复不需要考虑

        ArrayList<IconElementContent> currentNodeIcons = node.value.iconElementContents;
        // A node with no icon list starts from an empty one.
        if (currentNodeIcons == null) {
            currentNodeIcons = new ArrayList<IconElementContent>();
        }

        MindIconTypeData currentSelectIconSort = null;

        //遍历mindIcons找到iconElementContent同父目录icon数组
        List<MindIconTypeData> mindIcons = MindIconsManager.get().mindIcons;
        for (MindIconTypeData iconSort : mindIcons) {
            for (IconElementContent content : iconSort.cells) {
                // Matching is by substring, and the break leaves only the inner loop, so the last
                // matching category wins. A match in tabDatas below overrides one found in
                // mindIcons.
                if (content.key.contains(iconElementContent.key)) {
                    currentSelectIconSort = iconSort;
                    break;
                }
            }
        }
        for (MindIconTypeData iconSort : MindIconsManager.get().tabDatas) {
            for (IconElementContent content : iconSort.cells) {
                if (content.key.contains(iconElementContent.key)) {
                    currentSelectIconSort = iconSort;
                    break;
                }
            }
        }

        // A key found in no category leaves the node unchanged, with no tip shown.
        if (currentSelectIconSort == null) {
            return;
        }

        //只保留节点中与所选icon不属于同一分类的icon
        if (currentNodeIcons.size() > 0) {
            ArrayList<IconElementContent> keptIcons = new ArrayList<IconElementContent>();
            for (int i = 0; i < currentNodeIcons.size(); ++i) {
                boolean isSameSort = false;
                for (IconElementContent content : currentSelectIconSort.cells) {
                    if (content.key.contains(currentNodeIcons.get(i).key)) {
                        isSameSort = true;
                    }
                }

                if (!isSameSort) {
                    keptIcons.add(currentNodeIcons.get(i));
                }
            }
            currentNodeIcons = keptIcons;
        }


        int defaultSize = AppUiUtils.dpToPx(isMidIcon ? 60.f : 24.f);
        IconElementContent newContent = new IconElementContent(iconElementContent.key, defaultSize, defaultSize, iconElementContent.styleColor, iconElementContent.tintColor);

        // A new icon takes the alignment and size of the first remaining icon. The 60dp or 24dp
        // default applies only when none remain.
        if (currentNodeIcons.size() > 0) {
            //  对齐方式跟随第一个icon的对齐方式
            newContent.layoutType = currentNodeIcons.get(0).layoutType;

            newContent.width = currentNodeIcons.get(0).width;
            newContent.height = currentNodeIcons.get(0).height;

            // A big icon replaces every remaining icon, so the node ends with only this one.
            if (isMidIcon) {
                // 去掉原有的  保留最新的.
                currentNodeIcons.clear();
            }
        } else {
            NodeLayoutType l = node.value.layout;
            // With no other icons, the icon sits above the title for these layouts and to the left
            // of it for all others.
            if (l == NodeLayoutType.LAYOUT_BOTTOM
                    || l == NodeLayoutType.LAYOUT_CIRCLE
                    || l == NodeLayoutType.LAYOUT_TOP
                    || l == NodeLayoutType.LAYOUT_BUBBLE
                    || l == NodeLayoutType.LAYOUT_DOUBLE_BUBBLE) {
                newContent.layoutType = IconLayoutType.LAYOUT_TOP;//对齐方式跟随title(上浮)
            } else {
                newContent.layoutType = IconLayoutType.LAYOUT_LEFT;//对齐方式跟随title(左浮)
            }
        }

        currentNodeIcons.add(newContent);

        node.value.iconElementContents = currentNodeIcons;
        MindElementCalculation tempCal = new MindElementCalculation(node.value);
        tempCal.calcule();//计算

        if (isRootNode(node)) {
            MindElementData rootNode = node.value;
            MindElementData rootNodeOld = oldNode.value;
            // The root stays centered on its old position when an icon changes its size. For
            // example, width 100 growing to 140 moves x left by 20.
            rootNode.x = rootNodeOld.x - (rootNode.width - rootNodeOld.width) / 2;
            rootNode.y = rootNodeOld.y - (rootNode.height - rootNodeOld.height) / 2;

            checkNodeConnectLinePointByChangeSize(rootNodeOld, rootNode);
        }

        refresh(true);
        willSave(true);
        addHostry();
    }

    @Override
    public void selectedNodeConnectLineStatus(ConnectLineType lineType) {
        isAddNodeConnectLine = true;
        addNodeConnectLineType = lineType;
        // Entering relationship mode ends any pending free-node add, so only one add mode is
        // active.
        clearAddFreeNodeStatus();
        delegate.showTips(AppUiUtils.getString2(R.string.Global_Add_Relationship_Tips));
    }

    public void setClickPoint(Point point) {
        setClickPoint(point, -1);
    }

    /**
     * Parses the data for the current map type and reloads it on the UI thread. Other map types
     * load nothing, and empty data goes to the empty-map handler.
     */
    public void setContentValue(final String data) {
        if (!StringUtils.isEmpty(data)) {
            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        MindDateFormat format = MindDateFormat.format(data, true);

                        clearAllDataAndView();
                        setMindDataFormCache(format, true);
                        setMindMindDisplay(false);
                        addHostry();
                    }
                });
            } else if (mindType == MindType.TIME_MAP) {
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        TimeLineMindDateFormat format = TimeLineMindDateFormat.format(data, true);
                        clearAllDataAndView();
                        setTimeLineMindDataFormCache(format, true);
                        addHostry();
                    }
                });
            } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        DoubleBubbleMindDateFormat format = DoubleBubbleMindDateFormat.format(data, true);
                        clearAllDataAndView();
                        setDoubleBubbleMindDateFormCache(format, true);
                        addHostry();
                    }
                });
            }
            // This runs right away, before the posted reload has run.
            setPreviewImageKey();

            // Only the first load after a widget request shows this dialog; the flag is cleared
            // here. Either button closes the hosting activity.
            if (isLoadToSaveWidget == true) {
                isLoadToSaveWidget = false;

                final TitleMessageDialog dialog = new TitleMessageDialog(getContext());
                dialog.setTitleRes(R.string.authorized_access_to_mobile_phones);
                dialog.setMessage(AppUiUtils.getString2(R.string.select_current_mind_for_widget));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setNegativeButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                });
                dialog.setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        IOController.get().queueExecutTask(new Runnable() {
                            @Override
                            public void run() {
                                // On the IO thread, the stored image key is reused. A new key is
                                // generated and saved only if the sheet key comes out empty.
                                MindDescribe mindDescribe = StorageManager.get().getPreviewMindById(mindPreviewID);
                                mindPreviewImageKey = mindDescribe.imageurl;
                                if (sheetMindPreviewImageKey().isEmpty()) {
                                    mindPreviewImageKey = CacheFileManager.generateImageKey();
                                    StorageManager.get().saveMyMindImage(mindPreviewID, sheetMindPreviewImageKey(), true);
                                }

                                dialog.dismiss();
                                if (context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                            }
                        });

                    }
                });
            }
        } else {
            excMindMapEmpty();
        }
    }


}
