/*
 * Turns a block of indented or heading-marked text into a line-style mind map and stores it. The
 * constructor builds a node unit holding only a root node; format() then splits the text into
 * non-blank lines, reads each line's depth from its leading markers, and attaches each line under
 * a matching parent. It also wraps long labels onto two lines, picks a layout and line colors from
 * how many direct children the root has, and queues serialization and storage as a task. The
 * fields name, layout and settingData are written while building and read when saving, so format()
 * must follow the constructor. finishWork is an empty hook run after storage or after a failure.
 */
package mind.yushu.com.mindmap.core.dataformat;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;

public class MarkdownFileImport {
    /**
     * Candidate line breaks; dataSeparator takes the first one found in the text, checking the
     * two-character pairs before the single characters so "\r\n" text is not split on "\n" alone.
     */
    protected String lineSeparatorByN = "\n";
    protected String lineSeparatorByR = "\r";
    protected String lineSeparatorByRN = "\r\n";
    protected String lineSeparatorByNR = "\n\r";

    /**
     * Applied to the root and to every node whose type is SUBJECT.
     */
    MindElementShapeType mindElementShape = MindElementShapeType.Semicircle;
    /**
     * Its value is stored with the preview record in save.
     */
    MindType mindType = MindType.LINE_MAP;
    //思维导图的展示方式 (键图还是树图)
    MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    //扩散图的展开方向
    NodeLayoutType layout = NodeLayoutType.LAYOUT_RIGHT;
    //线条样式
    LineLayout lineLayout = LineLayout.CURVE_LINE;
    String value;
    String title = "";
    /**
     * Created with its root node in initData; creatNode fills the tree, and mindContent reads it.
     */
    LineMindTypeNodeUnit mainMindNodeUnit;
    /**
     * Holds the untrimmed non-blank lines from dataSeparator, so their leading indentation
     * survives for getNodeLevel.
     */
    protected List<String> dataList = new ArrayList<>();

    public MarkdownFileImport(String value) {
        this.value = value;
        initData();
    }

    /**
     * Marker depth of the first line; later depths are made relative to it, so with a first line
     * "## Title" a later "## Part" gets depth 0 and becomes a direct child of the root.
     */
    int baseLevel = 0;

