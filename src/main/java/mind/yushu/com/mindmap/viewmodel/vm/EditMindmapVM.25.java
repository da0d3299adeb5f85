package mind.yushu.com.mindmap.viewmodel.vm;
import android.graphics.Point;
import android.util.Size;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.MindElementHitCalculation;
import mind.yushu.com.mindmap.core.dataformat.MindBaseFormat;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.ConnectLineType;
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
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

import app.ui2.ThemeColors;
import app.ui2.LogUtils;
import app.ui2.AppUiUtils;

/**
 * View model for the mind map editor. It holds the main node unit, the time map unit, the double
 * bubble unit and any free node units, and keeps the delegate views, saving and history in step
 * after each edit.
 */
public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {
    public EditMindmapViewVMDelegate delegate;
    private boolean isInitMindMapCenterDisplay = false;
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();

    protected int editMindmapWidth = Config.Mind_Width;
    protected int editMindmapHeight = Config.Mind_Height;
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);

    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();

    //选择节点id
    public int selectedNodeId = IdGenerator.INVALID_ID;

    //全局布局
    protected NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    //思维导图类型
    protected MindType mindType = MindType.LINE_MAP;

    private MindBaseFormat loadData = null;

    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    private SettingData settingData = new SettingData();

    protected LineMindTypeNodeUnit mainMindNodeUnit;

    //删除
    private void removeData(int selectedNodeId, boolean stop) {
        try {
            LineMindTypeNode child = getNodeById(selectedNodeId);
            if (!child.isEmpty()) {
                //中心主题不删除
                if (child.value.type == MindElementType.MAIN_SUBJECT) {
                    if (stop) {
                        refresh(true);
                        willSave(true);
                        addHostry();
                    }
                    return;
                }

                // Removal is tried on all three units, because the id is only known to exist
                // somewhere and a unit without it has nothing to remove.
                mainMindNodeUnit.removeElementNode(child.value.id);
                timeMindTypeNodeUnit.removeElementNode(child.value.id);
                doubleBubbleMindNodeUnit.removeElementNode(child.value.id);
                if (freeNodes.size() > 0) {
                    for (int i = 0; i < freeNodes.size(); i++) {
                        LineMindTypeNode temp = freeNodes.get(i).getNodeById(child.value.id);
                        if (!temp.isEmpty()) {
                            freeNodes.get(i).removeElementNode(child.value.id);
                            // A free unit is dropped only when the removed node was its root: no
                            // parent and not a generalization. Its encircle lines and leftover
                            // elements are cleared first, while the unit is still reachable.
                            if (temp.value.type != MindElementType.CONTENT_GENERALIZATION &&
                                    temp.value.parentNodeId == IdGenerator.INVALID_ID) {
                                checkRemoveEncircleLine(freeNodes.get(i));
                                freeNodes.get(i).removeUselessElement();
                                freeNodes.remove(i);
                                // The break follows freeNodes.remove(i), so the index shift from
                                // removing the unit never reaches another iteration.
                                break;
                            }
                        }
                    }
                }

                removeNodeConnectLine(child.value.id);
                if (child.value.type == MindElementType.SUBJECT) {
                    saveSubtitle();
                }
                if (stop) {
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            } else {
                if (stop) {
                    refresh(true);
                    willSave(true);
                    addHostry();
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    //序列化者元素
    private void serializeNodeElementsToList(LineMindTypeNode child, List<LineMindTypeNode> list, boolean deepSerialize) {
        if (child == null || child.isEmpty()) {
            return;
        }

        if (!list.contains(child)) {
            list.add(child);
            LineMindTypeNode generalizationNode = getNodeGeneralization(child);
            if (!generalizationNode.isEmpty()) {
                if (!list.contains(generalizationNode)) {
                    list.add(generalizationNode);

                    // The generalization's own children are only walked when deepSerialize is
                    // true. The child's children below are always walked.
                    if (deepSerialize) { //需要序列化子级
                        for (int i = 0; i < generalizationNode.children.size(); i++) {
                            serializeNodeElementsToList(generalizationNode.children.get(i), list, deepSerialize);
                        }
                    }
                }
            }
        }

        if (child.children.size() == 0) {
            return;
        }
        for (int i = 0; i < child.children.size(); i++) {
            serializeNodeElementsToList(child.children.get(i), list, deepSerialize);
        }
    }

    //设置布局
    private void setGlobalLayout(NodeLayoutType layout, boolean globalLayoutChange) {
        clearAddFreeNodeStatus();

        //上下左右
        globalLayout = layout;
        globalLayout = getGlobalLayout();

        mainMindNodeUnit.setElementLayout(globalLayout, globalLayoutChange);
        timeMindTypeNodeUnit.setElementLayout(globalLayout);
        doubleBubbleMindNodeUnit.setElementLayout(NodeLayoutType.LAYOUT_DOUBLE_BUBBLE);

        resetRootNodeChildBranchNodeFreelayout();
    }

    /**
     * 设置显示状态。居中显示。
     *
     * @param animator ：是否需要动画
     */
    private void setMindContentCenterDisplay(boolean animator) {
        // While loadData is set this does nothing. It also only acts in MindMap display and while
        // isInitMindMapCenterDisplay is false.
        if (this.loadData != null) return;
        if (mindDisplayType == MindDisplayType.MindMap && !this.isInitMindMapCenterDisplay) {

            // The -100000 bounds go to the main unit's getRect only. Free units, connect lines and
            // line text are measured without them.
            CGRect contentRect = getMindContentRect(-100000, -100000);
            contentRect = checkEnlargeCanvas(contentRect);

            // The drawing board is resized only when the enlarged content size differs from the
            // stored size, which avoids a delegate call when nothing changed.
            if (contentRect.width() != editMindmapWidth || contentRect.height() != editMindmapHeight) {
                editMindmapWidth = contentRect.width();
                editMindmapHeight = contentRect.height();
                delegate.resetDrawingBoardSize(new Size(contentRect.width(), contentRect.height()));
            }

            // A nonzero origin on the enlarged rect shifts the root node by that amount, then
            // refreshes.
            if (contentRect.x != 0 || contentRect.y != 0) {
                moveRootNodePoint(contentRect.x, contentRect.y);
                refresh(true, true, false);
            }

            if (animator) {
                CGRect mindRect = getMindContentRect();
                delegate.mindContentDisplay(mindRect);
            }
        }
    }

    @Override
    public void addBrotherMindElement(boolean inputTitle) {
        LineMindTypeNode child = LineMindTypeNode.emptyMindNode();

        // Line and bubble maps need a selected node. The main unit is tried first, then each free
        // unit until one returns a non-empty node.
        if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
            if (selectedNodeId == IdGenerator.INVALID_ID) {
                selectAddTargetTips();
                return;
            }
            child = mainMindNodeUnit.addBrotherMindElement(selectedNodeId);
            if (child.isEmpty()) {
                for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                    child = nodeUnit.addBrotherMindElement(selectedNodeId);
                    if (!child.isEmpty()) {
                        break;
                    }
                }
            }
            if (child.value.type == MindElementType.SUBJECT) {
                saveSubtitle();
            }
        } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
            if (selectedNodeId == IdGenerator.INVALID_ID) {
                selectAddTargetTips();
                return;
            }
            child = doubleBubbleMindNodeUnit.addBrotherMindElement(selectedNodeId);

            if (child.isEmpty()) {
                for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                    child = nodeUnit.addBrotherMindElement(selectedNodeId);
                    if (!child.isEmpty()) {
                        break;
                    }
                }
            }
            if (child.value.type == MindElementType.SUBJECT) {
                saveSubtitle();
            }
        } else if (mindType == MindType.TIME_MAP) {
            // In a time map the free units are tried before the time unit, which is the reverse of
            // the other map types.
            for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                child = nodeUnit.addBrotherMindElement(selectedNodeId);
                if (!child.isEmpty()) {
                    break;
                }
            }
            if (child.isEmpty()) {
                timeMindTypeNodeUnit.addBrotherMindElement(selectedNodeId);
            }
        }

        getNodeById(selectedNodeId).copy();
        refresh(true);
        willSave(true);
        addHostry();
        // Editing the title, scrolling to the node and re-centering only happen when a node came
        // back non-empty.
        if (!child.isEmpty()) {
            if (inputTitle) {
                editNode(child.value.id);
            }
            checkNodeViewToScreen(child.value);
            setMindContentCenterDisplay(false);
        }
    }

    void mindNodeViewAddAndChange(MindElementData elementData, boolean isChange, int pathIndex, NodeLayoutType upNodeLayouty) {
        // In MindMap display a hidden element, or one with x or y at zero or below, has its view
        // removed instead of added or changed. Other display types always add or change.
        if ((mindDisplayType == MindDisplayType.MindMap && elementData.isHidden) ||
                ((elementData.x <= 0 || elementData.y <= 0) && mindDisplayType == MindDisplayType.MindMap)) {//隐藏或者位置处于负数，删除
            removeViewByMindData(elementData);
        } else {
            if (isChange) {
                delegate.changeMindContentView(elementData, pathIndex);
            } else {
                delegate.addMindContentView(elementData, pathIndex);
            }
        }
    }

    protected void onChangeRainbowColor(int index, boolean recursion) {
        // Only the upper bound of index is checked, so index must not be negative.
        if (ThemeColors.RAINBOW_COLORS.length > index) {
            int[] colors = ThemeColors.RAINBOW_COLORS[index];
            // Entry 0 of the palette is not copied into lineColor; copying starts at entry 1. For
            // example, {c0, c1, c2} gives lineColor [c1, c2]. An empty palette leaves lineColor as
            // it was.
            if (colors.length > 0) {
                settingData.lineColor.clear();
                for (int i = 1; i < colors.length; i++) {
                    settingData.lineColor.add(colors[i]);
                }
            }

            // Only line, bubble and double bubble maps take the palette. Of the free units, only
            // the one holding the selected node is recolored.
            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP || mindType == MindType.DOUBLE_BUBBLE_MAP) {
                mainMindNodeUnit.onSelectedRainbowr(colors, recursion);
                doubleBubbleMindNodeUnit.onSelectedRainbowr(colors, recursion);
                for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                    if (!nodeUnit.getNodeById(selectedNodeId).isEmpty()) {
                        nodeUnit.onSelectedRainbowr(colors, recursion);
                    }
                }
                refresh(true);
                willSave(true);
                addHostry();
            }
        }
    }

    @Override
    public void addYoungerBrotherMindElement(boolean inputTitle) {

        LineMindTypeNode selectChild = getNodeById(this.selectedNodeId);
        selectChild.copy();

        // The overload with an empty title does the insert. The caller gets the new node, or an
        // empty node when nothing was added.
        LineMindTypeNode copyId = this.addYoungerBrotherMindElement("");
        if (!copyId.isEmpty()) {
            if (inputTitle) {
                editNode(copyId.value.id);
            }
            checkNodeViewToScreen(copyId.value);
            setMindContentCenterDisplay(false);
        }
    }

    protected void executeSave(boolean save) {
        executeSave(true, null);
    }

    //思维导图的rect
    public CGRect getMindContentRect(int minX, int minY) {
        {
            CGRect rect = CGRect.init();

            if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP) {
                rect = mainMindNodeUnit.getRect(minX, minY);
            } else if (mindType == MindType.TIME_MAP) {
                rect = timeMindTypeNodeUnit.getRect();
            } else if (mindType == MindType.DOUBLE_BUBBLE_MAP) {
                rect = doubleBubbleMindNodeUnit.getRect();
            }

            //取新的最大最小
            int minX2 = rect.x;
            int minY2 = rect.y;
            int maxX2 = rect.width() + minX2;
            int maxY2 = rect.height() + minY2;

            for (LineMindTypeNodeUnit freeNode : freeNodes) {
                CGRect freeNodeRect = freeNode.getRect();
                if (freeNodeRect.x < minX2) {
                    minX2 = freeNodeRect.x;
                }
                if (freeNodeRect.y < minY2) {
                    minY2 = freeNodeRect.y;
                }
                if (freeNodeRect.x + freeNodeRect.width() > maxX2) {
                    maxX2 = freeNodeRect.x + freeNodeRect.width();
                }
                if (freeNodeRect.y + freeNodeRect.height() > maxY2) {
                    maxY2 = freeNodeRect.y + freeNodeRect.height();
                }
            }
            // Padding of 10dp around right angle points and line text, so their edges stay inside
            // the rect.
            int offset = AppUiUtils.dpToPx(10.0F);
            for (int id : nodeConnectLineDataDict.keySet()) {
                MindElementData data = nodeConnectLineDataDict.get(id);
                if (data.isEmpty() || data.lineContent == null) continue;

                LineMindTypeNode parent = getNodeById(data.parentNodeId);
                LineMindTypeNode child = getNodeById(data.lineContent.targetId);

                // A line whose source or target node no longer exists does not widen the rect.
                if (parent.isEmpty() || child.isEmpty()) continue;

                //需要特殊处理直线
                if (data.lineContent.connectLineType == ConnectLineType.STRAIGHT_CIRCULAR_LINE || data.lineContent.connectLineType == ConnectLineType.STRAIGHT_ARROW_LINE) {
                    if (data.x < minX2) {
                        minX2 = data.x;
                    }
                    if (data.y < minY2) {
                        minY2 = data.y;
                    }
                    if (data.x + data.width > maxX2) {
                        maxX2 = data.x + data.width;
                    }
                    if (data.y + data.height > maxY2) {
                        maxY2 = data.y + data.height;
                    }
                } else if (data.lineContent.connectLineType == ConnectLineType.RIGHT_ANGLE_LINE && data.lineContent.rightAnglePoints != null && !data.lineContent.rightAnglePoints.isEmpty()) {
                    // Right angle points are relative to the line's origin, so data.x and data.y
                    // are added before comparing.
                    for (Point point : data.lineContent.rightAnglePoints) {
                        if (point.x + data.x - offset < minX2) {
                            minX2 = point.x + data.x - offset;
                        }

                        if (point.y + data.y - offset < minY2) {
                            minY2 = point.y + data.y - offset;
                        }

                        if (point.x + data.x + offset > maxX2) {
                            maxX2 = point.x + data.x + offset;
                        }

                        if (point.y + data.y + offset > maxY2) {
                            maxY2 = point.y + data.y + offset;
                        }
                    }

                } else if (data.lineContent.connectLineType == ConnectLineType.CURVE_LINE) {
                    // Curve control points are compared as they are, without adding data.x or
                    // data.y.
                    int startControlPointX = data.lineContent.startControlPointX;
                    int startControlPointY = data.lineContent.startControlPointY;
                    int endControlPointX = data.lineContent.endControlPointX;
                    int endControlPointY = data.lineContent.endControlPointY;

                    if (startControlPointX < minX2) {
                        minX2 = startControlPointX;
                    }

                    if (endControlPointX < minX2) {
                        minX2 = endControlPointX;
                    }

                    if (startControlPointY < minY2) {
                        minY2 = startControlPointY;
                    }

                    if (endControlPointY < minY2) {
                        minY2 = endControlPointY;
                    }

                    if (startControlPointX > maxX2) {
                        maxX2 = startControlPointX + offset;
                    }

                    if (endControlPointX > maxX2) {
                        maxX2 = endControlPointX;
                    }

                    if (startControlPointY > maxY2) {
                        maxY2 = startControlPointY;
                    }

                    if (endControlPointY > maxY2) {
                        maxY2 = endControlPointY;
                    }
                }

                //连线上的文字
                if (data.lineContent.textContent != null) {
                    MindElementContent content = data.lineContent.textContent;
                    if (data.x + content.x - offset < minX2) {
                        minX2 = data.x + content.x - offset;
                    }
                    if (data.y + content.y - offset < minY2) {
                        minY2 = data.y + content.y - offset;
                    }
                    if (data.x + content.x + content.width + offset > maxX2) {
                        maxX2 = data.x + content.x + content.width + offset;
                    }
                    if (data.y + content.y + content.height + offset > maxY2) {
                        maxY2 = data.y + content.y + content.height + offset;
                    }
                }
            }

            // Width and height come from the final max minus min, so the rect covers every counted
            // extent.
            return new CGRect(minX2, minY2, maxX2 - minX2, maxY2 - minY2);
        }
    }

    /**
     * Searches the main unit first, then the free units in order. When none matches, the last
     * empty result is returned.
     */
    public LineMindTypeNode getNodeGeneralization(LineMindTypeNode tNode) {
        LineMindTypeNode generalizationNode = mainMindNodeUnit.getNodeGeneralization(tNode);
        if (!generalizationNode.isEmpty()) {
            return generalizationNode;
        }
        for (LineMindTypeNodeUnit freeNode : freeNodes) {
            generalizationNode = freeNode.getNodeGeneralization(tNode);

            if (!generalizationNode.isEmpty()) {
                break;
            }
        }

        return generalizationNode;
    }

    public MindElementData hitPoint(CGPoint point, int offset) {
        // A new calculation is built on each call, so it sees the units and connect lines as they
        // are now.
        MindElementHitCalculation calculation = new MindElementHitCalculation();
        calculation.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit);
        return calculation.hit(point, offset);
    }

}
