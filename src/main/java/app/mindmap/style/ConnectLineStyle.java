/*
 * Pairs a connect-line element type with an order value; the line type stays CURVE_LINE unless the
 * three-argument constructor supplies one.
 */
package app.mindmap.style;

import mind.yushu.com.mindmap.viewmodel.datatype.ConnectLineType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;

public class ConnectLineStyle {
    public MindElementType elementType;
    public ConnectLineType lineType = ConnectLineType.CURVE_LINE;
    public int order;

    public ConnectLineStyle(MindElementType elementType, int order) {
        this.elementType = elementType;
        this.order = order;
    }

    /**
     * Overwrites the curve default with whatever lineType is passed, null included.
     */
    public ConnectLineStyle(MindElementType elementType, ConnectLineType lineType, int order) {
        this.elementType = elementType;
        this.lineType = lineType;
        this.order = order;
    }
}