    /**
     * The first line becomes the root label. If stripping its markers leaves nothing, the raw line
     * is used and baseLevel stays 0. An empty dataList makes get(0) throw, which format's catch
     * handles.
     */
    private void creatNode() {
        int count = dataList.size();
        LineMindTypeNode rootNode = mainMindNodeUnit.rootTreeNode;
        if (rootNode == null) {
            return;
        }
        NodeLevelData nodedata = getNodeLevel(dataList.get(0));
        if (nodedata.text.length() == 0) {
            rootNode.value.textContent.text = dataList.get(0);
        } else {
            rootNode.value.textContent.text = nodedata.text;
            baseLevel = nodedata.level;
        }
        rootNode.value.mindElementShape = mindElementShape;
        rootNode.value.alignmentType = MindElementAlignmentType.MIDDLE;
        cutTerms(rootNode);
        MindElementCalculation m0 = new MindElementCalculation(rootNode.value);
        m0.caluleText();
        // The stored map name is the raw first line cut to at most 14 characters, markers
        // included.
        if (dataList.get(0).length() > 14) {
            name = dataList.get(0).substring(0, 14);
        } else {
            name = dataList.get(0);
        }
        if (count == 1) {
            return;
        }
        // Relative depth of the previously placed line; lines skipped for empty text leave it
        // unchanged.
        int levlel = 0;
        // Most recently added node; each new line is placed by comparing its depth against this
        // node.
        LineMindTypeNode node = mainMindNodeUnit.rootTreeNode;
        for (int i = 1; i < count; i++) {
            nodedata = getNodeLevel(dataList.get(i));
            if (nodedata.text.length() == 0) {
                continue;
            }
            String nodeText = nodedata.text;
            int currentNodeLevel = nodedata.level - baseLevel;
            if (currentNodeLevel == 0) {
                //一级节点
                node = mainMindNodeUnit.addChildMindElement(mainMindNodeUnit.rootTreeNode.value.id);
                node.value.textContent.text = nodeText;
            } else {
                MindElementData mindElementData = node.value;
                // A line no deeper than the previous one becomes a sibling when the depths match,
                // else it is attached to the ancestor at depth minus one. A deeper line always
                // becomes a child of the previous node, so a jump from depth 1 to depth 3 nests
                // only one level.
                if (mindElementData.level >= currentNodeLevel && levlel >= currentNodeLevel) {
                    if (mindElementData.level == currentNodeLevel || levlel == currentNodeLevel) {
                        //同级节点
                        LineMindTypeNode parentNode = mainMindNodeUnit.getNodeById(mindElementData.parentNodeId);
                        // A missing parent falls back to the root, so the line still lands in the
                        // tree.
                        if (parentNode.isEmpty()) {
                            node = mainMindNodeUnit.addChildMindElement(mainMindNodeUnit.rootTreeNode.value.id);
                            node.value.textContent.text = nodeText;
                        } else {
                            node = mainMindNodeUnit.addChildMindElement(parentNode.value.id);
                            node.value.textContent.text = nodeText;
                        }
                    } else {
                        //查找同级节点
                        LineMindTypeNode parentNode = getNodeByLevel(node, currentNodeLevel - 1);
                        // getNodeByLevel returns an empty node when no ancestor has the wanted
                        // level; the root is then used as parent.
                        if (parentNode.isEmpty()) {
                            node = mainMindNodeUnit.addChildMindElement(mainMindNodeUnit.rootTreeNode.value.id);
                            node.value.textContent.text = nodeText;
                        } else {
                            node = mainMindNodeUnit.addChildMindElement(parentNode.value.id);
                            node.value.textContent.text = nodeText;
                        }
                    }
                } else {
                    node = mainMindNodeUnit.addChildMindElement(mindElementData.id);
                    node.value.textContent.text = nodeText;
                }
            }
            MindElementData mind = node.value;
            if (mind.type == MindElementType.SUBJECT) {
                mind.mindElementShape = mindElementShape;
            }
            cutTerms(node);
            MindElementCalculation m = new MindElementCalculation(node.value);
            m.caluleText();
            levlel = currentNodeLevel;
        }
        // setMapStyle, which format runs next, reassigns layout whenever the root is not empty.
        if (rootNode.children.size() < 4) {
            layout = NodeLayoutType.LAYOUT_RIGHT;
        } else {
            layout = NodeLayoutType.LAYOUT_LEFT_RIGHT;
        }
    }

    /**
     * Breaks a label into two lines once its measured width passes a type threshold: 220dp for
     * MAIN_SUBJECT, 248dp for SUBJECT, 300dp for SON_SUBJECT. Other types skip the width check and
     * are split whenever they have at least 5 characters. Labels under 5 characters are left
     * alone.
     */
    private void cutTerms(LineMindTypeNode node) {
        //给定单行文本宽度范围
        if (node.isEmpty()) {
            return;
        }
        if (node.value.textContent == null || node.value.textContent.text.length() < 5) {
            return;
        }
        MindElementCalculation m = new MindElementCalculation(node.value);
        m.caluleText();
        int width = node.value.textContent.width;
        MindElementType sType = node.value.type;
        if (sType == MindElementType.MAIN_SUBJECT) {
            if (width < AppUiUtils.dpToPx(220.0f)) {
                return;
            }
        } else if (sType == MindElementType.SUBJECT) {
            if (width < AppUiUtils.dpToPx(248.0f)) {
                return;
            }
        } else if (sType == MindElementType.SON_SUBJECT) {
            if (width < AppUiUtils.dpToPx(300.0f)) {
                return;
            }
        }
        String content = node.value.textContent.text;
        int length = content.length();
        // The search starts at half the length rounded up; a 9-character label starts at 5 and
        // caluleTextLineNum may move the break to the right.
        double contentLength = length / 2d;
        int maxLengthPerLineInt = (int) (Math.ceil(contentLength));
        int start = caluleTextLineNum(node, maxLengthPerLineInt);
        String firstLineContent = content.substring(0, start);
        String twoLineContent = content.substring(start);
        content = firstLineContent + lineSeparatorByN + twoLineContent;
        node.value.textContent.text = content;

    }

