package mind.yushu.com.mindmap.viewmodel.vm;
import android.graphics.Point;
import android.graphics.Rect;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.guide.GuideManager;
import mind.yushu.com.mindmap.core.calcule.AutoAdsorptionFind;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.MindNodeConutCalculation;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.MindMapStyleColor;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.ConnectLineType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.LinePointShape;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

import membership.MembershipGate;

/**
 * 编辑思维导图，数据处理和逻辑处理
 */
public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {

    /**
     * It is called without a null check in checkMoveMap and checkNodeViewToScreen, so it must be
     * set before those run.
     */
    public EditMindmapViewVMDelegate delegate;

    /**
     * 时间轴
     */
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
    /**
     * 自由节点(不包含主脑图)
     */
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();

    /**
     * 主脑图
     */
    protected LineMindTypeNodeUnit mainMindNodeUnit;

    protected int editMindmapWidth = Config.Mind_Width;
    protected int editMindmapHeight = Config.Mind_Height;

    /**
     * 双气泡图
     */
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);
    /**
     * 记录节点间联系线,key 记录连接线id
     */
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();
    /**
     * 全局布局 - 主脑图
     */
    protected LineLayout globalLineLayout = LineLayout.CURVE_LINE_2;
    /**
     * 添加自由节点时，添加父节点统计。默认空，添加后置空
     */
    private MindElementData addStatisticsNode = MindElementData.emptyMindNode();
    /**
     * 两节点之间的连接线类型
     */
    private ConnectLineType addNodeConnectLineType = ConnectLineType.STRAIGHT_ARROW_LINE;
    /**
     * 脑图类型
     */
    protected MindType mindType = MindType.LINE_MAP;
    /**
     * 脑图背景色
     */
    public int mindBGColor = ThemeColors.DEFAULT_BG_COLOR;
    /**
     * 脑图主题色
     */
    protected MindMapStyleColor mindMapStyleColor = new MindMapStyleColor(3);

    /**
     * 检查节点自动吸附功能
     *
     * @param node
     * @return true 表示发生吸附改变
     */
    private boolean checkAutoAdsorption(LineMindTypeNode node) {
        if (node.isEmpty()) {
            return false;
        }
        //找到挂机节点
        if (!checkDataFreeNode(node.value)) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // This is a throttle in milliseconds. moveAutoAdsorptionTime is stamped only after a
        // successful snap, so for 6 ms after one no further snap is tried for this node.
        if (currentTime - node.value.moveAutoAdsorptionTime < 6) {
            return false;
        }
        // The finder is given every unit and all connect lines, so a snap can reach any of them.
        AutoAdsorptionFind autoAdsorptionFind = new AutoAdsorptionFind();
        autoAdsorptionFind.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit);
        if (autoAdsorptionFind.findAndChange(node.value)) {
            node.value.moveAutoAdsorptionTime = currentTime;
            return true;
        }
        return false;
    }

    /**
     * 检查是否是挂机节点
     *
     * @param mindElementData
     * @return
     */
    private boolean checkDataFreeNode(MindElementData mindElementData) {
        if (mindElementData.isEmpty()) {
            return false;
        }
        // Only each free unit's root is compared, and units without a root are skipped.
        for (LineMindTypeNodeUnit freeNodeUnit : freeNodes) {
            LineMindTypeNode rootLineMindTypeNode = freeNodeUnit.rootTreeNode;
            if (rootLineMindTypeNode == null) {
                continue;
            }
            if (rootLineMindTypeNode.value.id == mindElementData.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测屏幕节点区域放大画布，返回实际移动画布位置
     *
     * @return
     */
    private CGRect checkEnlargeCanvas(CGRect nodeRect) {
        int width = editMindmapWidth;
        int height = editMindmapHeight;
        // The growth step is twice the shorter screen side, e.g. 2 * 1080 = 2160 on a 1080 x 2340
        // screen. Width or height grows only when the rect alone exceeds the current canvas, and
        // then becomes the rect size plus one step.
        int step = Math.min(AppUiUtils.getScreenWidth(), AppUiUtils.getFullScreenHeight()) * 2;
        if (nodeRect.width() > editMindmapWidth) {
            width = nodeRect.width() + step;
        }
        if (nodeRect.height() > editMindmapHeight) {
            height = nodeRect.height() + step;
        }
        //选取最大值，让画布是正方形
        if (width > height) {
            height = width;
        } else {
            width = height;
        }
        int moveX = 0;
        int moveY = 0;
        if (nodeRect.x < 0) {
            moveX = (step / 2) - nodeRect.x;
        }
        // When the rect overflows on both left and right, the right-side result wins because it is
        // checked second. Example: step 2160 and nodeRect.x -100 give moveX 1080 + 100 = 1180,
        // leaving half a step of margin on the left.
        if (nodeRect.x + nodeRect.width() > width) {
            moveX = -(nodeRect.x + nodeRect.width() - width + (step / 2));
        }
        if (nodeRect.y < 0) {
            moveY = (step / 2) - nodeRect.y;
        }
        // This compares with width, which equals height after squaring.
        if (nodeRect.y + nodeRect.height() > width) {
            moveY = -(nodeRect.y + nodeRect.height() - width + (step / 2));
        }
        // x and y carry the offset to shift the content by, and width and height carry the new
        // canvas size; the two sizes are always equal.
        return new CGRect(moveX, moveY, width, width);
    }

    /**
     * 登入后、会员相关计算
     */
    private void checkLoginAndMember() {
        // Upgraded accounts skip node counting, so the limit check and guide setup never run for
        // them.
        if (MindMe.get().isUpgrade()) {
            return;
        }
        MindNodeConutCalculation mindNodeConutCalculation = new MindNodeConutCalculation();
        mindNodeConutCalculation.setData(mainMindNodeUnit, freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit);
        int count = mindNodeConutCalculation.getConut();
        MembershipGate.checkNodeLimit(this, count);
        GuideManager.initEditMindmapVm(this, count);
    }

    /**
     * 检测将脑图、时间轴移动画布中心
     *
     * @return
     */
    private boolean checkMoveCentralPoint() { //主节点移动到画布中心
        Rect contentRect = getMindContentRect().getRect();

        // This is half the free space on each axis, shifted as an int so an odd remainder is
        // dropped. It is zero or negative when the content fills or exceeds the canvas, and then
        // centering is skipped.
        float centerX = (editMindmapWidth - contentRect.width()) >> 1;
        float centerY = (editMindmapHeight - contentRect.height()) >> 1;
        if (centerX > 0 && centerY > 0) {
            int addX = 0;
            int addY = 0;
            // Each margin is raised to half the free space. Example: canvas width 1000, content
            // width 400 and left 100 give centerX 300 and addX 200, so the content spans 300..700.
            if (contentRect.left < centerX) {
                addX = (int) centerX - contentRect.left;
            }
            if (contentRect.top < centerY) {
                addY = (int) centerY - contentRect.top;
            }
            if (editMindmapWidth - contentRect.right < centerX) {
                addX = (editMindmapWidth - contentRect.right) - (int) centerX;
            }
            if (editMindmapHeight - contentRect.bottom < centerY) {
                addY = (editMindmapHeight - contentRect.bottom) - (int) centerY;
            }
            if (addX != 0 || addY != 0) {
                mainMindNodeUnit.moveNodePoint(addX, addY);
                timeMindTypeNodeUnit.moveNodePoint(addX, addY);
                doubleBubbleMindNodeUnit.moveNodePoint(addX, addY);
                for (LineMindTypeNodeUnit lineMindTypeNodeUnit : freeNodes) {
                    lineMindTypeNodeUnit.moveNodePoint(addX, addY);
                }
            }
            //将连接线也做偏移
            for (int nodeConnectLineDataId : nodeConnectLineDataDict.keySet()) {
                MindElementData connetLineData = nodeConnectLineDataDict.get(nodeConnectLineDataId);
                if (connetLineData.isEmpty()) {
                    continue;
                }
                if (connetLineData.lineContent == null) {
                    continue;
                }
                LineMindTypeNode parentNode = getNodeById(connetLineData.parentNodeId);
                LineMindTypeNode endNode = getNodeById(connetLineData.lineContent.targetId);
                if (parentNode.isEmpty() || endNode.isEmpty()) {
                    continue;
                }
                connetLineData.x += addX;
                connetLineData.y += addY;
                connetLineData.lineContent.startControlPointX += addX;
                connetLineData.lineContent.startControlPointY += addY;
                connetLineData.lineContent.endControlPointX += addX;
                connetLineData.lineContent.endControlPointY += addY;
            }
            // This returns true whenever the content fits, even when no offset was needed.
            return true;
        }
        return false;
    }

    /**
     * 是否需要拖移画布，让画布跟节点贴合不空偏位
     */
    private void checkMoveMap(LineMindTypeNode startNode, LineMindTypeNode endNode) {
        if (endNode.isEmpty()) {
            return;
        }
        // Nodes at or below zero on either axis are ignored, the same rule as in
        // checkNodeViewToScreen.
        if (endNode.value.x <= 0 || endNode.value.y <= 0) {
            return;
        }
        if (startNode.isEmpty()) {
            return;
        }
        if (startNode.value.x <= 0 || startNode.value.y <= 0) {
            return;
        }
        //原始移动位置
        int originMoveX = endNode.value.x + endNode.value.width - startNode.value.x - startNode.value.width;
        int originMoveY = endNode.value.y + endNode.value.height - startNode.value.y - startNode.value.height;
        delegate.moveDrawingBoard(originMoveX, originMoveY);
    }

    /**
     * 修改节点大小后，检测点上的连接线是否要联动改变控制线位置
     *
     * @param newMindNode
     * @param originMindNode
     */
    private void checkNodeConnectLinePointByChangeSize(MindElementData newMindNode, MindElementData originMindNode) {
        if (newMindNode.isEmpty()) {
            return;
        }
        if (originMindNode.isEmpty()) {
            return;
        }
        // Only a size change matters here; a pure move returns without touching any line.
        if (newMindNode.width == originMindNode.width && newMindNode.height == originMindNode.height) {
            return;
        }
        List<MindElementData> nodeConnectLines = getNodeConnectLine(originMindNode.id);
        if (nodeConnectLines.isEmpty()) {
            return;
        }
        for (MindElementData lineData : nodeConnectLines) {
            //判断是父节点还是子节点.父节点只需要判断起始连接线位置，子节点需要判断两点
            if (lineData.lineContent == null) {
                continue;
            }
            //起始点位置
            if (lineData.parentNodeId == originMindNode.id) {
                Point newCenterPoint = newMindNode.getCenterPoint();
                Point originCenterPoint = originMindNode.getCenterPoint();
                // The control point's offset from newMindNode's center, taken as a fraction of
                // newMindNode's size, is reapplied to originMindNode below. Example: new center x
                // 100, width 200 and control x 50 give widthScale 0.25. With origin center x 120
                // and width 400, the final branch puts it at 120 - 0.25 * 400 = 20.
                int xScale = newCenterPoint.x - lineData.lineContent.startControlPointX;
                int yScale = newCenterPoint.y - lineData.lineContent.startControlPointY;
                double widthScale = (double) xScale / newMindNode.width;
                double heightScale = (double) yScale / newMindNode.height;
                //这里先确定控制点位置，再确定图形位置
                //确定相对于节点的位置
                if ((newMindNode.y < lineData.lineContent.startControlPointY && newMindNode.y + newMindNode.height > lineData.lineContent.startControlPointY) && newMindNode.x + newMindNode.width < lineData.lineContent.startControlPointX) { //控制点挨着起始点在左边,控制点保持左边的大小，才能看起来不动
                    lineData.lineContent.startControlPointX = originMindNode.x + originMindNode.width + (lineData.lineContent.startControlPointX - newMindNode.x - newMindNode.width);
                    lineData.lineContent.startControlPointY = (int) (originCenterPoint.y - heightScale * originMindNode.height);

                } else if ((newMindNode.y < lineData.lineContent.startControlPointY && newMindNode.y + newMindNode.height > lineData.lineContent.startControlPointY) && newMindNode.x > lineData.lineContent.startControlPointX) { //控制点挨着起始点在右边,控制点保持左边的大小，才能看起来不动
                    lineData.lineContent.startControlPointX = originMindNode.x - (newMindNode.x - lineData.lineContent.startControlPointX);
                    lineData.lineContent.startControlPointY = (int) (originCenterPoint.y - heightScale * originMindNode.height);

                } else if (newMindNode.y > lineData.lineContent.startControlPointY && newMindNode.x + newMindNode.width > lineData.lineContent.startControlPointX && newMindNode.x < lineData.lineContent.startControlPointX) { //控制点挨着起始点在上边,控制点保持宽度的大小，才能看起来不动
                    lineData.lineContent.startControlPointX = (int) (originCenterPoint.x - widthScale * originMindNode.width);
                    lineData.lineContent.startControlPointY = originMindNode.y - (newMindNode.y - lineData.lineContent.startControlPointY);

                } else if (newMindNode.y + newMindNode.height < lineData.lineContent.startControlPointY && newMindNode.x + newMindNode.width > lineData.lineContent.startControlPointX && newMindNode.x < lineData.lineContent.startControlPointX) { //控制点挨着起始点在下边,控制点保持宽度的大小，才能看起来不动
                    lineData.lineContent.startControlPointX = (int) (originCenterPoint.x - widthScale * originMindNode.width);
                    lineData.lineContent.startControlPointY = originMindNode.y + originMindNode.height + (lineData.lineContent.startControlPointY - newMindNode.y - newMindNode.height);

                } else { //其他位置
                    lineData.lineContent.startControlPointX = (int) (originCenterPoint.x - widthScale * originMindNode.width);
                    lineData.lineContent.startControlPointY = (int) (originCenterPoint.y - heightScale * originMindNode.height);
                }

            }
            //结束点位置
            if (lineData.lineContent.targetId == originMindNode.id) {
                Point newCenterPoint = newMindNode.getCenterPoint();
                int xScale = newCenterPoint.x - lineData.lineContent.endControlPointX;
                int yScale = newCenterPoint.y - lineData.lineContent.endControlPointY;
                double widthScale = (double) xScale / newMindNode.width;
                double heightScale = (double) yScale / newMindNode.height;
                //这里先确定控制点位置，再确定图形位置
                //确定相对于节点的位置
                Point originCenterPoint = originMindNode.getCenterPoint();
                if (newMindNode.y < lineData.lineContent.endControlPointY && newMindNode.y + newMindNode.height > lineData.lineContent.endControlPointY && newMindNode.x + newMindNode.width < lineData.lineContent.endControlPointX) { //控制点挨着结束点在左边,控制点保持左边的大小，才能看起来不动
                    lineData.lineContent.endControlPointX = originMindNode.x + originMindNode.width + (lineData.lineContent.endControlPointX - newMindNode.x - newMindNode.width);
                    lineData.lineContent.endControlPointY = (int) (originCenterPoint.y - heightScale * originMindNode.height);

                } else if (newMindNode.y < lineData.lineContent.endControlPointY && newMindNode.y + newMindNode.height > lineData.lineContent.endControlPointY && newMindNode.x > lineData.lineContent.endControlPointX) { //控制点挨着结束点在右边,控制点保持左边的大小，才能看起来不动
                    lineData.lineContent.endControlPointX = originMindNode.x - (newMindNode.x - lineData.lineContent.endControlPointX);
                    lineData.lineContent.endControlPointY = (int) (originCenterPoint.y - heightScale * originMindNode.height);

                } else if (newMindNode.y > lineData.lineContent.endControlPointY && newMindNode.x + newMindNode.width > lineData.lineContent.endControlPointX && newMindNode.x < lineData.lineContent.endControlPointX) { //控制点挨着结束点在上边,控制点保持宽度的大小，才能看起来不动
                    lineData.lineContent.endControlPointX = (int) (originCenterPoint.x - widthScale * originMindNode.width);
                    lineData.lineContent.endControlPointY = originMindNode.y - (newMindNode.y - lineData.lineContent.endControlPointY);

                } else if (newMindNode.y + newMindNode.height < lineData.lineContent.endControlPointY && newMindNode.x + newMindNode.width > lineData.lineContent.endControlPointX && newMindNode.x < lineData.lineContent.endControlPointX) { //控制点挨着结束点在下边,控制点保持宽度的大小，才能看起来不动
                    lineData.lineContent.endControlPointX = (int) (originCenterPoint.x - widthScale * originMindNode.width);
                    lineData.lineContent.endControlPointY = originMindNode.y + originMindNode.height + (lineData.lineContent.endControlPointY - newMindNode.y - newMindNode.height);

                } else { //其他位置
                    lineData.lineContent.endControlPointX = (int) (originCenterPoint.x - widthScale * originMindNode.width);
                    lineData.lineContent.endControlPointY = (int) (originCenterPoint.y - heightScale * originMindNode.height);
                }

            }
        }
    }


    private void checkNodeViewToScreen(MindElementData mindElementData) {
        if (mindElementData.isEmpty()) {
            return;
        }
        if (mindElementData.x <= 0 || mindElementData.y <= 0) {
            return;
        }
        delegate.checkNodeViewOffScreen(mindElementData);
    }



    /**
     * 检查是否需要移除环绕线。如果脑图包含的别的脑图环绕线显示出去，就将环绕线放到别的脑图内
     *
     * @param mindNodeUnit
     */
    private void checkRemoveEncircleLine(LineMindTypeNodeUnit mindNodeUnit) {
        List<MindElementData> removeList = new ArrayList<>();
        if (mindNodeUnit.encircleMindElementDataDict != null && !mindNodeUnit.encircleMindElementDataDict.isEmpty()) {
            for (int encircleId : mindNodeUnit.encircleMindElementDataDict.keySet()) {
                MindElementData encircleMindElementData = mindNodeUnit.encircleMindElementDataDict.get(encircleId);
                if (encircleMindElementData.lineContent == null) {
                    removeList.add(encircleMindElementData);
                    continue;
                }
                boolean parentIsExist = !getNodeById(encircleMindElementData.parentNodeId).isEmpty();
                //只看第一个仍存在的目标节点
                for (int encircleTargetId : encircleMindElementData.lineContent.targetIds) {
                    if (getNodeById(encircleTargetId).isEmpty()) {
                        continue;
                    }
                    if (mindNodeUnit.getNodeById(encircleTargetId).isEmpty()) {
                        removeList.add(encircleMindElementData);
                        LineMindTypeNodeUnit freeNodeUnit = findFreeUnit(encircleTargetId, true);
                        //挂接过去
                        if (freeNodeUnit != null) {
                            freeNodeUnit.stickEncircleNode(encircleMindElementData, encircleTargetId, encircleMindElementData.lineContent.targetIds);
                        }
                    }
                    parentIsExist = true;
                    break;
                }
                if (!parentIsExist) {
                    removeList.add(encircleMindElementData);
                }
            }
        }

        // Removal happens after the loop over encircleMindElementDataDict's keys, not inside it.
        if (!removeList.isEmpty()) {
            //排除所有环绕线
            for (MindElementData lineData : removeList) {
                mindNodeUnit.removeEncircleMindElementData(lineData);
            }
        }

        // For fishbone right lines, form lines and radiation-layout lines only the views are
        // removed; this code leaves the entries in lineMindElementDataDict alone.
        if (mindNodeUnit.lineMindElementDataDict != null) {
            for (int lineDataId : mindNodeUnit.lineMindElementDataDict.keySet()) {
                MindElementData lineData = mindNodeUnit.lineMindElementDataDict.get(lineDataId);
                if (lineData == null || lineData.isEmpty() || lineData.lineContent == null) {
                    continue;
                }
                if (lineData.type == MindElementType.LAYOUT_FISH_RIGHT_LINE) { //鱼骨图右侧线
                    removeViewByMindData(lineData);
                } else if (lineData.type == MindElementType.FORM_LINE) { //表格连接线
                    removeViewByMindData(lineData);
                } else if (lineData.layout == NodeLayoutType.LAYOUT_RADIATION_MAP) {
                    removeViewByMindData(lineData);
                }
            }
        }

    }


    /**
     * 创建单个挂机节点
     *
     * @param id
     * @return
     */
    private LineMindTypeNode createFreeNode(int id) {
        LineMindTypeNodeUnit unit = createFreeNodeUnit();
        LineMindTypeNode rootNode = LineMindTypeNode.emptyMindNode();
        // addStatisticsNode is consumed by the next free node and then reset, so it applies to one
        // creation only.
        if (!addStatisticsNode.isEmpty()) { //添加子节点
            rootNode = unit.createFreeNode(-1, 1, addStatisticsNode);
            addStatisticsNode = MindElementData.emptyMindNode();
        } else { //新建节点
            rootNode = unit.createFreeNode(-1, 1);
        }
        unit.setRootNode(rootNode);
        return rootNode;
    }

    /**
     * 创建单个挂机节点的单元
     *
     * @return
     */
    private LineMindTypeNodeUnit createFreeNodeUnit() {
        LineMindTypeNodeUnit unit = new LineMindTypeNodeUnit(mindType, mindMapStyleColor.currentSelectedIndex, true);
        unit.delegate = this;
        // Time maps force a right layout with right-angle corner lines. Form and triangle layouts
        // also force right. Other maps use the free-node layout and this VM's line layout.
        if (mindType == MindType.TIME_MAP) { //时间轴只有右侧添加
            unit.setElementLayout(NodeLayoutType.LAYOUT_RIGHT, true);
            unit.globalLineLayout = LineLayout.RIGHT_ANGLE_CORNER_LINE;
        } else {
            if (getGlobalLayout() == NodeLayoutType.LAYOUT_FORM || getGlobalLayout() == NodeLayoutType.LAYOUT_TRIANGLE) { //表格固定向右添加，三角解析图在自由节点情况也只是右边
                unit.setElementLayout(NodeLayoutType.LAYOUT_RIGHT, true);
            } else {
                unit.setElementLayout(getFreeGlobalLayout(), true);
            }
            unit.globalLineLayout = globalLineLayout;
        }
        unit.setMindBGColor(mindBGColor);
        // The unit is registered in freeNodes here, before it has a root node.
        freeNodes.add(unit);
        return unit;
    }

    /**
     * 创建两节点之间的连接线mindData
     */
    private MindElementData createNodeConnectLine(int parentId, int nodeId) {
        LineMindTypeNode parentNode = getNodeById(parentId);
        LineMindTypeNode node = getNodeById(nodeId);
        // Callers get an empty element when either endpoint is missing and must check isEmpty
        // before storing it.
        if (parentNode.isEmpty() || node.isEmpty()) { //保护
            return MindElementData.emptyMindNode();
        }

        MindElementData mindLineData = new MindElementData();
        mindLineData.id = IdGenerator.shared.getId();
        mindLineData.parentNodeId = parentId;
        mindLineData.type = MindElementType.NODE_CONNECT_LINE;
        mindLineData.backgroundColor = ThemeColors.DEFAULT_LINE_COLOR;
        mindLineData.borderColor = ThemeColors.DEFAULT_LINE_COLOR;
        mindLineData.borderWidth = 0;
        LineElementContent lineElementContent = new LineElementContent();
        lineElementContent.targetId = nodeId;
        lineElementContent.connectLineType = addNodeConnectLineType;
        //开始箭头类型
        if (parentNode.value.type == MindElementType.NODE_CONNECT_LINE) {
            lineElementContent.startShape = LinePointShape.CIRCULAR;
        } else {
            switch (lineElementContent.connectLineType) {
                case CURVE_LINE:
                case RIGHT_ANGLE_LINE:
                case STRAIGHT_ARROW_LINE:
                    lineElementContent.startShape = LinePointShape.NORMAL;
                    break;
                case STRAIGHT_CIRCULAR_LINE:
                    lineElementContent.startShape = LinePointShape.CIRCULAR_RADIATION;
                    break;
                default:
                    lineElementContent.startShape = LinePointShape.NORMAL;
                    break;
            }
        }
        //结束点箭头类型
        if (node.value.type == MindElementType.NODE_CONNECT_LINE) {
            lineElementContent.endShape = LinePointShape.ARROW;
        } else {
            switch (lineElementContent.connectLineType) {
                case CURVE_LINE:
                case RIGHT_ANGLE_LINE:
                case STRAIGHT_ARROW_LINE:
                    lineElementContent.endShape = LinePointShape.ARROW;
                    break;
                case STRAIGHT_CIRCULAR_LINE:
                    lineElementContent.endShape = LinePointShape.CIRCULAR;
                    break;
                default:
                    lineElementContent.endShape = LinePointShape.ARROW;
                    break;
            }
        }
        // Other line types keep LineElementContent's default dotted setting.
        if (addNodeConnectLineType == ConnectLineType.STRAIGHT_CIRCULAR_LINE || addNodeConnectLineType == ConnectLineType.RIGHT_ANGLE_LINE) {//为实线不是虚线
            lineElementContent.nodeConnectLineDottedLine = false;
        }
        // The color is taken, in order, from a connect-line parent, then from a connect-line
        // target, then from the target node itself.
        if (parentNode.value.type == MindElementType.NODE_CONNECT_LINE && parentNode.value.lineContent != null) {
            lineElementContent.color = parentNode.value.lineContent.color;
        } else if (node.value.type == MindElementType.NODE_CONNECT_LINE && node.value.lineContent != null) {
            lineElementContent.color = node.value.lineContent.color;
        } else if (ThemeColors.isColorSet(node.value.borderColor) || node.value.borderWidth <= 0) {
            if (!ThemeColors.isColorSet(node.value.backgroundColor)) {
                // Colors equal to mindBGColor are passed over, since the line would then match the
                // canvas.
                if (node.value.backgroundColor != mindBGColor) {
                    lineElementContent.color = node.value.backgroundColor;
                } else if (node.value.textContent != null && node.value.textContent.textColor != ThemeColors.DEFAULT_LINE_COLOR && node.value.textContent.textColor != mindBGColor) { //设置的文字颜色不可能是背景色
                    lineElementContent.color = node.value.textContent.textColor;
                } else {
                    lineElementContent.color = node.value.styleColor;
                }
            } else if (node.value.textContent != null && !ThemeColors.isColorSet(node.value.textContent.textColor) && node.value.textContent.textColor != mindBGColor) {
                lineElementContent.color = node.value.textContent.textColor;
            } else {
                lineElementContent.color = node.value.styleColor;
            }
        } else {
            lineElementContent.color = node.value.borderColor;
        }
        lineElementContent.lineWidth = 1.5f;
        mindLineData.lineContent = lineElementContent;
        return mindLineData;

    }


}
