/*
 * Lays out a node whose text is followed by a connect-map icon on the same row. The icon is made a
 * square as tall as the text, both are centered vertically in the row, the icon is right-aligned
 * inside it, and the element is sized to the row plus margin. The three package-private subclasses
 * override calculate to stack task or LaTeX content under this row.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

public class TextAndConnectMapCalculation extends BaseMindElementDataCalculation {

    public TextAndConnectMapCalculation(MindElementData mindElementData, NodeLayoutType nodeLayoutType) {
        super(mindElementData, nodeLayoutType);
    }

    @Override
    public void calculate() {
        if (!data.isContainConnectMapContent()) return;
        MindElementContent textMindElementContent = getTextMindElementContent();
        MindElementContent connectMapContent = data.connectMapElementContent;
        connectMapContent.width = connectMapContent.height = caluleTextCGRect().height();
        Size elementTotalSize = includeConnectMapAndTextSize();
        Size connectMapElementContentSize = new Size(connectMapContent.width, connectMapContent.height);
        EdgeInsets m = getMargin(elementTotalSize);
        int contentX = m.left;
        int contentY = m.top;


        if (!data.isContainConnectMapContent()) {
            textMindElementContent.x = contentX;
            textMindElementContent.y = contentY;
            return;
        }
        // The icon is right-aligned with iconMargin kept free: a 120x24 row with a 24-square icon
        // puts it at x = 96 - iconMargin, y = 0.
        int connectMapX = elementTotalSize.getWidth() - connectMapElementContentSize.getWidth() - iconMargin;
        int connectMapY = (elementTotalSize.getHeight() - connectMapElementContentSize.getHeight()) / 2;
        textMindElementContent.x = contentX;
        textMindElementContent.y = (elementTotalSize.getHeight() - textMindElementContent.height) / 2 + contentY;
        // Offsets are relative to the row, so the margin's left and top are added to land in
        // element coordinates.
        connectMapContent.x = contentX + connectMapX;
        connectMapContent.y = contentY + connectMapY;
        setMindElementSize(elementTotalSize.getWidth(), elementTotalSize.getHeight(), m);


    }


}
