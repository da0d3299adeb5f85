/*
 * Replays a mind map step by step. After every element view is removed, nodes, their lines,
 * encircles, generalizations and cross-node connection lines are added back one at a time through
 * the delegate, and each node's text is typed one character per step. Two self-rescheduling loops
 * run on the UI handler: playData animates with pauses taken from speed and textSpeed, and
 * addDataToViewWithoutAnimation fast-forwards every 20 ms to the saved node lastPlayId before
 * handing over to playData. findNextData picks each next node, and status, currentData,
 * currentCopyData and showData carry state between ticks. setData and setConfig must come before
 * play or resumePlay.
 */
package mind.yushu.com.mindmap.viewmodel.vm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindMapPlayStatus;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayVMInterface;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

/**
 * All timing goes through UiHandlers posts, and every visible change is a delegate call:
 * addMindContentView for new elements, changeMindContentView for updates, and removeElementView
 * for removal.
 */
public class MindMapPlayVM implements MindMapPlayVMInterface {

    /**
     * Chooses which structure supplies the starting node and the tree walk. LINE_MAP and
     * BUBBLE_MAP use mainMindNodeUnit, TIME_MAP uses timeMindTypeNodeUnit, and DOUBLE_BUBBLE_MAP
     * uses doubleBubbleMindNodeUnit. Free units and connection lines are searched for every type.
     */
    private final mind.yushu.com.mindmap.viewmodel.datatype.MindType mindType;
    private final EditMindmapViewVMDelegate delegate;
    /**
     * May be null. It is only told when playback runs out of nodes, and lastPlayId is reset to -1
     * only when it is set.
     */
    private final MindMapPlayStatusInterface mindMapPlayStatusDelegate;

    public MindMapPlayVM(MindType mindType, EditMindmapViewVMDelegate delegate, MindMapPlayStatusInterface mindMapPlayStatusDelegate) {
        this.mindType = mindType;
        this.delegate = delegate;
        this.mindMapPlayStatusDelegate = mindMapPlayStatusDelegate;
    }

    /**
     * Placeholder until setData supplies the real unit, so lookups made before setData search an
     * empty tree.
     */
    LineMindTypeNodeUnit mainMindNodeUnit = new LineMindTypeNodeUnit(
            MindType.LINE_MAP, //当前思维导图的类型
            0,
            false
    );

    /**
     * Order matters. When the walk leaves the root of one free unit, getSelectedNodeDownData
     * continues at the root of the next unit in this list.
     */
    List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();
    /**
     * Lines joining nodes that are not parent and child, keyed by line id. A line is queued for
     * display once both its parent node and its target node have been shown.
     */
    Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();
    TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(
            MindType.DOUBLE_BUBBLE_MAP, //当前思维导图的type
            0
    );
    int mindBGColor = 16777215;
    /**
     * Id of the node whose reveal playData started most recently, or -1 when there is none.
     * resumePlay fast-forwards until currentData reaches this id. stop leaves the value unchanged,
     * so progress survives a stop.
     */
    private int lastPlayId = -1;
    /**
     * Sent to delegate.setMindMapScale when playback starts.
     */
    private float mapScale = 1;
    /**
     * Base pause in milliseconds. Generalization nodes appear after speed / 3, encircles animate
     * and wait for speed * 3, and node lines wait speed + 200 before their node appears. With 500
     * these are 166, 1500 and 700 ms.
     */
    private int speed = 500;    //播放速度
    /**
     * Milliseconds between typed characters. When it is 0 or less, findNextData leaves the copy's
     * text whole, so isFullShow is true at once and no typing takes place.
     */
    private int textSpeed = 120;    //文字播放速度
    private float nodeScale = 1.2F;



    /**
     * 设置数据
     */
    @Override
    public void setData(LineMindTypeNodeUnit mainMindNodeUnit,
                        List<LineMindTypeNodeUnit> freeNodes,
                        Map<Integer, MindElementData> nodeConnectLineDataDict,
                        TimeMindTypeNodeUnit timeMindTypeNodeUnit,
                        DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit,
                        int mindBGColor) {
        // Keeps the caller's objects by reference and resets no playback fields. Calling it during
        // playback leaves currentData and showData describing elements of the earlier data.
        this.mainMindNodeUnit = mainMindNodeUnit;
        this.freeNodes = freeNodes;
        this.nodeConnectLineDataDict = nodeConnectLineDataDict;
        this.timeMindTypeNodeUnit = timeMindTypeNodeUnit;
        this.doubleBubbleMindNodeUnit = doubleBubbleMindNodeUnit;
        this.mindBGColor = mindBGColor;
    }

