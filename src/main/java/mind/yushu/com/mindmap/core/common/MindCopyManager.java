/*
 * Holds copy-and-paste state for the mind map. It keeps a copied node together with its encircles,
 * generalization nodes and lines, association lines, text-line entries and explain entries, each
 * stored as a copy() result. It also keeps a separately copied style. A copied node or style
 * counts as available only within 30 seconds of being set, checked against TimeUtils.now().
 * setCopyNode replaces all of this state and puts the node's text on the system clipboard. The
 * lookup methods then search the stored copies by node id and return an empty node, not null, when
 * nothing matches.
 */
package mind.yushu.com.mindmap.core.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mind.yushu.com.mindmap.core.dataformat.MarkdownFileImport;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.TimeUtils;

public class MindCopyManager {

    /**
     * 30 seconds in milliseconds, compared against differences of
     * TimeUtils.now().
     */
    private final long TimeDifference = 30 * 1000;

    /**
     * Replaced with a new list on each setCopyNode, so a reference taken earlier keeps the old
     * contents.
     */
    public List<LineMindTypeNode> generalizationNodes;
    public List<MindElementData> generalizationLines;

    public List<MindElementData> encircles;

    /**
     * Starts as an empty node so isHasCopyStyleData can call isEmpty without a null check.
     */
    private MindElementData styleData;
    /**
     * -1 marks a style that was never set, which fails the > 0 test in isHasCopyStyleData.
     */
    private long setCopyStyleDataTime;

    private LineMindTypeNode copyNode;
    /**
     * key为id，value为拷贝的关联线
     */
    public HashMap<Integer, MindElementData> lineMindElementDataDict;
    /**
     * key为id，value为内容行
     */
    public HashMap<Integer, MindElementData> textElementLineMindElementDataDict;
    /**
     * key为id，value为说明行
     */
    public HashMap<Integer, MindElementData> explainMindElementDataDict;//说明数据

    /**
     * -1 until the first setCopyNode, which makes isHasCopyNode false regardless of copyNode.
     */
    private long setCopyNodeTime;

    public MindCopyManager() {
        setCopyStyleDataTime = -1;
        copyNode = LineMindTypeNode.emptyMindNode();
        setCopyNodeTime = -1;

        styleData = MindElementData.emptyMindNode();

        generalizationLines = new ArrayList<>();
        generalizationNodes = new ArrayList<>();
        encircles = new ArrayList<>();
        lineMindElementDataDict = new HashMap<>();
        textElementLineMindElementDataDict = new HashMap<>();
        explainMindElementDataDict = new HashMap<>();
    }

    private static class Holder {
        public static final MindCopyManager INSTANCE = new MindCopyManager();
    }

    public static MindCopyManager get() {
        return Holder.INSTANCE;
    }

    /**
     * Only the system clipboard text is overwritten. copyNode and styleData are kept, so
     * isHasCopyNode can still return true within its 30-second window.
     */
    public void clearPasteboard() {
        TimeUtils.setClipboardText("");
    }

    public LineMindTypeNode getCopyNode() {
        return copyNode;
    }