    // 每行的字符数量
    private int caluleTextLineNum(LineMindTypeNode node, int maxLengthPerLine) {
        // Measures both halves by temporarily putting each into the node's text, restoring the
        // full text before comparing. The break moves right one character while the first line is
        // narrower than the second. It stops when the index exceeds length minus one, so it can
        // return the full length and leave the second line empty.
        String content = node.value.textContent.text;
        if (maxLengthPerLine > (content.length() - 1)) {
            return maxLengthPerLine;
        }
        String firstLineContent = content.substring(0, maxLengthPerLine);
        String twoLineContent = content.substring(maxLengthPerLine);

        node.value.textContent.text = firstLineContent;
        MindElementCalculation m = new MindElementCalculation(node.value);
        m.caluleText();
        int firstLineWidth = node.value.textContent.width;
        node.value.textContent.text = twoLineContent;
        MindElementCalculation m2 = new MindElementCalculation(node.value);
        m2.caluleText();
        int twoLineWidth = node.value.textContent.width;
        node.value.textContent.text = content;
        if (firstLineWidth < twoLineWidth) {
            //每行的字符数量+1
            return caluleTextLineNum(node, maxLengthPerLine + 1);
        } else {
            return maxLengthPerLine;
        }
    }

    /**
     * Walks up the parent chain until a node's level equals the target; if the chain ends first,
     * an empty node is returned.
     */
    private LineMindTypeNode getNodeByLevel(LineMindTypeNode node, int level) {
        if (node.value.level == level) {
            return node;
        } else {
            LineMindTypeNode n = mainMindNodeUnit.getNodeById(node.value.parentNodeId);
            if (!n.isEmpty()) {
                return getNodeByLevel(n, level);
            }
        }
        return LineMindTypeNode.emptyMindNode();
    }

    /**
     * Receives the rainbow line colors in setMapStyle and is handed to the serializer in
     * mindContent.
     */
    SettingData settingData = new SettingData();

    /**
     * Set by creatNode and used as the record name in save.
     */
    String name = "";
    /**
     * Stay -1 until the save task assigns the created record ids.
     */
    protected long mindDetailsID = -1;
    protected long mindPreviewID = -1;
    String subtitle = "";

    /**
     * Must run before creatNode, which returns early when no root node exists. Background fill,
     * display type, initial layout and line style are set before the root is created.
     */
    private void initData() {
        mainMindNodeUnit = new LineMindTypeNodeUnit(MindType.LINE_MAP, 25, false);
        int color = mainMindNodeUnit.mindMapStyleColor.getMindMapFillColor();
        mainMindNodeUnit.setMindBGColor(color);
        mainMindNodeUnit.setMindDisplayType(mindDisplayType);
        mainMindNodeUnit.setElementLayout(layout, true);
        mainMindNodeUnit.globalLineLayout = lineLayout;

        mainMindNodeUnit.createRootNode();
    }

