/*
 * Keeps the editable model of one mind map and turns it to and from a saved text form; the map may
 * be a line or bubble map, a time line map or a double bubble map. format sets mindType and hands
 * the text to the parser for that type. One of three cache loaders then copies the parsed result
 * into the matching node unit and into state every type shares: background color and stripes,
 * settings, style, global audio, key, connection lines and the list of free node units.
 * generalSave reads that same state back into a fresh format object of the current type and
 * returns its JSON string, while the lookup methods search the main unit first and then each free
 * unit.
 */
package mind.yushu.com.mindmap.viewmodel.vm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.dataformat.DoubleBubbleMindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.MindDateFormat;
import mind.yushu.com.mindmap.core.dataformat.TimeLineMindDateFormat;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindBGStripesType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindMapPageData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;

import app.ui2.ThemeColors;

/**
 * mainMindNodeUnit gets no value in this class. Yet getNodeById, getNodeExplain,
 * getNodeGeneralization, getNodeGeneralizationLine and setGlobalLayout dereference it for every
 * map type, so it has to be assigned before any of them, or the line or double bubble loader,
 * runs.
 */
public class MindMapDataFormat {

    //当前的脑图
    protected LineMindTypeNodeUnit mainMindNodeUnit;
    private Map<String, MindMapPageData> mindMapPageDatasMap = new HashMap<String, MindMapPageData>();
    //临时分支节点在这里
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList();