    /**
     * 获取某节点的圈圈文字数据
     * data是节点数据
     */
    public MindElementData getEncircleData(MindElementData data) {
        // Returns the first encircle, in list order, whose parentNodeId matches the node or whose
        // lineContent.targetIds includes it.
        for (MindElementData mindElementData : encircles) {
            if (mindElementData.parentNodeId == data.id) { //圈圈内容的parentNodeID等于节点的id
                return mindElementData;
            } else {
                for (Integer id : mindElementData.lineContent.targetIds) {
                    if (id == data.id) { //如果内容行的targetIds 包含了该节点ID
                        return mindElementData;
                    }
                }
            }
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * 获取某节点的解释文字数据
     * data是节点数据
     */
    public MindElementData getExplainData(MindElementData data) {
        // HashMap value order is unspecified, so if several explain entries share a parentNodeId,
        // which one is returned is not defined.
        for (MindElementData mindElementData : explainMindElementDataDict.values()) { //遍历说明文字的键值
            if (mindElementData.parentNodeId == data.id) { //说明文字的parentNodeID等于节点的id
                return mindElementData;
            }
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * 获取某一节点的总结线数据
     *
     * @param targetId 节点的id
     */
    public MindElementData getGeneralizationNodeLine(int targetId) {
        // Returns the first stored generalization line, in list order, whose parentNodeId equals
        // targetId.
        for (MindElementData lineData : generalizationLines) {
            if (lineData.parentNodeId == targetId) { //如果总结线的parentNodeId 等于targetId
                return lineData;
            }
        }
        return MindElementData.emptyMindNode();
    }


    /**
     * 得到当前节点的总结
     *
     * @param data 节点数据
     */
    public LineMindTypeNode getNodeGeneralization(MindElementData data) {
        // A null or empty node skips the scan and gets an empty node.
        if (data != null && !data.isEmpty()) {
            for (LineMindTypeNode node : generalizationNodes) {
                // Nodes whose generalizationContent or targetIds is null are skipped rather than
                // failing. The first node whose targets include data.id wins.
                if (node.value.generalizationContent != null &&
                        node.value.generalizationContent.targetIds != null &&  //总结1所在的内容行
                        node.value.generalizationContent.targetIds.contains(data.id)) { //得到data所在的总结1
                    return node;
                }
            }
            return LineMindTypeNode.emptyMindNode();
        } else {
            return LineMindTypeNode.emptyMindNode();
        }
    }

    /**
     * 获取某一节点的关联线
     *
     * @param nodeId 节点的id
     * @return 返回的是关联线数据
     */
    public MindElementData getNodeLine(int nodeId) {
        // Only lineContent.targetId is compared. With several matches, the one returned depends on
        // HashMap key order.
        for (Integer lineKey : lineMindElementDataDict.keySet()) {
            MindElementData lineData = lineMindElementDataDict.get(lineKey);
            if (lineData.lineContent != null && lineData.lineContent.targetId == nodeId) {
                return lineData;
            }
        }
        return MindElementData.emptyMindNode();
    }

    public MindElementData getStyleData() {
        return styleData;
    }

    /**
     * 去判断节点是否存在
     */
    public boolean isHasCopyNode() {
        // For example, with a node set at t=100000, now=125000 gives 25000 < 30000, so the result
        // is true. At now=131000 it is false.
        return !copyNode.isEmpty() && setCopyNodeTime > 0
                && (TimeUtils.now() - setCopyNodeTime) < TimeDifference;
    }

    /**
     * Reads the system clipboard rather than copyNode, so text copied from anywhere counts.
     */
    public boolean isHasCopyString() {
        String stringCopy = readPasteboardString();
        return !StringUtils.isEmpty(stringCopy);
    }

    /**
     * 去判断是否找到样式数据，boolean
     */
    public boolean isHasCopyStyleData() {
        return !styleData.isEmpty()
                && setCopyStyleDataTime > 0
                && (TimeUtils.now() - setCopyStyleDataTime) < TimeDifference;
    }

    /**
     * An empty clipboard yields a new empty list. Otherwise the text is split into entries by
     * MarkdownFileImport.dataSeparator.
     */
    public List<String> readPasteboardList() {
        String stringCopy = readPasteboardString();
        if (StringUtils.isEmpty(stringCopy)) {
            return new ArrayList<>();
        }
        return new MarkdownFileImport(stringCopy).dataSeparator();
    }

    public String readPasteboardString() {
        return TimeUtils.getClipboardText();
    }

    /**
     * 设置 setCopyNode
     */
    public void setCopyNode(LineMindTypeNode node,
                            List<MindElementData> encircles,
                            List<LineMindTypeNode> generalizationNodes,
                            List<MindElementData> generalizationLines,
                            HashMap<Integer, MindElementData> lineMindElementDataDict,
                            HashMap<Integer, MindElementData> textElementLineMindElementDataDict,
                            HashMap<Integer, MindElementData> explainMindElementDataDict) {
        // Stores node.copy() rather than the caller's node. Each related element below is stored
        // through copy() the same way.
        copyNode = node.copy();
        // Lists are swapped for new ones here, while the three maps below are cleared in place and
        // keep their identity.
        this.encircles = new ArrayList<>();
        this.generalizationLines = new ArrayList<>();
        this.generalizationNodes = new ArrayList<>();
        //清空关联线、文字类型数据、说明数据
        this.lineMindElementDataDict.clear();
        this.textElementLineMindElementDataDict.clear();
        this.explainMindElementDataDict.clear();

        //遍历所有总结1和总结2
        for (LineMindTypeNode generalizationNode : generalizationNodes) {
            this.generalizationNodes.add(generalizationNode.copy());
        }
        //遍历所有总结1和总结2内容
        for (MindElementData generalizationLine : generalizationLines) {
            this.generalizationLines.add(generalizationLine.copy());
        }
        //遍历所有说明数据
        for (MindElementData explainElement : explainMindElementDataDict.values()) {
            // Explain entries are stored as copies and keyed by their own id, not by the
            // source map's key.
            this.explainMindElementDataDict.put(explainElement.id,explainElement.copy());
        }

        // 遍历所有的圈圈，copy圈圈的内容
        for (MindElementData encircle : encircles) {
            this.encircles.add(encircle.copy());
        }
        // Association lines keep the source map's keys, unlike explain entries, which are re-keyed
        // by their own id.
        for (Integer lineId : lineMindElementDataDict.keySet()) {
            this.lineMindElementDataDict.put(lineId, lineMindElementDataDict.get(lineId).copy());
        }
        for (Integer textId : textElementLineMindElementDataDict.keySet()) {
                this.textElementLineMindElementDataDict.put(textId, textElementLineMindElementDataDict.get(textId).copy());
        }
        //把复制的string拷贝到剪切板，设置正在复制的时间
        String stringCopy = node.getString();
        // With empty node text the clipboard is left as it was, but setCopyNodeTime is still
        // updated below.
        if (!StringUtils.isEmpty(stringCopy)) {
            TimeUtils.setClipboardText(stringCopy);
        }
        setCopyNodeTime = TimeUtils.now();


    }

    /**
     * Style copying has its own timestamp, so it expires independently of the copied node.
     */
    public void setCopyStyleData(MindElementData mindElementData) {
        styleData = mindElementData.copy();
        setCopyStyleDataTime = TimeUtils.now();

    }
}
