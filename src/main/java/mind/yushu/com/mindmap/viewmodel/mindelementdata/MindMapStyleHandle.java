/*
 * Applies a style template to every element of the current mind map, and builds a new user style
 * from the map's current look. setStyleToMap resolves a StyleModelCellData from the given
 * StyleData and dispatches on mindType to at most one of four per-type painters. It then restyles
 * the free node units and asks the view model to refresh, save and record history, in that order.
 * creatCustomStyle goes the other way: it records the map's elements into StyleManager under a new
 * custom style and renders a preview bitmap with getCustomStylePreviewImage. It then queues an
 * upload of that preview followed by a save request, whose response is added to the style panel.
 * The node units and the connection-line map come only from setData, so setData must run before
 * either path; the constructor fills only the map-wide settings.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleData;

import mind.yushu.com.mindmap.core.calcule.CalculSaveImageRect;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.http.AbstractUpload;
import mind.yushu.com.mindmap.core.http.OperationQueue;
import mind.yushu.com.mindmap.core.http.UploadOperationCallback;
import mind.yushu.com.mindmap.core.http.UploadOperationExt;
import mind.yushu.com.mindmap.core.http.UploadType;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StyleManager;
import mind.yushu.com.mindmap.main.edit.style.StyleModelPanel;
import mind.yushu.com.mindmap.main.kotlinTools.bean.Stylebean;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleModelCellData;
import mind.yushu.com.mindmap.viewmodel.core.tools.setting.MindSettingManager;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.StyleModelTyle;
import mind.yushu.com.mindmap.viewmodel.datatype.ViewStatus;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeLineContent;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

import app.ui.ApiUrls;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

import ui.dialog.WaitDialog;

/**
 * Holds the references passed to setData rather than copies, so every stick call and every field
 * assignment below changes those objects in place.
 */
public class MindMapStyleHandle {