    /**
     * Saved only when mindType is TIME_MAP. Even so, getNodeById falls back to it for every type,
     * and setGlobalLayout resets its layout on each line or double bubble load.
     */
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    //双气泡脑图的数据
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);

    /**
     * Keyed by element id and filled by all three loaders. generalSave writes its values at the
     * top level of every saved type rather than inside any free unit.
     */
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();
    //全局布局类型
    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    //全局
    protected LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;
    //背景样式
    public MindBGStripesType mindBGStripesType = MindBGStripesType.NonExistent;
    //预览图
    protected String mindPreviewImageKey = "";
    //脑图类型
    protected MindType mindType = MindType.LINE_MAP;

    //全局音频
    protected String mindGlobalAudio = "";
    //脑图背景颜色
    public int mindBGColor = ThemeColors.DEFAULT_BG_COLOR;
    //样式的id
    protected MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(3);

    /**
     * Loaded and saved only on the line and bubble path; setMindDataFormCache also pushes it into
     * the main unit and into each free unit it creates.
     */
    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;

    /**
     * Replaced by the parsed object on each load and written back through copy() on each save; the
     * line loader also reads its lineColor.
     */
    private SettingData settingData = new SettingData();

    /**
     * Loaders assign the parsed key directly, while setMindKey drops any value shorter than four
     * characters.
     */
    private String mindkey = "";

    /**
     * mindType is set before the parser runs because createFreeNodeUnit reads it while the loaders
     * rebuild free units; time map free units, for example, get RIGHT_ANGLE_CORNER_LINE. Types
     * other than the four checked here only update mindType and load nothing.
     */
    public void format(String content, MindType type) {
        mindType = type;

        if (type == MindType.LINE_MAP || type == MindType.BUBBLE_MAP) {
            setMindDataFormCache(MindDateFormat.format(content, true));
        } else {
            if (type == MindType.TIME_MAP) {
                setTimeLineMindDataFormCache(TimeLineMindDateFormat.format(content, true));
            } else if (type == MindType.DOUBLE_BUBBLE_MAP) {
                setDoubleBubbleMindDateFormCache(DoubleBubbleMindDateFormat.format(content, true));
            }
        }
    }


    /**
     * Builds the saved text for the current mindType and returns "" when there is nothing to save:
     * a missing or empty root for line, bubble and double bubble maps, a missing or empty title
     * for time maps, or any other type. Each branch copies background color, settings, style
     * index, key, audio and stripes into a new format object and converts each free unit into a
     * MindDateFormat before calling setDatas and toJSONString. Only the line and bubble branch
     * saves mindDisplayType.
     */
    public String generalSave() {
        String content = "";
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            if (mainMindNodeUnit.rootTreeNode != null && !mainMindNodeUnit.rootTreeNode.isEmpty()) {
                MindDateFormat mindDateFormat = new MindDateFormat();
                mindDateFormat.mindBGColor = mindBGColor;
                mindDateFormat.settingData = settingData.copy();
                mindDateFormat.styleIndex = this.mindMapStyleColor.currentSelectedIndex;
                mindDateFormat.mindkey = this.mindkey;
                // Every save stamps the current Config.MindFormatVersion; the loaders never read a
                // version back into this object.
                mindDateFormat.version = Config.MindFormatVersion;
                mindDateFormat.mindGlobalAudio = mindGlobalAudio;
                mindDateFormat.mindBGStripesType = mindBGStripesType;
                mindDateFormat.mindDisplayType = mindDisplayType;
                // Each free unit is saved with an empty list (boves) in the free-node slot, so
                // free nodes nest only one level deep in the saved text. Units whose rootTreeNode
                // is null are left out entirely.
                List<MindDateFormat> freeNodesFormat = new ArrayList<>();
                for (LineMindTypeNodeUnit unit : freeNodes) {
                    if (unit.rootTreeNode == null) {
                        continue;
                    }
                    MindDateFormat mindDateFormat1 = new MindDateFormat();
                    List<MindElementData> rootLine1 = new ArrayList<>(unit.lineMindElementDataDict.values());
                    List<MindElementData> generalizationLineData1 = new ArrayList<>(unit.generalizationLineMindElementDataDict.values());
                    List<LineMindTypeNode> generalizationData1 = new ArrayList<>(unit.generalizationMindElementDataDict.values());
                    List<MindElementData> encircleData1 = new ArrayList<>(unit.encircleMindElementDataDict.values());
                    List<MindElementData> explainDatas1 = new ArrayList<>(unit.explainMindElementDataDict.values());
                    List<MindDateFormat> boves = new ArrayList<>();
                    freeNodesFormat.add(mindDateFormat1.setDatas(unit.rootTreeNode, rootLine1, generalizationLineData1, generalizationData1, boves, encircleData1, explainDatas1).setLayout(unit.globalLayout, unit.globalLineLayout));
                }
                // Connection lines belong to the whole document, so they hang on the top-level
                // format and not on any free unit.
                mindDateFormat.nodeConnectLinet = new ArrayList<>(nodeConnectLineDataDict.values());
                content = mindDateFormat.setDatas(mainMindNodeUnit.rootTreeNode,
                        new ArrayList<>(mainMindNodeUnit.lineMindElementDataDict.values()),
                        new ArrayList<>(mainMindNodeUnit.generalizationLineMindElementDataDict.values()),
                        new ArrayList<>(mainMindNodeUnit.generalizationMindElementDataDict.values()),
                        freeNodesFormat,
                        new ArrayList<>(mainMindNodeUnit.encircleMindElementDataDict.values()),
                        new ArrayList<>(mainMindNodeUnit.explainMindElementDataDict.values())
                ).setLayout(globalLayout, globalLineLayout).toJSONString();
            }
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            if (doubleBubbleMindNodeUnit.rootTreeNode != null && !doubleBubbleMindNodeUnit.rootTreeNode.isEmpty()) {
                DoubleBubbleMindDateFormat mindDateFormat = new DoubleBubbleMindDateFormat();
                mindDateFormat.mindBGColor = mindBGColor;
                mindDateFormat.settingData = settingData.copy();
                mindDateFormat.styleIndex = this.mindMapStyleColor.currentSelectedIndex;
                mindDateFormat.version = Config.MindFormatVersion;
                mindDateFormat.mindkey = mindkey;
                mindDateFormat.mindGlobalAudio = mindGlobalAudio;
                mindDateFormat.mindBGStripesType = mindBGStripesType;
                List<MindDateFormat> freeNodesFormat = new ArrayList<>();
                for (LineMindTypeNodeUnit unit : freeNodes) {
                    if (unit.rootTreeNode == null) {
                        continue;
                    }
                    MindDateFormat mindDateFormat1 = new MindDateFormat();
                    List<MindElementData> rootLine1 = new ArrayList<>(unit.lineMindElementDataDict.values());
                    List<MindElementData> generalizationLineData1 = new ArrayList<>(unit.generalizationLineMindElementDataDict.values());
                    List<LineMindTypeNode> generalizationData1 = new ArrayList<>(unit.generalizationMindElementDataDict.values());
                    List<MindElementData> encircleData1 = new ArrayList<>(unit.encircleMindElementDataDict.values());
                    List<MindElementData> explainDatas1 = new ArrayList<>(unit.explainMindElementDataDict.values());
                    List<MindDateFormat> boves = new ArrayList<>();
                    freeNodesFormat.add(mindDateFormat1.setDatas(unit.rootTreeNode, rootLine1, generalizationLineData1, generalizationData1, boves, encircleData1, explainDatas1).setLayout(unit.globalLayout, unit.globalLineLayout));
                }
                mindDateFormat.nodeConnectLinet = new ArrayList<>(nodeConnectLineDataDict.values());
                // Besides the root and its lines, the double bubble format receives the brother
                // tree and the common ground element list. After a double bubble load globalLayout
                // holds LAYOUT_BUBBLE, because setGlobalLayout passes it through getGlobalLayout.
                content = mindDateFormat.setDatas(doubleBubbleMindNodeUnit.rootTreeNode,
                        new ArrayList<>(doubleBubbleMindNodeUnit.lineMindElementDataDict.values()),
                        freeNodesFormat,
                        doubleBubbleMindNodeUnit.rootTreeBrotherNode,
                        doubleBubbleMindNodeUnit.commonGroundMindElementDatas
                ).setLayout(globalLayout, globalLineLayout).toJSONString();
            }
        } else if (mindType == MindType.TIME_MAP) {
            // Time maps have no root tree, so the title element decides whether anything is saved.
            if (timeMindTypeNodeUnit.title != null && !timeMindTypeNodeUnit.title.isEmpty()) {
                TimeLineMindDateFormat mindDateFormat = new TimeLineMindDateFormat();
                mindDateFormat.mindBGColor = mindBGColor;
                mindDateFormat.settingData = settingData.copy();
                mindDateFormat.styleIndex = this.mindMapStyleColor.currentSelectedIndex;
                mindDateFormat.version = Config.MindFormatVersion;
                mindDateFormat.mindkey = mindkey;
                mindDateFormat.mindGlobalAudio = mindGlobalAudio;
                mindDateFormat.mindBGStripesType = mindBGStripesType;

                mindDateFormat.nodeConnectLinet = new ArrayList<>(nodeConnectLineDataDict.values());

                List<MindDateFormat> freeNodesFormat = new ArrayList<>();
                for (LineMindTypeNodeUnit unit : freeNodes) {
                    if (unit.rootTreeNode == null) {
                        continue;
                    }
                    MindDateFormat mindDateFormat1 = new MindDateFormat();
                    List<MindElementData> rootLine1 = new ArrayList<>(unit.lineMindElementDataDict.values());
                    List<MindElementData> generalizationLineData1 = new ArrayList<>(unit.generalizationLineMindElementDataDict.values());
                    List<LineMindTypeNode> generalizationData1 = new ArrayList<>(unit.generalizationMindElementDataDict.values());
                    List<MindElementData> encircleData1 = new ArrayList<>(unit.encircleMindElementDataDict.values());
                    List<MindElementData> explainDatas1 = new ArrayList<>(unit.explainMindElementDataDict.values());
                    List<MindDateFormat> boves = new ArrayList<>();
                    freeNodesFormat.add(mindDateFormat1.setDatas(unit.rootTreeNode, rootLine1, generalizationLineData1, generalizationData1, boves, encircleData1, explainDatas1).setLayout(unit.globalLayout, unit.globalLineLayout));
                }

                // Unlike the other branches, the time unit's element dict is passed as is rather
                // than as a list of its values. The layout also goes in through setDatas instead
                // of setLayout, and this call passes no line layout.
                content = mindDateFormat.setDatas(timeMindTypeNodeUnit.title, timeMindTypeNodeUnit.baseLine, timeMindTypeNodeUnit.mainMindElementDataDict, freeNodesFormat, timeMindTypeNodeUnit.globalLayout).toJSONString();
            }
        }
        return content;
    }

    /**
     * Collects cache paths for images on the map's elements and on their explain elements,
     * skipping elements whose image key is empty or whose content is a video. Each path comes from
     * CacheFileManager.get().getImagePath(key). Nodes are gathered with
     * serializeNodeElementsToList including generalization subtrees, so a generalization node's
     * own image counts too. The list may be empty but is never null, and which elements are walked
     * depends on mindType.
     */
    public List<String> getAllImageUrlList(int pageWidth) {
        List<String> resultList = new ArrayList<String>();
        List<LineMindTypeNode> mindNodes = new ArrayList<LineMindTypeNode>();
        ImageContent imageInfo;
        LineMindTypeNode mindNode;
        MindElementData explain;

        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            // The main tree and then each free tree share one result list, so a node reachable
            // twice is listed once.
            serializeNodeElementsToList(mainMindNodeUnit.rootTreeNode, mindNodes, true);

            for (LineMindTypeNodeUnit unit : freeNodes) {
                serializeNodeElementsToList(unit.rootTreeNode, mindNodes, true);
            }

            for (int i = 0; i < mindNodes.size(); i++) {
                mindNode = mindNodes.get(i);
                if (!mindNode.isEmpty()) {
                    imageInfo = mindNode.value.imageContent;
                    if (imageInfo != null && !StringUtils.isEmpty(imageInfo.key)) {
                        if (!mindNode.value.imageContent.isVideo()) {
                            resultList.add(CacheFileManager.get().getImagePath(mindNode.value.imageContent.key));
                        }
                    }
                }
                // When no main or free unit has an explain for this id, getNodeExplain falls back
                // to emptyMindNode(), so the isEmpty test below needs no null check.
                explain = getNodeExplain(mindNode.value.id);
                if (!explain.isEmpty()) {
                    imageInfo = explain.imageContent;
                    if (imageInfo != null && !StringUtils.isEmpty(imageInfo.key)) {
                        if (!explain.imageContent.isVideo()) {
                            resultList.add(CacheFileManager.get().getImagePath(explain.imageContent.key));
                        }
                    }
                }
            }
            return resultList;
        } else {
            if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                serializeNodeElementsToList(doubleBubbleMindNodeUnit.rootTreeNode, mindNodes, true);
                // Both halves of the double bubble map, the root tree and its brother tree, are
                // walked before the free units.
                serializeNodeElementsToList(doubleBubbleMindNodeUnit.rootTreeBrotherNode, mindNodes, true);

                for (LineMindTypeNodeUnit unit : freeNodes) {
                    serializeNodeElementsToList(unit.rootTreeNode, mindNodes, true);
                }

                for (int i = 0; i < mindNodes.size(); i++) {
                    mindNode = mindNodes.get(i);
                    if (!mindNode.isEmpty()) {
                        imageInfo = mindNode.value.imageContent;
                        if (imageInfo != null && !StringUtils.isEmpty(imageInfo.key)) {
                            if (!mindNode.value.imageContent.isVideo()) {
                                resultList.add(CacheFileManager.get().getImagePath(mindNode.value.imageContent.key));
                            }
                        }
                    }
                    explain = getNodeExplain(mindNode.value.id);
                    if (!explain.isEmpty()) {
                        imageInfo = explain.imageContent;
                        if (imageInfo != null && !StringUtils.isEmpty(imageInfo.key)) {
                            if (!explain.imageContent.isVideo()) {
                                resultList.add(CacheFileManager.get().getImagePath(explain.imageContent.key));
                            }
                        }
                    }
                }

                // Common ground elements are plain MindElementData rather than tree nodes, so the
                // walk above never reaches them; they are scanned here, each together with its
                // explain.
                for (int i = 0; i < doubleBubbleMindNodeUnit.commonGroundMindElementDatas.size(); i++) {
                    explain = doubleBubbleMindNodeUnit.commonGroundMindElementDatas.get(i);
                    if (!explain.isEmpty() && explain.imageContent != null && !StringUtils.isEmpty(explain.imageContent.key)) {
                        if (!explain.imageContent.isVideo()) {
                            resultList.add(CacheFileManager.get().getImagePath(explain.imageContent.key));
                        }
                    }
                    // explain is reused: from here it holds the explain of the common ground
                    // element whose id was just read.
                    explain = getNodeExplain(explain.id);
                    if (!explain.isEmpty() && explain.imageContent != null && !StringUtils.isEmpty(explain.imageContent.key)) {
                        if (!explain.imageContent.isVideo()) {
                            resultList.add(CacheFileManager.get().getImagePath(explain.imageContent.key));
                        }
                    }
                }
                return resultList;
            } else {
                // The time unit holds flat elements, so the title and each main element's head,
                // title and desc are collected directly, followed by the node values of free
                // units. Only on this path are elements with isHidden true left out before images
                // are read.
                if (mindType == MindType.TIME_MAP) {
                    TimeMindTypeNode root;
                    MindElementData title;
                    List<MindElementData> allElementData = new ArrayList();
                    // The title is dereferenced without a null check, so a time map must have a
                    // title before this runs.
                    if (timeMindTypeNodeUnit.title.isHidden == false) {
                        allElementData.add(timeMindTypeNodeUnit.title);
                    }
                    for (int index : timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                        root = timeMindTypeNodeUnit.mainMindElementDataDict.get(index);
                        title = root.head;
                        if (title.isHidden == false) {
                            allElementData.add(title);
                        }
                        title = root.title;
                        if (title.isHidden == false) {
                            allElementData.add(title);
                        }
                        title = root.desc;
                        if (title.isHidden == false) {
                            allElementData.add(title);
                        }
                    }
                    // Free units in a time map are walked with their generalization subtrees, and
                    // only their non-empty, non-hidden node values join the list.
                    for (LineMindTypeNodeUnit unit : freeNodes) {
                        serializeNodeElementsToList(unit.rootTreeNode, mindNodes, true);
                    }
                    for (LineMindTypeNode node : mindNodes) {
                        if (!node.isEmpty()) {
                            if (node.value.isHidden == false) {
                                allElementData.add(node.value);
                            }
                        }
                    }
                    for (MindElementData data : allElementData) {
                        if (!data.isEmpty() && data.imageContent != null &&
                                !StringUtils.isEmpty(data.imageContent.key)) {
                            if (!data.imageContent.isVideo()) {
                                resultList.add(CacheFileManager.get().getImagePath(data.imageContent.key));
                            }
                        }
                        MindElementData explainElement = getNodeExplain(data.id);
                        if (!explainElement.isEmpty() && explainElement.imageContent != null && !StringUtils.isEmpty(explainElement.imageContent.key)) {
                            if (!explainElement.imageContent.isVideo()) {
                                resultList.add(CacheFileManager.get().getImagePath(explainElement.imageContent.key));
                            }
                        }
                    }
                    return resultList;
                } else {
                    // Any other mindType yields an empty list.
                    return resultList;
                }
            }
        }
    }

    /**
     * Loads a parsed double bubble map. The root and the appearance fields (background color,
     * settings, style, audio, stripes) are taken only when rootNode is non-null. The key, line
     * layout, common ground list, lines, connection lines and free units are taken in every case.
     * The closing setGlobalLayout(..., true) normalizes globalLayout to LAYOUT_BUBBLE and sets the
     * double bubble unit to LAYOUT_DOUBLE_BUBBLE.
     */
    protected void setDoubleBubbleMindDateFormCache(DoubleBubbleMindDateFormat doubleBubbleMindDateFormat) {
        if (doubleBubbleMindDateFormat.rootNode != null) {
            doubleBubbleMindNodeUnit.setRootNode(doubleBubbleMindDateFormat.rootNode);
            mindBGColor = doubleBubbleMindDateFormat.mindBGColor;
            settingData = doubleBubbleMindDateFormat.settingData;
            // A new MindMapStyleColor is built from the saved index before any free unit is
            // created, since createFreeNodeUnit reads its currentSelectedIndex.
            mindMapStyleColor = new MindMapStyleColor(doubleBubbleMindDateFormat.styleIndex);
            doubleBubbleMindNodeUnit.setStyleModle(doubleBubbleMindDateFormat.styleIndex);
            mindGlobalAudio = doubleBubbleMindDateFormat.mindGlobalAudio;
            mindBGStripesType = doubleBubbleMindDateFormat.mindBGStripesType;

        }

        mindkey = doubleBubbleMindDateFormat.mindkey;
        globalLineLayout = doubleBubbleMindDateFormat.globalLineLayout;
        // Taken from the file even when rootNode is null, and assigned before free units are built
        // so createFreeNodeUnit can use it.
        doubleBubbleMindNodeUnit.globalLineLayout = globalLineLayout;

        if (doubleBubbleMindDateFormat.rootTreeBrotherNode != null) {
            doubleBubbleMindNodeUnit.setRootTreeBrotherNode(doubleBubbleMindDateFormat.rootTreeBrotherNode);
        }

        // The parsed list reference itself is stored, so the unit and the format object share the
        // same list.
        doubleBubbleMindNodeUnit.commonGroundMindElementDatas = doubleBubbleMindDateFormat.commonGroundMindElementDatas;

        for (MindElementData rootLine : doubleBubbleMindDateFormat.rootLine) {
            // A root line is kept only if it has lineContent and its targetId names a node that
            // already exists in the double bubble unit; that is why setRootNode and
            // setRootTreeBrotherNode run first. A line whose target is missing is dropped. Each
            // kept line is stored by its own id and again by target id, and its id is reported to
            // IdGenerator.shared.
            if (rootLine.lineContent != null && !doubleBubbleMindNodeUnit.getNodeById(rootLine.lineContent.targetId).isEmpty()) {
                doubleBubbleMindNodeUnit.lineMindElementDataDict.put(rootLine.id, rootLine);
                IdGenerator.shared.setId(rootLine.id);
                doubleBubbleMindNodeUnit.textElementLineMindElementDataDict.put(rootLine.lineContent.targetId, rootLine);
            }
        }
        // Added by id with HashMap.put, so a line whose id is already present replaces the earlier
        // entry.
        for (MindElementData data : doubleBubbleMindDateFormat.nodeConnectLinet) {
            nodeConnectLineDataDict.put(data.id, data);
            IdGenerator.shared.setId(data.id);
        }
        // createFreeNodeUnit appends every new unit to freeNodes, so the list is cleared first to
        // drop the units of any earlier load.
        freeNodes.clear();

        for (MindDateFormat mindTypeNode : doubleBubbleMindDateFormat.freeNodes) {
            LineMindTypeNodeUnit unit = createFreeNodeUnit();
            unit.setRootNode(mindTypeNode.rootNode);
            for (MindElementData rootLine : mindTypeNode.rootLine) {
                unit.lineMindElementDataDict.put(rootLine.id, rootLine);
                IdGenerator.shared.setId(rootLine.id);
                // Unlike the main lines, free-unit lines are stored without a null or target
                // check, so each one must carry lineContent.
                unit.textElementLineMindElementDataDict.put(rootLine.lineContent.targetId, rootLine);
            }
            for (MindElementData generalizationLine : mindTypeNode.generalizationLine) {
                unit.generalizationLineMindElementDataDict.put(generalizationLine.id, generalizationLine);
                IdGenerator.shared.setId(generalizationLine.id);
            }
            for (LineMindTypeNode boves : mindTypeNode.generalizationNode) {
                //根据节点设置概要信息
                unit.setGeneralizationNode(boves);
            }
            for (MindElementData encircle : mindTypeNode.encircle) {
                unit.encircleMindElementDataDict.put(encircle.id, encircle);
                IdGenerator.shared.setId(encircle.id);
            }
            for (MindElementData explain : mindTypeNode.explainData) {
                unit.explainMindElementDataDict.put(explain.id, explain);
                IdGenerator.shared.setId(explain.id);
            }

            // For example, a free unit saved with LAYOUT_UNKNOWN in a map whose globalLayout is
            // LAYOUT_RIGHT is laid out with LAYOUT_RIGHT, while a unit saved with its own layout
            // keeps it.
            if (mindTypeNode.globalLayout == NodeLayoutType.LAYOUT_UNKNOWN) {
                //未设置布局时使用全局的布局
                unit.setElementLayout(doubleBubbleMindDateFormat.globalLayout, true);
            } else {
                unit.setElementLayout(mindTypeNode.globalLayout, true);
            }

            // The line layout follows the same rule: UNKNOWN takes the document's
            // globalLineLayout.
            if (mindTypeNode.globalLineLayout == LineLayout.UNKNOWN) {
                unit.globalLineLayout = doubleBubbleMindDateFormat.globalLineLayout;
            } else {
                unit.globalLineLayout = mindTypeNode.globalLineLayout;
            }

        }

        //设置脑图样式
        setGlobalLayout(doubleBubbleMindDateFormat.globalLayout, true);
    }

    /**
     * Loads a parsed line or bubble map into mainMindNodeUnit and rebuilds the free units. As in
     * the double bubble loader, the root and appearance fields are taken only when rootNode is
     * non-null. The key, display type, line layout and all element lists are always read. The
     * closing setGlobalLayout(..., true) lays out the main unit and also resets the time and
     * double bubble units' layouts.
     */
    protected void setMindDataFormCache(MindDateFormat mindDateFormat) {

        if (mindDateFormat.rootNode != null) {
            mainMindNodeUnit.setRootNode(mindDateFormat.rootNode);
            mindBGColor = mindDateFormat.mindBGColor;
            settingData = mindDateFormat.settingData;
            // settingData is replaced on the line above, so the line colors come from the newly
            // loaded settings.
            mainMindNodeUnit.setLineColors(settingData.lineColor);
            mindMapStyleColor = new MindMapStyleColor(mindDateFormat.styleIndex);
            mindGlobalAudio = mindDateFormat.mindGlobalAudio;
            mindBGStripesType = mindDateFormat.mindBGStripesType;

            mainMindNodeUnit.setMindBGColor(mindBGColor);
            mainMindNodeUnit.setStyleModle(mindDateFormat.styleIndex);
            mainMindNodeUnit.setMindDisplayType(mindDateFormat.mindDisplayType);
            //修改子分支节点
            for (LineMindTypeNodeUnit unit : freeNodes) {
                unit.setMindBGColor(mindBGColor);
                unit.setMindDisplayType(mindDateFormat.mindDisplayType);
            }
        }

        mindkey = mindDateFormat.mindkey;
        // Assigned even when rootNode is null, and read below when free units are created.
        mindDisplayType = mindDateFormat.mindDisplayType;

        globalLineLayout = mindDateFormat.globalLineLayout;
        mainMindNodeUnit.globalLineLayout = globalLineLayout;

        for (MindElementData rootLine : mindDateFormat.rootLine) {
            if (rootLine.lineContent != null) {

                LineMindTypeNode lineMindTypeNode = mainMindNodeUnit.getNodeById(rootLine.lineContent.targetId);
                MindElementData mindElementData = mainMindNodeUnit.getNodeLine(rootLine.lineContent.targetId);

                //节点存在且还没有连线时，跳过重复的连线再添加
                if (!lineMindTypeNode.isEmpty() && mindElementData.isEmpty()) {
                    boolean isCanAdd = true;
                    for (MindElementData mindElement : mainMindNodeUnit.lineMindElementDataDict.values()) {
                        if (mindElement.type == MindElementType.LINE || mindElement.type == MindElementType.SON_LINE) {
                            if (mindElement.lineContent != null && mindElement.lineContent.targetId == rootLine.lineContent.targetId && mindElement.parentNodeId == rootLine.parentNodeId) {
                                isCanAdd = false;
                                break;
                            }
                        }
                    }

                    if (isCanAdd) {
                        mainMindNodeUnit.lineMindElementDataDict.put(rootLine.id, rootLine);
                        IdGenerator.shared.setId(rootLine.id);
                        mainMindNodeUnit.textElementLineMindElementDataDict.put(rootLine.lineContent.targetId, rootLine);
                    }
                }

            }
        }

        // Generalization lines, explains, generalization nodes and encircles are stored without
        // checking them against the loaded tree; each stored id is reported to IdGenerator.shared.
        for (MindElementData generalizationLine : mindDateFormat.generalizationLine) {
            mainMindNodeUnit.generalizationLineMindElementDataDict.put(generalizationLine.id, generalizationLine);
            IdGenerator.shared.setId(generalizationLine.id);
        }

        for (MindElementData explain : mindDateFormat.explainData) {
            mainMindNodeUnit.explainMindElementDataDict.put(explain.id, explain);
            IdGenerator.shared.setId(explain.id);
        }

        for (LineMindTypeNode boves : mindDateFormat.generalizationNode) {
            //根据节点设置概要信息
            mainMindNodeUnit.setGeneralizationNode(boves);
        }

        for (MindElementData data : mindDateFormat.nodeConnectLinet) {
            nodeConnectLineDataDict.put(data.id, data);
            IdGenerator.shared.setId(data.id);
        }

        for (MindElementData encircle : mindDateFormat.encircle) {
            mainMindNodeUnit.encircleMindElementDataDict.put(encircle.id, encircle);
            IdGenerator.shared.setId(encircle.id);
        }

        // Cleared for the same reason as in the double bubble loader: createFreeNodeUnit appends
        // each unit it builds.
        freeNodes.clear();
        for (MindDateFormat mindTypeNode : mindDateFormat.freeNodes) {
            LineMindTypeNodeUnit unit = createFreeNodeUnit();
            unit.setRootNode(mindTypeNode.rootNode);
            // Uses the display type just loaded into mindDisplayType above.
            unit.setMindDisplayType(mindDisplayType);
            for (MindElementData rootLine : mindTypeNode.rootLine) {
                unit.lineMindElementDataDict.put(rootLine.id, rootLine);
                IdGenerator.shared.setId(rootLine.id);
                unit.textElementLineMindElementDataDict.put(rootLine.lineContent.targetId, rootLine);
            }
            for (MindElementData generalizationLine : mindTypeNode.generalizationLine) {
                unit.generalizationLineMindElementDataDict.put(generalizationLine.id, generalizationLine);
                IdGenerator.shared.setId(generalizationLine.id);
            }
            for (LineMindTypeNode boves : mindTypeNode.generalizationNode) {
                //根据节点设置概要信息
                unit.setGeneralizationNode(boves);
            }
            for (MindElementData encircle : mindTypeNode.encircle) {
                unit.encircleMindElementDataDict.put(encircle.id, encircle);
                IdGenerator.shared.setId(encircle.id);
            }
            for (MindElementData explain : mindTypeNode.explainData) {
                unit.explainMindElementDataDict.put(explain.id, explain);
                IdGenerator.shared.setId(explain.id);
            }

            if (mindTypeNode.globalLayout == NodeLayoutType.LAYOUT_UNKNOWN) {
                //未设置布局时使用全局的布局
                unit.setElementLayout(mindDateFormat.globalLayout, true);
            } else {
                unit.setElementLayout(mindTypeNode.globalLayout, true);
            }

            if (mindTypeNode.globalLineLayout == LineLayout.UNKNOWN) {
                unit.globalLineLayout = mindDateFormat.globalLineLayout;
            } else {
                unit.globalLineLayout = mindTypeNode.globalLineLayout;
            }

        }

        //设置脑图样式
        setGlobalLayout(mindDateFormat.globalLayout, true);
    }

    /**
     * Stores a key only if it has at least four characters; a shorter value leaves the current key
     * unchanged. For example, "abc" is ignored and "abcd" is stored. A null argument throws
     * NullPointerException from length().
     */
    public void setMindKey(String mindkey) {
        if (mindkey.length() < 4) {
            return;
        }
        this.mindkey = mindkey;
    }

    /**
     * Loads a parsed time line map. Unlike the other loaders it has no rootNode guard: title and
     * baseLine are dereferenced directly, so both must be present. It never calls setGlobalLayout,
     * so the globalLayout field keeps its earlier value while the time unit gets the parsed layout
     * through its own setElementLayout. Connection lines are loaded last, after the free units.
     */
    protected void setTimeLineMindDataFormCache(TimeLineMindDateFormat mindDateFormat) {

        timeMindTypeNodeUnit.title = mindDateFormat.title;
        IdGenerator.shared.setId(timeMindTypeNodeUnit.title.id);
        mindkey = mindDateFormat.mindkey;
        // Built before the free units so createFreeNodeUnit picks up the loaded style index.
        mindMapStyleColor = new MindMapStyleColor(mindDateFormat.styleIndex);
        timeMindTypeNodeUnit.baseLine = mindDateFormat.baseLine;
        settingData = mindDateFormat.settingData;
        timeMindTypeNodeUnit.setStyleModle(mindDateFormat.styleIndex);
        IdGenerator.shared.setId(mindDateFormat.baseLine.id);
        mindBGColor = mindDateFormat.mindBGColor;
        mindGlobalAudio = mindDateFormat.mindGlobalAudio;
        mindBGStripesType = mindDateFormat.mindBGStripesType;

        // Each main element is stored by its id, and that id plus the ids of its head, title and
        // desc are reported to IdGenerator.shared; all four must therefore be non-null.
        for (TimeMindTypeNode item : mindDateFormat.mainMindElement) {
            timeMindTypeNodeUnit.mainMindElementDataDict.put(item.id, item);
            IdGenerator.shared.setId(item.id);
            IdGenerator.shared.setId(item.head.id);
            IdGenerator.shared.setId(item.title.id);
            IdGenerator.shared.setId(item.desc.id);
        }
        timeMindTypeNodeUnit.setElementLayout(mindDateFormat.globalLayout);
        freeNodes.clear();

        for (MindDateFormat mindTypeNode : mindDateFormat.freeNodes) {
            // When this loader is reached through format, mindType is TIME_MAP, so
            // createFreeNodeUnit gives each unit RIGHT_ANGLE_CORNER_LINE. Unlike the other two
            // loaders, this one never replaces that with a saved line layout. Units here also take
            // the document's style index and their own frameworkIndex.
            LineMindTypeNodeUnit unit = createFreeNodeUnit();
            unit.setRootNode(mindTypeNode.rootNode);
            unit.setStyleModle(mindDateFormat.styleIndex);
            unit.setFrameworkModle(mindTypeNode.frameworkIndex);
            for (MindElementData rootLine : mindTypeNode.rootLine) {
                unit.lineMindElementDataDict.put(rootLine.id, rootLine);
                IdGenerator.shared.setId(rootLine.id);
                unit.textElementLineMindElementDataDict.put(rootLine.lineContent.targetId, rootLine);
            }
            for (MindElementData generalizationLine : mindTypeNode.generalizationLine) {
                unit.generalizationLineMindElementDataDict.put(generalizationLine.id, generalizationLine);
                IdGenerator.shared.setId(generalizationLine.id);
            }
            for (LineMindTypeNode boves : mindTypeNode.generalizationNode) {
                //根据节点设置概要信息
                unit.setGeneralizationNode(boves);
            }
            for (MindElementData encircle : mindTypeNode.encircle) {
                unit.encircleMindElementDataDict.put(encircle.id, encircle);
                IdGenerator.shared.setId(encircle.id);
            }
            for (MindElementData explain : mindTypeNode.explainData) {
                unit.explainMindElementDataDict.put(explain.id, explain);
                IdGenerator.shared.setId(explain.id);
            }

            if (mindTypeNode.globalLayout == NodeLayoutType.LAYOUT_UNKNOWN) {
                //未设置布局时使用全局的布局
                unit.setElementLayout(mindDateFormat.globalLayout, true);
            } else {
                unit.setElementLayout(mindTypeNode.globalLayout, true);
            }
        }
        for (MindElementData data : mindDateFormat.nodeConnectLinet) {
            nodeConnectLineDataDict.put(data.id, data);
            IdGenerator.shared.setId(data.id);
        }
    }

    /**
     * Creates a free unit from the current mindType, style index and background color, lays it out
     * to the right, and appends it to freeNodes before returning it, so callers must not add it
     * again. Time maps get RIGHT_ANGLE_CORNER_LINE; other types inherit globalLineLayout, which is
     * why the loaders assign globalLineLayout before building units.
     */
    private LineMindTypeNodeUnit createFreeNodeUnit() {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(mindType, mindMapStyleColor.currentSelectedIndex, true);
        if (mindType == MindType.TIME_MAP) {
            unit.setElementLayout(NodeLayoutType.LAYOUT_RIGHT, true);
            unit.globalLineLayout = LineLayout.RIGHT_ANGLE_CORNER_LINE;
        } else {
            unit.setElementLayout(NodeLayoutType.LAYOUT_RIGHT, true);
            unit.globalLineLayout = globalLineLayout;
        }
        unit.setMindBGColor(mindBGColor);
        freeNodes.add(unit);
        return unit;
    }

    private void serializeNodeElementsToList(LineMindTypeNode root, List<LineMindTypeNode> result) {
        serializeNodeElementsToList(root, result, false);
    }

    /**
     * Appends root and its subtree to result in depth-first pre-order, skipping null and empty
     * nodes. Each newly added node is followed by its generalization node, if any; when
     * isContainGeneralization is true, that generalization's children are walked too.
     * result.contains blocks duplicates, and children are walked even when root was already
     * listed. Example: root R with children A and B, where A has generalization G with child g1
     * and no other node has children or generalizations, yields R, A, G, g1, B.
     */
    private void serializeNodeElementsToList(LineMindTypeNode root, List<LineMindTypeNode> result, boolean isContainGeneralization) {
        if (root == null || root.isEmpty()) {
            return;
        }
        if (!result.contains(root)) {
            result.add(root);
            LineMindTypeNode boves = getNodeGeneralization(root);
            if (!boves.isEmpty() && !result.contains(boves)) {
                result.add(boves);
                if (isContainGeneralization) {
                    for (int i = 0; i < boves.children.size(); i++) {
                        LineMindTypeNode boveNode = boves.children.get(i);
                        serializeNodeElementsToList(boveNode, result, isContainGeneralization);
                    }
                }
            }
        }
        if (root.children.size() == 0) {
            return;
        }
        for (int i = 0; i < root.children.size(); i++) {
            LineMindTypeNode node = root.children.get(i);
            serializeNodeElementsToList(node, result, isContainGeneralization);
        }
    }

    /**
     * Search order is the main unit, each free unit in list order, the double bubble unit, the
     * connection lines and last the time unit. Connection lines and the time unit's result are
     * both wrapped with LineMindTypeNode.createMindNode. The first non-empty match wins, so an id
     * present in two places resolves to the earlier one.
     */
    public LineMindTypeNode getNodeById(int id) {
        LineMindTypeNode mindNode = mainMindNodeUnit.getNodeById(id);
        if (!mindNode.isEmpty()) {
            return mindNode;
        }
        for (LineMindTypeNodeUnit unit : freeNodes) {
            mindNode = unit.getNodeById(id);
            if (!mindNode.isEmpty()) {
                return mindNode;
            }
        }

        //找到双泡脑图
        mindNode = doubleBubbleMindNodeUnit.getNodeById(id);
        if (!mindNode.isEmpty()) {
            return mindNode;
        }

        if (mindNode.isEmpty() && nodeConnectLineDataDict.keySet().contains(id)) {
            mindNode = LineMindTypeNode.createMindNode(nodeConnectLineDataDict.get(id));
            return mindNode;
        }

        if (mindNode.isEmpty()) {

            mindNode = LineMindTypeNode.createMindNode(timeMindTypeNodeUnit.getNodeById(id));
        }

        return mindNode;
    }

    /**
     * Only the main and free units are searched; the double bubble and time units are not
     * consulted. When nothing matches, the result is MindElementData.emptyMindNode(), which
     * callers test with isEmpty.
     */
    public MindElementData getNodeExplain(int id) {
        MindElementData data = mainMindNodeUnit.getNodeExplain(id);
        if (!data.isEmpty()) {
            return data;
        }
        for (LineMindTypeNodeUnit unit : freeNodes) {
            data = unit.getNodeExplain(id);
            if (!data.isEmpty()) {
                return data;
            }
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * Resolves the element to its tree node by id through getNodeById, then searches for that
     * node's generalization.
     */
    public LineMindTypeNode getNodeGeneralization(MindElementData mindElementData) {
        return getNodeGeneralization(getNodeById(mindElementData.id));
    }

    /**
     * Searches the main unit and then each free unit by the parent's value id. When none has a
     * line, the empty result of the last search is returned: the main unit's when freeNodes is
     * empty.
     */
    public MindElementData getNodeGeneralizationLine(LineMindTypeNode mindParentNode) {
        MindElementData line = mainMindNodeUnit.getGeneralizationNodeLine(mindParentNode.value.id);
        if (!line.isEmpty()) {
            return line;
        }
        for (LineMindTypeNodeUnit unit : freeNodes) {
            line = unit.getGeneralizationNodeLine(mindParentNode.value.id);
            if (!line.isEmpty()) {
                return line;
            }
        }
        return line;
    }

    private void setGlobalLayout(NodeLayoutType nodeLayout) {
        setGlobalLayout(nodeLayout, false);
    }

    /**
     * globalLayout is set and then normalized through getGlobalLayout, so a double bubble map
     * saved with LAYOUT_RIGHT ends up with LAYOUT_BUBBLE. The main and time units get that value,
     * while the double bubble unit is always set to LAYOUT_DOUBLE_BUBBLE whatever the argument.
     */
    private void setGlobalLayout(NodeLayoutType nodeLayout, boolean isLoadMindMap) {
        globalLayout = nodeLayout;
        globalLayout = getGlobalLayout();
        mainMindNodeUnit.setElementLayout(globalLayout, isLoadMindMap);
        timeMindTypeNodeUnit.setElementLayout(globalLayout);
        doubleBubbleMindNodeUnit.setElementLayout(NodeLayoutType.LAYOUT_DOUBLE_BUBBLE);
    }

    /**
     * For DOUBLE_BUBBLE_MAP this reports LAYOUT_BUBBLE whatever the field holds; every other type
     * gets the stored field.
     */
    public NodeLayoutType getGlobalLayout() {
        if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            //双泡脑图
            return NodeLayoutType.LAYOUT_BUBBLE;
        }
        return globalLayout;
    }

    /**
     * Checks the main unit and then each free unit, returning the first non-empty generalization.
     * Otherwise it returns the empty result of the last search, or the main unit's when freeNodes
     * is empty.
     */
    public LineMindTypeNode getNodeGeneralization(LineMindTypeNode mindParentNode) {
        LineMindTypeNode boves = mainMindNodeUnit.getNodeGeneralization(mindParentNode);
        if (!boves.isEmpty()) {
            return boves;
        }
        for (LineMindTypeNodeUnit unit : freeNodes) {
            boves = unit.getNodeGeneralization(mindParentNode);
            if (!boves.isEmpty()) {
                return boves;
            }
        }
        return boves;
    }

}