    /**
     * Fast-forward step used by resumePlay. Each call does at most one reveal using the
     * non-animated addMindContentView and reschedules itself after addViewWithoutAnimationDelay.
     * The chain ends when status is not PLAY, when no node is left, or when currentData reaches
     * lastPlayId, where playData takes over with animation.
     */
    private void addDataToViewWithoutAnimation() {
        // pause cancels only playNextDataRunnable, so this check is what stops an already posted
        // fast-forward tick.
        if (status != MindMapPlayStatus.PLAY) {
            return;
        }
        // A pending generalization is shown in two ticks: first its line, found by the
        // generalization node's id, then, one delay later, the generalization node itself.
        // isAddView keeps it from being shown twice.
        if (!generalizationData.isEmpty() && !isAddView(generalizationData.value)) {
            MindElementData show = getGeneralizationNodeLine(generalizationData.value.id);
            delegate.changeMindContentView(show);
            showData.add(show);

            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads generalizationData when the runnable runs, not when it is posted.
                    delegate.changeMindContentView(generalizationData.value);
                    showData.add(generalizationData.value);
                    UiHandlers.postDelayed(addViewWithoutAnimationRunnable, addViewWithoutAnimationDelay);
                }
            }, addViewWithoutAnimationDelay);
            return;
        }

        //添加圈然后添加线
        if (!encircleData.isEmpty() && !isAddView(encircleData)) {
            delegate.addMindContentView(encircleData);
            showData.add(encircleData);
            encircleData = MindElementData.emptyMindNode();
            UiHandlers.postDelayed(addViewWithoutAnimationRunnable, addViewWithoutAnimationDelay);
            return;
        }

        //添加节点间的连接线
        if (!nodeConnectLinesData.isEmpty()) {
            // Shows one queued connection line per tick. The line is removed from the list and the
            // method returns at once, so the for-each iterator is never advanced after the list
            // has changed. Entries that are already shown are skipped and stay in the list.
            for (MindElementData mindElementData : nodeConnectLinesData) {
                if (!isAddView(mindElementData)) {
                    delegate.addMindContentView(mindElementData);
                    showData.add(mindElementData);
                    nodeConnectLinesData.remove(mindElementData);
                    UiHandlers.postDelayed(addViewWithoutAnimationRunnable, addViewWithoutAnimationDelay);
                    return;
                }
            }
        }

        // An empty copy means findNextData found no further node, so playback is complete.
        if (currentCopyData.isEmpty()) { //显示完所有方法
            status = MindMapPlayStatus.NORMAL;
            clearPlayData();
            if (mindMapPlayStatusDelegate != null) {
                lastPlayId = -1;
                mindMapPlayStatusDelegate.mindMapPlayComplete();
            }
            return;
        }


        //正常播放
        if (isAddView(currentCopyData) && !isFullShow()) {
            delegate.changeMindContentView(currentData);
            findNextData();
            UiHandlers.postDelayed(addViewWithoutAnimationRunnable, addViewWithoutAnimationDelay);
            return;
        }

        //转存显示
        if (lastPlayId == currentData.id) {
            playData();
            UiHandlers.removeCallback(addViewWithoutAnimationRunnable);
            return;
        }
        // The lines leading into the node are added first, and the node appears one tick later, so
        // the line is always visible before its node.
        List<MindElementData> mindElementDatas = getNodeDisplayLine(currentData.id);
        if (mindElementDatas.size() > 0) {
            for (MindElementData mindElementData : mindElementDatas) {
                if (!isAddView(mindElementData)) {
                    delegate.addMindContentView(mindElementData);
                    showData.add(mindElementData);
                }
            }
            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delegate.changeMindContentView(currentCopyData);
                    showData.add(currentCopyData);

                    // A copy that already holds the whole text, for example a one-character label
                    // or textSpeed of 0, is replaced by the real element and the next node is
                    // chosen in the same tick.
                    if (isFullShow()) {
                        delegate.changeMindContentView(currentData);
                        findNextData();
                    }

                    UiHandlers.postDelayed(addViewWithoutAnimationRunnable, addViewWithoutAnimationDelay);
                }
            }, addViewWithoutAnimationDelay);
        } else {
            // A node with no displayable line is shown right away.
            delegate.changeMindContentView(currentCopyData);
            showData.add(currentCopyData);
            if (isFullShow()) {
                delegate.changeMindContentView(currentData);
                findNextData();
            }
            UiHandlers.postDelayed(addViewWithoutAnimationRunnable, addViewWithoutAnimationDelay);
        }
    }


    /**
     * Picks the node that plays next and prepares the pending encircle, generalization and
     * connection lines for the move to it. At the start it takes the first playOrderList entry or,
     * when that list is empty, the root of the unit for mindType. Later it tries the first child,
     * then the next sibling while climbing through ancestors, then any playOrderList node not yet
     * shown. An empty result ends playback.
     */
    private void findNextData() {
        MindElementData nextData = MindElementData.emptyMindNode();
        // currentData is empty only before the first step and after clearPlayData.
        if (currentData.isEmpty()) { // 第一次进入到当前方法
            if (playOrderList.isEmpty()) {
                if (status == MindMapPlayStatus.NORMAL || currentData.isEmpty()) { // 切换播放进度 或者 第一次播放
                    if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                        LineMindTypeNode rootTreeNode = mainMindNodeUnit.rootTreeNode;
                        nextData = rootTreeNode.value;
                    } else if (mindType == MindType.TIME_MAP) {
                        MindElementData title = timeMindTypeNodeUnit.title;
                        nextData = title;
                    } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                        nextData = doubleBubbleMindNodeUnit.rootTreeNode.value;
                    }
                }
            } else {
                // A non-empty playOrderList replaces the root as the first node to play.
                nextData = playOrderList.get(0).value;
            }
        } else {  //依据当前选中的节点 查找下个播放的节点
            // Depth first: children come before siblings.
            nextData = getSelectedNodeSonData();
            if (nextData.isEmpty()) {
                nextData = getSelectedNodeDownData(currentData.id);
            }
            // Used when the tree walk is exhausted. With an empty playOrderList nextData stays
            // empty and the play loop finishes on its next tick.
            if (nextData.isEmpty()) { //区域播放
                for (LineMindTypeNode node : playOrderList) {
                    if (!isAddView(node.value)) {
                        nextData = node.value;
                        break;
                    }
                }
            }
        }

        // containEncircleData is the node whose encircle was found when it was played. Once the
        // next node is outside it, by containsData, the encircle becomes pending, so the circle is
        // drawn after everything inside it has played and before the next node.
        if (!containEncircleData.isEmpty() && !containEncircleData.containsData(nextData.id)) {
            List<MindElementData> mindElementDatas = getEncircleData(containEncircleData.value);
            encircleData = mindElementDatas.isEmpty() ? MindElementData.emptyMindNode() : mindElementDatas.get(0);
            containEncircleData = LineMindTypeNode.emptyMindNode();
        }

        // Leaving the generalized node loads its generalization so it plays next. Staying inside
        // keeps the pending generalization only while it still contains the next node. With no
        // container, a stale pending generalization is dropped as soon as the next node falls
        // outside it.
        if (!containGeneralizationData.isEmpty()) {
            if (containGeneralizationData.containsData(nextData.id)) {
                if (!generalizationData.isEmpty() && !generalizationData.containsData(nextData.id)) {
                    generalizationData = LineMindTypeNode.emptyMindNode();
                }
            } else {
                generalizationData = getGeneralizationData(containGeneralizationData.value);
            }
        } else {
            if (!generalizationData.isEmpty() && !generalizationData.containsData(nextData.id)) {
                generalizationData = LineMindTypeNode.emptyMindNode();
            }
        }
        // Checked again on every step because showing a node can complete both ends of a
        // connection line. Lines may be queued more than once, and isAddView in the play loops
        // keeps each from being added twice.
        setPlayNodeConntentLine();

        currentData = nextData;
        // The id is set explicitly so that isAddView and isFullShow, which compare ids, treat the
        // copy and the real node as the same element.
        currentCopyData = currentData.copy();
        currentCopyData.id = currentData.id;
        // The copy starts with only the first character. For "Hello" the copy shows "H", and
        // playData then grows it to "He", "Hel" and so on, one character every textSpeed ms, until
        // its length is 5 and isFullShow becomes true.
        if (currentCopyData.textContent != null && currentCopyData.textContent.text.length() > 1 && textSpeed > 0) { //先显示1字
            currentCopyData.textContent.text = currentData.textContent.text.substring(0, 1);
            //重新计算当前的长宽
            new MindElementCalculation(currentCopyData)
                    .caluleText()
                    .calcule();
            // Centred shapes, top or bottom layouts and root nodes keep the partial text centred
            // within the final box. With a full width of 100 and a partial width of 20, x becomes
            // currentData.x + 40. Other nodes keep the position that copy() produced.
            if (isTextDataCenter()) {
                currentCopyData.x = currentData.x + (currentData.width - currentCopyData.width) / 2;
                currentCopyData.y = currentData.y + (currentData.height - currentCopyData.height) / 2;
            }
        }

        // Marks the current node as the container of an encircle or generalization so that
        // findNextData can release it once playback leaves this node.
        if (!getEncircleData(currentData).isEmpty()) {
            containEncircleData = getNodeById(currentData.id);
        }
        if (!getGeneralizationData(currentData).isEmpty()) {
            containGeneralizationData = getNodeById(currentData.id);
        }
    }


    /**
     * Fixed gap between fast-forward ticks, independent of speed.
     */
    private int addViewWithoutAnimationDelay = 20; // 关闭动画时添加视图的延迟时间
    /**
     * The runnables are single shared instances so that UiHandlers.removeCallback can cancel them
     * by identity in clearPlayData, pause and the hand-over to playData.
     */
    private final Runnable addViewWithoutAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            addDataToViewWithoutAnimation();
        }
    };
    private final Runnable playNextDataRunnable = new Runnable() {
        @Override
        public void run() {
            playData();
        }
    };

    /**
     * Animated step. It takes the first case that applies in this order: pending generalization,
     * pending encircle, queued connection line, completion, typing the current node's text, the
     * fish line of a fish-layout parent, then the node's own lines followed by the node. Each case
     * posts the next tick itself.
     */
    private void playData() {
        if (status != MindMapPlayStatus.PLAY) {
            return;
        }
        if (!generalizationData.isEmpty() && !isAddView(generalizationData.value)) {
            MindElementData show = getGeneralizationNodeLine(generalizationData.value.id);
            delegate.changeMindContentView(show);
            showData.add(show);
            // The generalization node follows its line after speed / 3. The next tick comes speed
            // ms after that.
            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delegate.changeMindContentView(generalizationData.value);
                    showData.add(generalizationData.value);
                    UiHandlers.postDelayed(playNextDataRunnable, speed);
                }
            }, speed / 3);
            return;
        }

        //添加圈然后添加线
        if (!encircleData.isEmpty() && !isAddView(encircleData)) {
            // The encircle animation runs for speed * 3 ms, and the next tick waits the same time
            // so the circle finishes drawing first.
            delegate.addMindContentView(encircleData, true, speed * 3);
            showData.add(encircleData);
            encircleData = MindElementData.emptyMindNode();
            UiHandlers.postDelayed(playNextDataRunnable, speed * 3);
            // The encircle has just been added to showData, so connection lines are scanned again.
            setPlayNodeConntentLine();
            return;
        }

        //添加节点间的连接线
        if (!nodeConnectLinesData.isEmpty()) {
            for (MindElementData mindElementData : nodeConnectLinesData) {
                if (!isAddView(mindElementData)) {
                    // One connection line is animated per tick, for speed ms, and the next tick
                    // waits the same length of time.
                    delegate.addMindContentView(mindElementData, true, speed);
                    showData.add(mindElementData);
                    nodeConnectLinesData.remove(mindElementData);
                    UiHandlers.postDelayed(playNextDataRunnable, speed);
                    setPlayNodeConntentLine();
                    return;
                }
            }
        }

        // Same completion as the fast-forward loop. clearPlayData cancels both shared runnables
        // and keeps the views on screen.
        if (currentCopyData.isEmpty()) { //显示完所有方法
            status = MindMapPlayStatus.NORMAL;
            clearPlayData();
            if (mindMapPlayStatusDelegate != null) {
                lastPlayId = -1;
                mindMapPlayStatusDelegate.mindMapPlayComplete();
            }
            return;
        }

        //正常播放
        if (isAddView(currentCopyData)) {
            // Once the whole text is shown, the real element replaces the copy and findNextData
            // moves on. The next node starts after textSpeed ms.
            if (isFullShow()) {
                delegate.changeMindContentView(currentData);
                findNextData();
                UiHandlers.postDelayed(playNextDataRunnable, textSpeed);
            } else {
                // Both textContent fields are non-null here, because isFullShow returns true
                // whenever either is null. The copy grows by one character: a copy of "He" of
                // "Hello" becomes "Hel".
                currentCopyData.textContent.text = currentData.textContent.text.substring(0, currentCopyData.textContent.text.length() + 1);
                //重新计算当前的长宽
                new MindElementCalculation(currentCopyData)
                        .caluleText()
                        .calcule();
                if (isTextDataCenter()) {
                    currentCopyData.x = currentData.x + (currentData.width - currentCopyData.width) / 2;
                    currentCopyData.y = currentData.y + (currentData.height - currentCopyData.height) / 2;
                }
                delegate.changeMindContentView(currentCopyData);
                UiHandlers.postDelayed(playNextDataRunnable, textSpeed);
            }
            return;
        }


        // When the parent uses LAYOUT_FISH_RIGHT, its fish line is animated before the child's own
        // lines. playData then comes back to this same node after speed + 200 ms, when the line
        // counts as shown.
        if (currentData.parentNodeId > -1) {
            LineMindTypeNode parent = getNodeById(currentData.parentNodeId);
            if (parent.value.layout == NodeLayoutType.LAYOUT_FISH_RIGHT) {
                MindElementData lineData = getFishLineData(parent);
                if (!lineData.isEmpty() && !isAddView(lineData)) {
                    delegate.addMindContentView(lineData, true, speed);
                    showData.add(lineData);
                    //动画播放间停留200ms
                    UiHandlers.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playData();
                        }
                    }, speed + 200);
                    return;
                }
            }
        }

        //转存显示
        lastPlayId = currentData.id;
        // Lines animate for speed ms. The node appears 200 ms after they finish, and the next tick
        // comes speed ms after that.
        List<MindElementData> mindElementDatas = getNodeDisplayLine(currentData.id);
        if (mindElementDatas.size() > 0) {

            for (MindElementData mindElementData : mindElementDatas) {
                if (!isAddView(mindElementData)) {
                    delegate.addMindContentView(mindElementData, true, speed);
                    showData.add(mindElementData);

                }
            }
            //动画播放间停留200ms
            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delegate.changeMindContentView(currentCopyData);
                    showData.add(currentCopyData);
                    if (isFullShow()) {
                        delegate.changeMindContentView(currentData);
                        findNextData();
                    }
                    UiHandlers.postDelayed(playNextDataRunnable, speed);
                }
            }, speed + 200);
        } else {
            // With no lines, the copy appears at once and the next tick comes after speed.
            delegate.changeMindContentView(currentCopyData);
            showData.add(currentCopyData);
            if (isFullShow()) {
                delegate.changeMindContentView(currentData);
                findNextData();
            }
            UiHandlers.postDelayed(playNextDataRunnable, speed);
        }
    }

    /**
     * Resets the playback cursor and all pending items and cancels both shared runnables. It does
     * not clear showData, lastPlayId or the views on screen, which clearMap removes at the next
     * start.
     */
    private void clearPlayData() {
        status = MindMapPlayStatus.NORMAL;
        currentData = MindElementData.emptyMindNode();
        currentGeneralizationData = MindElementData.emptyMindNode();
        encircleData = MindElementData.emptyMindNode();
        containEncircleData = LineMindTypeNode.emptyMindNode();
        generalizationData = LineMindTypeNode.emptyMindNode();
        containGeneralizationData = LineMindTypeNode.emptyMindNode();
        nodeConnectLinesData.clear();
        UiHandlers.removeCallback(playNextDataRunnable);
        UiHandlers.removeCallback(addViewWithoutAnimationRunnable);
    }

    /**
     * @return 获取节点node的展示数据
     */
    private List<MindElementData> getNodeDisplayLine(int onId) {
        // Returns the line or lines that lead into node onId, searching the main unit, then the
        // double bubble unit, then each free unit, then the time unit. The first unit that owns a
        // line decides the result even when its filters leave the list empty. Hidden lines, lines
        // without lineContent and lines with a width of 0 or less are left out. An empty list
        // makes the node appear without a line first.
        List<MindElementData> elements = new ArrayList<>();
        MindElementData nodeLine = mainMindNodeUnit.getNodeLine(onId);
        if (!nodeLine.isEmpty()) {
            if (!nodeLine.isHidden && nodeLine.lineContent != null && nodeLine.lineContent.lineWidth > 0) {
                // In a triangle layout, lines whose target node has type SUBJECT are dropped. Free
                // units instead drop lines whose parent is the unit's root.
                if (mainMindNodeUnit.globalLayout == NodeLayoutType.LAYOUT_TRIANGLE) { //三角结构 需要去除根节点上的线
                    LineMindTypeNode node = mainMindNodeUnit.getNodeById(nodeLine.lineContent.targetId);
                    if (node.isEmpty() || node.value.type != MindElementType.SUBJECT) {
                        elements.add(nodeLine);
                    }
                } else if (mainMindNodeUnit.globalLayout == NodeLayoutType.LAYOUT_FORM) { //表格线
                    // Form layouts draw their own grid lines, so ordinary branch, brace and
                    // BAOWEI_VIEW lines are excluded.
                    if (nodeLine.type != MindElementType.SON_LINE &&
                            nodeLine.type != MindElementType.LINE &&
                            nodeLine.type != MindElementType.LEFTBRACELINE &&
                            nodeLine.type != MindElementType.BAOWEI_VIEW) {
                        elements.add(nodeLine);
                    }
                } else {
                    // Fish and circle lines are kept only when the node itself has the matching
                    // layout. All other lines are kept unless they are FORM_LINE or
                    // RADIATION_MAP_LINE.
                    if (nodeLine.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {
                        LineMindTypeNode node = getNodeById(onId);
                        if (!node.isEmpty() && node.value.layout == NodeLayoutType.LAYOUT_FISH_RIGHT) {
                            elements.add(nodeLine);
                        }
                    } else if (nodeLine.layout == NodeLayoutType.LAYOUT_CIRCLE) {
                        LineMindTypeNode node = getNodeById(onId);
                        if (!node.isEmpty() && node.value.layout == NodeLayoutType.LAYOUT_CIRCLE) {
                            elements.add(nodeLine);
                        }
                    } else {
                        if (nodeLine.type != MindElementType.FORM_LINE && nodeLine.type != MindElementType.RADIATION_MAP_LINE) {
                            elements.add(nodeLine);
                        }
                    }
                }
            }
            return elements;
        }
        List<MindElementData> doubleBubbleMindElementDatas = doubleBubbleMindNodeUnit.getNodeLines(onId);
        // The double bubble unit may return a list holding one empty element, which counts as
        // having no line.
        if (doubleBubbleMindElementDatas.size() > 0 &&
                (doubleBubbleMindElementDatas.size() > 1 || !doubleBubbleMindElementDatas.get(0).isEmpty())) {
            return doubleBubbleMindElementDatas;
        }
        for (LineMindTypeNodeUnit freeNode : freeNodes) {
            MindElementData line = freeNode.getNodeLine(onId);
            if (!line.isEmpty()) {
                if (!line.isHidden && line.lineContent != null && line.lineContent.lineWidth > 0) {
                    if (freeNode.globalLayout == NodeLayoutType.LAYOUT_TRIANGLE) {
                        LineMindTypeNode node = freeNode.getNodeById(line.parentNodeId);
                        if (node.isEmpty() || freeNode.rootTreeNode.value.id != node.value.id) {
                            elements.add(line);
                        }
                    } else if (freeNode.globalLayout == NodeLayoutType.LAYOUT_FORM) {
                        if (line.type != MindElementType.SON_LINE &&
                                line.type != MindElementType.LINE &&
                                line.type != MindElementType.LEFTBRACELINE &&
                                line.type != MindElementType.BAOWEI_VIEW) {
                            elements.add(line);
                        }
                    } else {
                        if (line.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) {
                            LineMindTypeNode node = getNodeById(onId);
                            if (!node.isEmpty() && node.value.layout == NodeLayoutType.LAYOUT_FISH_RIGHT) {
                                elements.add(line);
                            }
                        } else if (line.layout == NodeLayoutType.LAYOUT_CIRCLE) {
                            LineMindTypeNode node = getNodeById(onId);
                            if (!node.isEmpty() && node.value.layout == NodeLayoutType.LAYOUT_CIRCLE) {
                                elements.add(line);
                            }
                        } else {
                            if (line.type != MindElementType.FORM_LINE && line.type != MindElementType.RADIATION_MAP_LINE) {
                                elements.add(line);
                            }
                        }
                    }
                }
                return elements;
            }
        }


        //时间轴上的线条
        MindElementData timeLineData = timeMindTypeNodeUnit.getNodeLine(onId);
        if (!timeLineData.isEmpty()) {
            elements.add(timeLineData);
            return elements;
        }

        // No line was found anywhere. For a time map the base line is returned so it appears with
        // the first node, and isAddView stops later nodes from adding it again.
        if (mindType == MindType.TIME_MAP) { //第一次正常显示
            elements.add(timeMindTypeNodeUnit.baseLine);
        }
        return elements;
    }


    /**
     * 1.获取下一个播放的数据多类型同级
     * 2.查找得到的数据的下一个数据   一直查找知道找到非跟节点的数据
     */
    private MindElementData getSelectedNodeDownData(int id) {
        // Finds the next sibling of node id and climbs to the parent's next sibling when id is the
        // last child. With parent P having children [A, B], the call returns B for A, and for B it
        // recurses on P. Free units are checked first. A free unit's root leads to the root of the
        // next free unit, or to an empty result for the last unit.
        LineMindTypeNode currentNode = getNodeById(id); //获取当前的节点
        if (currentNode.isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        for (int i = 0, len = freeNodes.size(); i < len; i++) {
            LineMindTypeNodeUnit unit = freeNodes.get(i);
            // If the node is found in this unit but its parent is missing or does not list it, the
            // loop goes on to the remaining units and then to the mindType branch below.
            if (!unit.getNodeById(currentNode.value.id).isEmpty()) { //找到当前节点所在的区域
                if (currentNode.value.parentNodeId == IdGenerator.INVALID_ID) { //当前为根节点
                    if (i < len - 1) {
                        LineMindTypeNode rootTreeNode = freeNodes.get(i + 1).rootTreeNode;
                        if (!rootTreeNode.isEmpty()) {
                            return rootTreeNode.value;
                        }
                        return MindElementData.emptyMindNode();
                    }
                    return MindElementData.emptyMindNode();
                } else {
                    LineMindTypeNode parent = unit.getNodeById(currentNode.value.parentNodeId);
                    if (!parent.isEmpty() && parent.children.size() > 0) {
                        for (int j = 0, sonLen = parent.children.size(); j < sonLen; j++) {
                            LineMindTypeNode son = parent.children.get(j);
                            if (son.value.id == currentNode.value.id) {
                                if (j < sonLen - 1) {
                                    return parent.children.get(j + 1).value;
                                } else {
                                    return getSelectedNodeDownData(parent.value.id);
                                }
                            }
                        }
                    }
                }
            }
        }
        // A main-unit root has no sibling, so the result is empty and findNextData falls back to
        // playOrderList.
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            if (mainMindNodeUnit.rootTreeNode != null) {
                if (currentNode.value.parentNodeId == IdGenerator.INVALID_ID) {
                    if (isFreeRootNode(currentNode.value)) {
                        return MindElementData.emptyMindNode();
                    }
                    return MindElementData.emptyMindNode();
                }
                // If the parent is not found in the main unit, the walk goes down into
                // currentData's children instead.
                LineMindTypeNode parent = mainMindNodeUnit.getNodeById(currentNode.value.parentNodeId);
                if (parent.isEmpty()) {
                    return getSelectedNodeSonData();
                }
                if (parent.children.size() > 0) {
                    for (int i = 0, len = parent.children.size(); i < len; i++) {
                        LineMindTypeNode son = parent.children.get(i);
                        if (son.value.id == currentNode.value.id) {
                            if (i < len - 1) {
                                return parent.children.get(i + 1).value;
                            } else {
                                return getSelectedNodeDownData(parent.value.id);
                            }
                        }
                    }
                }
            }
        } else if (mindType == MindType.TIME_MAP && timeMindTypeNodeUnit.title != null) {
            // Time map order is defined entirely by getSelectedNodeSonData.
            return getSelectedNodeSonData();
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            if (doubleBubbleMindNodeUnit.rootTreeNode != null) {
                if (currentNode.value.parentNodeId == IdGenerator.INVALID_ID) {
                    return getSelectedNodeSonData();
                }
                LineMindTypeNode parent = doubleBubbleMindNodeUnit.getNodeById(currentNode.value.parentNodeId);
                if (parent.isEmpty()) {
                    return getSelectedNodeSonData();
                }
                if (parent.children.size() > 0) {
                    for (int i = 0, len = parent.children.size(); i < len; i++) {
                        LineMindTypeNode son = parent.children.get(i);
                        if (son.value.id == currentNode.value.id) {
                            // A double bubble node's last child leads to currentData's first
                            // child, not to the parent's sibling.
                            if (i < len - 1) {
                                return parent.children.get(i + 1).value;
                            } else {
                                return getSelectedNodeSonData();
                            }
                        }
                    }
                }
            }
        }
        return MindElementData.emptyMindNode();
    }

    //获取当前以ID方式选中的节点的子节点的下一个节点
    private MindElementData getSelectedNodeSonData() {
        // Works from currentData, not from an argument. For line and bubble maps it returns the
        // first child, and a hidden first child moves the walk on to currentData's next sibling.
        // For a time map it follows map title, top node head, that node's title, its desc, then
        // the head of the next node at the same level. For double bubble maps it returns the first
        // child.
        LineMindTypeNode res = getNodeById(currentData.id);
        if (res.isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            if (mainMindNodeUnit.rootTreeNode != null) {
                // A leaf returns empty, so findNextData goes on to siblings.
                if (res.children.size() == 0) {
                    return MindElementData.emptyMindNode();
                }
                // Only the first child's isHidden flag is checked. The later children are reached
                // through the sibling walk.
                if (res.children.get(0).value.isHidden) {
                    return getSelectedNodeDownData(res.value.id);
                } else {
                    return res.children.get(0).value;
                }
            }
        } else if (mindType == MindType.TIME_MAP && timeMindTypeNodeUnit.title != null) {
            if (res.value.id == timeMindTypeNodeUnit.title.id) {
                // The map title is followed by the head of the top time node, or by nothing when
                // there is no time node.
                TimeMindTypeNode timeMindTypeNode = timeMindTypeNodeUnit.getTopTimeNode();

                if (timeMindTypeNode.isEmpty()) {
                    return MindElementData.emptyMindNode();
                } else {
                    return timeMindTypeNode.head;
                }
            }
            TimeMindTypeNode timeMindTypeNode = timeMindTypeNodeUnit.getTimeNodeByDataId(res.value.id);
            if (!timeMindTypeNode.isEmpty()) {
                if (res.value.id == timeMindTypeNode.head.id) {
                    return timeMindTypeNode.title;
                } else if (res.value.id == timeMindTypeNode.title.id) {
                    return timeMindTypeNode.desc;
                } else { //同级下节点
                   // After a node's desc comes the head of the next node at the same level. When
                   // there is none the timeline has ended.
                   TimeMindTypeNode next =  timeMindTypeNodeUnit.getNextNodeByLevel(timeMindTypeNode.level);
                    if (!next.isEmpty()) {
                        return next.head;
                    }
                }
            }
            // No next node is left.
            return MindElementData.emptyMindNode();
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            if (doubleBubbleMindNodeUnit.rootTreeNode != null) {
                if (res.children.size() == 0) {
                    return MindElementData.emptyMindNode();
                } else {
                    return res.children.get(0).value;
                }
            }
        }
        return MindElementData.emptyMindNode();
    }


    /**
     * @return 获取节点对应的 “包围” 数据集
     */
    private List<MindElementData> getEncircleData(MindElementData node) {
        // Collects encircles from the main unit and every free unit. Callers use only whether the
        // list is empty and its first element.
        List<MindElementData> encircleData = mainMindNodeUnit.getEncircleData(node);
        for (LineMindTypeNodeUnit freeNode : freeNodes) {
            encircleData.addAll(freeNode.getEncircleData(node));
        }
        return encircleData;
    }

    /**
     * @return 获取对应节点的鱼骨线 或者 鱼刺线
     */
    private MindElementData getFishLineData(LineMindTypeNode node) {
        // Main unit first, then the free units. A hidden fish line counts as not found.
        MindElementData res = mainMindNodeUnit.getFishLineData(node);
        if (!res.isEmpty() && !res.isHidden) {
            return res;
        }
        for (LineMindTypeNodeUnit freeNode : freeNodes) {
            res = freeNode.getFishLineData(node);
            if (!res.isEmpty() && !res.isHidden) {
                return res;
            }
        }
        return MindElementData.emptyMindNode();
    }


    /**
     * 1.  获取当前节点的概况树
     * 2.  目前只处理平行概括线
     */
    private LineMindTypeNode getGeneralizationData(MindElementData node) {
        // Returns the generalization covering node only when node is the last of its targets. With
        // a single target it is returned directly. With several targets, the target parent's
        // children are scanned in order: for children [5, 7, 9] and targetIds [5, 7], minIndex
        // ends as 7, so the result is returned for node 7 only. A missing target or parent gives
        // an empty result.
        LineMindTypeNode res = mainMindNodeUnit.getNodeGeneralization(node);
        if (res.isEmpty()) {
            for (LineMindTypeNodeUnit freeNode : freeNodes) {
                res = freeNode.getNodeGeneralization(node);
                if (!res.isEmpty()) {
                    break;
                }
            }
        }
        if (res.isEmpty()
                || res.value.generalizationContent == null
                || res.value.generalizationContent.targetIds.isEmpty()) {
            return LineMindTypeNode.emptyMindNode();
        }
        List<Integer> targetIds = res.value.generalizationContent.targetIds;
        if (targetIds.size() < 2) {
            return res;
        }
        LineMindTypeNode targetNode0 = getNodeById(targetIds.get(0));
        if (targetNode0.isEmpty()) {
            return LineMindTypeNode.emptyMindNode();
        }
        LineMindTypeNode parent = getNodeById(targetNode0.value.parentNodeId);
        if (parent.isEmpty()) {
            return LineMindTypeNode.emptyMindNode();
        }

        // minIndex ends up holding the id of the last child, in children order, whose id is in
        // targetIds, and it is compared with node.id.
        int minIndex = -1;
        for (int i = 0; i < parent.children.size(); i++) {
            int sonId = parent.children.get(i).value.id;
            if (targetIds.contains(sonId)) {
                minIndex = parent.children.get(i).value.id;
            }
        }

        if (minIndex > -1 && minIndex == node.id) {
            return res;
        } else {
            return LineMindTypeNode.emptyMindNode();
        }

    }

    /**
     * 根据节点id 查找节点对应的概括线
     */
    private MindElementData getGeneralizationNodeLine(int opNodeId) {
        // Main unit first, then the free units in list order. The first non-empty line wins.
        MindElementData res = mainMindNodeUnit.getGeneralizationNodeLine(opNodeId);
        if (!res.isEmpty()) {
            return res;
        }
        for (LineMindTypeNodeUnit freeNode : freeNodes) {
            res = freeNode.getGeneralizationNodeLine(opNodeId);
            if (!res.isEmpty()) {
                return res;
            }
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * Linear scan comparing ids only, so a typed copy and its original count as the same element.
     */
    private boolean isAddView(MindElementData data) {
        for (MindElementData element : showData) {
            if (element.id == data.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for MAIN_SUBJECT or SUBJECT elements that are the root of the main unit, a free
     * unit, the time unit or the double bubble unit.
     */
    private boolean isRootNode(MindElementData e) {
        if (!e.isEmpty()
                && (e.type == MindElementType.MAIN_SUBJECT || e.type == MindElementType.SUBJECT)
                && ((mainMindNodeUnit.isRootNode(e.id) || isFreeRootNode(e)) || timeMindTypeNodeUnit.isRootNode(e.id) || doubleBubbleMindNodeUnit.isRootNode(e.id))) {
            return true;
        }
        return false;
    }


    /**
     * False only while the copy belongs to the current node and its text is shorter than the real
     * text. A null textContent on either side counts as fully shown, so elements without text are
     * never typed.
     */
    private boolean isFullShow() {
        if (currentCopyData.textContent != null && currentData.textContent != null) {
            if (currentCopyData.id == currentData.id &&
                    currentCopyData.textContent.text.length() < currentData.textContent.text.length()) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /* @return 是否是作为独立区域根节点
     * */
    private boolean isFreeRootNode(MindElementData e) {
        // True when any free unit reports e as its root. Once set, the flag stays true for the
        // rest of the loop.
        if (!e.isEmpty() && (e.type == MindElementType.MAIN_SUBJECT || e.type == MindElementType.SUBJECT)) {
            boolean flag = false;
            for (LineMindTypeNodeUnit freeNode : freeNodes) {
                if (flag || freeNode.isRootNode(e.id)) {
                    flag = true;
                }
            }
            return flag;
        }
        return false;
    }


    /**
     * Decides whether partly typed text is centred in the final box: for the listed round or
     * polygonal shapes, for top and bottom layouts and for root nodes.
     */
    private boolean isTextDataCenter() {
        if (currentData.mindElementShape == MindElementShapeType.Circular ||
                currentData.mindElementShape == MindElementShapeType.Circular_Right_Top ||
                currentData.mindElementShape == MindElementShapeType.Ring ||
                currentData.mindElementShape == MindElementShapeType.Ring2 ||
                currentData.mindElementShape == MindElementShapeType.Ring2_UP ||
                currentData.mindElementShape == MindElementShapeType.Ring3 ||
                currentData.mindElementShape == MindElementShapeType.Star ||
                currentData.mindElementShape == MindElementShapeType.Octagonal ||
                currentData.mindElementShape == MindElementShapeType.Regular_hexagon) {
            return true;
        }
        if (currentData.layout == NodeLayoutType.LAYOUT_BOTTOM || currentData.layout == NodeLayoutType.LAYOUT_TOP) {
            return true;
        }
        if (isRootNode(currentData)) {
            return true;
        }
        return false;
    }


    /**
     * Queues every connection line whose parent node and target node are both shown, looking both
     * ends up through getNodeById. Nothing is removed here. Shown lines are taken off the list by
     * the play loops.
     */
    private void setPlayNodeConntentLine() {
        //添加节点间的连接线
        for (int nodeConnectLineId : nodeConnectLineDataDict.keySet()) {
            MindElementData line = nodeConnectLineDataDict.get(nodeConnectLineId);
            LineMindTypeNode parent = getNodeById(line.parentNodeId);
            LineMindTypeNode son = getNodeById(line.lineContent.targetId);
            if (!parent.value.isEmpty() && !son.value.isEmpty() && isAddView(parent.value) && isAddView(son.value)) {
                nodeConnectLinesData.add(line);
            }
        }
    }


    /**
     * Removes the views of every element of the active map type, plus all connection lines and
     * every free unit, then empties showData. play and resumePlay call it 500 ms after starting,
     * so every element counts as unshown when the reveal begins.
     */
    public void clearMap() {
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            for (int key : mainMindNodeUnit.lineMindElementDataDict.keySet()) {
                removeViewByMindData(mainMindNodeUnit.lineMindElementDataDict.get(key));
            }
            for (int key : mainMindNodeUnit.mainMindElementDataDict.keySet()) {
                removeViewByMindData(mainMindNodeUnit.mainMindElementDataDict.get(key).value);
            }
            for (int key : mainMindNodeUnit.generalizationLineMindElementDataDict.keySet()) {
                removeViewByMindData(mainMindNodeUnit.generalizationLineMindElementDataDict.get(key));
            }
            for (int key : mainMindNodeUnit.generalizationMindElementDataDict.keySet()) {
                removeViewByMindData(mainMindNodeUnit.generalizationMindElementDataDict.get(key).value);
            }
            for (int key : mainMindNodeUnit.encircleMindElementDataDict.keySet()) {
                removeViewByMindData(mainMindNodeUnit.encircleMindElementDataDict.get(key));
            }
            for (int key : mainMindNodeUnit.explainMindElementDataDict.keySet()) {
                removeViewByMindData(mainMindNodeUnit.explainMindElementDataDict.get(key));
            }
        } else if (mindType == MindType.TIME_MAP) {
            removeViewByMindData(timeMindTypeNodeUnit.title);
            removeViewByMindData(timeMindTypeNodeUnit.baseLine);
            for (int key : timeMindTypeNodeUnit.mainMindElementDataDict.keySet()) {
                TimeMindTypeNode timeMindTypeNode = timeMindTypeNodeUnit.mainMindElementDataDict.get(key);
                removeViewByMindData(timeMindTypeNode.head);
                removeViewByMindData(timeMindTypeNode.title);
                removeViewByMindData(timeMindTypeNode.desc);
            }
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            for (int lineId : doubleBubbleMindNodeUnit.lineMindElementDataDict.keySet()) {
                removeViewByMindData(doubleBubbleMindNodeUnit.lineMindElementDataDict.get(lineId));
            }
            for (int nodeId : doubleBubbleMindNodeUnit.mainMindElementDataDict.keySet()) {
                removeViewByMindData(doubleBubbleMindNodeUnit.mainMindElementDataDict.get(nodeId).value);
            }
            for (MindElementData item : doubleBubbleMindNodeUnit.commonGroundMindElementDatas) {
                removeViewByMindData(item);
            }

        }
        for (int key : nodeConnectLineDataDict.keySet()) {
            removeViewByMindData(nodeConnectLineDataDict.get(key));
        }
        for (LineMindTypeNodeUnit freeNode : freeNodes) {
            for (int key : freeNode.lineMindElementDataDict.keySet()) {
                removeViewByMindData(freeNode.lineMindElementDataDict.get(key));
            }
            for (int key : freeNode.mainMindElementDataDict.keySet()) {
                removeViewByMindData(freeNode.mainMindElementDataDict.get(key).value);
            }
            for (int key : freeNode.generalizationLineMindElementDataDict.keySet()) {
                removeViewByMindData(freeNode.generalizationLineMindElementDataDict.get(key));
            }
            for (int key : freeNode.generalizationMindElementDataDict.keySet()) {
                removeViewByMindData(freeNode.generalizationMindElementDataDict.get(key).value);
            }
            for (int key : freeNode.encircleMindElementDataDict.keySet()) {
                removeViewByMindData(freeNode.encircleMindElementDataDict.get(key));
            }
            for (int key : freeNode.explainMindElementDataDict.keySet()) {
                removeViewByMindData(freeNode.explainMindElementDataDict.get(key));
            }
        }
        // Emptied last so that isAddView reports nothing shown once the views are gone.
        showData.clear();
    }


    /**
     * Values are read on later ticks, so a change also affects playback already running. An empty
     * playOrderList means starting at the root and ending when the tree walk ends.
     */
    @Override
    public void setConfig(float mapScale, int speed, int textSpeed, List<LineMindTypeNode> playOrderList) {
        this.mapScale = mapScale;
        this.speed = speed;
        this.textSpeed = textSpeed;
        this.playOrderList = playOrderList;
    }


    //当前展示的元素
    private List<MindElementData> showData = new ArrayList<>();
    //当前节点
    private MindElementData currentData = MindElementData.emptyMindNode();
    //当前节点的拷贝
    private MindElementData currentCopyData = MindElementData.emptyMindNode();


    //当前的概括数据
    private MindElementData currentGeneralizationData = MindElementData.emptyMindNode();


    //当前的包围圈数据
    private MindElementData encircleData = MindElementData.emptyMindNode();

    //当前待概括的数据
    private LineMindTypeNode generalizationData = LineMindTypeNode.emptyMindNode();
    //当前选中节点的非父子节点之间的连接线
    private List<MindElementData> nodeConnectLinesData = new ArrayList<>();

    //待圈中的元素
    private LineMindTypeNode containEncircleData = LineMindTypeNode.emptyMindNode();
    //待概括中的元素
    private LineMindTypeNode containGeneralizationData = LineMindTypeNode.emptyMindNode();

    /**
     * 开始播放
     */
    @Override
    public void play() {
        // A first call from NORMAL sets PLAY and the scale at once, then after 500 ms clears the
        // map and calls play again. Because status is then PLAY, that second call takes the else
        // branch.
        if (status == MindMapPlayStatus.NORMAL) { //第一次开始播放
            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearMap();
                    play();
                }
            }, 500L);

            status = MindMapPlayStatus.PLAY;
            delegate.setMindMapScale(mapScale);
            return;
        } else {
            // After a pause, findNextData is skipped so playback continues from the same node and
            // character. Otherwise it chooses the first node.
            if (status != MindMapPlayStatus.PAUSE) { //第一次进入 矫正起始播放位置
                findNextData();
            }
            status = MindMapPlayStatus.PLAY;

        }
        // Uses the shared runnable so that pause can cancel it.
        UiHandlers.postDelayed(playNextDataRunnable, speed);
    }


    //恢复上次的播放进度
    @Override
    public void resumePlay() {
        // Falls back to a fresh play when there is no saved id or the saved node no longer exists.
        if (lastPlayId == -1) {
            play();
            return;
        }
        LineMindTypeNode node = getNodeById(lastPlayId);
        if (node.isEmpty()) {
            play();
            return;
        }
        // Same two-phase start as play: PLAY and scale are set now, and the map is cleared and
        // this method called again after 500 ms.
        if (status == MindMapPlayStatus.NORMAL) {
            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearMap();
                    resumePlay();
                }
            }, 500L);

            status = MindMapPlayStatus.PLAY;
            delegate.setMindMapScale(mapScale);
            return;
        } else {
            // findNextData runs from the reset cursor and picks the first node. The fast-forward
            // loop then shows nodes every 20 ms until it reaches lastPlayId.
            findNextData();
            status = MindMapPlayStatus.PLAY;
        }
        UiHandlers.postDelayed(addViewWithoutAnimationRunnable, addViewWithoutAnimationDelay);
    }

    /**
     * 当前是否存在保存的进度
     */
    @Override
    public boolean isExistResumeData() {
        // True only when an id is saved and it still resolves to a node.
        return lastPlayId == -1 ? false : !getNodeById(lastPlayId).isEmpty();
    }


    /**
     * Searches the main unit, then the free units in order, then the double bubble unit. A
     * connection line id is wrapped from nodeConnectLineDataDict. Any other id is wrapped from the
     * time unit's lookup, so callers test isEmpty() on the result.
     */
    public LineMindTypeNode getNodeById(int onId) {
        LineMindTypeNode res;
        res = mainMindNodeUnit.getNodeById(onId);
        if (!res.isEmpty()) {
            return res;
        }
        for (LineMindTypeNodeUnit freeNode : freeNodes) {
            res = freeNode.getNodeById(onId);
            if (!res.isEmpty()) {
                return res;
            }
        }
        res = doubleBubbleMindNodeUnit.getNodeById(onId);
        if (!res.isEmpty()) {
            return res;
        }
        if (res.isEmpty()) {
            if (nodeConnectLineDataDict.keySet().contains(onId)) {
                return LineMindTypeNode.createMindNode(nodeConnectLineDataDict.get(onId));
            }
        }
        if (res.isEmpty()) {
            return LineMindTypeNode.createMindNode(timeMindTypeNodeUnit.getNodeById(onId));
        }
        return res;

    }


    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        // Ignored while idle. Only playNextDataRunnable is cancelled, and other posted steps stop
        // at their own status checks when they run.
        if (status == MindMapPlayStatus.NORMAL) {
            return;
        }
        status = MindMapPlayStatus.PAUSE;
        UiHandlers.removeCallback(playNextDataRunnable);
    }

    @Override
    public MindMapPlayStatus getMindMapPlayStatus() {
        return status;
    }


    /**
     * 停止播放并重置
     */
    @Override
    public void stop() {
        // Leaves the views shown and lastPlayId as they are, so resumePlay can continue and the
        // next start's clearMap removes the views.
        clearPlayData();
    }

    //移除指定view
    public void removeViewByMindData(MindElementData data) {
        // The delegate's view removal always happens on the main thread: directly when already
        // there, otherwise by posting a runnable to it.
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


    //播放参数
    private List<LineMindTypeNode> playOrderList = new ArrayList<>();
    /**
     * NORMAL when idle, PLAY while a loop runs, PAUSE after pause(). Every tick and every start
     * decision reads this value.
     */
    private MindMapPlayStatus status = MindMapPlayStatus.NORMAL;
}