    /**
     * The layout and framework are chosen by direct child count: more than 10 gives clockwise
     * right-left with framework 4, 5 to 10 gives right with framework 7, and up to 4 gives right
     * brackets with framework 9. Each branch refreshes the layout before setting the framework.
     */
    private void setMapStyle() {
        LineMindTypeNode rootNode = mainMindNodeUnit.rootTreeNode;
        if (rootNode == null || rootNode.isEmpty()) {
            return;
        }
        if (mainMindNodeUnit.rootTreeNode.children.size() > 10) {
            layout = NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE;
            mainMindNodeUnit.setElementLayout(layout, true);
            mainMindNodeUnit.refreshLayout(false, new SettingData());
            mainMindNodeUnit.setFramework(4);
        } else if (mainMindNodeUnit.rootTreeNode.children.size() > 4) {
            layout = NodeLayoutType.LAYOUT_RIGHT;
            mainMindNodeUnit.setElementLayout(layout, true);
            mainMindNodeUnit.refreshLayout(false, new SettingData());
            mainMindNodeUnit.setFramework(7);
        } else {
            layout = NodeLayoutType.LAYOUT_BRACKETS_RIGHT;
            mainMindNodeUnit.setElementLayout(layout, true);
            mainMindNodeUnit.refreshLayout(false, new SettingData());
            mainMindNodeUnit.setFramework(9);
        }
        if (mainMindNodeUnit.rootTreeNode.children.size() > 2) {
            //线条颜色
            double colorIndex = Math.random();
            int B3length = ThemeColors.rainbowColors.length - 1;
            int colorI = (int) (colorIndex * B3length);
            colorIndex = Math.min(colorI, B3length);
            int[] colors = ThemeColors.rainbowColors[(int) colorIndex];
            if (colors.length > 0) {
                settingData.lineColor.clear();
                // Element 0 of the palette is skipped, so a palette {a, b, c} yields line colors
                // [b, c].
                for (int i = 1; i < colors.length; i++) {
                    settingData.lineColor.add(colors[i]);
                }
            }
            mainMindNodeUnit.onSelectedRainbowr(colors);
        }
        mainMindNodeUnit.rootTreeNode.value.alignmentType = MindElementAlignmentType.MIDDLE;
    }

