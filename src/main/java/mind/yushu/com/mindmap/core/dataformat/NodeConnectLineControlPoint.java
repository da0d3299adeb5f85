/*
 * Holds a node-connecting line's start and end points, their original positions, and the two
 * element data it joins, which default to empty nodes.
 */
package mind.yushu.com.mindmap.core.dataformat;

import android.graphics.Point;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

//节点连接线控制点
public class NodeConnectLineControlPoint{
    public Point startPoint;// 起始点
    public Point endPoint;// 终点
    public Point originalStartPoint;
    public Point originalEndPoint;
    public MindElementData startData=MindElementData.emptyMindNode();
    public MindElementData endData=MindElementData.emptyMindNode();
}
