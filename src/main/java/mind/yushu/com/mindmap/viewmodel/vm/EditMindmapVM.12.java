package mind.yushu.com.mindmap.viewmodel.vm;

import android.content.Context;
import android.graphics.Point;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mind.yushu.com.mindmap.core.basemode.MoveMindElementDataInfo;
import mind.yushu.com.mindmap.core.calcule.MoveMindElementDataByPoint;
import mind.yushu.com.mindmap.core.http.FastUpload;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.core.tools.setting.MindSettingManager;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindMapPlayStatus;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;

public class EditMindmapVM implements
        EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {

    protected Context context = null;


    /***
     * 脑图唯一id
     */
    protected long mindDetailsID = -1;
    /***
     * 节点方位默认方向
     */
    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    /**
     * 脑图类型
     */
    protected MindType mindType = MindType.LINE_MAP;

    /***
     * 核心中心
     */
    protected LineMindTypeNodeUnit mainMindNodeUnit;


    /**
     * 自由树节点管理
     */
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();


    /***
     * 时间轴脑图
     */
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();

    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);

    /**
     * Connect line data keyed by element id. It is searched by getNodeById and passed to move
     * hit-testing.
     */
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();

    /***
     * 脑图整体音乐
     */
    protected String mindGlobalAudio = "";

    /***
     * 脑图关键值
     */
    private String mindkey = "";

    /***
     * 选中的节点id
     */
    public int selectedNodeId = IdGenerator.INVALID_ID;

    public String sheetId;

    public MindType getMindType() {
        return this.mindType;
    }

    public String getMindServerId() {
        // The server id is looked up in storage by the local id, not kept on this object.
        return StorageManager.get().getMindDetailsServerId(mindDetailsID);
    }

    public long getMindDetailsID() {
        return mindDetailsID;
    }

    public String getMindkey() {
        return mindkey;
    }

    public Context getContext() {
        return this.context;
    }

    public LineLayout getChangeNodeLineLayout() {
        LineMindTypeNode lineMindTypeNode = getNodeById(selectedNodeId);
        if (lineMindTypeNode.isEmpty()) {
            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                return mainMindNodeUnit.globalLineLayout;
            } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                return doubleBubbleMindNodeUnit.globalLineLayout;
            } else if (mindType == MindType.TIME_MAP) {
                return timeMindTypeNodeUnit.globalLineLayout;
            } else {
                return LineLayout.CURVE_LINE;
            }

        } else {
            // A selected node that belongs to the time map follows the unit-wide layout, not the
            // lines of its children.
            if (mindType == MindType.TIME_MAP && !timeMindTypeNodeUnit.getNodeById(selectedNodeId).isEmpty()) {
                return timeMindTypeNodeUnit.globalLineLayout;
            } else if (lineMindTypeNode.children.isEmpty()) {
                return LineLayout.CURVE_LINE;
            } else {
                // The first child whose line has lineContent decides the layout. Children without
                // such a line are skipped, and if none has one, the result falls through to
                // CURVE_LINE.
                for (LineMindTypeNode item : lineMindTypeNode.children) {
                    List<MindElementData> lines = getNodeLine(item.value.id);
                    if (!lines.isEmpty() && lines.get(0).lineContent != null) {
                        return lines.get(0).lineContent.lineLayout;
                    }
                }
            }
        }
        return LineLayout.CURVE_LINE;
    }

    /**
     * 获取脑图数据
     */
    public String getContentMindNodeJson() {

        // The JSON comes from generalSave, so it reflects the current in-memory state.
        return this.generalSave();
    }

    public CGRect getMindContentRect() {
        return getMindContentRect(0, 0);
    }

    public MindMapPlayStatus getMindMapPlayStatus() {
        // With no play view model attached, the map counts as not playing.
        return mindMapPlayVM == null ? MindMapPlayStatus.NORMAL : mindMapPlayVM.getMindMapPlayStatus();
    }

    @Override
    public MoveMindElementDataInfo getHitMindElementDataByPoint(int nodeId, Point point) {
        LineMindTypeNode lineMindTypeNode = getNodeById(nodeId);
        // Generalization nodes are never hit-tested as movable, so an empty info is returned.
        if (lineMindTypeNode.isEmpty() || lineMindTypeNode.value.type == MindElementType.CONTENT_GENERALIZATION) {
            return new MoveMindElementDataInfo();
        }
        // A root node is hit-tested only when free-node adsorption is enabled.
        if (isRootNode(lineMindTypeNode) && !settingData.freeNodeMoveAdsorbent.isValue()) {
            return new MoveMindElementDataInfo();
        }
        // Direct children of the main root are not hit-tested while branch free layout is on and
        // active.
        if (mainMindNodeUnit.isRootNode(lineMindTypeNode.value.parentNodeId) && settingData.branchNodeFreelayout.isValue()
                && isBranchNodeFreelayoutMode()) {
            return new MoveMindElementDataInfo();
        }
        MoveMindElementDataByPoint moveByPoint = new MoveMindElementDataByPoint();
        moveByPoint.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit,
                doubleBubbleMindNodeUnit);
        // 在副本上移动到目标点后做命中检测
        LineMindTypeNode moveNode = lineMindTypeNode.copy();
        moveNode.value.x = point.x;
        moveNode.value.y = point.y;
        // The hit test runs at the requested point, while the node in the tree keeps its
        // coordinates.
        return moveByPoint.hit(CGPoint.init(moveNode.value.x, moveNode.value.y), moveNode);
    }

    /**
     * Collects cache paths of node images and explanation images for the current map type. Entries
     * whose image is a video, or whose key is empty, are left out. Duplicate keys are added again.
     */
    public List<String> getAllImageUrlList(int rootNodeId) {
        List<String> imageUrlList = new ArrayList<>();
        List<LineMindTypeNode> lineMindTypeNodeList = new ArrayList<>();
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            serializeNodeElementsToList(mainMindNodeUnit.rootTreeNode, lineMindTypeNodeList, true);
            for (LineMindTypeNodeUnit item : freeNodes) {
                serializeNodeElementsToList(item.rootTreeNode, lineMindTypeNodeList, true);
            }
            for (int i = 0; i < lineMindTypeNodeList.size(); i++) {
                LineMindTypeNode lineMindTypeNode = lineMindTypeNodeList.get(i);
                if (!lineMindTypeNode.isEmpty() && lineMindTypeNode.value.imageContent != null && !StringUtils.isEmpty(lineMindTypeNode.value.imageContent.key) && !lineMindTypeNode.value.imageContent.isVideo()) {
                    imageUrlList.add(CacheFileManager.get().getImagePath(lineMindTypeNode.value.imageContent.key));
                }
                MindElementData explain = getNodeExplain(lineMindTypeNode.value.id);
                if (!explain.isEmpty() && explain.imageContent != null && !StringUtils.isEmpty(explain.imageContent.key) && !explain.imageContent.isVideo()) {
                    imageUrlList.add(CacheFileManager.get().getImagePath(explain.imageContent.key));
                }
            }
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            // A double bubble map has two root trees plus a separate list of common ground
            // elements, and all three are scanned.
            serializeNodeElementsToList(doubleBubbleMindNodeUnit.rootTreeNode, lineMindTypeNodeList, true);
            serializeNodeElementsToList(doubleBubbleMindNodeUnit.rootTreeBrotherNode, lineMindTypeNodeList, true);
            for (LineMindTypeNodeUnit item : freeNodes) {
                serializeNodeElementsToList(item.rootTreeNode, lineMindTypeNodeList, true);
            }
            for (int i = 0; i < lineMindTypeNodeList.size(); i++) {
                LineMindTypeNode lineMindTypeNode = lineMindTypeNodeList.get(i);
                if (!lineMindTypeNode.isEmpty() && lineMindTypeNode.value.imageContent != null && !StringUtils.isEmpty(lineMindTypeNode.value.imageContent.key) && !lineMindTypeNode.value.imageContent.isVideo()) {
                    imageUrlList.add(CacheFileManager.get().getImagePath(lineMindTypeNode.value.imageContent.key));
                }
                MindElementData explain = getNodeExplain(lineMindTypeNode.value.id);
                if (!explain.isEmpty() && explain.imageContent != null && !StringUtils.isEmpty(explain.imageContent.key) && !explain.imageContent.isVideo()) {

                    imageUrlList.add(explain.imageContent.key);
                }

            }
            for (int i = 0; i < doubleBubbleMindNodeUnit.commonGroundMindElementDatas.size(); i++) {

                MindElementData mindElementData = doubleBubbleMindNodeUnit.commonGroundMindElementDatas.get(i);
                if (!mindElementData.isEmpty() && mindElementData.imageContent != null && !StringUtils.isEmpty(mindElementData.imageContent.key) && !mindElementData.imageContent.isVideo()) {
                    imageUrlList.add(CacheFileManager.get().getImagePath(mindElementData.imageContent.key));
                }
                MindElementData explain = getNodeExplain(mindElementData.id);
                if (!explain.isEmpty() && explain.imageContent != null && !StringUtils.isEmpty(explain.imageContent.key) && !explain.imageContent.isVideo()) {
                    imageUrlList.add(CacheFileManager.get().getImagePath(explain.imageContent.key));
                }
            }
        } else if (mindType == MindType.TIME_MAP) {
            List<MindElementData> mindElementDatas = new ArrayList<>();
            // Hidden time map parts are left out, and so are hidden free tree nodes below.
            if (!timeMindTypeNodeUnit.title.isHidden) {
                mindElementDatas.add(timeMindTypeNodeUnit.title);
            }
            for (int timeNodeId : timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                TimeMindTypeNode timeMindTypeNode = timeMindTypeNodeUnit.mainMindElementDataDict.get(timeNodeId);
                if (!timeMindTypeNode.head.isHidden) {
                    mindElementDatas.add(timeMindTypeNode.head);
                }
                if (!timeMindTypeNode.title.isHidden) {
                    mindElementDatas.add(timeMindTypeNode.title);
                }
                if (!timeMindTypeNode.desc.isHidden) {
                    mindElementDatas.add(timeMindTypeNode.desc);
                }
            }
            for (LineMindTypeNodeUnit item : freeNodes) {
                serializeNodeElementsToList(item.rootTreeNode, lineMindTypeNodeList, true);
            }
            for (LineMindTypeNode lineMindTypeNode : lineMindTypeNodeList) {
                if (!lineMindTypeNode.isEmpty() && !lineMindTypeNode.value.isHidden) {
                    mindElementDatas.add(lineMindTypeNode.value);
                }
            }
            for (MindElementData lineMindTypeNode : mindElementDatas) {
                if (!lineMindTypeNode.isEmpty() && lineMindTypeNode.imageContent != null && !StringUtils.isEmpty(lineMindTypeNode.imageContent.key) && !lineMindTypeNode.imageContent.isVideo()) {
                    imageUrlList.add(CacheFileManager.get().getImagePath(lineMindTypeNode.imageContent.key));
                }
                MindElementData explain = getNodeExplain(lineMindTypeNode.id);
                if (!explain.isEmpty() && explain.imageContent != null && !StringUtils.isEmpty(explain.imageContent.key) && !explain.imageContent.isVideo()) {
                    imageUrlList.add(CacheFileManager.get().getImagePath(explain.imageContent.key));
                }

            }
        }

        return imageUrlList;

    }

    /**
     * Search order is the main tree, then each free tree, then the double bubble unit, then
     * connect lines, then the time map. The first non-empty hit wins, so an id found in an earlier
     * source hides any later one.
     */
    public LineMindTypeNode getNodeById(int id) {
        LineMindTypeNode lineMindTypeNode = mainMindNodeUnit.getNodeById(id);
        if (!lineMindTypeNode.isEmpty()) {
            return lineMindTypeNode;
        } else {
            for (LineMindTypeNodeUnit item : freeNodes) {
                LineMindTypeNode node = item.getNodeById(id);
                if (!node.isEmpty()) {
                    return node;
                }
            }
            lineMindTypeNode = doubleBubbleMindNodeUnit.getNodeById(id);
            // Connect lines are checked only after the double bubble lookup misses. The line data
            // is wrapped as a node so callers can treat it like a tree node.
            if (lineMindTypeNode.isEmpty() && nodeConnectLineDataDict.keySet().contains(id)) {
                return LineMindTypeNode.createMindNode(nodeConnectLineDataDict.get(id));
            }
            if (lineMindTypeNode.isEmpty()) {
                // Last fallback. If the time map has no such id either, the wrapped result is
                // expected to report isEmpty().
                lineMindTypeNode = LineMindTypeNode.createMindNode(timeMindTypeNodeUnit.getNodeById(id));
            }
            return lineMindTypeNode;

        }
    }

    /**
     * Explanations are looked up only in the main tree and the free trees.
     */
    public MindElementData getNodeExplain(int id) {
        MindElementData mindElementData = mainMindNodeUnit.getNodeExplain(id);
        if (!mindElementData.isEmpty()) {
            return mindElementData;
        }
        for (LineMindTypeNodeUnit item : freeNodes) {
            MindElementData explain = item.getNodeExplain(id);
            if (!explain.isEmpty()) {
                return explain;
            }
        }
        return MindElementData.emptyMindNode();
    }

    @Override
    public List<MindElementData> getNodeLine(int nodeId) {
        List<MindElementData> result = new ArrayList<>();
        MindElementData line = mainMindNodeUnit.getNodeLine(nodeId);
        if (!line.isEmpty()) {
            result.add(line);
            return result;
        }
        List<MindElementData> lines = doubleBubbleMindNodeUnit.getNodeLines(nodeId);
        // getNodeLines can return a single empty element. Only a list with more than one line, or
        // whose first line is non-empty, counts as a match; otherwise the search goes on to the
        // free trees.
        if (lines.size() > 0 && (lines.size() > 1 || !lines.get(0).isEmpty())) {
            return lines;
        }
        for (LineMindTypeNodeUnit item : freeNodes) {
            line = item.getNodeLine(nodeId);
            if (!line.isEmpty()) {
                result.add(line);
                return result;
            }
        }
        line = timeMindTypeNodeUnit.getNodeLine(nodeId);
        if (!line.isEmpty()) {
            result.add(line);
            return result;
        }
        // With no line found anywhere, a time map falls back to its base line. Every other type
        // gets an empty list.
        if (mindType == MindType.TIME_MAP) result.add(timeMindTypeNodeUnit.baseLine);
        return result;
    }

    private MindMapPlayVMInterface mindMapPlayVM;

    public LineMindTypeNodeUnit getMainMindNodeUnit() {
        return mainMindNodeUnit;
    }

    /**
     * Free trees only get one-sided layouts. Two-sided or special global layouts are mapped to a
     * right-facing one, e.g. LAYOUT_TREE_LEFT_RIGHT becomes LAYOUT_TREE_RIGHT and
     * LAYOUT_FISH_RIGHT becomes LAYOUT_RIGHT.
     */
    public NodeLayoutType getFreeGlobalLayout() {
        if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            return NodeLayoutType.LAYOUT_BUBBLE;
        } else if (globalLayout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT_RIGHT) {
            return NodeLayoutType.LAYOUT_TOP_TREE_RIGHT;
        } else if (globalLayout == NodeLayoutType.LAYOUT_TREE_LEFT_RIGHT) {
            return NodeLayoutType.LAYOUT_TREE_RIGHT;
        } else if (globalLayout == NodeLayoutType.LAYOUT_LEFT_RIGHT ||
                globalLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT ||
                globalLayout == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE ||
                globalLayout == NodeLayoutType.LAYOUT_HORIZONTAL ||
                globalLayout == NodeLayoutType.LAYOUT_VERTICAL ||
                globalLayout == NodeLayoutType.LAYOUT_FISH_RIGHT ||
                globalLayout == NodeLayoutType.LAYOUT_FORM ||
                globalLayout == NodeLayoutType.LAYOUT_TRIANGLE) {
            return NodeLayoutType.LAYOUT_RIGHT;
        }
        return globalLayout;
    }

    public String getGlobalAudioUrl() {
        return mindGlobalAudio;
    }

    public NodeLayoutType getGlobalLayout() {
        // A double bubble map always reports the bubble layout, whatever globalLayout holds.
        if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            return NodeLayoutType.LAYOUT_BUBBLE;
        } else {
            return globalLayout;
        }
    }

    public LineMindTypeNode getNodeGeneralization(MindElementData data) {
        return getNodeGeneralization(getNodeById(data.id));
    }


    public int getGolbalLineColor() {
        if (mindType == MindType.TIME_MAP) {
            return timeMindTypeNodeUnit.getGolbalLineColor();
        } else if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            return mainMindNodeUnit.getGolbalLineColor();
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            return doubleBubbleMindNodeUnit.getGolbalLineColor();
        }
        // Map types not handled above fall back to the theme default colour.
        return ThemeColors.DEFAULT_LINE_COLOR;
    }

    public float getGolbalLineWidth() {
        if (mindType == MindType.TIME_MAP) {
            return timeMindTypeNodeUnit.getGolbalLineWidth();
        } else if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            return mainMindNodeUnit.getGolbalLineWidth();
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            return doubleBubbleMindNodeUnit.getGolbalLineWidth();
        }
        // Map types not handled above fall back to a width of 2.
        return 2;
    }

    public MindElementData getNodeGeneralizationLine(LineMindTypeNode lineMindData) {
        MindElementData elementData = mainMindNodeUnit.getGeneralizationNodeLine(lineMindData.value.id);
        if (!elementData.isEmpty()) {
            return elementData;
        }
        for (LineMindTypeNodeUnit item : freeNodes) {
            elementData = item.getGeneralizationNodeLine(lineMindData.value.id);
            if (!elementData.isEmpty()) {
                return elementData;
            }
        }
        // When nothing matches, the empty result of the last lookup is returned.
        return elementData;
    }

    public NodeLayoutType getNodeLayoutType(MindElementData mindData) {
        if (mindData.type == MindElementType.BAOWEI_VIEW) {
            List<Integer> target = new ArrayList<>();
            if (mindData.lineContent == null) {
                return NodeLayoutType.LAYOUT_RIGHT;
            } else if (mindData.lineContent.targetIds.isEmpty()) {
                // Without a target list, use targetId when it is set (greater than -1), else the
                // element's parent.
                target.add(mindData.lineContent.targetId > -1 ? mindData.lineContent.targetId : mindData.parentNodeId);
            } else {
                target = mindData.lineContent.targetIds;
            }
            if (target.isEmpty()) {
                return NodeLayoutType.LAYOUT_RIGHT;
            } else if (isRootNode(target.get(0))) {
                return NodeLayoutType.LAYOUT_RIGHT;
            }
            LineMindTypeNode targetNode = getNodeById(target.get(0));
            if (!targetNode.isEmpty()) {
                return targetNode.value.layout;
            }
            // A target id that resolves to no node also falls back to LAYOUT_RIGHT.
            return NodeLayoutType.LAYOUT_RIGHT;
        }
        return mindData.layout;
    }

    public String getAttachmentXType() {
        return  FastUpload.AttachmentType.MIND.getValue();
    }

    public String getCurrentSheetId() {
        return sheetId;
    }

    public String mainSheetId;

    public String getMainSheetId() {
        return mainSheetId;
    }


    /**
     * 自定义select
     */
    private List<MindElementData> selectedList = new ArrayList<>();

    private SettingData settingData = new SettingData();

    /***
     * 保存图片时候获取节点坐标
     * @return CGRect
     */
    public CGRect getNodeRectForSaveImage() {
        // A zero-size rect is returned when neither a multi-selection nor a selected node exists.
        CGRect cgRect = new CGRect(0, 0, 0, 0);
        int image_space = 10;
        if (selectedList.isEmpty()) {
            LineMindTypeNode mainMindElementData = getSelectedNode();
            if (mainMindElementData.isEmpty()) return cgRect;
            // The export spacing setting is in dp and is converted to px, then capped at 10 px.
            // For example, 8 dp at density 3 gives 24 px, which becomes 10.
            image_space = AppUiUtils.dpToPx(MindSettingManager.get().getMindExportImageSpace());
            if (image_space > 10) image_space = 10;
            cgRect = getNodeRect(mainMindElementData.value.id);
            // Pads the node rect by image_space on each side. Node (100,50,200,40) with spacing 10
            // gives (90,40,220,60).
            cgRect = new CGRect(cgRect.x - image_space, cgRect.y - image_space, cgRect.width() + image_space * 2, cgRect.height() + image_space * 2);
        } else {
            image_space = AppUiUtils.dpToPx(MindSettingManager.get().getMindExportImageSpace());
            if (image_space > 10) image_space = 10;
            // Running bounding box over all selected nodes. The min values start high and the max
            // values start at 0, so every rect pulls them in.
            int min_x = 1000000;
            int min_y = 1000000;
            int max_x = 0;
            int max_y = 0;
            for (MindElementData item : selectedList) {
                cgRect = getNodeRect(item.id);
                if (min_x > cgRect.x) min_x = cgRect.x;
                if (min_y > cgRect.y) min_y = cgRect.y;
                if (max_x < (cgRect.x + cgRect.width())) max_x = cgRect.x + cgRect.width();
                if (max_y < (cgRect.y + cgRect.height())) max_y = cgRect.y + cgRect.height();
            }
            // Union plus padding. Rects (10,20,30,40) and (50,5,10,10) give a box from (10,5) to
            // (60,60), which becomes (0,-5,70,75) with spacing 10.
            cgRect = new CGRect(min_x - image_space, min_y - image_space, max_x - min_x + image_space * 2, max_y - min_y + image_space * 2);
        }
        return cgRect;
    }


}