    /**
     * Node unit that both the LINE_MAP and BUBBLE_MAP paths style and capture for the preview; it
     * stays null until setData supplies it.
     */
    protected LineMindTypeNodeUnit mainMindNodeUnit;
    /**
     * Free node units; setStyleToMap restyles each of them after the per-type painter, whatever
     * the map type, and creatCustomStyle records one sample from each.
     */
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    /**
     * Default instance that setData replaces; read by the TIME_MAP painter, by creatCustomStyle
     * and by the preview.
     */
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    /**
     * Default instance that setData replaces; read only by the DOUBLE_BUBBLE_MAP branches.
     */
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);
    /**
     * Lines connecting arbitrary nodes, keyed by integer; the bubble, double-bubble and line-map
     * painters restyle every entry, and the line/bubble branch of creatCustomStyle records every
     * entry rather than only the first.
     */
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<Integer, MindElementData>();
    /**
     * 导图类型
     */
    private MindType mindType = MindType.LINE_MAP;
    /**
     * 导图全局布局
     */
    private NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    /**
     * 导图全局线条
     */
    private LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;
    /**
     * 导图显示类型
     */
    private MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    /**
     * 导图背景颜色
     */
    private int mindBGColor = ThemeColors.WHITE;

    /**
     * Upload queue owned by this handle; each creatCustomStyle call that gets past the upgrade
     * check adds one preview-upload operation to it from the IO task.
     */
    protected final OperationQueue uploadQueue = new OperationQueue();

    /**
     * Source of node and line lookups, background changes, cover checks, refresh, save and
     * history, and the delegate that renders the preview image.
     */
    private EditMindmapVM vm;

    private StyleEventListen styleEventListen;
    /**
     * Custom style under construction; creatCustomStyle replaces it on each call. The queued
     * upload task reads this field when it runs, not when it is queued.
     */
    private StyleModelCellData styleData;
    /**
     * Panel that receives the saved style; creatCustomStyle sets it first, and the upload's
     * success callback uses it later.
     */
    private StyleModelPanel styleModelPanel;
    public interface StyleEventListen {
    }

    /**
     * Stores the map-wide settings that creatCustomStyle copies into a new style; node units are
     * not supplied here and must come from setData.
     */
    public MindMapStyleHandle(EditMindmapVM vm, MindType mindType, NodeLayoutType globalLayout,
                              LineLayout globalLineLayout, MindDisplayType mindDisplayType, int mindBGColor) {
        this.vm = vm;
        this.mindType = mindType;
        this.globalLayout = globalLayout;
        this.globalLineLayout = globalLineLayout;
        this.mindDisplayType = mindDisplayType;
        this.mindBGColor = mindBGColor;
    }

    /**
     * Replaces all five structure references at once and returns this for chaining after the
     * constructor; the painters and creatCustomStyle iterate these collections without null
     * checks.
     */
    public MindMapStyleHandle setData(LineMindTypeNodeUnit mainMindNodeUnit,
                                      List<LineMindTypeNodeUnit> freeNodes,
                                      TimeMindTypeNodeUnit timeMindTypeNodeUnit,
                                      DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit,
                                      Map<Integer, MindElementData> nodeConnectLineDataDict) {
        this.mainMindNodeUnit = mainMindNodeUnit;
        this.freeNodes= freeNodes;
        this.timeMindTypeNodeUnit = timeMindTypeNodeUnit;
        this.doubleBubbleMindNodeUnit = doubleBubbleMindNodeUnit;
        this.nodeConnectLineDataDict = nodeConnectLineDataDict;
        return this;
    }

    public StyleEventListen getStyleEventListen() {
        return styleEventListen;
    }

    public void setStyleEventListen(StyleEventListen styleEventListen) {
        this.styleEventListen = styleEventListen;
    }

    /**
     * 查找节点所属的主题节点
     */
    private MindElementData findSubjectNode(MindElementData nodeData) {
        // Returns the node itself for SUBJECT or MAIN_SUBJECT. For SON_SUBJECT it recurses through
        // parentNodeId via vm.getNodeById until it reaches one of those types; for example, son →
        // son → subject takes two lookups. Any other type yields the empty node.
        if (nodeData.type == MindElementType.SUBJECT || nodeData.type == MindElementType.MAIN_SUBJECT) {
            return nodeData;
        } else if (nodeData.type == MindElementType.SON_SUBJECT) {
            //向上查找父节点
            LineMindTypeNode parentNode = vm.getNodeById(nodeData.parentNodeId);
            // A missing parent ends the climb with the empty node, which the regression-line loops
            // check for and then skip.
            if (parentNode.isEmpty()) {return MindElementData.emptyMindNode();}
            return findSubjectNode(parentNode.value);
        }
        //上层找不到subject
        return MindElementData.emptyMindNode();
    }

    /**
     * Uses a 1000 dp square, in pixels, as the largest region the MindMap display type keeps
     * before cropping to the preview ratio.
     */
    private Bitmap getCustomStylePreviewImage() {
        Size size = new Size(AppUiUtils.dpToPx(1000.0F), AppUiUtils.dpToPx(1000.0F));
        return getCustomStylePreviewImage(size);
    }

    /**
     * 是否覆盖用户设定的样式
     */
    private boolean isCoverCustomStyleNode(MindElementData nodeElement, boolean isCover) {
        // A forced cover styles every node. Otherwise a node is styled only when
        // vm.isCoverCustomStyle reports false for it, so nodes for which it reports true keep
        // their own styling.
        if (isCover) {//覆盖
            return true;
        } else {//未覆盖
            boolean isSet = vm.isCoverCustomStyle(nodeElement);
            return !isSet;
        }
    }

    private void setBubbleStyleToMap(StyleData styleData, StyleModelCellData styleModelCellData, boolean isCoverCustom) {
        // Bubble-map painter: nodes and subject lines take stickColorStyle whatever the style
        // kind, while generalization lines, generalization nodes and encircle elements take
        // stickStyle.
        if (this.mindType != MindType.BUBBLE_MAP) return;

        //设置根结点
        if (isCoverCustomStyleNode(mainMindNodeUnit.rootTreeNode.value, isCoverCustom)) {
            mainMindNodeUnit.rootTreeNode.stickColorStyle(styleModelCellData.rootData);

        }
        //切换导图颜色
        vm.changMindBackgroundColor(styleModelCellData.mindBGColor, false);
        vm.delegate.changMindBackgroundColor(styleModelCellData.mindBGColor);

        //主题(层级结构用户循环赋值，只要第一结点连接线)
        LineMindTypeNode nodeElement1 = null;
        List<MindElementData> linkLines = null;
        int subjectNodeCount = mainMindNodeUnit.rootTreeNode.children.size();
        // Requiring a non-empty subjectDatas keeps the cycling branch from taking a modulo by
        // zero; with 5 subjects and 3 styles, subjects 3 and 4 get styles 0 and 1.
        if (subjectNodeCount > 0 && styleModelCellData.subjectDatas.size() > 0) {

            for (int i = 0; i < subjectNodeCount; i++) {
                nodeElement1 = mainMindNodeUnit.rootTreeNode.children.get(i);
                if (isCoverCustomStyleNode(nodeElement1.value, isCoverCustom)) {
                    if (styleModelCellData.subjectDatas.size() > i) {
                        nodeElement1.stickColorStyle(styleModelCellData.subjectDatas.get(i));
                    } else {//样式循环使用
                        nodeElement1.stickColorStyle(styleModelCellData.subjectDatas.get(i % styleModelCellData.subjectDatas.size()));
                    }
                    // Text is recalculated only for covered subjects, after their style is stuck.
                    new MindElementCalculation(nodeElement1.value).caluleText();

                }

                // Only the first line of each subject is styled; the line is styled even when the
                // node itself was skipped by the cover check.
                linkLines = vm.getNodeLine(nodeElement1.value.id);
                if (linkLines.size() <= 0 || linkLines.get(0).isEmpty()) continue;
                if (styleModelCellData.subjectLineData.size() > i) {
                    linkLines.get(0).stickColorStyle(styleModelCellData.subjectLineData.get(i));
                } else {//样式循环使用
                    // Line styles cycle the same way as node styles; for example, subject 4 with 2
                    // line styles takes line style 0.
                    linkLines.get(0).stickColorStyle(styleModelCellData.subjectLineData.get(i % styleModelCellData.subjectLineData.size()));
                }
            }
        }

        //回归线
        for (MindElementData value : mainMindNodeUnit.lineMindElementDataDict.values()) {
            // Each line that targets a SON_SUBJECT copies the first line of that node's owning
            // subject. This must run after the subject loop, so a branch's deeper lines pick up
            // the colour the subject line has just received.
            if (value.lineContent != null && value.lineContent.targetId > -1) {
                LineMindTypeNode nodeData = vm.getNodeById(value.lineContent.targetId);
                if (!nodeData.isEmpty() && nodeData.value.type == MindElementType.SON_SUBJECT) {
                    MindElementData mindElementData = findSubjectNode(nodeData.value);
                    if (mindElementData.isEmpty()) continue;
                    List<MindElementData> lines = vm.getNodeLine(mindElementData.id);
                    if (lines.size() == 0 || lines.get(0).isEmpty()) continue;
                    value.stickColorStyle(lines.get(0));
                }
            }
        }
        //子主题
        for (LineMindTypeNode value : this.mainMindNodeUnit.mainMindElementDataDict.values()) {
            // Son subjects take the single sonSubjectData template, subject to the cover check.
            if (value.value.type == MindElementType.SON_SUBJECT) {
                //设置颜色
                if (isCoverCustomStyleNode(value.value, isCoverCustom)) {
                    value.stickColorStyle(styleModelCellData.sonSubjectData);
                }
            }

            ///设置下划线
            linkLines = vm.getNodeLine(value.value.id);
            if (linkLines.size() == 0 || linkLines.get(0).isEmpty()) continue;
             if (value.value.mindElementShape == MindElementShapeType.Underline && linkLines.get(0).lineContent != null) {
                if (isCoverCustomStyleNode(value.value, isCoverCustom)) {
                    value.value.borderColor = linkLines.get(0).lineContent.color;

                }
            }
        }

        //概要
        for (MindElementData mindElementData : this.mainMindNodeUnit.generalizationLineMindElementDataDict.values()) {
            // Generalization lines are restyled without a cover check, while generalization nodes
            // below are restyled only when covered.
            mindElementData.stickStyle(styleModelCellData.generalizationLineData);
        }

        for (LineMindTypeNode generalizationElementData : this.mainMindNodeUnit.generalizationMindElementDataDict.values()) {
            if (isCoverCustomStyleNode(generalizationElementData.value, isCoverCustom)) {
                generalizationElementData.stickStyle(styleModelCellData.generalizationData);
                new MindElementCalculation(generalizationElementData.value).caluleText();
            }
        }

        //圈进
        /**--------------查找圈进所有结点-----------------*/
        for (MindElementData encircleElementData : this.mainMindNodeUnit.encircleMindElementDataDict.values()) {
            // Encircle elements and connection lines are restyled without a cover check.
            encircleElementData.stickStyle(styleModelCellData.encircleData);
        }

        //节点连接线
        for (MindElementData encircleElementData : this.nodeConnectLineDataDict.values()) {
            encircleElementData.stickStyle(styleModelCellData.nodeConnectLineData);
        }
    }

    private void setDoubleBubbleStyleToMap(StyleData styleData, StyleModelCellData styleModelCellData, boolean isCoverCustom) {
        // Double-bubble painter; if either root is missing it returns before anything changes,
        // including the background.
        if (this.mindType != MindType.DOUBLE_BUBBLE_MAP) return;

        //设置根结点
        if (doubleBubbleMindNodeUnit.rootTreeNode == null || doubleBubbleMindNodeUnit.rootTreeBrotherNode == null)
            return;

        //左边根结点
        if (isCoverCustomStyleNode(doubleBubbleMindNodeUnit.rootTreeNode.value, isCoverCustom)) {
            // Both roots take the same rootData, and each root's text is recalculated after
            // styling.
            doubleBubbleMindNodeUnit.rootTreeNode.stickColorStyle(styleModelCellData.rootData);
            new MindElementCalculation(doubleBubbleMindNodeUnit.rootTreeNode.value).caluleText();
        }
        //右边根结点
        if (isCoverCustomStyleNode(doubleBubbleMindNodeUnit.rootTreeBrotherNode.value, isCoverCustom)) {
            doubleBubbleMindNodeUnit.rootTreeBrotherNode.stickColorStyle(styleModelCellData.rootData);
            new MindElementCalculation(doubleBubbleMindNodeUnit.rootTreeBrotherNode.value).caluleText();
        }
        //切换导图颜色
        vm.changMindBackgroundColor(styleModelCellData.mindBGColor, false);
        vm.delegate.changMindBackgroundColor(styleModelCellData.mindBGColor);
        //左边根结点主题(层级结构用户循环赋值，只要第一结点连接线)
        LineMindTypeNode nodeElement1 = null;
        List<MindElementData> linkLines = null;
        int subjectNodeCount = doubleBubbleMindNodeUnit.rootTreeNode.children.size();

        // Left-side subjects cycle through subjectDatas and subjectLineData by index, as in the
        // bubble painter.
        if (subjectNodeCount > 0 && styleModelCellData.subjectDatas.size() > 0) {
            for (int i = 0; i < subjectNodeCount; i++) {
                nodeElement1 = doubleBubbleMindNodeUnit.rootTreeNode.children.get(i);
                if (isCoverCustomStyleNode(nodeElement1.value, isCoverCustom)) {
                    if (styleModelCellData.subjectDatas.size() > i) {
                        nodeElement1.stickColorStyle(styleModelCellData.subjectDatas.get(i));
                    } else {//样式循环使用
                        nodeElement1.stickColorStyle(styleModelCellData.subjectDatas.get(i % styleModelCellData.subjectDatas.size()));
                    }
                }

                linkLines = vm.getNodeLine(nodeElement1.value.id);
                if (linkLines.size() <= 0 || linkLines.get(0).isEmpty()) continue;
                if (styleModelCellData.subjectLineData.size() > i) {
                    linkLines.get(0).stickColorStyle(styleModelCellData.subjectLineData.get(i));
                } else {//样式循环使用
                    linkLines.get(0).stickColorStyle(styleModelCellData.subjectLineData.get(i % styleModelCellData.subjectLineData.size()));
                }
            }
        }

        //右边根结点主题(层级结构用户循环赋值，只要第一结点连接线)
        LineMindTypeNode nodeElement2 = null;
        List<MindElementData> linkLines2 = null;
        int subjectNodeCount2 = doubleBubbleMindNodeUnit.rootTreeBrotherNode.children.size();

        // The right side restarts its index at 0, so both sides begin from subjectDatas[0] and
        // match position by position.
        if (subjectNodeCount2 > 0 && styleModelCellData.subjectDatas.size() > 0) {
            for (int i = 0; i < subjectNodeCount2; i++) {
                nodeElement2 = doubleBubbleMindNodeUnit.rootTreeBrotherNode.children.get(i);
                if (isCoverCustomStyleNode(nodeElement2.value, isCoverCustom)) {
                    if (styleModelCellData.subjectDatas.size() > i) {
                        nodeElement2.stickColorStyle(styleModelCellData.subjectDatas.get(i));
                    } else {//样式循环使用
                        nodeElement2.stickColorStyle(styleModelCellData.subjectDatas.get(i % styleModelCellData.subjectDatas.size()));
                    }
                }

                linkLines2 = vm.getNodeLine(nodeElement2.value.id);
                if (linkLines2.size() <= 0 || linkLines2.get(0).isEmpty()) continue;
                if (styleModelCellData.subjectLineData.size() > i) {
                    linkLines2.get(0).stickColorStyle(styleModelCellData.subjectLineData.get(i));
                } else {//样式循环使用
                    linkLines2.get(0).stickColorStyle(styleModelCellData.subjectLineData.get(i % styleModelCellData.subjectLineData.size()));
                }
            }
        }

        // Shared elements all take the first subject style, and their text is recalculated. When
        // an element has more than one line, every one of its lines takes the first subject-line
        // style.
        int commonGroundCount = doubleBubbleMindNodeUnit.commonGroundMindElementDatas.size();
        if (commonGroundCount > 0 && styleModelCellData.subjectDatas.size() > 0) {
            for (MindElementData cgEle : doubleBubbleMindNodeUnit.commonGroundMindElementDatas) {
                if (isCoverCustomStyleNode(cgEle, isCoverCustom)) {
                    cgEle.stickColorStyle(styleModelCellData.subjectDatas.get(0));
                    new MindElementCalculation(cgEle).caluleText();
                }
                //设置线
                List<MindElementData> lineEle = doubleBubbleMindNodeUnit.getNodeLines(cgEle.id);
                if (lineEle.size() > 1) {//有左右两条线
                    for (MindElementData lineData : lineEle) {
                        lineData.stickColorStyle(styleModelCellData.subjectLineData.get(0));
                    }
                }
            }
        }

        //回归线
        for (MindElementData value : this.doubleBubbleMindNodeUnit.lineMindElementDataDict.values()) {
            // Same regression-line rule as in the bubble painter: a line into a son subject copies
            // its subject's first line.
            if (value.lineContent != null && value.lineContent.targetId > -1) {
                LineMindTypeNode nodeData = vm.getNodeById(value.lineContent.targetId);
                if (!nodeData.isEmpty() && nodeData.value.type == MindElementType.SON_SUBJECT) {
                    MindElementData mindElementData = findSubjectNode(nodeData.value);
                    if (mindElementData.isEmpty()) continue;
                    List<MindElementData> lines = vm.getNodeLine(mindElementData.id);
                    if (lines.size() == 0 || lines.get(0).isEmpty()) continue;
                    value.stickColorStyle(lines.get(0));
                }
            }
        }
        //子主题
        for (LineMindTypeNode value : this.doubleBubbleMindNodeUnit.mainMindElementDataDict.values()) {
            // Son subjects take sonSubjectData; this painter has no underline fix and no
            // generalization or encircle step.
            if (value.value.type == MindElementType.SON_SUBJECT) {
                //设置颜色
                if (isCoverCustomStyleNode(value.value, isCoverCustom)) {
                    value.stickColorStyle(styleModelCellData.sonSubjectData);
                }
            }
        }

        //节点连接线
        for (MindElementData encircleElementData : this.nodeConnectLineDataDict.values()) {
            // Connection lines take stickColorStyle here, whereas the bubble painter uses
            // stickStyle.
            encircleElementData.stickColorStyle(styleModelCellData.nodeConnectLineData);
        }
    }

    private void setItemStyleToMap(StyleData styleData, StyleModelCellData styleModelCellData, boolean isCoverCustom) {
        // Time-map painter; it needs a title element, otherwise it returns before the background
        // changes.
        if (this.mindType != MindType.TIME_MAP || this.timeMindTypeNodeUnit.title == null)
            return;
        //设置标题结点
        if (isCoverCustomStyleNode(timeMindTypeNodeUnit.title, isCoverCustom)) {
            timeMindTypeNodeUnit.title.stickColorStyle(styleModelCellData.rootData);
            new MindElementCalculation(timeMindTypeNodeUnit.title).caluleText();
        }
        //切换导图颜色
        vm.changMindBackgroundColor(styleModelCellData.mindBGColor, false);
        vm.delegate.changMindBackgroundColor(styleModelCellData.mindBGColor);

        //主题
        if (styleModelCellData.subjectDatas.size() > 0) {

            // Each entry's head and title take subjectDatas[0], and desc takes sonSubjectData only
            // when that template is non-empty. All three texts are recalculated whether or not
            // they were covered.
            for (TimeMindTypeNode timeMindTypeNode : this.timeMindTypeNodeUnit.mainMindElementDataDict.values()) {
                //设置颜色
                if (isCoverCustomStyleNode(timeMindTypeNode.head, isCoverCustom)) {
                    timeMindTypeNode.head.stickColorStyle(styleModelCellData.subjectDatas.get(0));
                }

                if (isCoverCustomStyleNode(timeMindTypeNode.title, isCoverCustom)) {
                    timeMindTypeNode.title.stickColorStyle(styleModelCellData.subjectDatas.get(0));
                }
                if (!styleModelCellData.sonSubjectData.isEmpty() && isCoverCustomStyleNode(timeMindTypeNode.desc, isCoverCustom)) {
                    timeMindTypeNode.desc.stickColorStyle(styleModelCellData.sonSubjectData);
                }
                new MindElementCalculation(timeMindTypeNode.head).caluleText();
                new MindElementCalculation(timeMindTypeNode.title).caluleText();
                new MindElementCalculation(timeMindTypeNode.desc).caluleText();

            }

            // The baseline takes the first subject-line style only when at least one subject style
            // exists as well.
            if (styleModelCellData.subjectLineData.size() > 0) {
                // When the template line has no timeline part, one is built from its line colour
                // plus the baseline's current node and orientation types, so the baseline keeps
                // its form and only its colour follows the template. The part is stored on the
                // template object itself, so later applications of the same cell data skip this
                // step.
                if (styleModelCellData.subjectLineData.get(0).timeLineContent == null) {
                    styleModelCellData.subjectLineData.get(0).timeLineContent = new TimeLineContent();
                    styleModelCellData.subjectLineData.get(0).timeLineContent.color = styleModelCellData.subjectLineData.get(0).lineContent.color;
                    styleModelCellData.subjectLineData.get(0).timeLineContent.nodeType = timeMindTypeNodeUnit.baseLine.timeLineContent.nodeType;
                    styleModelCellData.subjectLineData.get(0).timeLineContent.orientationType = timeMindTypeNodeUnit.baseLine.timeLineContent.orientationType;
                }
                timeMindTypeNodeUnit.baseLine.stickColorStyle(styleModelCellData.subjectLineData.get(0));
            }
        }
    }

    private void setLineMapStyleToMap(StyleData styleData, StyleModelCellData styleModelCellData, boolean isCoverCustom) {
        // Line-map painter: a Custom template is stuck in full with stickStyle, while any other
        // template uses stickColorStyle; only a Custom template also changes the global line
        // layout.
        if (this.mindType != MindType.LINE_MAP) return;
        boolean isCustomStyle = StyleModelTyle.Custom == styleData.styleModelTyle;
        //设置根节点
        MindElementShapeType shapeType = mainMindNodeUnit.rootTreeNode.value.mindElementShape;
        if (isCoverCustomStyleNode(mainMindNodeUnit.rootTreeNode.value, isCoverCustom)) {
            if (isCustomStyle) {
                mainMindNodeUnit.rootTreeNode.stickStyle(styleModelCellData.rootData);
            } else {
                mainMindNodeUnit.rootTreeNode.stickColorStyle(styleModelCellData.rootData);
            }
        }
        if (mainMindNodeUnit.rootTreeNode.value.layout == NodeLayoutType.LAYOUT_CIRCLE && shapeType == MindElementShapeType.Circular) {
            if (isCoverCustomStyleNode(mainMindNodeUnit.rootTreeNode.value, isCoverCustom)) {
                mainMindNodeUnit.rootTreeNode.value.mindElementShape = MindElementShapeType.Circular;
            }
        }
        // The root's text is recalculated even when the cover check skipped it.
        new MindElementCalculation(mainMindNodeUnit.rootTreeNode.value).caluleText();
        //切换导图颜色
        vm.changMindBackgroundColor(styleModelCellData.mindBGColor, false);
        vm.delegate.changMindBackgroundColor(styleModelCellData.mindBGColor);
        //切换线型
        if (isCustomStyle) {
            vm.changeLineLayout(styleModelCellData.globalLineLayout);
        }
        //主题
        LineMindTypeNode nodeElement1 = null;
        List<MindElementData> linkLines = null;

        int subjectNodeCount = mainMindNodeUnit.rootTreeNode.children.size();
        if (subjectNodeCount > 0 && styleModelCellData.subjectDatas.size() > 0) {
            for (int i = 0; i < subjectNodeCount; i++) {
                nodeElement1 = mainMindNodeUnit.rootTreeNode.children.get(i);
                shapeType = nodeElement1.value.mindElementShape;

                // Whether the node had a visible background and border is captured before the
                // template is applied, for the fallback below.
                boolean hasBgColor = !ThemeColors.isTransparent(nodeElement1.value.backgroundColor);
                boolean hasBdColor = !ThemeColors.isTransparent(nodeElement1.value.borderColor);

                if (isCoverCustomStyleNode(nodeElement1.value, isCoverCustom)) {
                    if (isCustomStyle) {
                        if (styleModelCellData.subjectDatas.size() > i) {
                            nodeElement1.stickStyle(styleModelCellData.subjectDatas.get(i));
                        } else {//样式循环使用
                            nodeElement1.stickStyle(styleModelCellData.subjectDatas.get(i % styleModelCellData.subjectDatas.size()));
                        }
                    } else {
                        if (styleModelCellData.subjectDatas.size() > i) {
                            nodeElement1.stickColorStyle(styleModelCellData.subjectDatas.get(i));
                        } else {//样式循环使用
                            nodeElement1.stickColorStyle(styleModelCellData.subjectDatas.get(i % styleModelCellData.subjectDatas.size()));
                        }
                    }
                    //子节点没有使用粘性时的容错处理
                    if (!hasBgColor && !ThemeColors.isTransparent(nodeElement1.value.backgroundColor)) {
                        if (hasBdColor) {
                            nodeElement1.value.borderColor = nodeElement1.value.backgroundColor;
                        }
                        if (ThemeColors.isDarkColor(styleModelCellData.mindBGColor)) {
                            nodeElement1.value.textContent.textColor = ThemeColors.WHITE;
                        } else {
                            nodeElement1.value.textContent.textColor = ThemeColors.BLACK;
                        }
                        nodeElement1.value.backgroundColor = ThemeColors.CLEAR;
                    }
                    // shapeType was re-read for this subject before styling, so the circle restore
                    // applies per node.
                    if (nodeElement1.value.layout == NodeLayoutType.LAYOUT_CIRCLE && shapeType == MindElementShapeType.Circular) {
                        nodeElement1.value.mindElementShape = MindElementShapeType.Circular;
                    }

                }
                // Text is recalculated for every subject, covered or not, before its line is read.
                new MindElementCalculation(nodeElement1.value).caluleText();
                linkLines = vm.getNodeLine(nodeElement1.value.id);
                if (linkLines.size() <= 0 || linkLines.get(0).isEmpty()) continue;
                if (isCustomStyle) {
                    if (styleModelCellData.subjectLineData.size() > i) {
                        linkLines.get(0).stickStyle(styleModelCellData.subjectLineData.get(i));
                    } else {//样式循环使用
                        linkLines.get(0).stickStyle(styleModelCellData.subjectLineData.get(i % styleModelCellData.subjectLineData.size()));
                    }
                } else {
                    if (styleModelCellData.subjectLineData.size() > i) {
                        linkLines.get(0).stickColorStyle(styleModelCellData.subjectLineData.get(i));
                    } else {//样式循环使用
                        linkLines.get(0).stickColorStyle(styleModelCellData.subjectLineData.get(i % styleModelCellData.subjectLineData.size()));
                    }
                }
                //修复下划线颜色
                if (nodeElement1.value.mindElementShape == MindElementShapeType.Underline && ThemeColors.isTransparent(nodeElement1.value.borderColor) && linkLines.get(0).lineContent != null) {
                    if (isCoverCustomStyleNode(nodeElement1.value, isCoverCustom)) {
                        nodeElement1.value.borderColor = linkLines.get(0).lineContent.color;
                    }
                }
            }
        }

        //回归线
        for (MindElementData value : this.mainMindNodeUnit.lineMindElementDataDict.values()) {
            if (value.lineContent != null && value.lineContent.targetId > -1) {
                LineMindTypeNode nodeData = vm.getNodeById(value.lineContent.targetId);
                if (!nodeData.isEmpty() && nodeData.value.type == MindElementType.SON_SUBJECT) {
                    MindElementData mindElementData = findSubjectNode(nodeData.value);
                    if (mindElementData.isEmpty()) continue;
                    List<MindElementData> lines = vm.getNodeLine(mindElementData.id);
                    if (lines.size() == 0 || lines.get(0).isEmpty()) continue;
                    // A Custom template copies the subject line's full style onto the regression
                    // line; any other template copies colour only.
                    if (isCustomStyle) {
                        value.stickStyle(lines.get(0));
                    } else {
                        value.stickColorStyle(lines.get(0));
                    }
                }
            }
        }
        //子主题
        for (LineMindTypeNode value : this.mainMindNodeUnit.mainMindElementDataDict.values()) {
            if (value.value.type == MindElementType.SON_SUBJECT) {
                // Same capture-then-fallback sequence as for subjects, applied to son subjects
                // with the sonSubjectData template.
                boolean hasBgColor = !ThemeColors.isTransparent(value.value.backgroundColor);
                boolean hasBdColor = !ThemeColors.isTransparent(value.value.borderColor);
                //设置颜色
                shapeType = value.value.mindElementShape;
                if (isCoverCustomStyleNode(value.value, isCoverCustom)) {
                    if (isCustomStyle) {
                        value.stickStyle(styleModelCellData.sonSubjectData);
                    } else {
                        value.stickColorStyle(styleModelCellData.sonSubjectData);
                    }
                    //子节点没有使用粘性时的容错处理
                    if (!hasBgColor && !ThemeColors.isTransparent(value.value.backgroundColor)) {
                        if (hasBdColor) {
                            value.value.borderColor = value.value.backgroundColor;
                        }
                        if (ThemeColors.isDarkColor(styleModelCellData.mindBGColor)) {
                            value.value.textContent.textColor = ThemeColors.WHITE;
                        } else {
                            value.value.textContent.textColor = ThemeColors.BLACK;
                        }
                        value.value.backgroundColor = ThemeColors.CLEAR;
                    }
                    if (value.value.layout == NodeLayoutType.LAYOUT_CIRCLE && shapeType == MindElementShapeType.Circular) {
                        value.value.mindElementShape = MindElementShapeType.Circular;
                    }
                    new MindElementCalculation(value.value).caluleText();
                }
            }
            ///设置下划线
            linkLines = vm.getNodeLine(value.value.id);
            if (linkLines.size() == 0 || linkLines.get(0).isEmpty()) continue;
            if (value.value.mindElementShape == MindElementShapeType.Underline && linkLines.get(0).lineContent != null) {
                value.value.borderColor = linkLines.get(0).lineContent.color;
            }
        }

        //概要
        for (MindElementData value : this.mainMindNodeUnit.generalizationLineMindElementDataDict.values()) {
            // Generalization lines are restyled without a cover check; generalization nodes are
            // restyled only when covered, and their text is then recalculated.
            if (isCustomStyle) {
                value.stickStyle(styleModelCellData.generalizationLineData);
            } else {
                value.stickColorStyle(styleModelCellData.generalizationLineData);
            }
        }
        for (LineMindTypeNode value : this.mainMindNodeUnit.generalizationMindElementDataDict.values()) {
            if (isCoverCustomStyleNode(value.value, isCoverCustom)) {
                if (isCustomStyle) {
                    value.stickStyle(styleModelCellData.generalizationData);
                } else {
                    value.stickColorStyle(styleModelCellData.generalizationData);
                }
                new MindElementCalculation(value.value).caluleText();
            }
        }

        //圈进
        /**--------------查找圈进所有结点-----------------*/
        for (MindElementData encircleElementData : this.mainMindNodeUnit.encircleMindElementDataDict.values()) {
            // Encircle elements and connection lines take stickColorStyle whatever the style kind.
            encircleElementData.stickColorStyle(styleModelCellData.encircleData);
        }
        //节点连接线
        for (MindElementData encircleElementData : this.nodeConnectLineDataDict.values()) {
            encircleElementData.stickColorStyle(styleModelCellData.nodeConnectLineData);
        }
    }

    /**
     * Entry point for applying a style. With isCoverCustom true, the view model's per-node style
     * ids are cleared first, and every node passes the cover check.
     */
    public void setStyleToMap(StyleData styleData, boolean isCoverCustom) {
        if( isCoverCustom) vm.clearChangeDataStyleId();

        /**---------------------自定义风格-----------------------*/
        boolean isCustomStyle = StyleModelTyle.Custom == styleData.styleModelTyle;
        StyleModelCellData styleModelCellData = styleData.cellData;
        // Cell data is resolved in order: the style's own cellData, then parsed content, then a
        // StyleManager lookup by id and type; an empty lookup result aborts with nothing changed.
        if (styleModelCellData == null) {//服务器风格
            if (!StringUtils.isEmpty(styleData.content)) {
                styleModelCellData = styleData.toCellData();
            } else {
                styleModelCellData = StyleManager.get().getStyleModelCellDataById(styleData.id, styleData.styleModelTyle);
                if (styleModelCellData.isEmpty()) return;
            }
        }
        // Called once with the resolved template, before any painter runs.
        vm.collectionStyleLineColor(styleModelCellData);
        // Each painter also checks mindType itself, so an unmatched type paints nothing here but
        // still reaches the free-node pass and the refresh.
        if (this.mindType == MindType.LINE_MAP) {
            this.setLineMapStyleToMap(styleData, styleModelCellData, isCoverCustom);
        } else if (this.mindType == MindType.BUBBLE_MAP) {
            this.setBubbleStyleToMap(styleData, styleModelCellData, isCoverCustom);
        } else if (this.mindType == MindType.TIME_MAP) {
            this.setItemStyleToMap(styleData, styleModelCellData, isCoverCustom);
        } else if (this.mindType == MindType.DOUBLE_BUBBLE_MAP) {
            this.setDoubleBubbleStyleToMap(styleData, styleModelCellData, isCoverCustom);
        }

        MindElementShapeType shapeType;
        //游离节点
        for (LineMindTypeNodeUnit nodeUnit : this.freeNodes) {
            // In bubble and double-bubble maps, free-node lines and nodes follow the
            // Custom/non-Custom split: SUBJECT nodes take freeNodes, SON_SUBJECT nodes take
            // freeSonSubjectNodes, and other types are left unchanged.
            if (this.mindType == MindType.DOUBLE_BUBBLE_MAP || this.mindType == MindType.BUBBLE_MAP) {
                //线
                for (MindElementData value : nodeUnit.lineMindElementDataDict.values()) {
                    if (isCustomStyle) {
                        value.stickStyle(styleModelCellData.freeNodesLine);
                    } else {
                        value.stickColorStyle(styleModelCellData.freeNodesLine);
                    }
                }
                //节点
                for (LineMindTypeNode value : nodeUnit.mainMindElementDataDict.values()) {
                    shapeType = value.value.mindElementShape;
                    if (isCoverCustomStyleNode(value.value, isCoverCustom)) {
                        if (isCustomStyle) {
                            if (value.value.type == MindElementType.SUBJECT) {
                                value.stickStyle(styleModelCellData.freeNodes);
                            } else if (value.value.type == MindElementType.SON_SUBJECT) {
                                value.stickStyle(styleModelCellData.freeSonSubjectNodes);
                            }
                        } else {
                            if (value.value.type == MindElementType.SUBJECT) {
                                value.stickColorStyle(styleModelCellData.freeNodes);
                            } else if (value.value.type == MindElementType.SON_SUBJECT) {
                                value.stickColorStyle(styleModelCellData.freeSonSubjectNodes);
                            }
                        }
                        if (value.value.layout == NodeLayoutType.LAYOUT_CIRCLE && shapeType == MindElementShapeType.Circular) {
                            value.value.mindElementShape = MindElementShapeType.Circular;
                        }

                    }
                    // Only an empty line list skips the underline fix here; the first line is not
                    // checked for being empty, as it is in the painters.
                    List<MindElementData> linkLines = vm.getNodeLine(value.value.id);
                    if (linkLines.isEmpty()) continue;
                    //修复下划线颜色
                    if (value.value.mindElementShape == MindElementShapeType.Underline && linkLines.get(0).lineContent != null) {
                        value.value.borderColor = linkLines.get(0).lineContent.color;
                    }
                }
            } else {
                //线
                for (MindElementData value : nodeUnit.lineMindElementDataDict.values()) {
                    if (value.lineContent != null && value.lineContent.targetId > -1) {
                        LineMindTypeNode nodeData = vm.getNodeById(value.lineContent.targetId);
                        if (nodeData.isEmpty()) continue;
                        value.stickColorStyle(styleModelCellData.freeNodesLine);

                    }
                }
                //节点
                for (LineMindTypeNode value : nodeUnit.mainMindElementDataDict.values()) {
                    shapeType = value.value.mindElementShape;
                    if (isCoverCustomStyleNode(value.value, isCoverCustom)) {
                        if (value.value.type == MindElementType.SUBJECT) {
                            value.stickColorStyle(styleModelCellData.freeNodes);
                        } else if (value.value.type == MindElementType.SON_SUBJECT) {
                            value.stickColorStyle(styleModelCellData.freeSonSubjectNodes);
                        }
                        if (value.value.layout == NodeLayoutType.LAYOUT_CIRCLE && shapeType == MindElementShapeType.Circular) {
                            value.value.mindElementShape = MindElementShapeType.Circular;
                        }
                    }
                    List<MindElementData> linkLines = vm.getNodeLine(value.value.id);
                    if (linkLines.isEmpty()) continue;
                    //修复下划线颜色
                    if (value.value.mindElementShape == MindElementShapeType.Underline && linkLines.get(0).lineContent != null) {
                        value.value.borderColor = linkLines.get(0).lineContent.color;
                    }
                }
            }
            // After its nodes, the text of each free unit's root is recalculated.
            new MindElementCalculation(nodeUnit.rootTreeNode.value).caluleText();
        }
        /**---------------------自定义风格-----------------------*/

        vm.refresh(true);
        vm.willSave();
        vm.addHostry();
    }

    /**
     * Builds a new user style from the current map and uploads it. Without an upgrade, it runs
     * only while no custom style exists yet; otherwise it shows the upgrade dialog and returns.
     */
    public void creatCustomStyle(StyleModelPanel panel) {

        this.styleModelPanel = panel;

        boolean ugrade = MindMe.get().isUpgrade();
        //判断是否升级了
        if (StyleManager.get().customStyleList.size() > 0 && !ugrade) {
            AppUiUtils.createUpgradeDialog();
            return;
        }

        // The new style starts from empty cell data with id 0, the Custom kind, and this handle's
        // map type, layouts and background colour; all element records below use that id.
        styleData = StyleModelCellData.empty();
        this.styleData.id = 0;
        this.styleData.styleModelTyle = StyleModelTyle.Custom;
        this.styleData.mindType = this.mindType;
        this.styleData.globalLayout = this.globalLayout;
        this.styleData.globalLineLayout = this.globalLineLayout;
        this.styleData.mindBGColor = this.mindBGColor;

        //生成缩略图及其唯一key
        Bitmap bitmap = getCustomStylePreviewImage();
        String previewUrl = CacheFileManager.generateImageKey();
        styleData.previewUrl = previewUrl;
        if (bitmap != null) {
            //保存缩略图到本地
            CacheFileManager.get().saveLocalImage(bitmap, previewUrl);
        }
        //保存样式至内存
        StyleManager.get().setStyleData(styleData);

        // For line and bubble maps it records the root, each subject and its first line, and every
        // non-SUBJECT node in the dictionary.
        if (this.mindType == MindType.LINE_MAP || this.mindType == MindType.BUBBLE_MAP) {
            //根
            StyleManager.get().setDataStyle(styleData.id, this.mainMindNodeUnit.rootTreeNode.value);
            //主题、子主题
            for (LineMindTypeNode lineMindTypeNode : this.mainMindNodeUnit.rootTreeNode.children) {
                StyleManager.get().setDataStyle(styleData.id, lineMindTypeNode.value);
                List<MindElementData> lineElements = vm.getNodeLine(lineMindTypeNode.value.id);
                if (lineElements.size() <= 0 || lineElements.get(0).isEmpty()) continue;
                StyleManager.get().setDataStyle(styleData.id, lineElements.get(0));
            }
            //子主题
            for (LineMindTypeNode lineMindTypeNode : this.mainMindNodeUnit.mainMindElementDataDict.values()) {
                if (lineMindTypeNode.value.type != MindElementType.SUBJECT) {
                    StyleManager.get().setDataStyle(styleData.id, lineMindTypeNode.value);
                }
            }

            //概要线
            for (MindElementData mindElementData : this.mainMindNodeUnit.generalizationLineMindElementDataDict.values()) {
                // Only one generalization line, one generalization node and one encircle element
                // are recorded, namely whichever entry each map yields first.
                StyleManager.get().setDataStyle(styleData.id, mindElementData);
                break;
            }
            //概要描述
            for (LineMindTypeNode generalizationElementData : this.mainMindNodeUnit.generalizationMindElementDataDict.values()) {
                StyleManager.get().setDataStyle(styleData.id, generalizationElementData.value);
                break;
            }

            //圈进线和颜色
            for (MindElementData encircleElementData : this.mainMindNodeUnit.encircleMindElementDataDict.values()) {
                StyleManager.get().setDataStyle(styleData.id, encircleElementData);
                break;
            }

            //节点连接线
            for (MindElementData encircleElementData : this.nodeConnectLineDataDict.values()) {
                // Every connection line is recorded.
                StyleManager.get().setDataStyle(styleData.id, encircleElementData);
            }

        } else if (this.mindType == MindType.TIME_MAP) {
            //标题结点
            StyleManager.get().setDataStyle(styleData.id, timeMindTypeNodeUnit.title);
            //主题
            for (TimeMindTypeNode timeMindTypeNode : timeMindTypeNodeUnit.mainMindElementDataDict.values()) {
                StyleManager.get().setDataStyle(styleData.id, timeMindTypeNode.head);//head
                StyleManager.get().setDataStyle(styleData.id, timeMindTypeNode.desc);//desc
                //基线
                LineElementContent lineContent = new LineElementContent(CGPoint.init(), CGPoint.init(), timeMindTypeNodeUnit.baseLine.timeLineContent.color, 0);
                LineMindTypeNode line1 = LineMindTypeNode.emptyMindNode();

                line1.value.id = 1;
                line1.value.borderColor = line1.value.backgroundColor = ThemeColors.CLEAR;
                line1.value.type = MindElementType.LINE;
                line1.value.lineContent = lineContent;
                StyleManager.get().setDataStyle(styleData.id, line1.value);//线
            }
        } else if (this.mindType == MindType.DOUBLE_BUBBLE_MAP) {
            // For double-bubble maps it records rootTreeNode, its children with their first lines,
            // and every non-SUBJECT node in the main dictionary.
            StyleManager.get().setDataStyle(styleData.id, this.doubleBubbleMindNodeUnit.rootTreeNode.value);
            //主题、子主题
            for (LineMindTypeNode lineMindTypeNode : this.doubleBubbleMindNodeUnit.rootTreeNode.children) {
                StyleManager.get().setDataStyle(styleData.id, lineMindTypeNode.value);
                List<MindElementData> lineElements = vm.getNodeLine(lineMindTypeNode.value.id);
                if (lineElements.size() <= 0 || lineElements.get(0).isEmpty()) continue;
                StyleManager.get().setDataStyle(styleData.id, lineElements.get(0));
            }

            //子主题
            for (LineMindTypeNode lineMindTypeNode : this.doubleBubbleMindNodeUnit.mainMindElementDataDict.values()) {
                if (lineMindTypeNode.value.type != MindElementType.SUBJECT) {
                    StyleManager.get().setDataStyle(styleData.id, lineMindTypeNode.value);
                }
            }
        }

        //游离节点自定义风格
        for (LineMindTypeNodeUnit nodeUnit : this.freeNodes) {
            for (MindElementData mindElementData : nodeUnit.lineMindElementDataDict.values()) {
                //设置游离节点线关联
                StyleManager.get().setFreeNodesLineStyle(styleData.id, mindElementData);
                break;///只要一个即可
            }
            if (nodeUnit.rootTreeNode!=null&&!nodeUnit.rootTreeNode.isEmpty()) {
                //设置游离节点主题
                StyleManager.get().setFreeNodesStyle(styleData.id, nodeUnit.rootTreeNode.value);
            }
            for (LineMindTypeNode encircleElementData : nodeUnit.mainMindElementDataDict.values()) {
                //设置游离节点主题
                if (encircleElementData.value.type == MindElementType.SON_SUBJECT) {
                    //子主题
                    StyleManager.get().setFreeSonSubjectNodesStyle(styleData.id, encircleElementData.value);
                    break;///只要一个即可
                }
            }
        }

        // The upload is prepared on the IO controller's queue. Serialization therefore happens
        // when the task runs and reads the styleData field at that moment.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {

                String content = styleData.toJSONString();
                WaitDialog.show(vm.getContext());
                // One USER_STYLE upload of the preview file, with its progress callback left
                // empty.
                AbstractUpload operation = new UploadOperationExt(UploadType.USER_STYLE);
                operation.setFilePath(previewUrl);
                operation.setCallback(new UploadOperationCallback() {
                    @Override
                    public void onUploadProgress(AbstractUpload operation, int current, int expect) {

                    }

                    @Override
                    public void onFinish(AbstractUpload operation, boolean isSuccess, String returnInfo, Exception e) {
                        Log.d("test", "mindstyle url:" + returnInfo + " " + isSuccess);
                        // An exception is logged and the wait dialog dismissed, but a non-empty
                        // returnInfo is still processed below.
                        if (e != null) {
                            Log.d("test", "mindstyle url:" + returnInfo + " " + e);
                            e.printStackTrace();
                            WaitDialog.dismiss();
                        }

                        // A non-empty return value is taken as the preview URL and saved together
                        // with the serialized style; each path out of the save request dismisses
                        // the wait dialog.
                        if (!TextUtils.isEmpty(returnInfo)) {
                            String url = returnInfo;
                            ApiUrls.INSTANCE.saveUserStyle(url, content).jarBuild(Stylebean.class, new KHttp.Listen<Stylebean>() {
                                @Override
                                public void onError(int code, String msg) {
                                    super.onError(code, msg);
                                    WaitDialog.dismiss();
                                }

                                @Override
                                public void onResponse(Stylebean response) {
                                    WaitDialog.dismiss();
                                    // The saved style's response is added to the panel stored at
                                    // the start of creatCustomStyle.
                                    styleModelPanel.addStyle(response);
                                }
                            });
                        } else {
                            WaitDialog.dismiss();
                        }
                    }
                });
                // The operation runs through this handle's own queue.
                uploadQueue.addOperation(operation);
            }
        });

    }

    private Bitmap getCustomStylePreviewImage(Size bounds) {
        // No preview is produced while the view status is Unknown or WillDisappear; callers treat
        // null as "no image".
        if (vm.viewStatus == ViewStatus.Unknown || vm.viewStatus == ViewStatus.WillDisappear) {
            return null;
        }

        // The default rect stays in use for any map type that none of the branches below matches.
        CGRect imageRect = CGRect.init();
        if (this.mindType == MindType.LINE_MAP || this.mindType == MindType.BUBBLE_MAP) {
            //导图截取为方型图片
            imageRect = new CalculSaveImageRect(mainMindNodeUnit.mainMindElementDataDict,
                    mainMindNodeUnit.generalizationMindElementDataDict, mainMindNodeUnit.encircleMindElementDataDict,
                    mainMindNodeUnit.rootTreeNode.value, mainMindNodeUnit.lineMindElementDataDict,
                    mainMindNodeUnit.explainMindElementDataDict)
                    .get(AppUiUtils.dpToPx(MindSettingManager.get().getMindExportImageSpace() / 2));
            // The shorter side is grown to match the longer one, keeping the centre: an 800×500
            // rect moves y up by 150 and becomes 800×800.
            if (imageRect.width() > imageRect.height()) {
                imageRect.y -= (imageRect.width() - imageRect.height()) / 2;
                imageRect.height(imageRect.width());
            } else {
                imageRect.x -= (imageRect.height() - imageRect.width()) / 2;
                imageRect.width(imageRect.height());
            }
        } else if (this.mindType == MindType.TIME_MAP) {
            //时间轴
            imageRect = this.timeMindTypeNodeUnit.getRect();

        } else if (this.mindType == MindType.DOUBLE_BUBBLE_MAP) {
            // Double-bubble bounds use only the main dictionary and the first root; the
            // generalization, encircle, line and explain inputs are passed as empty maps.
            imageRect = new CalculSaveImageRect(this.doubleBubbleMindNodeUnit.mainMindElementDataDict, new HashMap<Integer, LineMindTypeNode>(),
                    new HashMap<Integer, MindElementData>(),
                    this.doubleBubbleMindNodeUnit.rootTreeNode.value, new HashMap<Integer, MindElementData>(), new HashMap<Integer, MindElementData>())
                    .get(AppUiUtils.dpToPx(MindSettingManager.get().getMindExportImageSpace() / 2));
            if (imageRect.width() > imageRect.height()) {
                imageRect.y -= (imageRect.width() - imageRect.height()) / 2;
                imageRect.height(imageRect.width());
            } else {
                imageRect.x -= (imageRect.height() - imageRect.width()) / 2;
                imageRect.width(imageRect.height());
            }
        }
        // Only the MindMap display type is clamped and reshaped; other display types render the
        // rect computed above unchanged.
        if (mindDisplayType == MindDisplayType.MindMap) {
            //居中导出
            if (imageRect.width() > bounds.getWidth()) {
                //居中截取
                imageRect.x += (imageRect.width() - bounds.getWidth()) / 2;
                imageRect.width(bounds.getWidth());
            }
            if (imageRect.height() > bounds.getHeight()) {
                //居中截取
                imageRect.y += (imageRect.height() - bounds.getHeight()) / 2;
                imageRect.height(bounds.getHeight());
            }
            // The rect is then brought to the preview aspect ratio. When it is too narrow, its
            // width is set from the height, otherwise its height is set from the width, in both
            // cases around the centre. With a ratio of 1.5, for instance, a 600×600 rect becomes
            // 900 wide and x moves 150 left.
            if ((float) (imageRect.width()) / imageRect.height() < Config.Style_Preview_Image_W_W_Scale) {
                //按预览图宽高比裁剪
                int imageW = (int) (imageRect.height() * Config.Style_Preview_Image_W_W_Scale);
                imageRect.x += (imageRect.width() - imageW) / 2;
                imageRect.width(imageW);
            } else {
                int imageH = (int) (imageRect.width() / Config.Style_Preview_Image_W_W_Scale);

                imageRect.y += (imageRect.height() - imageH) / 2;
                imageRect.height(imageH);
            }
        }


        // The delegate renders the chosen region; a null result returns null, and the caller then
        // saves no local image.
        Bitmap bitmap = vm.delegate.getPreviewImage(imageRect, true);
        if (bitmap == null) return null;

        // 缩放为预览图尺寸
        int newWidth = (int) (AppUiUtils.dpToPx(200.0F) * Config.Style_Preview_Image_W_W_Scale);
        int newHeight = AppUiUtils.dpToPx(200.0F);

        return TimeUtils.scaleBitmapFit(bitmap, newWidth, newHeight);
    }
}
