/*
 * Holds one node with its index, rect, and start and end points for a move.
 */
package mind.yushu.com.mindmap.core.basemode;

import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;

public class MoveMindElementDataInfo {
    public CGPoint endPoint;
    public int index;
    public LineMindTypeNode node;
    public CGRect rect;
    public CGPoint startPoint;

    public MoveMindElementDataInfo() {
        this.node = LineMindTypeNode.emptyMindNode();
        this.endPoint = CGPoint.init();
        this.startPoint = CGPoint.init();
        this.rect = CGRect.init();
        this.index = -1;
    }

    public boolean isHit() {
        // A fresh instance is never a hit since index starts at -1; a hit also needs a non-empty
        // node and both start coordinates above -1.
        return this.index > -1 && !this.node.isEmpty() && this.startPoint.y > -1.0f && this.startPoint.x > -1.0f;
    }
}
