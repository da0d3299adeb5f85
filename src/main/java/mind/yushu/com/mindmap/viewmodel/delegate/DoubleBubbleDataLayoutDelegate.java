/*
 * Extends the mind-data layout callbacks with one more that hands back a line node together with a
 * list of element data.
 */
package mind.yushu.com.mindmap.viewmodel.delegate;

import java.util.List;

import mind.yushu.com.mindmap.viewmodel.defer.MindDataLayoutDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

public interface DoubleBubbleDataLayoutDelegate extends MindDataLayoutDelegate {
    void callbackDoubleBubbleResetDatas(LineMindTypeNode lineMindTypeNode, List<MindElementData> mindElementDatas);
}