    /**
     * Lines that are blank after trimming are dropped, but kept lines are added untrimmed. If the
     * text contains none of the separators, "\n" is used and the whole text stays one line. split
     * treats the separator as a regular expression, which these strings match literally.
     */
    public List<String> dataSeparator() {
        List<String> list = new ArrayList<String>();
        String lineSeparator = lineSeparatorByN;
        if (value.contains(lineSeparatorByRN)) {
            lineSeparator = lineSeparatorByRN;
        } else if (value.contains(lineSeparatorByNR)) {
            lineSeparator = lineSeparatorByNR;
        } else if (value.contains(lineSeparatorByN)) {
            lineSeparator = lineSeparatorByN;
        } else if (value.contains(lineSeparatorByR)) {
            lineSeparator = lineSeparatorByR;
        }
        String[] datas = value.split(lineSeparator);
        int count = datas.length;
        // Splitting text made only of separators, such as "\n\n", yields no elements, and then the
        // raw text is kept as the single entry.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String v = datas[i].trim();
                if (v.length() > 0) {
                    list.add(datas[i]);
                }
            }
        } else {
            list.add(value);
        }
        return list;
    }

    /**
     * Runs the steps in the order they depend on: tree building, styling, a final layout refresh,
     * then queuing the save. Any exception thrown here is logged and finishWork is still called.
     */
    public void format() {
        try {
            dataList = dataSeparator();
            int count = dataList.size();
            if (count < 0 || mainMindNodeUnit.rootTreeNode == null) {
                return;
            }
            creatNode();
            setMapStyle();
            mainMindNodeUnit.refreshLayout(false, new SettingData());
            save();
        }catch (Exception e){
            LogUtils.e(e);
            finishWork();
        }

    }

    protected NodeLevelData getNodeLevel(String markdownText) {

        return getNodeLevel(markdownText, 0);
    }

    protected String lineIndentByT = "\t";//一个制表符缩进
    protected String lineIndentByXmind = "#";//标题符号缩进
    protected String lineIndentByArrow = "> ";//箭头缩进
    protected String lineIndentBySpace = "  ";//2个空格缩进

    /**
     * Rejoins the non-blank lines with "\n", so mixed "\r\n" or "\r" breaks come out as "\n" while
     * indentation is kept; it also replaces dataList.
     */
    public String getTextContent() {
        dataList = dataSeparator();
        int count = dataList.size();
        if (count < 0) {
            return "";
        }
        String allText = "";
        for (int i = 0; i < count; i++) {
            String value = dataList.get(i);
            if (!StringUtils.isEmpty(value))
                allText = allText + ((StringUtils.isEmpty(allText)) ? value : (lineSeparatorByN + value));
        }
        return allText;
    }

    /**
     * Pairs a line's text, after its leading markers are removed, with the number of markers
     * removed.
     */
    class NodeLevelData {
        public String text = "";
        public int level = 0;

        public NodeLevelData(String content, int level) {
            text = content;
            this.level = level;
        }
    }

    /**
     * Removes one leading marker per call and adds one to the level: "> ", a tab, "#" or two
     * spaces, in that order of checks. Example: "## Title" becomes "# Title" at level 1, then "
     * Title" at level 2; a single space is not a marker, so the text keeps it. Likewise "\t\t-
     * item" gives "- item" at level 2.
     */
    protected NodeLevelData getNodeLevel(String value, int level) {
        if (value.startsWith(lineIndentByArrow)) {
            if (lineIndentByArrow.indexOf(lineIndentByArrow) == -1) {
                return new NodeLevelData(value, level);
            }
            return getNodeLevel(value.replaceFirst(lineIndentByArrow, ""), level + 1);
        } else if (value.startsWith(lineIndentByT)) {
            if (lineIndentByT.indexOf(lineIndentByT) == -1) {
                return new NodeLevelData(value, level);
            }
            return getNodeLevel(value.replaceFirst(lineIndentByT, ""), level + 1);
        } else if (value.startsWith(lineIndentByXmind)) {
            if (lineIndentByXmind.indexOf(lineIndentByXmind) == -1) {
                return new NodeLevelData(value, level);
            }
            return getNodeLevel(value.replaceFirst(lineIndentByXmind, ""), level + 1);
        } else if (value.startsWith(lineIndentBySpace)) {
            if (lineIndentBySpace.indexOf(lineIndentBySpace) == -1) {
                return new NodeLevelData(value, level);
            }
            return getNodeLevel(value.replaceFirst(lineIndentBySpace, ""), level + 1);
        }
        return new NodeLevelData(value, level);
    }


    /**
     * Serializes the finished tree plus its line, generalization, encircle and explain elements,
     * with no relationship lines, together with the chosen layout and line style, into JSON.
     */
    protected String mindContent() {
        MindDateFormat format = new MindDateFormat();
        format.mindBGColor = mainMindNodeUnit.mindMapStyleColor.getMindMapFillColor();
        format.settingData = settingData;
        format.mindDisplayType = mindDisplayType;

        ArrayList<MindDateFormat> relationshipLineList = new ArrayList<>();

        return format.setDatas(mainMindNodeUnit.rootTreeNode,
                new ArrayList<>(mainMindNodeUnit.lineMindElementDataDict.values()),
                new ArrayList<>(mainMindNodeUnit.generalizationLineMindElementDataDict.values()),
                new ArrayList<>(mainMindNodeUnit.generalizationMindElementDataDict.values()),
                relationshipLineList,
                new ArrayList<>(mainMindNodeUnit.encircleMindElementDataDict.values()),
                new ArrayList<>(mainMindNodeUnit.explainMindElementDataDict.values())
        ).setLayout(layout, lineLayout).toJSONString();
    }

    /**
     * Runs on the IO task queue. The details record is created first because its id is needed for
     * the preview record and for the node content. finishWork is only called when serialization
     * returns non-null.
     */
    protected void save() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                String mindContent = mindContent();
                if (mindContent != null) {
                    mindDetailsID = StorageManager.get().createMindDetails(name);
                    mindPreviewID = StorageManager.get().createMindPreview(name, CacheFileManager.generateImageKey(), mindDetailsID, mindType.getValue());
                    StorageManager.get().saveMyMindSubtitle(mindPreviewID, subtitle);
                    // mindContent结构为 data,layout等信息json
                    StorageManager.get().saveMindNodes(mindDetailsID, mindContent);
                    finishWork();
                }
            }
        });
    }

    /**
     * Empty here; called when the save task finishes or when format catches an exception.
     */
    protected void finishWork(){}
}
