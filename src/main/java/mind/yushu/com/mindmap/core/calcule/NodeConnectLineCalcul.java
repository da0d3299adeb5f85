/*
 * Lays out free connector lines that join two mind-map elements. For each line it picks control
 * points, clips both ends against the joined shapes, stores the line's origin, size and local
 * endpoints, builds the bend points of right-angle lines and places the line's label. setData
 * supplies the node units, the connector map, the background colour and the shared last-click
 * record. refreshNodeConnectLineLayout then walks that map and writes every result into the passed
 * MindElementData and LineElementContent objects. Endpoints are resolved by id through
 * getNodeById, so a connector can start or end on another connector; such an endpoint becomes a
 * 10-pixel box, and its sides come from angles to control points.
 */
package mind.yushu.com.mindmap.core.calcule;

import android.graphics.Point;
import android.util.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.PointAndTime;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.ConnectLineType;
import mind.yushu.com.mindmap.viewmodel.datatype.LinePointShape;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

/**
 * Fields hold the references passed to setData, and refreshNodeConnectLineLayout reads them on
 * each call; apart from the two pixel constants nothing is kept between calls.
 */
public class NodeConnectLineCalcul {
     // 最大偏离值
     int MaxDeviationValue  = AppUiUtils.dpToPx(10);
     int MaxDistance  = AppUiUtils.dpToPx(600);
     /**
      * Placeholder units used until setData replaces them. getNodeById searches the main unit,
      * then each free unit, then the double-bubble unit, then the connector map, then the time
      * unit.
      */
     LineMindTypeNodeUnit mainMindNodeUnit = new LineMindTypeNodeUnit(MindType.LINE_MAP,0,false);
     List<LineMindTypeNodeUnit>  freeNodes = new ArrayList<>();
     /**
      * Connector elements keyed by element id. refreshNodeConnectLineLayout lays out each value,
      * and getNodeById also resolves these ids, so a connector can be the start or target of
      * another connector.
      */
     Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();
     TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();
     DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);
    /**
     * Canvas background colour, read only by setConnectLineText to choose a dark or white default
     * label colour; replaced by setData.
     */
    int mindBGColor = 0xFFFFFF;

    // 上次点击点
     PointAndTime lastClickPoint = new PointAndTime();

    /**
     * Tells whether the connector's start point lies below its start node. The start point is
     * stored relative to the connector's own origin, so data.x and data.y are added before it is
     * compared with the node's absolute box. For diamond, circular and ring shapes the point must
     * be more than 4dp below the centre; for other shapes it must be at or below the bottom edge.
     * Example: a rectangle at y 100 with height 40 accepts a start point at absolute y 140 or
     * more. A connector without lineContent gives false.
     */
    private  boolean checkDataTargetBottom(MindElementData data, MindElementData targetData, MindElementData mindData ){
        //判断连接线起点在起始节点之下
        if(data.lineContent == null){
            return false;
        }
        Point linePoint = data.lineContent.startPoint();
        Point convertLinePoint = new Point(linePoint.x + data.x,linePoint.y + data.y);

        //起始节点的中心点
        Point targetNodeCenterPoint = new Point(targetData.x + targetData.width / 2,targetData.y + targetData.height / 2);

        //起始节点下方
        if(targetData.mindElementShape == MindElementShapeType.Diamond ||
                targetData.mindElementShape == MindElementShapeType.Circular||
                targetData.mindElementShape == MindElementShapeType.Circular_Right_Top ||
                targetData.mindElementShape == MindElementShapeType.Ring ||
                targetData.mindElementShape == MindElementShapeType.Ring2 ||
                targetData.mindElementShape == MindElementShapeType.Ring2_UP ||
                targetData.mindElementShape == MindElementShapeType.Ring3  ){
            if(convertLinePoint.y > targetNodeCenterPoint.y + AppUiUtils.dpToPx(4)){
                return true;
            }
        }else {
            if (convertLinePoint.y >= targetData.y + targetData.height){
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of checkDataTargetBottom for the area above the start node. Round and diamond shapes
     * need the absolute start point more than 4dp above the centre; other shapes need it at or
     * above the top edge. setRightAnglePoint and startPointOnTopTarget use it to decide whether
     * the elbow path leaves upward. A connector without lineContent gives false.
     */
    private  boolean checkDataTargetTop(MindElementData data, MindElementData targetData, MindElementData mindData){
        //判断连接线起点在起始节点之上
        if(data.lineContent == null){
            return false;
        }
        Point linePoint = data.lineContent.startPoint();
        Point convertLinePoint = new Point(linePoint.x + data.x,linePoint.y + data.y);

        //起始节点的中心点
        Point targetNodeCenterPoint = new Point(targetData.x + targetData.width / 2,targetData.y + targetData.height / 2);

        //起始节点上方
        if(targetData.mindElementShape == MindElementShapeType.Diamond ||
                targetData.mindElementShape == MindElementShapeType.Circular||
                targetData.mindElementShape == MindElementShapeType.Circular_Right_Top ||
                targetData.mindElementShape == MindElementShapeType.Ring ||
                targetData.mindElementShape == MindElementShapeType.Ring2 ||
                targetData.mindElementShape == MindElementShapeType.Ring2_UP ||
                targetData.mindElementShape == MindElementShapeType.Ring3  ){
            if(convertLinePoint.y < targetNodeCenterPoint.y - AppUiUtils.dpToPx(4)){
                return true;
            }
        }else {
            if (convertLinePoint.y <= targetData.y){
                return true;
            }
        }
        return false;
    }

    /**
     * Tests the connector's end point, shifted to absolute coordinates, against the target node.
     * For diamond, circular and ring shapes it counts as below when it is at least 4dp under the
     * centre, an inclusive test unlike the strict one for start points. For other shapes it must
     * be at or under the bottom edge. The upward and downward elbow builders use it to route the
     * last leg into the target from below.
     */
    private  boolean checkDataToBottom(MindElementData data, MindElementData startData, MindElementData targetData){
        //判断连接线终点在目标节点之下
        if(data.lineContent == null){
            return false;
        }
        Point linePoint = data.lineContent.endPoint();
        Point convertLinePoint = new Point(linePoint.x + data.x,linePoint.y + data.y);
        //目标节点的中心点
        Point targetNodeCenterPoint = new Point(targetData.x + targetData.width / 2,targetData.y + targetData.height / 2);

        //目标节点下方
        if(targetData.mindElementShape == MindElementShapeType.Diamond ||
                targetData.mindElementShape == MindElementShapeType.Circular||
                targetData.mindElementShape == MindElementShapeType.Circular_Right_Top ||
                targetData.mindElementShape == MindElementShapeType.Ring ||
                targetData.mindElementShape == MindElementShapeType.Ring2 ||
                targetData.mindElementShape == MindElementShapeType.Ring2_UP ||
                targetData.mindElementShape == MindElementShapeType.Ring3  ){
            if(convertLinePoint.y >= targetNodeCenterPoint.y + AppUiUtils.dpToPx(4)){
                return true;
            }
        }else {
            if (convertLinePoint.y >= targetData.y + targetData.height){
                return true;
            }
        }
        return false;
    }

    /**
     * Counterpart of checkDataToBottom for the area above the target node: at least 4dp above the
     * centre for diamond, circular and ring shapes, at or above the top edge otherwise. Each elbow
     * builder takes this as its first guess for an end entering from above. It is replaced by an
     * angle test when the target is itself a connector.
     */
    private  boolean checkDataToTop(MindElementData data, MindElementData startData, MindElementData targetData){
        //判断连接线终点在目标节点之上
        if(data.lineContent == null){
            return false;
        }
        Point linePoint = data.lineContent.endPoint();
        Point convertLinePoint = new Point(linePoint.x + data.x,linePoint.y + data.y);
        //目标节点的中心点
        Point targetNodeCenterPoint = new Point(targetData.x + targetData.width / 2,targetData.y + targetData.height / 2);

        //目标节点的上方
        if(targetData.mindElementShape == MindElementShapeType.Diamond ||
                targetData.mindElementShape == MindElementShapeType.Circular||
                targetData.mindElementShape == MindElementShapeType.Circular_Right_Top ||
                targetData.mindElementShape == MindElementShapeType.Ring ||
                targetData.mindElementShape == MindElementShapeType.Ring2 ||
                targetData.mindElementShape == MindElementShapeType.Ring2_UP ||
                targetData.mindElementShape == MindElementShapeType.Ring3  ){
            if(convertLinePoint.y <= targetNodeCenterPoint.y - AppUiUtils.dpToPx(4)){
                return true;
            }
        }else {
            if (convertLinePoint.y <= targetData.y){
                return true;
            }
        }
        return false;
    }
      // 计算曲线
     private void curveControlPoint(MindElementData lineData, MindElementData startNode, MindElementData endNode){
          // 判断节点是否都存在
         if(startNode.isEmpty() || endNode.isEmpty()){
             // Same empty-element and missing-content guards as initConnectLineControlPoint,
             // repeated here; failing either leaves the control points unchanged.
             return;
         }

         // 连接线内容
         LineElementContent mLineContent = lineData.lineContent;
         if(mLineContent == null){
             return;
         }

         // 节点的中心点
         int startShapeHalfWidth = startNode.width / 2;
         int startShapeHalfHeight = startNode.height / 2;
         int endShapeHalfWidth = endNode.width / 2;
         int endShapeHalfHeight = endNode.height / 2;
         // Control points are written as a node centre plus an offset, in the same absolute
         // coordinates as the nodes. The offsets below start at zero and each branch fills only
         // the axes it needs.
         Point startNodePoint = startNode.getCenterPoint();
         Point endNodePoint = endNode.getCenterPoint();

         // Control points set earlier are kept, so a refresh does not overwrite them. They count
         // as set when all four coordinates are positive and none lies more than 5000 pixels past
         // its reference. The reference is the start centre for the start point and the end node's
         // top-left corner for the end point. A line whose control points are zero, or whose end
         // control point lies far outside that range, is recomputed.
         if(mLineContent.startControlPointX > 0 &&
                 mLineContent.startControlPointY > 0 &&
                 mLineContent.startControlPointX <= startNodePoint.x + 5000 &&
                 mLineContent.startControlPointY <= startNodePoint.y + 5000 &&
                 mLineContent.endControlPointX > 0 &&
                 mLineContent.endControlPointY > 0 &&
                 mLineContent.endControlPointX <= endNode.x + 5000 &&
                 mLineContent.endControlPointY <= endNode.y + 5000){
            return;
         }

         // 控制点偏离中心点的位置
         int startMoveXValue = 0;
         int startMoveYValue = 0;
         int endMoveXValue = 0;
         int endMoveYValue = 0;

         // 节点的中心点之差
         int x_high = startNodePoint.x - endNodePoint.x;
         int y_high = startNodePoint.y - endNodePoint.y;

         // 偏移像素
         int offset_x = AppUiUtils.dpToPx(8);
         int offset_y = AppUiUtils.dpToPx(8);

         // 判断节点之间的位置关系
         // 纵向最小距离
        int mini_space_y = AppUiUtils.dpToPx(90);
        int mini_space_x = AppUiUtils.dpToPx(90);

        int avoid_space = AppUiUtils.dpToPx(40);

        // 两个节点是否上下排列
        if((startNode.x >= endNode.x && startNode.x < endNode.x + endNode.width) ||
                (endNode.x >= startNode.x && endNode.x < startNode.x + startNode.width)){
             // The start lies wholly below the end node and close to it. (start.y - end.y) +
             // end.height equals the vertical gap plus twice the end height. Example: an end at y
             // 100 with height 30 and a start at y 140 give 40 + 30 = 70, under 90dp at one pixel
             // per dp. Both control points then swing out to one side by half their node's width
             // plus 40dp, so the curve loops beside the nodes instead of running straight between
             // them.
             if(startNode.y > endNode.y &&
                     (startNode.y > endNode.y + endNode.height) && (startNode.y - endNode.y) + endNode.height < mini_space_y ){
                 // The listed layouts send the loop to the right of the nodes and every other
                 // layout sends it to the left. Only the start node's layout is consulted.
                 if(startNode.layout == NodeLayoutType.LAYOUT_RIGHT ||
                         startNode.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT ||
                         startNode.layout == NodeLayoutType.LAYOUT_TREE_RIGHT ||
                         startNode.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT ||
                         startNode.layout == NodeLayoutType.LAYOUT_FISH_RIGHT  ||
                         startNode.layout == NodeLayoutType.LAYOUT_BOTTOM ||
                         startNode.layout == NodeLayoutType.LAYOUT_TOP ||
                         startNode.layout == NodeLayoutType.LAYOUT_FORM){
                     startMoveXValue = startNode.width / 2 + avoid_space;
                     endMoveXValue = endNode.width / 2 + avoid_space;
                 }else {
                     startMoveXValue = -(startNode.width / 2 + avoid_space);
                     endMoveXValue = -(endNode.width / 2 + avoid_space);
                 }
             }else if(endNode.y > startNode.y &&
                     (endNode.y > startNode.y + startNode.height) && (endNode.y - startNode.y) + startNode.height < mini_space_y){
                 if(startNode.layout == NodeLayoutType.LAYOUT_RIGHT||
                         startNode.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT ||
                         startNode.layout == NodeLayoutType.LAYOUT_TREE_RIGHT ||
                         startNode.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT ||
                         startNode.layout == NodeLayoutType.LAYOUT_FISH_RIGHT  ||
                         startNode.layout == NodeLayoutType.LAYOUT_BOTTOM ||
                         startNode.layout == NodeLayoutType.LAYOUT_TOP ||
                         startNode.layout == NodeLayoutType.LAYOUT_FORM){
                     startMoveXValue = startNode.width / 2 + avoid_space;
                     endMoveXValue = endNode.width / 2 + avoid_space;
                 }else {
                     startMoveXValue = -(startNode.width / 2 + avoid_space);
                     endMoveXValue = -(endNode.width / 2 + avoid_space);
                 }
             }else{
                 // 纵向排列的
                 if(Math.abs(y_high) > mini_space_y && Math.abs(x_high) > avoid_space) {
                     if (y_high < 0) {
                         startMoveYValue = (endNodePoint.y - startNodePoint.y) / 2;
                         endMoveYValue = (startNodePoint.y - endNodePoint.y) / 2;
                     } else {
                         startMoveYValue = (endNodePoint.y - startNodePoint.y) / 2;
                         endMoveYValue = (startNodePoint.y - endNodePoint.y) / 2;
                     }
                 }else if(Math.abs(x_high) > mini_space_x && Math.abs(y_high) > avoid_space){
                     // 横向排列的
                     if(x_high < 0){
                         startMoveXValue = (endNodePoint.x - startNodePoint.x) / 2;
                         endMoveXValue = (startNodePoint.x - endNodePoint.x) / 2;
                     }else {
                         startMoveXValue = (endNodePoint.x - startNodePoint.x) / 2;
                         endMoveXValue = (startNodePoint.x - endNodePoint.x) / 2;
                     }
                 }else {
                     // 左右排列
                     if(Math.abs(x_high) < Math.abs(y_high)) {
                         if (y_high < 0) {
                             startMoveYValue = (int) ((float)(endNodePoint.y - startNodePoint.y) * 0.6);
                             endMoveYValue = (int) ((float)(startNodePoint.y - endNodePoint.y) * 0.6);
                             startMoveXValue = startNode.x - startNodePoint.x ;
                             endMoveXValue = (endNode.x + endNode.width) - endNodePoint.x;
                         } else {
                             startMoveYValue = (int) ((float)(endNodePoint.y - startNodePoint.y) * 0.6);
                             endMoveYValue = (int) ((float)(startNodePoint.y - endNodePoint.y) * 0.6);
                             startMoveXValue = startNode.x - startNodePoint.x ;
                             endMoveXValue = (endNode.x + endNode.width) - endNodePoint.x;
                         }

                     }else {
                         // When the horizontal distance dominates or ties, the 60% shift is along
                         // x. The start control point is lifted to the start node's top edge and
                         // the end control point dropped to the end node's bottom edge. The int
                         // cast truncates the float product toward zero.
                         if(x_high < 0){
                             startMoveXValue = (int) ((float)(endNodePoint.x - startNodePoint.x) * 0.6);
                             endMoveXValue = (int) ((float)(startNodePoint.x - endNodePoint.x) * 0.6);
                             startMoveYValue = startNode.y - startNodePoint.y ;
                             endMoveYValue = (endNode.y + endNode.height) - endNodePoint.y;
                         }else {
                             startMoveXValue = (int) ((float)(endNodePoint.x - startNodePoint.x) * 0.6);
                             endMoveXValue = (int) ((float)(startNodePoint.x - endNodePoint.x) * 0.6);
                             startMoveYValue = startNode.y - startNodePoint.y ;
                             endMoveYValue = (endNode.y + endNode.height) - endNodePoint.y;
                         }

                     }
                 }
             }
        }else {
             // 纵向排列的
             if(Math.abs(y_high) > mini_space_y && Math.abs(x_high) > avoid_space){
                 if(y_high < 0){
                     startMoveYValue = (endNodePoint.y - startNodePoint.y) / 2;
                     endMoveYValue = (startNodePoint.y - endNodePoint.y) / 2;
                 }else {
                     startMoveYValue = (endNodePoint.y - startNodePoint.y) / 2;
                     endMoveYValue = (startNodePoint.y - endNodePoint.y) / 2;
                 }
             }else if(Math.abs(x_high) > mini_space_x && Math.abs(y_high) > avoid_space){
                 // 横向排列的
                 if(x_high < 0){
                     startMoveXValue = (endNodePoint.x - startNodePoint.x) / 2;
                     endMoveXValue = (startNodePoint.x - endNodePoint.x) / 2;
                 }else {
                     startMoveXValue = (endNodePoint.x - startNodePoint.x) / 2;
                     endMoveXValue = (startNodePoint.x - endNodePoint.x) / 2;
                 }
             }else {
                 // 左右排列
                 if(Math.abs(x_high) < Math.abs(y_high)){
                     if(y_high < 0){
                         startMoveYValue = (int) ((float)(endNodePoint.y - startNodePoint.y) * 0.6);
                         endMoveYValue = (int) ((float)(startNodePoint.y - endNodePoint.y) * 0.6);
                         startMoveXValue = startNode.x - startNodePoint.x ;
                         endMoveXValue = (endNode.x + endNode.width) - endNodePoint.x;
                     }else {
                         startMoveYValue = (int) ((float)(endNodePoint.y - startNodePoint.y) * 0.6);
                         endMoveYValue = (int) ((float)(startNodePoint.y - endNodePoint.y) * 0.6);
                         startMoveXValue = startNode.x - startNodePoint.x ;
                         endMoveXValue = (endNode.x + endNode.width) - endNodePoint.x;
                     }
                 }else {
                     if(x_high < 0){
                         startMoveXValue = (int) ((float)(endNodePoint.x - startNodePoint.x) * 0.6);
                         endMoveXValue = (int) ((float)(startNodePoint.x - endNodePoint.x) * 0.6);
                         startMoveYValue = startNode.y - startNodePoint.y ;
                         endMoveYValue = (endNode.y + endNode.height) - endNodePoint.y;
                     }else {
                         startMoveXValue = (int) ((float)(endNodePoint.x - startNodePoint.x) * 0.6);
                         endMoveXValue = (int) ((float)(startNodePoint.x - endNodePoint.x) * 0.6);
                         startMoveYValue = startNode.y - startNodePoint.y ;
                         endMoveYValue = (endNode.y + endNode.height) - endNodePoint.y;
                     }
                 }
             }
        }

        // 赋值
        mLineContent.startControlPointX = startNodePoint.x + startMoveXValue;
        mLineContent.startControlPointY = startNodePoint.y + startMoveYValue;
        mLineContent.endControlPointX = endNodePoint.x + endMoveXValue;
        mLineContent.endControlPointY = endNodePoint.y + endMoveYValue;

        // 如果是连接线连接的save数据源是点击数据
        if(endNode.type == MindElementType.NODE_CONNECT_LINE && endNode.lineContent != null){

                // Line-to-line case. The target must be another connector with positive control
                // points, and lastClickPoint must just have been set for that connector's id at a
                // positive position; then the end control point is rebuilt from the click. The
                // angle from the target's start point to its end point picks the side; both points
                // are in the target's local frame, which leaves the angle unchanged. The point is
                // set 40dp from the click: y minus 40dp for 135–225 degrees, y plus 40dp for
                // 315–45, x minus 40dp for 225–315, x plus 40dp otherwise.
                if(endNode.lineContent.startControlPointX > 0 &&
                        endNode.lineContent.startControlPointY > 0 &&
                        endNode.lineContent.endControlPointX > 0 &&
                        endNode.lineContent.endControlPointY > 0 &&
                        lastClickPoint.isJustSetPoint() &&
                        lastClickPoint.getId() == endNode.id &&
                        lastClickPoint.getPoint().x > 0 &&
                        lastClickPoint.getPoint().y > 0){

                    // 用户点击点
                    Point userTouchPoint = lastClickPoint.getPoint();

                    Point saveStartControlPoint = endNode.lineContent.startPoint();
                    Point saveEndControlPoint = endNode.lineContent.endPoint();
                    int target_offset_value = AppUiUtils.dpToPx(40);
                    // 判断用户点击点位于数据的部位位置
                    double image_conversion_angle = TimeUtils.pointAngle(saveStartControlPoint, saveEndControlPoint);
                    // 左边
                    if(pointOnLeft(image_conversion_angle)){
                        // 用户点击点->图片点
                        mLineContent.endControlPointX = userTouchPoint.x;
                        mLineContent.endControlPointY = userTouchPoint.y - target_offset_value;

                    }else if(pointOnRight(image_conversion_angle)){
                        // 用户点击点->图片点
                        mLineContent.endControlPointX = userTouchPoint.x;
                        mLineContent.endControlPointY = userTouchPoint.y + target_offset_value;

                    }else if(pointOnTop(image_conversion_angle)){
                        // 用户点击点->图片点
                        mLineContent.endControlPointX = userTouchPoint.x - target_offset_value;
                        mLineContent.endControlPointY = userTouchPoint.y;

                    }else {
                        // 用户点击点->图片点
                        mLineContent.endControlPointX = userTouchPoint.x + target_offset_value;
                        mLineContent.endControlPointY = userTouchPoint.y;
                    }
                }

            }
         }



         // 查找节点
    private LineMindTypeNode getNodeById(int id) {
         // Looks the id up in a fixed order and returns the first non-empty match. The order is
         // the main unit, each free unit in list order, the double-bubble unit, then the connector
         // map, whose entries are wrapped by createMindNode so a connector can act as an endpoint.
         // Last comes the time unit, whose result is returned wrapped even when nothing matched.
         // An id found in two sources resolves to the earlier one. Callers read .value and test
         // isEmpty to detect a missing element.
         LineMindTypeNode mainNode = mainMindNodeUnit.getNodeById(id);
         if(!mainNode.isEmpty()){
            return mainNode;
         }

         for(int i=0; i<freeNodes.size();i++){
             LineMindTypeNode const_node = freeNodes.get(i).getNodeById(id);
             if(!const_node.isEmpty()){
                return const_node;
            }
         }


         mainNode = doubleBubbleMindNodeUnit.getNodeById(id);
         if(!mainNode.isEmpty()){
             return mainNode;
         }

        if(mainNode.isEmpty() && nodeConnectLineDataDict.keySet().contains(id)){

            return LineMindTypeNode.createMindNode(nodeConnectLineDataDict.get(id));
        }

        if(mainNode.isEmpty()){
            return LineMindTypeNode.createMindNode(timeMindTypeNodeUnit.getNodeById(id));
        }
         return mainNode;
    }
    // 计算链接线的控制点
     private void initConnectLineControlPoint(MindElementData lineData, MindElementData startNode, MindElementData endNode){
         // 判断节点是否都存在
         if(startNode.isEmpty() || endNode.isEmpty()){
             return;
         }
         // 连接线内容
         LineElementContent mLineContent = lineData.lineContent;
         if(mLineContent == null){
             return;
         }


         // Dispatches on the line type. Curves go to curveControlPoint and right-angle lines to
         // rightAngleControlPoint; straight arrow, straight circular and any other type go to
         // straightArrowControlPoint. The break and return statements act the same because nothing
         // follows the switch.
         switch (mLineContent.connectLineType){
            case STRAIGHT_ARROW_LINE:
                straightArrowControlPoint(lineData, startNode, endNode);
                break;
            case CURVE_LINE:
                // 计算曲线
                curveControlPoint(lineData, startNode, endNode);
                return;
            case RIGHT_ANGLE_LINE:
                rightAngleControlPoint(lineData, startNode, endNode);
                return;
             case STRAIGHT_CIRCULAR_LINE:
                 straightArrowControlPoint(lineData, startNode, endNode);
                 break;
             default:
                 straightArrowControlPoint(lineData, startNode, endNode);
                 break;
         }
     }

     // 计算直角线
    private void rightAngleControlPoint(MindElementData lineData, MindElementData startNode, MindElementData endNode){
        // 判断节点是否都存在
        if(startNode.isEmpty() || endNode.isEmpty()){
            // Fills the control points of a right-angle line. refreshNodeConnectLineLayout then
            // uses them to find the hit points on both nodes. The elbow builders use the start
            // control point for their first-leg offset and, for connector endpoints, for angle
            // tests. An empty endpoint or missing lineContent leaves them unchanged.
            return;
        }

        // 连接线内容
        LineElementContent mLineContent = lineData.lineContent;
        if(mLineContent == null){
            return;
        }

        // 节点的中心点
        Point startNodePoint = startNode.getCenterPoint();
        Point endNodePoint = endNode.getCenterPoint();

        // 控制点
        if(mLineContent.startControlPointX > 0 &&
                mLineContent.startControlPointY > 0 &&
                mLineContent.startControlPointX <= startNodePoint.x + 5000 &&
                mLineContent.startControlPointY <= startNodePoint.y + 5000 &&
                mLineContent.endControlPointX > 0 &&
                mLineContent.endControlPointY > 0 &&
                mLineContent.endControlPointX <= endNode.x + 5000 &&
                mLineContent.endControlPointY <= endNode.y + 5000){
            return;
        }

        // 控制点偏离中心点的位置
        int startMoveXValue = 0;
        int startMoveYValue = 0;
        int endMoveXValue = 0;
        int endMoveYValue = 0;

        // 节点的中心点之差
        int x_high = startNodePoint.x - endNodePoint.x;
        int y_high = startNodePoint.y - endNodePoint.y;

        // 偏移像素
        int offset_x = AppUiUtils.dpToPx(8);
        int offset_y = AppUiUtils.dpToPx(8);

        // 判断节点之间的位置关系
        // 纵向最小距离
        int mini_space_y = AppUiUtils.dpToPx(90);
        int mini_space_x = AppUiUtils.dpToPx(90);

        int avoid_space = AppUiUtils.dpToPx(40);

        // 两个节点上下排列且纵向间距较小
        if(((startNode.x >= endNode.x && startNode.x < endNode.x + endNode.width) ||
                (endNode.x >= startNode.x && endNode.x < startNode.x + startNode.width)) &&
                ((startNode.y > endNode.y &&
                (startNode.y > endNode.y + endNode.height) && (startNode.y - endNode.y) + endNode.height < mini_space_y) ||
                (endNode.y > startNode.y &&
                (endNode.y > startNode.y + startNode.height) && (endNode.y - startNode.y) + startNode.height < mini_space_y))){
            if(startNode.layout == NodeLayoutType.LAYOUT_RIGHT ||
                    startNode.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT ||
                    startNode.layout == NodeLayoutType.LAYOUT_TREE_RIGHT ||
                    startNode.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT ||
                    startNode.layout == NodeLayoutType.LAYOUT_FISH_RIGHT  ||
                    startNode.layout == NodeLayoutType.LAYOUT_BOTTOM ||
                    startNode.layout == NodeLayoutType.LAYOUT_TOP ||
                    startNode.layout == NodeLayoutType.LAYOUT_FORM){
                startMoveXValue = startNode.width / 2 + avoid_space;
                endMoveXValue = endNode.width / 2 + avoid_space;
            }else {
                startMoveXValue = -(startNode.width / 2 + avoid_space);
                endMoveXValue = -(endNode.width / 2 + avoid_space);
            }
        }else if(startNode.y > endNode.y && startNode.y < (endNode.y + endNode.height) ){
            // 左右布局
            startMoveYValue = -(startNode.height / 2 + mini_space_y);
            // The vertical-overlap branches each test whether one node's top edge, bottom edge or
            // centre lies strictly inside the other's vertical span. Any match lifts both control
            // points straight above their centres by half the node height plus 90dp, with no
            // sideways shift. Example: a start node 40 high gets its control point 20 + 90dp above
            // its centre, which is 90dp above its top edge.
            endMoveYValue = -(endNode.height / 2 + mini_space_y);
            startMoveXValue = 0;
            endMoveXValue = 0;
        }else if(startNode.y + startNode.height > endNode.y && (startNode.y + startNode.height) < (endNode.y + endNode.height)){
            // 左右布局
            startMoveYValue = -(startNode.height / 2 + mini_space_y);
            endMoveYValue = -(endNode.height / 2 + mini_space_y);
            startMoveXValue = 0;
            endMoveXValue = 0;
        }else if(endNode.y > startNode.y && endNode.y < (startNode.y + startNode.height)){
            // 左右布局
            startMoveYValue = -(startNode.height / 2 + mini_space_y);
            endMoveYValue = -(endNode.height / 2 + mini_space_y);
            startMoveXValue = 0;
            endMoveXValue = 0;
        }else if(endNode.y + endNode.height > startNode.y && (endNode.y + endNode.height) < (startNode.y + startNode.height)){
            // 左右布局
            startMoveYValue = -(startNode.height / 2 + mini_space_y);
            endMoveYValue = -(endNode.height / 2 + mini_space_y);
            startMoveXValue = 0;
            endMoveXValue = 0;
        }else if(startNodePoint.y > endNode.y && startNodePoint.y < endNode.y + endNode.height){
            // 左右布局
            startMoveYValue = -(startNode.height / 2 + mini_space_y);
            endMoveYValue = -(endNode.height / 2 + mini_space_y);
            startMoveXValue = 0;
            endMoveXValue = 0;
        }else if(endNodePoint.y > startNode.y && endNodePoint.y < startNode.y + startNode.height){
            // 左右布局
            startMoveYValue = -(startNode.height / 2 + mini_space_y);
            endMoveYValue = -(endNode.height / 2 + mini_space_y);
            startMoveXValue = 0;
            endMoveXValue = 0;
        }else if(startNode.x > endNode.x && startNode.x < endNode.x + endNode.width ){
            // 上下布局
            startMoveYValue = 0;
            // Reached only when no vertical-overlap test matched. These branches run the same edge
            // and centre tests along x. Any match moves both control points right of their centres
            // by half the node width plus 90dp, keeping their y.
            endMoveYValue = 0;
            startMoveXValue = startNode.width / 2 + mini_space_x;
            endMoveXValue = endNode.width / 2 + mini_space_x;
        }else if(startNode.x + startNode.width > endNode.x && startNode.x + startNode.width < endNode.x + endNode.width){
            // 上下布局
            startMoveYValue = 0;
            endMoveYValue = 0;
            startMoveXValue = startNode.width / 2 + mini_space_x;
            endMoveXValue = endNode.width / 2 + mini_space_x;
        }else if(endNode.x > startNode.x && endNode.x < startNode.x + startNode.width){
            // 上下布局
            startMoveYValue = 0;
            endMoveYValue = 0;
            startMoveXValue = startNode.width / 2 + mini_space_x;
            endMoveXValue = endNode.width / 2 + mini_space_x;
        }else if(endNode.x + endNode.width > startNode.x && endNode.x + endNode.width < startNode.x + startNode.width){
            // 上下布局
            startMoveYValue = 0;
            endMoveYValue = 0;
            startMoveXValue = startNode.width / 2 + mini_space_x;
            endMoveXValue = endNode.width / 2 + mini_space_x;
        }else if(startNodePoint.x > endNode.x && startNodePoint.x < endNode.x + endNode.width){
            // 上下布局
            startMoveYValue = 0;
            endMoveYValue = 0;
            startMoveXValue = startNode.width / 2 + mini_space_x;
            endMoveXValue = endNode.width / 2 + mini_space_x;
        }else if(endNodePoint.x > startNode.x && endNodePoint.x < startNode.x + startNode.width){
            // 上下布局
            startMoveYValue = 0;
            endMoveYValue = 0;
            startMoveXValue = startNode.width / 2 + mini_space_x;
            endMoveXValue = endNode.width / 2 + mini_space_x;
        } else{
            // 纵向排列的
            if(Math.abs(y_high) > mini_space_y && Math.abs(x_high) > avoid_space){
                // The nodes are clear of each other on both axes. The same far-vertical,
                // far-horizontal and near choices as curveControlPoint apply, and the far cases
                // shift only along their own axis.
                if(y_high < 0){
                    startMoveYValue = (endNodePoint.y - startNodePoint.y) / 2;
                    endMoveYValue = (startNodePoint.y - endNodePoint.y) / 2;
                }else {
                    startMoveYValue = (endNodePoint.y - startNodePoint.y) / 2;
                    endMoveYValue = (startNodePoint.y - endNodePoint.y) / 2;
                }
                startMoveXValue = 0;
                endMoveXValue = 0;
            }else if(Math.abs(x_high) > mini_space_x && Math.abs(y_high) > avoid_space){
                // 横向排列的
                if(x_high < 0){
                    startMoveXValue = (endNodePoint.x - startNodePoint.x) / 2;
                    endMoveXValue = (startNodePoint.x - endNodePoint.x) / 2;
                }else {
                    startMoveXValue = (endNodePoint.x - startNodePoint.x) / 2;
                    endMoveXValue = (startNodePoint.x - endNodePoint.x) / 2;
                }
                startMoveYValue = 0;
                endMoveYValue = 0;
            }else {
                // 左右排列
                if(Math.abs(x_high) < Math.abs(y_high)){
                    if(y_high < 0){
                        startMoveYValue = (int) ((float)(endNodePoint.y - startNodePoint.y) * 0.6);
                        endMoveYValue = (int) ((float)(startNodePoint.y - endNodePoint.y) * 0.6);
                        startMoveXValue = startNode.x - startNodePoint.x ;
                        endMoveXValue = (endNode.x + endNode.width) - endNodePoint.x;
                    }else {
                        startMoveYValue = (int) ((float)(endNodePoint.y - startNodePoint.y) * 0.6);
                        endMoveYValue = (int) ((float)(startNodePoint.y - endNodePoint.y) * 0.6);
                        startMoveXValue = startNode.x - startNodePoint.x ;
                        endMoveXValue = (endNode.x + endNode.width) - endNodePoint.x;
                    }
                }else {
                    if(x_high < 0){
                        startMoveXValue = (int) ((float)(endNodePoint.x - startNodePoint.x) * 0.6);
                        endMoveXValue = (int) ((float)(startNodePoint.x - endNodePoint.x) * 0.6);
                        startMoveYValue = startNode.y - startNodePoint.y ;
                        endMoveYValue = (endNode.y + endNode.height) - endNodePoint.y;
                    }else {
                        startMoveXValue = (int) ((float)(endNodePoint.x - startNodePoint.x) * 0.6);
                        endMoveXValue = (int) ((float)(startNodePoint.x - endNodePoint.x) * 0.6);
                        startMoveYValue = startNode.y - startNodePoint.y ;
                        endMoveYValue = (endNode.y + endNode.height) - endNodePoint.y;
                    }
                }
            }
        }


        // 赋值
        mLineContent.startControlPointX = startNodePoint.x + startMoveXValue;
        mLineContent.startControlPointY = startNodePoint.y + startMoveYValue;
        mLineContent.endControlPointX = endNodePoint.x + endMoveXValue;
        mLineContent.endControlPointY = endNodePoint.y + endMoveYValue;

        // 如果是连接线连接的save数据源是点击数据
        if(endNode.type == MindElementType.NODE_CONNECT_LINE && endNode.lineContent != null){

            // Same click-driven replacement of the end control point as for curves. It applies
            // when the target connector was just clicked at a positive point.
            if(endNode.lineContent.startControlPointX > 0 &&
                    endNode.lineContent.startControlPointY > 0 &&
                    endNode.lineContent.endControlPointX > 0 &&
                    endNode.lineContent.endControlPointY > 0 &&
                    lastClickPoint.isJustSetPoint() &&
                    lastClickPoint.getId() == endNode.id &&
                    lastClickPoint.getPoint().x > 0 &&
                    lastClickPoint.getPoint().y > 0){

                // 用户点击点
                Point userTouchPoint = lastClickPoint.getPoint();

                Point saveStartControlPoint = endNode.lineContent.startPoint();
                Point saveEndControlPoint = endNode.lineContent.endPoint();
                int target_offset_value = AppUiUtils.dpToPx(40);
                // 判断用户点击点位于数据的部位位置
                double image_conversion_angle = TimeUtils.pointAngle(saveStartControlPoint, saveEndControlPoint);
                // 左边
                if(pointOnLeft(image_conversion_angle)){
                    // 用户点击点->图片点
                    mLineContent.endControlPointX = userTouchPoint.x;
                    mLineContent.endControlPointY = userTouchPoint.y - target_offset_value;

                }else if(pointOnRight(image_conversion_angle)){
                    // 用户点击点->图片点
                    mLineContent.endControlPointX = userTouchPoint.x;
                    mLineContent.endControlPointY = userTouchPoint.y + target_offset_value;

                }else if(pointOnTop(image_conversion_angle)){
                    // 用户点击点->图片点
                    mLineContent.endControlPointX = userTouchPoint.x - target_offset_value;
                    mLineContent.endControlPointY = userTouchPoint.y;

                }else {
                    // 用户点击点->图片点
                    mLineContent.endControlPointX = userTouchPoint.x + target_offset_value;
                    mLineContent.endControlPointY = userTouchPoint.y;
                }
            }

        }


    }


    /**
     * Angle tests in degrees with inclusive bounds, so each shared boundary belongs to two ranges:
     * 225 is both left and top, 315 top and right, 45 right and bottom, 135 bottom and left.
     * Callers test left, then right, then top, and fall back to the last side, so a boundary angle
     * goes to the earlier test. Example: 225 is reported as left.
     */
    private boolean pointOnLeft(double angle){
        if(angle >= 135 && angle <= 225){
            return true;
        }
        return false;
    }

    /**
     * Inclusive 225–315 range. The elbow builders also use it alone to set endPointOnTopTarget. An
     * angle of 225 makes both the left and top flags true, and in startPointOnLeftTarget, where
     * left is tested first, left wins.
     */
    private boolean pointOnTop(double angle){
        if(angle >= 225 && angle <= 315){
            return true;
        }
        return false;
    }

    /**
     * Wraps through zero: 315–360 or 0–45. An angle outside 0–360, such as a negative value, would
     * match none of the four ranges, and the callers' final else would treat it as the last side.
     */
    private boolean pointOnRight(double angle){
        if((angle >= 315 && angle <= 360) || (angle >= 0 && angle <= 45)){
            return true;
        }
        return false;
    }

    /**
     * Inclusive 45–135 range. startPointOnBottomTarget uses it to decide whether a start on
     * another connector leaves downward.
     */
    private boolean pointOnBottom(double angle){
        if(angle >= 45 && angle <= 135){
            return true;
        }
        return false;
    }
     /**
      * Places the connector's label in line-local coordinates, the same frame as the stored start
      * and end points. lineData.lineContent must be non-null. refreshNodeConnectLineLayout passes
      * that same object as lineContent, so both parameters name one instance there. A missing
      * label is created with a default resource string and font size 14; then the label is
      * measured and positioned for the line type.
      */
     private void setConnectLineText(MindElementData lineData, LineElementContent lineContent){
         TextContent textContent = lineData.lineContent.textContent;
         if(textContent == null){
             textContent = new TextContent(AppUiUtils.getString(R.string.mind_edit_tag));
            // The default label colour contrasts with the canvas: white when the background counts
            // as dark, 0x333333 when it counts as light or as neither.
            if(ThemeColors.isLightColor(mindBGColor)){
                textContent.textColor = 0x333333;
            }else if(ThemeColors.isDarkColor(mindBGColor)){
                textContent.textColor = 0xFFFFFF;
            }else {
                textContent.textColor = 0x333333;
            }
             textContent.textFontSize = 14;
             lineData.lineContent.textContent = textContent;
         }
         // A label that exists but has empty text gets the same default string, so the measurement
         // below has text to size.
         if(StringUtils.isEmpty(textContent.text)){
             textContent.text = AppUiUtils.getString(R.string.mind_edit_tag);
         }
         // 计算宽度
         Size textSize = MindElementCalculation.caluleText(textContent.text,textContent.textFontSize,textContent.textBold);
         textContent.width = textSize.getWidth() + AppUiUtils.dpToPx(10); //自适应的宽度
         textContent.height = textSize.getHeight() + AppUiUtils.dpToPx(4);

         // 设置文字位置
         Point start = lineData.lineContent.startPoint();
         Point end = lineData.lineContent.endPoint();
         // Centre of the connector's bounding box in local coordinates, used as the fallback label
         // centre.
         int center_x = lineData.width / 2;
         int center_y = lineData.height / 2;
         switch (lineContent.connectLineType){
             case CURVE_LINE:
                 // For curves the sampled path must share the frame of the control points, which
                 // are absolute, so start and end are first shifted by the line origin. The middle
                 // sample becomes the label centre and is shifted back to local coordinates.
                 // Example: 21 samples give index 10. With fewer than two samples the label is
                 // centred in the box.
                 CGPoint curveStart = CGPoint.init(start.x + lineData.x, start.y + lineData.y);
                 CGPoint curveEnd = CGPoint.init(end.x + lineData.x, end.y + lineData.y);
                 int curveOffset = lineData.width;
                 //起始点+控制点+终点
                 List<Point> curveList = new ArrayList<>();
                 curveList.add(curveStart);
                 curveList.add(lineData.lineContent.getStartControlPoint());
                 curveList.add(lineData.lineContent.getEndControlPoint());
                 curveList.add(curveEnd);
                 //曲线平滑点集
                 List<Point> arrayPointList = TimeUtils.bezierCurve(curveList, curveOffset);
                 int count = arrayPointList.size();
                 if(arrayPointList.isEmpty() || count < 2){
                     textContent.x = center_x - textContent.width / 2;
                     textContent.y = center_y - textContent.height / 2;
                 }else {
                     int index = count / 2;
                     Point textCorePotint = arrayPointList.get(index);
                     textContent.x = textCorePotint.x - textContent.width / 2 - lineData.x;
                     textContent.y = textCorePotint.y - textContent.height / 2 - lineData.y;
                 }
                 break;
             case STRAIGHT_ARROW_LINE:
             case STRAIGHT_CIRCULAR_LINE:
                 // Straight lines centre the label in the bounding box.
                 textContent.x = center_x - textContent.width / 2;
                 textContent.y = center_y - textContent.height / 2;
                 break;
             case RIGHT_ANGLE_LINE:
                 // The right-angle path is start, then the bend points, then end. All are local,
                 // because setRightAnglePoint converts the bends before this runs. A box wider
                 // than tall fixes the label x at the box centre. The segments are then searched
                 // in order for the first one that starts at x = center_x or crosses it, and the
                 // label y is the middle of that segment's two y values. If no segment matches,
                 // textContent.y keeps its earlier value.
                 List<Point> points = new ArrayList<>();
                 points.add(start);
                 points.addAll(lineData.lineContent.rightAnglePoints);
                 points.add(end);

                 int pointsCount = points.size();
                 if(center_x > center_y){
                     textContent.x = center_x - textContent.width / 2;
                     if(pointsCount > 1){
                         for(int i = 0; i < pointsCount; i++){
                             // The path holds at least start and end, and this check stops the
                             // loop before i + 1 would run past the list.
                             if(i == pointsCount - 1){
                                 break;
                             }
                             Point pointS = points.get(i);
                             Point pointE = points.get(i+1);
                             // Example: path (0,0), (50,0), (50,30), (100,30) with center_x 50.
                             // The first segment ends at 50 without crossing it, and the second
                             // starts at x 50, so the label y is 0 minus half the label height.
                             if(pointS.x == center_x){
                                 textContent.y = pointS.y - textContent.height / 2;
                                 break;
                             }else if(pointS.x < center_x && pointE.x > center_x){
                                 // value is half the segment's change in y, so the label centres
                                 // at the segment's midpoint height; on a horizontal segment value
                                 // is zero.
                                 int value = (pointE.y - pointS.y) / 2;
                                 textContent.y = pointS.y + value - textContent.height / 2;
                                 break;
                             }else if(pointS.x > center_x && pointE.x < center_x){
                                 int value = (pointE.y - pointS.y) / 2;
                                 textContent.y = pointS.y + value - textContent.height / 2;
                                 break;
                             }
                         }
                     }else {
                         textContent.y = center_y - textContent.height / 2;
                     }
                 }else {
                     // In a box taller than wide, the label y is fixed at the box centre and the
                     // same segment search runs along y to find where the path crosses center_y.
                     textContent.y = center_y - textContent.height / 2;
                     if(pointsCount > 1){
                         for(int i = 0; i < pointsCount; i++){
                             if(i == pointsCount - 1){
                                 break;
                             }
                             Point pointS = points.get(i);
                             Point pointE = points.get(i+1);
                             if(pointS.y == center_y){
                                 textContent.x = pointS.x - textContent.width / 2;
                                 break;
                             }else if(pointS.y < center_y && pointE.y > center_y){
                                 int value = (pointE.x - pointS.x) / 2;
                                 textContent.x = pointS.x + value - textContent.width / 2;
                                 break;
                             }else if(pointS.y > center_y && pointE.y < center_y){
                                 int value = (pointE.x - pointS.x) / 2;
                                 textContent.x = pointS.x + value - textContent.width / 2;
                                 break;
                             }
                         }
                     }else {
                         textContent.x = center_x - textContent.width / 2;
                     }
                 }
                 break;
             default:
                 textContent.x = center_x - textContent.width / 2;
                 textContent.y = center_y - textContent.height / 2;
                 break;
         }
     }

     // 直角连接线中间控制点
    private void setRightAnglePoint(MindElementData lineData, MindElementData startNode, MindElementData endNode){
        // Rebuilds the bend points of a right-angle connector. The list is cleared before the type
        // check, so a connector that is no longer right-angled loses its old bends. The helper
        // chosen by start side appends bends in absolute coordinates, and the final loop converts
        // them to local ones by subtracting the line origin.
        LineElementContent mLineContent = lineData.lineContent;
        if(mLineContent == null){
            return;
        }

        // 清空点
        mLineContent.rightAnglePoints.clear();

        if(mLineContent.connectLineType != ConnectLineType.RIGHT_ANGLE_LINE){
            return;
        }

        Point startPoint = mLineContent.startPoint();
        Point mPoint = new Point(startPoint.x + lineData.x, startPoint.y + lineData.y);
        // A connector start has no box to compare with, so the angle from the start point to the
        // start control point decides the side. For an ordinary node the tests run left edge,
        // right edge, then checkDataTargetTop, with bottom as the fallback. Each helper repeats
        // its own side test and appends nothing when that test fails. Example: a start point
        // inside the node's box reaches the bottom helper, whose stricter test fails, so the list
        // stays empty.
        if(startNode.type == MindElementType.NODE_CONNECT_LINE){
            double angle = TimeUtils.pointAngle(mPoint, mLineContent.getStartControlPoint());
            if(pointOnLeft(angle)){
                startPointOnLeftTarget(lineData, startNode, endNode);
            }else if(pointOnRight(angle)){
                startPointOnRightTarget(lineData, startNode, endNode);
            }else if(pointOnTop(angle)){
                startPointOnTopTarget(lineData, startNode, endNode);
            }else {
                startPointOnBottomTarget(lineData, startNode, endNode);
            }
        }else {
            // 起始点在目标左边,在目标右边,在目标上边,在目标下边
            if(mPoint.x < startNode.x){
                // 起始点在目标左边
                startPointOnLeftTarget(lineData, startNode, endNode);
            }else if(mPoint.x > startNode.x + startNode.width){
                // 起始点在目标右边
                startPointOnRightTarget(lineData, startNode, endNode);
            }else if(checkDataTargetTop(lineData, startNode, endNode)){
                // 起始点在目标上方
                startPointOnTopTarget(lineData, startNode, endNode);
            }else {
                // 起始点在目标下方
                // 起始点在目标下边
                startPointOnBottomTarget(lineData, startNode, endNode);
            }

        }

        // 校准控制点
        int count = mLineContent.rightAnglePoints.size();
        // Each stored Point is shifted in place; point_1 and get(i) are the same object, so the
        // list keeps its instances with new local values.
        if(count > 0){
            for(int i=0; i < count; i++){
                Point point_1 = mLineContent.rightAnglePoints.get(i);
                mLineContent.rightAnglePoints.get(i).x = point_1.x - lineData.x;
                mLineContent.rightAnglePoints.get(i).y = point_1.y - lineData.y;
            }

        }

    }

    // 起始点在目标左边
    private void startPointOnLeftTarget(MindElementData lineData, MindElementData startNode, MindElementData endNode){
        // Builds elbow bends for a line leaving the left side of its start. shape_radio is the
        // 15dp clearance kept around nodes. mPoint and ePoint are the line's start and end shifted
        // by the line origin, so all work is in absolute coordinates. The list is cleared and the
        // type checked again, and a line of another type ends with an empty list.
        LineElementContent mLineContent = lineData.lineContent;
        if(mLineContent == null){
            return;
        }

        // 清空点
        mLineContent.rightAnglePoints.clear();

        if(mLineContent.connectLineType != ConnectLineType.RIGHT_ANGLE_LINE){
            return;
        }

        int shape_radio = AppUiUtils.dpToPx(15);

        Point start = mLineContent.startPoint();
        Point end = mLineContent.endPoint();

        Point mPoint = new Point(start.x + lineData.x, start.y + lineData.y);
        Point ePoint = new Point(end.x + lineData.x, end.y + lineData.y);

        int startNodeWidth = startNode.width;
        int startNodeHeight = startNode.height;
        int endNodeWidth = endNode.width;
        int endNodeHeight = endNode.height;
        int startX = startNode.x;
        int startY = startNode.y;
        int endX = endNode.x;
        int endY = endNode.y;
        // A connector endpoint has no size of its own, so it becomes a 10-pixel square centred on
        // the point, and the edge tests below treat it like a tiny node.
        if(startNode.type == MindElementType.NODE_CONNECT_LINE){
            startX = mPoint.x - 5;
            startY = mPoint.y - 5;
            startNodeWidth = 10;
            startNodeHeight = 10;
        }

        if(endNode.type == MindElementType.NODE_CONNECT_LINE){
            endX = ePoint.x - 5;
            endY = ePoint.y - 5;
            endNodeWidth = 10;
            endNodeHeight = 10;
        }

        // 目标节点的中心点
        Point targetNodeCenterPoint = new Point(startX + startNodeWidth / 2,startY + startNodeHeight / 2);

        // 目标节点的中心点
        Point targetEndNodeCenterPoint = new Point(endX + endNodeWidth / 2,endY + endNodeHeight / 2);

        // 控制点
        Point controlPoint = mLineContent.getStartControlPoint();

        // 初始偏移值
        int offset_x = 0;

        // 起始点在目标左边
        boolean startPointOnLeftTarget = false;
        // The start side is tested again here. A node start counts when the point is left of the
        // start box; a connector start counts when the angle from the start point to the start
        // control point lies in 135–225 degrees. When the test fails, no bends are added.
        if(mPoint.x < startX){
            startPointOnLeftTarget = true;
        }
        if(startNode.type == MindElementType.NODE_CONNECT_LINE){
            startPointOnLeftTarget = pointOnLeft(TimeUtils.pointAngle(mPoint, mLineContent.getStartControlPoint()));

        }

        // 判断终点在目标左边、在目标右边、在目标上边
        boolean endPointOnLeftTarget = false;
        // The end side is guessed from the end box: left when the end point is at or left of its
        // left edge, right when at or right of its right edge, top from checkDataToTop. These can
        // overlap, and the order of the tests below decides. A connector target replaces all three
        // with angle tests from the end point to the end control point.
        if(ePoint.x <= endX){
            endPointOnLeftTarget = true;
        }

        boolean endPointOnRightTarget = false;
        if(ePoint.x >= endX + endNodeWidth){
            endPointOnRightTarget = true;
        }

        boolean endPointOnTopTarget = checkDataToTop(lineData, startNode, endNode);

        // 存在目标点
        if(endNode.type == MindElementType.NODE_CONNECT_LINE){
            double angle = TimeUtils.pointAngle(ePoint, mLineContent.getEndControlPoint());
            endPointOnLeftTarget = pointOnLeft(angle);
            endPointOnRightTarget = pointOnRight(angle);
            endPointOnTopTarget = pointOnTop(angle);
        }

        if(startPointOnLeftTarget){
            if(ePoint.x >= mPoint.x){
                // 第一种情况
                //  1、计算偏移值
                if(mPoint.x > controlPoint.x){
                    offset_x = (mPoint.x - controlPoint.x) / 2;
                }

                // 2、计算拐点
                Point firstPoint = new Point(mPoint.x - shape_radio - offset_x,mPoint.y);

                // 保存第一个点
                mLineContent.rightAnglePoints.add(new Point(firstPoint.x,firstPoint.y));

                // 判断结束点位置
                if(endPointOnLeftTarget){
                    // The end enters from the left with its y inside the start node's vertical
                    // span, so a straight vertical leg would cross the start node. The path goes
                    // 15dp past the start node's bottom (when the start point is lower than the
                    // end) or its top, runs across, then turns to the end's y. The crossing x is
                    // 15dp left of the end point, unless that falls inside the start node's right
                    // edge; then it is midway between that edge and the end point.
                    if(startY < ePoint.y && startY + startNodeHeight > ePoint.y){
                        if(mPoint.y > ePoint.y){
                            mLineContent.rightAnglePoints.add(new Point(firstPoint.x,startY + startNodeHeight + shape_radio));
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(firstPoint.x,startY - shape_radio));
                        }
                        if(ePoint.x - shape_radio < startX + startNodeWidth){
                            // 保存第二个点
                            mLineContent.rightAnglePoints.add(new Point(ePoint.x - (ePoint.x - (startX + startNodeWidth)) / 2,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                        }else {
                            // 保存第二个点
                            mLineContent.rightAnglePoints.add(new Point(ePoint.x - shape_radio,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                        }

                        // 保存第三个点
                        mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y));
                    }else {
                        // 保存控制点
                        mLineContent.rightAnglePoints.add(new Point(firstPoint.x,ePoint.y));
                    }

                }else if(endPointOnTopTarget){
                    // The end enters from the top. The path rises to 15dp above the end point, or
                    // to 15dp above the start node when that level would fall inside the start
                    // node. It then runs across to the end x so the last leg drops into the
                    // target.
                    if(ePoint.y - shape_radio > startY && ePoint.y - shape_radio < startY + startNodeHeight){
                        mLineContent.rightAnglePoints.add(new Point(firstPoint.x,startY - shape_radio));
                    }else {
                        mLineContent.rightAnglePoints.add(new Point(firstPoint.x,ePoint.y - shape_radio));
                    }
                    mLineContent.rightAnglePoints.add(new Point(ePoint.x,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                }else if(endPointOnRightTarget){
                    // The end enters from the right. If the start node is taller than the end node
                    // plus 15dp margins on both sides, the path goes around the start node's
                    // bottom or top. Otherwise it goes around the end node: below it when the end
                    // point is at or under the end centre, above it when not. It then runs 15dp
                    // past the end point and turns back to the end's y.
                    if(startY < endY - shape_radio && startY + startNodeHeight > endY + endNodeHeight + shape_radio){
                        if(mPoint.y > ePoint.y){
                            mLineContent.rightAnglePoints.add(new Point(firstPoint.x, startY + startNodeHeight + shape_radio));
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(firstPoint.x, startY - shape_radio));
                        }
                        // 保存第二个点
                        mLineContent.rightAnglePoints.add(new Point(ePoint.x + shape_radio,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                        // 保存第三个点
                        mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y));
                    }else {
                        if(ePoint.y >= targetEndNodeCenterPoint.y){
                            mLineContent.rightAnglePoints.add(new Point(firstPoint.x, endY + endNodeHeight + shape_radio));
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(firstPoint.x,endY - shape_radio));
                        }
                        // 保存第二个点
                        mLineContent.rightAnglePoints.add(new Point(ePoint.x + shape_radio,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                        // 保存第三个点
                        mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y));
                    }
                }else {
                    // 在下方
                    if(ePoint.y + shape_radio > startY && ePoint.y + shape_radio < startY + startNodeHeight){
                        // 保存第二个点
                        mLineContent.rightAnglePoints.add(new Point(firstPoint.x, startY + startNodeHeight + shape_radio));
                    }else {
                        // The end enters from below, mirroring the top case. The path goes 15dp
                        // under the end point, or under the start node when that level would fall
                        // inside it, then across to the end x.
                        mLineContent.rightAnglePoints.add(new Point(firstPoint.x,ePoint.y + shape_radio));
                    }
                    // 保存第三个点
                    mLineContent.rightAnglePoints.add(new Point(ePoint.x,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                }
            }else {
                // 第二种情况
                // 1、计算偏移值
                if(mPoint.x > controlPoint.x){
                    // Case two, with the end left of the start point. The offset is computed as in
                    // case one. Each branch may then shorten the first horizontal leg so it stops
                    // at the end node's right edge instead of running into the node.
                    offset_x = (mPoint.x - controlPoint.x) / 2;
                }
                if(endPointOnLeftTarget){
                 // The start y is inside the end node's vertical span. The first leg is normally
                 // offset plus 15dp, cut to the gap up to the end node's right edge when longer.
                 // Example: right edge 180, start x 190 and offset 0 give 195 > 190, so value is
                 // 10 and the bend sits on that edge. The path then passes 15dp beyond the end
                 // node's bottom or top, runs to 15dp left of the end point and turns to it.
                 if(mPoint.y < endY + endNodeHeight && mPoint.y > endY){
                     int value = 0;
                     if(endX + endNodeWidth + offset_x + shape_radio > mPoint.x){
                         value = mPoint.x - (endX + endNodeWidth);
                     }else {
                         value = offset_x + shape_radio;
                     }
                     // 保存第一个点
                     mLineContent.rightAnglePoints.add(new Point(mPoint.x - value,mPoint.y));
                     if(mPoint.y > ePoint.y){
                         // 保存第二个点
                         mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x, endY + endNodeHeight + shape_radio));
                     }else {
                         // 保存第二个点
                         mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x, endY - shape_radio));
                     }

                     // 保存第三个点
                     mLineContent.rightAnglePoints.add(new Point(ePoint.x - shape_radio,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                     // 保存第四个点
                     mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y));
                 }else {
                     // The start y is outside the end span. The bend x is the smaller of start x
                     // minus offset minus 15dp and end x minus 15dp, and one vertical leg then
                     // reaches the end's y.
                     int value = 0;
                     if(mPoint.x - offset_x - shape_radio < ePoint.x - shape_radio){
                         value = offset_x + shape_radio;
                     }else {
                         value = mPoint.x - (ePoint.x - shape_radio);
                     }
                     // 保存控制点
                     mLineContent.rightAnglePoints.add(new Point(mPoint.x - value,mPoint.y));

                     // 保存第二个点
                     mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x, ePoint.y));
                 }

                }else if(endPointOnTopTarget){
                    // 在上方
                    if(ePoint.y > mPoint.y){
                        // 保存第一个点
                        mLineContent.rightAnglePoints.add(new Point(ePoint.x,mPoint.y));
                    }else {
                        // 默认在上方
                        int value = 0;
                        // The end enters from the top. When the end point is lower than the start,
                        // one bend at (end x, start y) is enough. Otherwise the first leg is
                        // limited at the end node's right edge, the path climbs to 15dp above the
                        // end point and runs across to it.
                        if(endX + endNodeWidth + offset_x + shape_radio > mPoint.x){
                            value = mPoint.x - (endX + endNodeWidth);
                        }else {
                            value = offset_x + shape_radio;
                        }
                        // 保存第一个点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x - value,mPoint.y));
                        // 保存第二个点
                        mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y - shape_radio));
                        // 保存第三个点
                        mLineContent.rightAnglePoints.add(new Point(ePoint.x,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                    }

                }else if(endPointOnRightTarget){
                    // 在右方
                    int value = 0;
                    // The end enters from the right: the first leg is limited at the end node's
                    // right edge, then goes straight to the end's y.
                    if(endX + endNodeWidth + offset_x + shape_radio > mPoint.x){
                        value = mPoint.x - (endX + endNodeWidth);
                    }else {
                        value = offset_x + shape_radio;
                    }
                    // 保存控制点
                    mLineContent.rightAnglePoints.add(new Point(mPoint.x - value,mPoint.y));

                    // 保存第二个点
                    mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y));

                }else {
                    // 在下方
                    if(ePoint.y < mPoint.y){
                        // 保存第一个点
                        mLineContent.rightAnglePoints.add(new Point(ePoint.x,mPoint.y));
                    }else {
                        // 默认在上方
                        int value = 0;
                        // The end enters from below. One bend at (end x, start y) suffices when
                        // the end point is higher than the start. Otherwise the path takes the
                        // limited leg, drops to 15dp below the end point and runs across to it.
                        if(endX + endNodeWidth + offset_x + shape_radio > mPoint.x){
                            value = mPoint.x - (endX + endNodeWidth);
                        }else {
                            value = offset_x + shape_radio;
                        }
                        // 保存第一个点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x - value,mPoint.y));
                        // 保存第二个点
                        mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y + shape_radio));
                        // 保存第三个点
                        mLineContent.rightAnglePoints.add(new Point(ePoint.x,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                    }
                }
            }
        }

    }

    // 起始点在目标右边
    private void startPointOnRightTarget(MindElementData lineData, MindElementData startNode, MindElementData endNode){
        // Mirror of startPointOnLeftTarget for lines leaving the right side. The first step goes
        // right, the offset grows when the start control point is right of the start point, and
        // the clearance edges swap sides. Connector endpoints become 10-pixel squares and their
        // sides come from angles, as before.
        LineElementContent mLineContent = lineData.lineContent;
        if(mLineContent == null){
            return;
        }

        // 清空点
        mLineContent.rightAnglePoints.clear();

        if(mLineContent.connectLineType != ConnectLineType.RIGHT_ANGLE_LINE){
            return;
        }

        int shape_radio = AppUiUtils.dpToPx(15);
        Point start = mLineContent.startPoint();
        Point end = mLineContent.endPoint();

        Point mPoint = new Point(start.x + lineData.x, start.y + lineData.y);
        Point ePoint = new Point(end.x + lineData.x, end.y + lineData.y);

        int startNodeWidth = startNode.width;
        int startNodeHeight = startNode.height;
        int endNodeWidth = endNode.width;
        int endNodeHeight = endNode.height;
        int startX = startNode.x;
        int startY = startNode.y;
        int endX = endNode.x;
        int endY = endNode.y;
        if(startNode.type == MindElementType.NODE_CONNECT_LINE){
            startX = mPoint.x - 5;
            startY = mPoint.y - 5;
            startNodeWidth = 10;
            startNodeHeight = 10;
        }

        if(endNode.type == MindElementType.NODE_CONNECT_LINE){
            endX = ePoint.x - 5;
            endY = ePoint.y - 5;
            endNodeWidth = 10;
            endNodeHeight = 10;
        }

        // 目标节点的中心点
        Point targetNodeCenterPoint = new Point(startX + startNodeWidth / 2,startY + startNodeHeight / 2);

        // 目标节点的中心点
        Point targetEndNodeCenterPoint = new Point(endX + endNodeWidth / 2,endY + endNodeHeight / 2);

        // 控制点
        Point controlPoint = mLineContent.getStartControlPoint();

        // 初始偏移值
        int offset_x = 0;

        // 起始点在目标右边
        boolean startPointOnRightTarget = false;
        // The start counts as leaving right when it is right of the start box; for a connector
        // start, when the angle lies in the 315–45 degree range.
        if(mPoint.x > startX + startNodeWidth){
            startPointOnRightTarget = true;
        }
        // 存在目标点
        if(startNode.type == MindElementType.NODE_CONNECT_LINE){
            double angle = TimeUtils.pointAngle(mPoint, mLineContent.getStartControlPoint());
            startPointOnRightTarget = pointOnRight(angle);
        }

        // 判断终点在目标左边、在目标右边、在目标上边
        boolean endPointOnLeftTarget = false;
        if(ePoint.x <= endX){
            endPointOnLeftTarget = true;
        }

        boolean endPointOnRightTarget = false;
        if(ePoint.x >= endX + endNodeWidth){
            endPointOnRightTarget = true;
        }

        boolean endPointOnTopTarget = checkDataToTop(lineData, startNode, endNode);

        if(endNode.type == MindElementType.NODE_CONNECT_LINE){
            double value = TimeUtils.pointAngle(ePoint, mLineContent.getEndControlPoint());

            endPointOnLeftTarget = pointOnLeft(value);
            endPointOnRightTarget = pointOnRight(value);
            endPointOnTopTarget = pointOnTop(value);
        }

        if(startPointOnRightTarget){
            if(ePoint.x < mPoint.x){
                // 第一种情况
                //  1、计算偏移值
                if(mPoint.x < controlPoint.x){
                    offset_x = (controlPoint.x - mPoint.x) / 2;
                }

                // 2、计算拐点
                Point firstPoint = new Point(mPoint.x + shape_radio + offset_x,mPoint.y);

                // 保存第一个点
                mLineContent.rightAnglePoints.add(new Point(firstPoint.x,firstPoint.y));

                // 判断结束点位置
                if(endPointOnRightTarget){
                    // The end enters from the right with its y inside the start node's span. The
                    // path goes around the start node's bottom or top, then across to 15dp right
                    // of the end point, then to the end's y. When that crossing would pass the
                    // start node's left edge, it sits midway between the end point and that edge
                    // instead.
                    if(startY < ePoint.y && startY + startNodeHeight > ePoint.y){
                        if(mPoint.y > ePoint.y){
                            mLineContent.rightAnglePoints.add(new Point(firstPoint.x,startY + startNodeHeight + shape_radio));
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(firstPoint.x,startY - shape_radio));
                        }
                        if(ePoint.x + shape_radio > startX){
                            // 保存第二个点
                            mLineContent.rightAnglePoints.add(new Point(ePoint.x + (startX - ePoint.x) / 2,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                        }else {
                            // 保存第二个点
                            mLineContent.rightAnglePoints.add(new Point(ePoint.x + shape_radio,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                        }

                        // 保存第三个点
                        mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y));
                    }else {
                        // 保存控制点
                        mLineContent.rightAnglePoints.add(new Point(firstPoint.x,ePoint.y));
                    }

                }else if(endPointOnTopTarget){
                    // The end enters from the top. The path rises above the end point, or above
                    // the start node if that level falls inside it, then runs across.
                    if(ePoint.y - shape_radio > startY && ePoint.y - shape_radio < startY + startNodeHeight){
                        mLineContent.rightAnglePoints.add(new Point(firstPoint.x, startY - shape_radio));
                    }else {
                        mLineContent.rightAnglePoints.add(new Point(firstPoint.x, ePoint.y - shape_radio));
                    }
                    mLineContent.rightAnglePoints.add(new Point(ePoint.x,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                }else if(ePoint.x < endX){
                    // 目标节点上方、下方的避让线
                    int endTopY = endY - shape_radio;
                    int endBottomY = endY + endNodeHeight + shape_radio;
                    if(startY < endTopY && startY + startNodeHeight > endTopY){
                        if(startY < endBottomY && startY + startNodeHeight > endBottomY){
                            if(mPoint.y > ePoint.y){
                                mLineContent.rightAnglePoints.add(new Point(firstPoint.x,startY + startNodeHeight + shape_radio));
                            }else {
                                mLineContent.rightAnglePoints.add(new Point(firstPoint.x,startY - shape_radio));
                            }
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(firstPoint.x,startY + startNodeHeight + shape_radio));
                        }
                    }else if(startY < endBottomY && startY + startNodeHeight > endBottomY){
                        mLineContent.rightAnglePoints.add(new Point(firstPoint.x,startY - shape_radio));
                    }else {
                        if(ePoint.y >= targetEndNodeCenterPoint.y){
                            mLineContent.rightAnglePoints.add(new Point(firstPoint.x,endBottomY));
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(firstPoint.x,endTopY));
                        }
                    }
                    // 保存第二个点
                    mLineContent.rightAnglePoints.add(new Point(ePoint.x - shape_radio,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                    // 保存第三个点
                    mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y));
                }else {
                    // 在下方
                    if(ePoint.y + shape_radio > startY && ePoint.y + shape_radio < startY + startNodeHeight){
                        // 保存第二个点
                        mLineContent.rightAnglePoints.add(new Point(firstPoint.x, startY + startNodeHeight + shape_radio));
                    }else {
                        // The end enters from below. The path goes 15dp under the end point, or
                        // under the start node when that level falls inside it, then across.
                        mLineContent.rightAnglePoints.add(new Point(firstPoint.x,ePoint.y + shape_radio));
                    }
                    // 保存第三个点
                    mLineContent.rightAnglePoints.add(new Point(ePoint.x,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                }
            }else {
                // 第二种情况
                // 1、计算偏移值
                if(mPoint.x < controlPoint.x){
                    // Case two, with the end at or right of the start point. Legs heading right
                    // are capped at the end node's left edge.
                    offset_x = (controlPoint.x - mPoint.x) / 2;
                }
                if(endPointOnRightTarget){
                    // The start y is inside the end node's span. The first leg is offset plus
                    // 15dp, or stops exactly at the end node's left edge when that is shorter. The
                    // path then passes the end node's bottom or top, runs to 15dp right of the end
                    // point and turns to its y.
                    if(mPoint.y < endY + endNodeHeight && mPoint.y > endY){
                        int value = 0;
                        if(mPoint.x + offset_x + shape_radio > endX){
                            value = endX - mPoint.x;
                        }else {
                            value = offset_x + shape_radio;
                        }
                        // 保存第一个点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x + value, mPoint.y));
                        // 保存第二个点
                        if(mPoint.y > ePoint.y){
                            mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x, endY + endNodeHeight + shape_radio));
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x, endY - shape_radio));
                        }
                        // 保存第三个点
                        mLineContent.rightAnglePoints.add(new Point(ePoint.x + shape_radio,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                        // 保存第四个点
                        mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x, ePoint.y));
                    }else{
                        // The start y is outside the end span. The bend x is the larger of start x
                        // plus offset plus 15dp and end x plus 15dp, followed by one vertical leg.
                        int value = 0;
                        if((mPoint.x + offset_x + shape_radio) > (ePoint.x + shape_radio)){
                            value = offset_x + shape_radio;
                        }else {
                            value = ePoint.x + shape_radio - mPoint.x;
                        }
                        // 保存控制点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x + value,mPoint.y));

                        // 保存第二个点
                        mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x, ePoint.y));
                    }
                }else if(endPointOnTopTarget){
                    // 在上方
                    if(ePoint.y > mPoint.y){
                        // 保存第一个点
                        mLineContent.rightAnglePoints.add(new Point(ePoint.x,mPoint.y));
                    }else {
                        // 默认在上方
                        int value = 0;
                        // The end enters from the top. One bend suffices when the end is lower
                        // than the start. Otherwise the path takes the capped leg, climbs to 15dp
                        // above the end point and runs across.
                        if(mPoint.x + offset_x + shape_radio > endX){
                            value = endX - mPoint.x;
                        }else {
                            value = offset_x + shape_radio;
                        }
                        // 保存第一个点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x + value,mPoint.y));
                        // 保存第二个点
                        mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y - shape_radio));
                        // 保存第三个点
                        mLineContent.rightAnglePoints.add(new Point(ePoint.x,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                    }

                }else if(endPointOnLeftTarget){
                    // 在左方
                    int value = 0;
                    // The end enters from the left: a capped first leg, then one vertical leg to
                    // the end's y.
                    if(mPoint.x + offset_x + shape_radio > endX){
                        value = endX - mPoint.x;
                    }else {
                        value = offset_x + shape_radio;
                    }

                    // 保存控制点
                    mLineContent.rightAnglePoints.add(new Point(mPoint.x + value,mPoint.y));

                    // 保存第二个点
                    mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y));
                }else {
                    // 在下方
                    if(ePoint.y < mPoint.y){
                        // 保存第一个点
                        mLineContent.rightAnglePoints.add(new Point(ePoint.x,mPoint.y));
                    }else {
                        // 默认在上方
                        int value = 0;
                        // The end enters from below. One bend suffices when the end is higher than
                        // the start. Otherwise the path takes the capped leg, drops to 15dp below
                        // the end point and runs across.
                        if(mPoint.x + offset_x + shape_radio > endX){
                            value = endX - mPoint.x;
                        }else {
                            value = offset_x + shape_radio;
                        }
                        // 保存第一个点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x + value,mPoint.y));
                        // 保存第二个点
                        mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y + shape_radio));
                        // 保存第三个点
                        mLineContent.rightAnglePoints.add(new Point(ePoint.x,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                    }
                }


            }
        }


    }
    // 起始点在目标上边
    private void startPointOnTopTarget(MindElementData lineData, MindElementData startNode, MindElementData endNode){
        // Elbow bends for a line leaving the top of its start. The scheme matches the left and
        // right builders with x and y swapped. The first leg is vertical, offset_y is half the
        // distance to a start control point above the start point, and the clearance is 15dp.
        LineElementContent mLineContent = lineData.lineContent;
        if(mLineContent == null){
            return;
        }

        // 清空点
        mLineContent.rightAnglePoints.clear();

        if(mLineContent.connectLineType != ConnectLineType.RIGHT_ANGLE_LINE){
            return;
        }

        int shape_radio = AppUiUtils.dpToPx(15);
        Point start = mLineContent.startPoint();
        Point end = mLineContent.endPoint();

        Point mPoint = new Point(start.x + lineData.x, start.y + lineData.y);
        Point ePoint = new Point(end.x + lineData.x, end.y + lineData.y);

        int startNodeWidth = startNode.width;
        int startNodeHeight = startNode.height;
        int endNodeWidth = endNode.width;
        int endNodeHeight = endNode.height;
        int startX = startNode.x;
        int startY = startNode.y;
        int endX = endNode.x;
        int endY = endNode.y;
        if(startNode.type == MindElementType.NODE_CONNECT_LINE){
            startX = mPoint.x - 5;
            startY = mPoint.y - 5;
            startNodeWidth = 10;
            startNodeHeight = 10;
        }

        if(endNode.type == MindElementType.NODE_CONNECT_LINE){
            endX = ePoint.x - 5;
            endY = ePoint.y - 5;
            endNodeWidth = 10;
            endNodeHeight = 10;
        }

        // 目标节点的中心点
        Point targetNodeCenterPoint = new Point(startX + startNodeWidth / 2,startY + startNodeHeight / 2);

        // 目标节点的中心点
        Point targetEndNodeCenterPoint = new Point(endX + endNodeWidth / 2,endY + endNodeHeight / 2);

        // 控制点
        Point controlPoint = mLineContent.getStartControlPoint();

        // 初始偏移值
        int offset_y = 0;

        // 起始点在目标上边
        boolean pointOnTopTarget = checkDataTargetTop(lineData, startNode, endNode);

        // 存在目标点
        if(startNode.type == MindElementType.NODE_CONNECT_LINE){
            // For a connector start the angle test replaces checkDataTargetTop. When the final
            // test does not say top, no bends are added.
            double value = TimeUtils.pointAngle(mPoint, mLineContent.getStartControlPoint());
            pointOnTopTarget = pointOnTop(value);
        }

        // 判断终点在目标左边、在目标右边、在目标上边
        boolean endPointOnLeftTarget = false;
        if(ePoint.x <= endX){
            endPointOnLeftTarget = true;
        }

        boolean endPointOnRightTarget = false;
        if(ePoint.x >= endX + endNodeWidth){
            endPointOnRightTarget = true;
        }

        // 目标的上边
        boolean endPointOnTopTarget = checkDataToTop(lineData, startNode, endNode);

        // 存在目标点
        if(endNode.type == MindElementType.NODE_CONNECT_LINE){
            double value = TimeUtils.pointAngle(ePoint, mLineContent.getEndControlPoint());
            endPointOnLeftTarget = pointOnLeft(value);
            endPointOnRightTarget = pointOnRight(value);
            endPointOnTopTarget = pointOnTop(value);
        }

        // Only a start that leaves upward gets bends. In case one the end is below the start
        // point, and the path first rises 15dp plus offset_y. Example: start y 300 and control y
        // 220 give offset 40 and, at one pixel per dp, a first bend at y 245.
        if(pointOnTopTarget){
            // 终点在起始点的下边
            if(ePoint.y > mPoint.y){
                // 第一种情况
                //  1、计算偏移值
                if(mPoint.y > controlPoint.y){
                    offset_y = (mPoint.y - controlPoint.y) / 2;
                }

                // 2、计算拐点
                Point firstPoint = new Point(mPoint.x,mPoint.y - shape_radio - offset_y);

                // 保存第一个点
                mLineContent.rightAnglePoints.add(new Point(firstPoint.x, firstPoint.y));

                // 判断结束点位置
                if(checkDataToBottom(lineData, startNode, endNode)){
                    // The end enters from below, so the path steps sideways toward the end. If
                    // there is room between the nodes, the column runs 15dp outside the start
                    // node. Otherwise it runs 15dp outside the end node on its far side. It then
                    // drops to 15dp below the end point and runs across.
                    if(mPoint.x > ePoint.x){
                        if(startX - shape_radio > endX + endNodeWidth){
                            mLineContent.rightAnglePoints.add(new Point(startX - shape_radio,firstPoint.y));
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(endX - shape_radio,firstPoint.y));
                        }
                    }else {
                        if(startX + startNodeWidth + shape_radio < endX){
                            mLineContent.rightAnglePoints.add(new Point(startX + startNodeWidth + shape_radio,firstPoint.y));
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(endX + endNodeWidth + shape_radio,firstPoint.y));
                        }
                    }
                    // 保存第三个点
                    mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y + shape_radio));

                    // 保存第四个点
                    mLineContent.rightAnglePoints.add(new Point(ePoint.x,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                }else if(endPointOnTopTarget){
                    // The end enters from the top. If the start node's side plus 15dp reaches past
                    // the end x, the path detours around that side, climbs to 15dp above the end
                    // point and runs across. Otherwise one bend at (end x, first y) lets the last
                    // leg drop straight in.
                    if(mPoint.x > ePoint.x){
                        if(startX - shape_radio < ePoint.x){
                            mLineContent.rightAnglePoints.add(new Point(startX - shape_radio,firstPoint.y));
                            // 保存第三个点
                            mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y - shape_radio));
                            // 保存第四个点
                            mLineContent.rightAnglePoints.add(new Point(ePoint.x,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(ePoint.x,firstPoint.y));
                        }
                    }else {
                        if(startX + startNodeWidth + shape_radio > ePoint.x){
                            mLineContent.rightAnglePoints.add(new Point(startX + startNodeWidth + shape_radio,firstPoint.y));
                            // 保存第三个点
                            mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y - shape_radio));
                            // 保存第四个点
                            mLineContent.rightAnglePoints.add(new Point(ePoint.x,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(ePoint.x,firstPoint.y));
                        }
                    }

                }else {
                    // The end enters from a side. The column is 15dp outside the start node or
                    // 15dp outside the end point on its approach side, whichever stays clear of
                    // the start node, and a leg then goes to the end's y.
                    if(ePoint.x < endX){
                        if(startX + startNodeWidth + shape_radio > ePoint.x - shape_radio){
                            if(startX - shape_radio < ePoint.x - shape_radio){
                                mLineContent.rightAnglePoints.add(new Point(startX - shape_radio,firstPoint.y));
                            }else {
                                mLineContent.rightAnglePoints.add(new Point(ePoint.x - shape_radio,firstPoint.y));
                            }
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(startX + startNodeWidth + shape_radio,firstPoint.y));
                        }
                    }else {
                        if(startX - shape_radio < ePoint.x + shape_radio){
                            if(startX + startNodeWidth + shape_radio > ePoint.x + shape_radio){
                                mLineContent.rightAnglePoints.add(new Point(startX + startNodeWidth + shape_radio,firstPoint.y));
                            }else {
                                mLineContent.rightAnglePoints.add(new Point(ePoint.x + shape_radio,firstPoint.y));
                            }
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(startX - shape_radio,firstPoint.y));
                        }
                    }
                    // 保存第三个点
                    mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y));
                }
            }else {
                // 第二种情况
                // 1、计算偏移值
                if(mPoint.y > controlPoint.y){
                    // Case two, with the end at or above the start point. Where the start lies
                    // under the end node, branches cap the upward leg at the end node's bottom
                    // edge so the vertical run does not enter it.
                    offset_y = (mPoint.y - controlPoint.y) / 2;
                }
                if(endPointOnRightTarget){
                    // The end enters from the right and is not more than 15dp left of the start x.
                    // The path climbs, runs to 15dp right of the end point and turns to its y.
                    // With the start x inside the end node's span, the climb stops at the end
                    // node's bottom edge if the normal climb would reach past it. With the start x
                    // outside that span, the climb goes to 15dp above the end node's top when the
                    // normal climb would end within its height; otherwise it is offset plus 15dp.
                    if(ePoint.x + shape_radio > mPoint.x){
                        if(mPoint.y - offset_y - shape_radio > endY && mPoint.y - offset_y - shape_radio < endY + endNodeHeight){
                            if(mPoint.x > endX && mPoint.x < endX + endNodeWidth){
                                int value = 0;
                                if(mPoint.y - offset_y - shape_radio < endY + endNodeHeight){
                                    value = mPoint.y - (endY + endNodeHeight);
                                }else {
                                    value = offset_y + shape_radio;
                                }
                                // 保存第一个点
                                mLineContent.rightAnglePoints.add(new Point(mPoint.x, mPoint.y - value));
                                // 保存第二个点
                                mLineContent.rightAnglePoints.add(new Point(ePoint.x + shape_radio,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                                // 保存第三个点
                                mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y));
                            }else {
                                int value = mPoint.y - endY + shape_radio;
                                // 保存第一个点
                                mLineContent.rightAnglePoints.add(new Point(mPoint.x, mPoint.y - value));
                                // 保存第二个点
                                mLineContent.rightAnglePoints.add(new Point(ePoint.x + shape_radio,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                                // 保存第三个点
                                mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y));
                            }

                        }else {
                            if(mPoint.x > endX && mPoint.x < endX + endNodeWidth){
                                int value = 0;
                                if(mPoint.y - offset_y - shape_radio < endY + endNodeHeight){
                                    value = mPoint.y - (endY + endNodeHeight);
                                }else {
                                    value = offset_y + shape_radio;
                                }
                                // 保存第一个点
                                mLineContent.rightAnglePoints.add(new Point(mPoint.x, mPoint.y - value));
                                // 保存第二个点
                                mLineContent.rightAnglePoints.add(new Point(ePoint.x + shape_radio,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                                // 保存第三个点
                                mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y));
                            }else {
                                int value = 0;
                                if(mPoint.y - offset_y - shape_radio < endY + endNodeHeight && mPoint.y - offset_y - shape_radio > endY){
                                    value = mPoint.y - endY - shape_radio;
                                }else {
                                    value = offset_y + shape_radio;
                                }
                                // 保存第一个点
                                mLineContent.rightAnglePoints.add(new Point(mPoint.x, mPoint.y - value));
                                // 保存第二个点
                                mLineContent.rightAnglePoints.add(new Point(ePoint.x + shape_radio,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                                // 保存第三个点
                                mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y));
                            }
                        }
                    }else {
                        // 保存第二个点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x, ePoint.y));
                    }
                }else if(endPointOnTopTarget){
                    // 在上方
                    if(endX < mPoint.x && endX + endNodeWidth > mPoint.x){
                        // The end enters from the top while the start x is under the end node. The
                        // path climbs to the end node's bottom edge or by the normal offset, then
                        // steps 15dp past the end node's left edge (end point right of the start)
                        // or right edge. It then climbs to 15dp above the end point and runs
                        // across. Otherwise a single climb goes at least to 15dp above the end
                        // point.
                        int value = 0;
                        if(mPoint.y - offset_y - shape_radio < endY + endNodeHeight){
                            value = mPoint.y - (endY + endNodeHeight);
                        }else {
                            value = offset_y + shape_radio;
                        }

                        // 保存控制点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x,mPoint.y - value));

                        if(ePoint.x > mPoint.x){
                            // 保存第二个点
                            mLineContent.rightAnglePoints.add(new Point(endX - shape_radio, mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                        }else {
                            // 保存第二个点
                            mLineContent.rightAnglePoints.add(new Point(endX + endNodeWidth + shape_radio, mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                        }
                        // 保存第三个点
                        mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x, ePoint.y - shape_radio));
                    }else {
                        int value = 0;
                        if(mPoint.y - offset_y - shape_radio > ePoint.y - shape_radio){
                            value = mPoint.y - (ePoint.y - shape_radio);
                        }else {
                            value = offset_y + shape_radio;
                        }
                        // 保存控制点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x,mPoint.y - value));
                    }
                    // 保存第二个点
                    mLineContent.rightAnglePoints.add(new Point(ePoint.x, mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                }else if(endPointOnLeftTarget){
                    // 在左方
                    if(ePoint.x - shape_radio < mPoint.x){
                        // The end enters from the left and its approach is left of the start x.
                        // The path climbs, capped at the end node's bottom edge, goes to 15dp left
                        // of the end point and turns to its y. Otherwise one bend at (start x, end
                        // y) is used.
                        int value = 0;
                        if(mPoint.y - offset_y - shape_radio < endY + endNodeHeight){
                            value = mPoint.y - (endY + endNodeHeight);
                        }else {
                            value = offset_y + shape_radio;
                        }

                        // 保存控制点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x,mPoint.y - value));

                        // 保存第二个点
                        mLineContent.rightAnglePoints.add(new Point(ePoint.x - shape_radio, mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                        // 保存第三个点
                        mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x, ePoint.y));
                    }else {
                        // 保存第二个点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x, ePoint.y));
                    }

                }else {
                    // 在下方
                    int value = 0;
                    // The end enters from below. The climb stops at the end's y when the normal
                    // climb would go past it, else it rises offset plus 15dp; then the path runs
                    // across to the end x.
                    if(mPoint.y - offset_y - shape_radio < ePoint.y){
                        value = mPoint.y - ePoint.y;
                    }else {
                        value = offset_y + shape_radio;
                    }

                    // 保存控制点
                    mLineContent.rightAnglePoints.add(new Point(mPoint.x,mPoint.y - value));

                    // 保存第二个点
                    mLineContent.rightAnglePoints.add(new Point(ePoint.x, mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                }
            }
        }

    }

    // 起始点在目标下边
    private void startPointOnBottomTarget(MindElementData lineData, MindElementData startNode, MindElementData endNode){
        // Elbow bends for a line leaving the bottom of its start. This is the mirror of
        // startPointOnTopTarget with up and down exchanged, and offset_y comes from a start
        // control point below the start point.
        LineElementContent mLineContent = lineData.lineContent;
        if(mLineContent == null){
            return;
        }

        // 清空点
        mLineContent.rightAnglePoints.clear();

        if(mLineContent.connectLineType != ConnectLineType.RIGHT_ANGLE_LINE){
            return;
        }

        int shape_radio = AppUiUtils.dpToPx(15);
        Point start = mLineContent.startPoint();
        Point end = mLineContent.endPoint();

        Point mPoint = new Point(start.x + lineData.x, start.y + lineData.y);
        Point ePoint = new Point(end.x + lineData.x, end.y + lineData.y);

        int startNodeWidth = startNode.width;
        int startNodeHeight = startNode.height;
        int endNodeWidth = endNode.width;
        int endNodeHeight = endNode.height;
        int startX = startNode.x;
        int startY = startNode.y;
        int endX = endNode.x;
        int endY = endNode.y;
        if(startNode.type == MindElementType.NODE_CONNECT_LINE){
            startX = mPoint.x - 5;
            startY = mPoint.y - 5;
            startNodeWidth = 10;
            startNodeHeight = 10;
        }

        if(endNode.type == MindElementType.NODE_CONNECT_LINE){
            endX = ePoint.x - 5;
            endY = ePoint.y - 5;
            endNodeWidth = 10;
            endNodeHeight = 10;
        }

        // 起始节点的中心点
        Point targetNodeCenterPoint = new Point(startX + startNodeWidth / 2,startY + startNodeHeight / 2);

        // 目标节点的中心点
        Point targetEndNodeCenterPoint = new Point(endX + endNodeWidth / 2,endY + endNodeHeight / 2);

        // 控制点
        Point controlPoint = mLineContent.getStartControlPoint();

        // 初始偏移值
        int offset_y = 0;

        // 起始点在目标下边
        boolean pointOnBottomTarget;
        // The bottom test is done inline. For diamond, circular and ring shapes the point must be
        // strictly below the centre, with no 4dp margin; for other shapes strictly below the
        // bottom edge. A connector start uses the 45–135 degree range instead.
        if(startNode.mindElementShape == MindElementShapeType.Diamond ||
                startNode.mindElementShape == MindElementShapeType.Circular ||
                startNode.mindElementShape == MindElementShapeType.Circular_Right_Top ||
                startNode.mindElementShape == MindElementShapeType.Ring ||
                startNode.mindElementShape == MindElementShapeType.Ring2 ||
                startNode.mindElementShape == MindElementShapeType.Ring2_UP ||
                startNode.mindElementShape == MindElementShapeType.Ring3){
            pointOnBottomTarget = mPoint.y > targetNodeCenterPoint.y;
        }else {
            pointOnBottomTarget = mPoint.y > startY + startNodeHeight;
        }

        // 存在目标点
        if(startNode.type == MindElementType.NODE_CONNECT_LINE){
            double angle = TimeUtils.pointAngle(mPoint, mLineContent.getStartControlPoint());
            pointOnBottomTarget = pointOnBottom(angle);
        }

        // 判断终点在目标左边、在目标右边、在目标上边
        boolean endPointOnLeftTarget = false;
        if(ePoint.x <= endX){
            endPointOnLeftTarget = true;
        }

        boolean endPointOnRightTarget = false;
        if(ePoint.x >= endX + endNodeWidth){
            endPointOnRightTarget = true;
        }

        boolean endPointOnTopTarget = checkDataToTop(lineData, startNode, endNode);

        // 存在目标点
        if(endNode.type == MindElementType.NODE_CONNECT_LINE){
            double angle = TimeUtils.pointAngle(ePoint, mLineContent.getEndControlPoint());
            endPointOnLeftTarget = pointOnLeft(angle);
            endPointOnRightTarget = pointOnRight(angle);
            endPointOnTopTarget = pointOnTop(angle);
        }

        // Only a downward start gets bends. In case one the end is above the start point, and the
        // first leg drops 15dp plus offset_y. Example: start y 300 and control y 380 give offset
        // 40 and, at one pixel per dp, a first bend at y 355.
        if(pointOnBottomTarget){
            // 终点在起始点的上边
            if(ePoint.y < mPoint.y){
                // 第一种情况
                //  1、计算偏移值
                if(mPoint.y < controlPoint.y){
                    offset_y = (controlPoint.y - mPoint.y) / 2;
                }

                // 2、计算拐点
                Point firstPoint = new Point(mPoint.x,mPoint.y + shape_radio + offset_y);

                // 保存第一个点
                mLineContent.rightAnglePoints.add(new Point(firstPoint.x, firstPoint.y));

                // 判断结束点位置
                if(endPointOnTopTarget){
                    // The end enters from the top. The path steps sideways 15dp outside the start
                    // node when there is room between the nodes, else 15dp outside the end node on
                    // its far side. It then rises to 15dp above the end point and runs across.
                    if(mPoint.x > ePoint.x){
                        if(startX - shape_radio > endX + endNodeWidth){
                            mLineContent.rightAnglePoints.add(new Point(startX - shape_radio,firstPoint.y));
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(endX - shape_radio,firstPoint.y));
                        }
                    }else {
                        if(startX + startNodeWidth + shape_radio < endX){
                            mLineContent.rightAnglePoints.add(new Point(startX + startNodeWidth + shape_radio,firstPoint.y));
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(endX + endNodeWidth + shape_radio,firstPoint.y));
                        }
                    }
                    // 保存第三个点
                    mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y - shape_radio));

                    // 保存第四个点
                    mLineContent.rightAnglePoints.add(new Point(ePoint.x,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                }else if(checkDataToBottom(lineData, startNode, endNode)){
                    // The end enters from below. When the start node's side plus 15dp reaches past
                    // the end x, the path detours around that side, goes to 15dp under the end
                    // point and runs across. Otherwise one bend at (end x, first y) is used.
                    if(mPoint.x > ePoint.x){
                        if(startX - shape_radio < ePoint.x){
                            mLineContent.rightAnglePoints.add(new Point(startX - shape_radio,firstPoint.y));
                            // 保存第三个点
                            mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y + shape_radio));
                            // 保存第四个点
                            mLineContent.rightAnglePoints.add(new Point(ePoint.x,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(ePoint.x,firstPoint.y));
                        }
                    }else {
                        if(startX + startNodeWidth + shape_radio > ePoint.x){
                            mLineContent.rightAnglePoints.add(new Point(startX + startNodeWidth + shape_radio,firstPoint.y));
                            // 保存第三个点
                            mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y + shape_radio));
                            // 保存第四个点
                            mLineContent.rightAnglePoints.add(new Point(ePoint.x,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(ePoint.x,firstPoint.y));
                        }
                    }

                }else {
                    // A side entry uses the same column choice as startPointOnTopTarget, followed
                    // by one leg to the end's y.
                    if(ePoint.x < endX){
                        if(startX + startNodeWidth + shape_radio > ePoint.x - shape_radio){
                            if(startX - shape_radio < ePoint.x - shape_radio){
                                mLineContent.rightAnglePoints.add(new Point(startX - shape_radio,firstPoint.y));
                            }else {
                                mLineContent.rightAnglePoints.add(new Point(ePoint.x - shape_radio,firstPoint.y));
                            }
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(startX + startNodeWidth + shape_radio,firstPoint.y));
                        }
                    }else {
                        if(startX - shape_radio < ePoint.x + shape_radio){
                            if(startX + startNodeWidth + shape_radio > ePoint.x + shape_radio){
                                mLineContent.rightAnglePoints.add(new Point(startX + startNodeWidth + shape_radio,firstPoint.y));
                            }else {
                                mLineContent.rightAnglePoints.add(new Point(ePoint.x + shape_radio,firstPoint.y));
                            }
                        }else {
                            mLineContent.rightAnglePoints.add(new Point(startX - shape_radio,firstPoint.y));
                        }
                    }
                    // 保存第三个点
                    mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y));
                }
            }else {
                // 第二种情况
                // 1、计算偏移值
                if(mPoint.y < controlPoint.y){
                    // Case two, with the end at or below the start point. Downward legs are capped
                    // at the end node's top edge.
                    offset_y = (controlPoint.y - mPoint.y) / 2;
                }
                if(endPointOnRightTarget){
                    // 在右方
                    if(ePoint.x + shape_radio > mPoint.x){
                        // The end enters from the right and is not more than 15dp left of the
                        // start x. The path drops by offset plus 15dp, or exactly to the end
                        // node's top when that comes first. It then runs to 15dp right of the end
                        // point and turns to its y. Otherwise one bend at (start x, end y) is
                        // used.
                        int value = 0;
                        if(mPoint.y + offset_y + shape_radio > endY){
                            value = endY - mPoint.y;
                        }else {
                            value = offset_y + shape_radio;
                        }
                        // 保存第一个点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x, mPoint.y + value));
                        // 保存第二个点
                        mLineContent.rightAnglePoints.add(new Point(ePoint.x + shape_radio,mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                        // 保存第三个点
                        mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x,ePoint.y));
                    }else {
                        // 保存第一个点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x, ePoint.y));
                    }
                }else if(ePoint.y > endY + endNodeHeight){
                    // 终点在目标节点下方
                    if(endX < mPoint.x && endX + endNodeWidth > mPoint.x){
                        // This branch tests the raw end box for an end point under the end node.
                        // With the start x inside the end span, the drop stops at the end node's
                        // top, steps 15dp past its left or right edge, and goes down to 15dp under
                        // the end point. Otherwise the drop reaches at least 15dp under the end
                        // point. The last bend lines up with the end x.
                        int value = 0;
                        if(mPoint.y + offset_y + shape_radio > endY){
                            value = endY - mPoint.y;
                        }else {
                            value = offset_y + shape_radio;
                        }

                        // 保存控制点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x,mPoint.y + value));

                        if(ePoint.x > mPoint.x){
                            // 保存第二个点
                            mLineContent.rightAnglePoints.add(new Point(endX - shape_radio, mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                        }else {
                            // 保存第二个点
                            mLineContent.rightAnglePoints.add(new Point(endX + endNodeWidth + shape_radio, mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                        }
                        // 保存第三个点
                        mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x, ePoint.y + shape_radio));
                    }else {
                        int value = 0;
                        if(mPoint.y + offset_y + shape_radio < ePoint.y + shape_radio){
                            value = ePoint.y + shape_radio - mPoint.y;
                        }else {
                            value = offset_y + shape_radio;
                        }
                        // 保存控制点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x,mPoint.y + value));
                    }
                    // 保存最后一个点
                    mLineContent.rightAnglePoints.add(new Point(ePoint.x, mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                }else if(endPointOnLeftTarget){
                    // 在左方
                    if(ePoint.x - shape_radio < mPoint.x){
                        // The end enters from the left with its approach left of the start x. The
                        // path drops, capped at the end node's top, goes to 15dp left of the end
                        // point and turns to its y. Otherwise one bend at (start x, end y) is
                        // used.
                        int value = 0;
                        if(mPoint.y + offset_y + shape_radio > endY){
                            value = endY - mPoint.y;
                        }else {
                            value = offset_y + shape_radio;
                        }

                        // 保存控制点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x,mPoint.y + value));

                        // 保存第二个点
                        mLineContent.rightAnglePoints.add(new Point(ePoint.x - shape_radio, mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));

                        // 保存第三个点
                        mLineContent.rightAnglePoints.add(new Point(mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).x, ePoint.y));
                    }else {
                        // 保存第一个点
                        mLineContent.rightAnglePoints.add(new Point(mPoint.x, ePoint.y));
                    }

                }else {
                    // Remaining case: the path drops by offset plus 15dp, or only to the end's y
                    // when that is closer, then runs across to the end x.
                    int value = 0;
                    if(mPoint.y + offset_y + shape_radio > ePoint.y){
                        value = ePoint.y - mPoint.y;
                    }else {
                        value = offset_y + shape_radio;
                    }

                    // 保存控制点
                    mLineContent.rightAnglePoints.add(new Point(mPoint.x,mPoint.y + value));

                    // 保存第二个点
                    mLineContent.rightAnglePoints.add(new Point(ePoint.x, mLineContent.rightAnglePoints.get(mLineContent.rightAnglePoints.size() - 1).y));
                }
            }
        }

    }

     // 画直线
     private void straightArrowControlPoint(MindElementData lineData, MindElementData startNode, MindElementData endNode){
         // 判断节点是否都存在
         if(startNode.isEmpty() || endNode.isEmpty()){
             // Fills the control points for straight and other non-curve, non-elbow types.
             // refreshNodeConnectLineLayout passes them to getRightAngleShapeHitPoint to find
             // where the line meets each node. The same empty-element guard and click adjustment
             // as the other builders apply.
             return;
         }
         // 连接线内容
         LineElementContent mLineContent = lineData.lineContent;
         if(mLineContent == null){
             return;
         }
         // 节点的中心点
         Point startNodePoint = startNode.getCenterPoint();
         Point endNodePoint = endNode.getCenterPoint();

         // 控制点
         if(mLineContent.startControlPointX > 0 &&
                 mLineContent.startControlPointY > 0 &&
                 mLineContent.startControlPointX <= startNodePoint.x + 5000 &&
                 mLineContent.startControlPointY <= startNodePoint.y + 5000 &&
                 mLineContent.endControlPointX > 0 &&
                 mLineContent.endControlPointY > 0 &&
                 mLineContent.endControlPointX <= endNode.x + 5000 &&
                 mLineContent.endControlPointY <= endNode.y + 5000){
             // Control points set earlier are kept, under the same positive and 5000-pixel rule as
             // the other builders.
             return;
         }

         // 控制点偏离中心点的位置
         int startMoveXValue = 0;
         int startMoveYValue = 0;
         int endMoveXValue = 0;
         int endMoveYValue = 0;

         // 节点的中心点之差
         int x_high = startNodePoint.x - endNodePoint.x;
         int y_high = startNodePoint.y - endNodePoint.y;

         // 控制点伸出节点边缘的距离
         int x_center_distance = AppUiUtils.dpToPx(90);
         int y_center_distance = AppUiUtils.dpToPx(90);

         // The dominant axis of the centre difference decides the direction, and a tie counts as
         // horizontal. Each control point moves from its centre toward the other node by half its
         // node's size on that axis plus 90dp, which puts it 90dp past the facing edge. Example: a
         // start centre at y 100 and an end centre at y 400, both in nodes 40 high, give a start
         // control y of 210 and an end control y of 290 at one pixel per dp.
         if(Math.abs(y_high) > Math.abs(x_high)){
             if(y_high < 0){
                 startMoveYValue = startNodePoint.y - startNode.y + y_center_distance;
                 endMoveYValue = -(endNodePoint.y - endNode.y + y_center_distance);
             }else {
                 startMoveYValue = -(startNodePoint.y - startNode.y + y_center_distance);
                 endMoveYValue = endNodePoint.y - endNode.y + y_center_distance;
             }
         }else {
             if(x_high < 0){
                 startMoveXValue = startNodePoint.x - startNode.x + x_center_distance;
                 endMoveXValue = -(endNodePoint.x - endNode.x + x_center_distance);
             }else {
                 startMoveXValue = -(startNodePoint.x - startNode.x + x_center_distance);
                 endMoveXValue = endNodePoint.x - endNode.x + x_center_distance;
             }

         }
         // 赋值
         mLineContent.startControlPointX = startNodePoint.x + startMoveXValue;
         mLineContent.startControlPointY = startNodePoint.y + startMoveYValue;
         mLineContent.endControlPointX = endNodePoint.x + endMoveXValue;
         mLineContent.endControlPointY = endNodePoint.y + endMoveYValue;

         // 如果是连接线连接的save数据源是点击数据
         if(endNode.type == MindElementType.NODE_CONNECT_LINE && endNode.lineContent != null){

             if(endNode.lineContent.startControlPointX > 0 &&
                     endNode.lineContent.startControlPointY > 0 &&
                     endNode.lineContent.endControlPointX > 0 &&
                     endNode.lineContent.endControlPointY > 0 &&
                     lastClickPoint.isJustSetPoint() &&
                     lastClickPoint.getId() == endNode.id &&
                     lastClickPoint.getPoint().x > 0 &&
                     lastClickPoint.getPoint().y > 0){

                 // 用户点击点
                 Point userTouchPoint = lastClickPoint.getPoint();

                 Point saveStartControlPoint = endNode.lineContent.startPoint();
                 Point saveEndControlPoint = endNode.lineContent.endPoint();
                 int target_offset_value = AppUiUtils.dpToPx(40);
                 // 判断用户点击点位于数据的部位位置
                 double image_conversion_angle = TimeUtils.pointAngle(saveStartControlPoint, saveEndControlPoint);
                 // 左边
                 if(pointOnLeft(image_conversion_angle)){
                     // 用户点击点->图片点
                     mLineContent.endControlPointX = userTouchPoint.x;
                     mLineContent.endControlPointY = userTouchPoint.y - target_offset_value;

                 }else if(pointOnRight(image_conversion_angle)){
                     // 用户点击点->图片点
                     mLineContent.endControlPointX = userTouchPoint.x;
                     mLineContent.endControlPointY = userTouchPoint.y + target_offset_value;

                 }else if(pointOnTop(image_conversion_angle)){
                     // 用户点击点->图片点
                     mLineContent.endControlPointX = userTouchPoint.x - target_offset_value;
                     mLineContent.endControlPointY = userTouchPoint.y;

                 }else {
                     // 用户点击点->图片点
                     mLineContent.endControlPointX = userTouchPoint.x + target_offset_value;
                     mLineContent.endControlPointY = userTouchPoint.y;
                 }
             }

         }
     }

    // 刷新链接线布局数据
    public void refreshNodeConnectLineLayout(){
         // Lays out each connector in the map given to setData, iterating that map live, so it
         // must not be structurally changed while this runs. The order per line matters. Control
         // points come first, then the hit points and the origin, then the local endpoints and
         // size. The elbow bends follow, because they need the origin, and the label comes last
         // because it needs the size and the bends.
         Iterator<Integer> iterator = nodeConnectLineDataDict.keySet().iterator();
         while (iterator.hasNext()){
             int key = iterator.next();
             MindElementData mindElementData = nodeConnectLineDataDict.get(key);
             // parentNodeId names the start element and lineContent.targetId the end. lineContent
             // must be non-null for every entry, since targetId is read from it here. Unknown ids
             // come back as empty elements, which the next check skips.
             MindElementData startMindData = getNodeById(mindElementData.parentNodeId).value;
             MindElementData endMindData = getNodeById(mindElementData.lineContent.targetId).value;

             // 判断节点是否都存在
             if(startMindData.isEmpty() || endMindData.isEmpty()){
                 // This line is skipped and keeps its previous layout; the rest are still laid
                 // out.
                 continue;
             }
             LineElementContent mLineContent = mindElementData.lineContent;
             if(mLineContent == null){
                 break;
             }
             // 设置链接线的控制点
             initConnectLineControlPoint(mindElementData, startMindData, endMindData);

             // 计算形状半径
             float shape_radio = AppUiUtils.dpToPx(4);
             float startShapeWidth = 0;
             switch (mLineContent.startShape){
                 case SIMPLE_ARROW:
                 case ARROW:
                     startShapeWidth = AppUiUtils.computeArrowSize(new Point(0, 0), new Point(0, 200), AppUiUtils.dpToPx(mLineContent.lineWidth));
                     break;
                 case T_SHAPED:
                     startShapeWidth = AppUiUtils.dpToPx(1);
                     break;
                 case CIRCULAR:
                 case CIRCULAR_HOLLOW:
                     startShapeWidth = AppUiUtils.dpToPx(mLineContent.lineWidth) * 2;
                     break;
                 case CIRCULAR_RADIATION:
                     startShapeWidth = AppUiUtils.dpToPx(mLineContent.lineWidth) * 4;
                     break;
                 case DIAMOND:
                     startShapeWidth = AppUiUtils.dpToPx(mLineContent.lineWidth);
                     break;
                 case BAMBOO_ARROW:
                     startShapeWidth = AppUiUtils.dpToPx(mLineContent.lineWidth) * 2;
                     break;
                 default:
                     startShapeWidth = 0;
             }
             // 点转换
             Point startPoint = mLineContent.getStartControlPoint();
             // The start node is asked for its hit point toward the start control point using that
             // gap, truncated to an int; the result is the absolute start of the line.
             Point startHitPoint = startMindData.getRightAngleShapeHitPoint(startPoint,(int)(shape_radio + startShapeWidth));

             float endShapeWidth = 0;
             switch (mLineContent.endShape){
                 case SIMPLE_ARROW:
                 case ARROW:
                     endShapeWidth = AppUiUtils.computeArrowSize(new Point(0, 0), new Point(0, 200), AppUiUtils.dpToPx(mLineContent.lineWidth));
                     break;
                 case T_SHAPED:
                     endShapeWidth = AppUiUtils.dpToPx(1);
                     break;
                 case CIRCULAR:
                 case CIRCULAR_HOLLOW:
                     endShapeWidth = AppUiUtils.dpToPx(mLineContent.lineWidth) * 2;
                     break;
                 case CIRCULAR_RADIATION:
                     endShapeWidth = AppUiUtils.dpToPx(mLineContent.lineWidth) * 4;
                     break;
                 case DIAMOND:
                     endShapeWidth = AppUiUtils.dpToPx(mLineContent.lineWidth);
                     break;
                 case BAMBOO_ARROW:
                     endShapeWidth = AppUiUtils.dpToPx(mLineContent.lineWidth) * 2;
                     break;
                 default:
                     endShapeWidth = 0;
             }
             Point endPoint = mLineContent.getEndControlPoint();
             Point endHitPoint = endMindData.getRightAngleShapeHitPoint(endPoint,(int)(shape_radio + endShapeWidth));

             // 计算x y
             mindElementData.x = Math.min(startHitPoint.x,endHitPoint.x);
             mindElementData.y = Math.min(startHitPoint.y,endHitPoint.y);

             // 控制点
             CGPoint startControlPoint = CGPoint.init(startPoint.x - mindElementData.x, startPoint.y - mindElementData.y);
             CGPoint endControlPoint = CGPoint.init(endPoint.x - mindElementData.x, endPoint.y - mindElementData.y);
             // 点位置
             CGPoint calculStartPoint = CGPoint.init(Math.abs(startHitPoint.x - mindElementData.x), Math.abs(startHitPoint.y - mindElementData.y));
             CGPoint calculEndPoint = CGPoint.init(Math.abs(endHitPoint.x - mindElementData.x), Math.abs(endHitPoint.y - mindElementData.y));

             mLineContent.startPointX = (int) calculStartPoint.x;
             mLineContent.startPointY = (int) calculStartPoint.y;

             mLineContent.endPointX = (int) calculEndPoint.x;
             mLineContent.endPointY = (int) calculEndPoint.y;
             int target_offset;

             // 计算起始点
             if(startMindData.type == MindElementType.NODE_CONNECT_LINE){
                 // 判断起始点下面是否存在形状
                 if(mLineContent.startShape == LinePointShape.ARROW || mLineContent.startShape == LinePointShape.BAMBOO_ARROW || mLineContent.startShape == LinePointShape.SIMPLE_ARROW || mLineContent.startShape == LinePointShape.T_SHAPED){
                     if(mLineContent.startShape == LinePointShape.ARROW|| mLineContent.startShape == LinePointShape.BAMBOO_ARROW ){
                         // 箭头形状
                         int arrowSize = AppUiUtils.computeArrowSize(new Point(0, 0), new Point(0, 200), AppUiUtils.dpToPx(mLineContent.lineWidth));
                         target_offset = arrowSize + AppUiUtils.dpToPx(4);
                     }else if(mLineContent.startShape == LinePointShape.SIMPLE_ARROW ){
                         target_offset = AppUiUtils.dpToPx(4);
                     }else{
                         target_offset = AppUiUtils.dpToPx(mLineContent.lineWidth) / 2 + AppUiUtils.dpToPx(startMindData.lineContent.lineWidth) / 2 + AppUiUtils.dpToPx(4);
                     }
                     switch (mLineContent.connectLineType){
                         case STRAIGHT_ARROW_LINE:
                         case STRAIGHT_CIRCULAR_LINE:
                             // Straight lines measure from the end point, so the start moves along
                             // the line toward the end. Curves use the local start control point,
                             // and right-angle lines the first bend point. Those bends were left
                             // by the previous pass, because setRightAnglePoint runs later in this
                             // loop. With no bends the start stays at its hit point.
                             double deltaAngle = TimeUtils.angleDegrees(calculEndPoint, calculStartPoint);
                             float dis = TimeUtils.cgPointDistance(calculEndPoint, calculStartPoint);
                             Point tempPoint_1 = TimeUtils.pointAtAngle(calculEndPoint,deltaAngle,dis - target_offset);
                             mLineContent.startPointX = tempPoint_1.x;
                             mLineContent.startPointY = tempPoint_1.y;
                             break;
                         case CURVE_LINE:
                             deltaAngle = TimeUtils.angleDegrees(startControlPoint, calculStartPoint);
                             dis = TimeUtils.cgPointDistance(startControlPoint, calculStartPoint);
                             tempPoint_1 = TimeUtils.pointAtAngle(startControlPoint,deltaAngle,dis - target_offset);
                             mLineContent.startPointX = tempPoint_1.x;
                             mLineContent.startPointY = tempPoint_1.y;
                             break;
                         case RIGHT_ANGLE_LINE:
                             if(mLineContent.rightAnglePoints.size() > 0){
                                 CGPoint tempCalciuStartPoint = CGPoint.init(mLineContent.rightAnglePoints.get(0).x, mLineContent.rightAnglePoints.get(0).y);
                                 deltaAngle = TimeUtils.angleDegrees(tempCalciuStartPoint, calculStartPoint);
                                 dis = TimeUtils.cgPointDistance(tempCalciuStartPoint, calculStartPoint);
                                 tempPoint_1 = TimeUtils.pointAtAngle(tempCalciuStartPoint,deltaAngle,dis - target_offset);
                                 mLineContent.startPointX = tempPoint_1.x;
                                 mLineContent.startPointY = tempPoint_1.y;
                             }
                             break;
                     }
                 }
             }
             // 计算结束点
             if(endMindData.type == MindElementType.NODE_CONNECT_LINE){
                 // 判断结束点下面是否存在形状
                 if(mLineContent.endShape == LinePointShape.ARROW || mLineContent.endShape == LinePointShape.BAMBOO_ARROW || mLineContent.endShape == LinePointShape.SIMPLE_ARROW || mLineContent.endShape == LinePointShape.T_SHAPED){
                     // Same pull-back for an end that lands on another connector, with smaller
                     // gaps. Arrows get the arrow size plus 1dp plus half the target's line width;
                     // simple and bamboo arrows get 2dp plus half that width; T shapes get half of
                     // both widths plus 2dp. Here bamboo arrows are sized without the arrow
                     // length, unlike at the start.
                     if(mLineContent.endShape == LinePointShape.ARROW){
                         // 箭头形状
                         int arrowSize = AppUiUtils.computeArrowSize(new Point(0, 0), new Point(0, 200), AppUiUtils.dpToPx(mLineContent.lineWidth));
                         target_offset = arrowSize + AppUiUtils.dpToPx(1) + AppUiUtils.dpToPx(endMindData.lineContent.lineWidth) / 2;
                     }else {
                         if(mLineContent.endShape == LinePointShape.SIMPLE_ARROW || mLineContent.endShape == LinePointShape.BAMBOO_ARROW){
                             target_offset = AppUiUtils.dpToPx(2) + AppUiUtils.dpToPx(endMindData.lineContent.lineWidth) / 2;
                         }else {
                             target_offset = AppUiUtils.dpToPx(mLineContent.lineWidth) / 2 + AppUiUtils.dpToPx(endMindData.lineContent.lineWidth) / 2 + AppUiUtils.dpToPx(2);
                         }
                     }
                     switch (mLineContent.connectLineType){
                         case STRAIGHT_ARROW_LINE:
                         case STRAIGHT_CIRCULAR_LINE:
                             double deltaAngle = TimeUtils.angleDegrees(calculStartPoint, calculEndPoint);
                             float dis = TimeUtils.cgPointDistance(calculEndPoint,calculStartPoint);
                             Point tempPoint_2 = TimeUtils.pointAtAngle(calculStartPoint, deltaAngle, dis - target_offset);
                             mLineContent.endPointX = tempPoint_2.x;
                             mLineContent.endPointY = tempPoint_2.y;
                             break;
                         case CURVE_LINE:
                             deltaAngle = TimeUtils.angleDegrees(endControlPoint, calculEndPoint);
                             dis = TimeUtils.cgPointDistance(endControlPoint, calculEndPoint);
                             tempPoint_2 = TimeUtils.pointAtAngle(endControlPoint,deltaAngle,dis - target_offset);
                             mLineContent.endPointX = tempPoint_2.x;
                             mLineContent.endPointY = tempPoint_2.y;
                             break;
                         case RIGHT_ANGLE_LINE:
                             // Right-angle lines measure from the last bend point of the previous
                             // pass, or from the start point when there are none.
                             int last_index = mLineContent.rightAnglePoints.size();
                             CGPoint tempCalciuEndPoint = calculStartPoint;
                             if(last_index > 0){
                                 tempCalciuEndPoint = CGPoint.init(mLineContent.rightAnglePoints.get(last_index - 1).x, mLineContent.rightAnglePoints.get(last_index - 1).y);
                             }
                             deltaAngle = TimeUtils.angleDegrees(tempCalciuEndPoint, calculEndPoint);
                             dis = TimeUtils.cgPointDistance(tempCalciuEndPoint, calculEndPoint);
                             tempPoint_2 = TimeUtils.pointAtAngle(tempCalciuEndPoint,deltaAngle,dis - target_offset);
                             mLineContent.endPointX = tempPoint_2.x;
                             mLineContent.endPointY = tempPoint_2.y;
                             break;
                     }
                 }
             }

             // 计算宽度 高度
             mindElementData.width =  Math.abs(mLineContent.startPointX - mLineContent.endPointX);
             mindElementData.height = Math.abs(mLineContent.startPointY - mLineContent.endPointY);

             if(mindElementData.width <= 0){
                 mindElementData.width = 1;
             }
             if(mindElementData.height <= 0){
                 mindElementData.height = 1;
             }
             // 计算直角线拐点
             setRightAnglePoint(mindElementData, startMindData, endMindData);

             // 计算连接线上的文字位置
             setConnectLineText(mindElementData, mLineContent);
         }

    }

    /**
     * Stores the given objects by reference. Later changes to them are seen by the next refresh,
     * and refreshNodeConnectLineLayout writes its results into the connector elements of the given
     * map. lastClickPoint is read by each control-point builder when the target is a connector.
     * Until this is called the default map is empty, so a refresh lays out nothing.
     */
    public void setData(LineMindTypeNodeUnit mainMindNodeUnit, List<LineMindTypeNodeUnit> freeNodes, Map<Integer, MindElementData> nodeConnectLineDataDict, TimeMindTypeNodeUnit timeMindTypeNodeUnit, DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit, int mindBGColor, PointAndTime lastClickPoint) {
        this.mainMindNodeUnit = mainMindNodeUnit;
        this.freeNodes = freeNodes;
        this.nodeConnectLineDataDict = nodeConnectLineDataDict;
        this.timeMindTypeNodeUnit = timeMindTypeNodeUnit;
        this.doubleBubbleMindNodeUnit = doubleBubbleMindNodeUnit;
        this.mindBGColor = mindBGColor;
        this.lastClickPoint = lastClickPoint;
    }
}
