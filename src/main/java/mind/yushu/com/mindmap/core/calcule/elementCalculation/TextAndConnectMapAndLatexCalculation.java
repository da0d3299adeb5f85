/*
 * Lays out a node with a text-and-connect-map row and LaTeX content beneath the text. The row is
 * placed as in the parent class. The LaTeX block starts at the text's left inset, right under the
 * text's bottom edge, and keeps its measured size. The element is sized to the whole stack plus
 * margin.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

class TextAndConnectMapAndLatexCalculation extends TextAndConnectMapCalculation {
    public TextAndConnectMapAndLatexCalculation(MindElementData mindElementData, NodeLayoutType nodeLayoutType) {
        super(mindElementData, nodeLayoutType);
    }

    @Override
    public void calculate() {
        if (!data.isContainConnectMapContent()) return;
        MindElementContent textMindElementContent = getTextMindElementContent();
        MindElementContent connectMapContent = data.connectMapElementContent;
        // The icon becomes a square as tall as the measured text rect, set before the size helpers
        // are asked for the row and total sizes.
        connectMapContent.width = connectMapContent.height = caluleTextCGRect().height();
        Size elementTotalSize = includeConnectMapAndTextAndLatexSize();
        Size textAndConnectMapSize = includeConnectMapAndTextSize();
        Size connectMapElementContentSize = new Size(connectMapContent.width, connectMapContent.height);
        // The margin is chosen from the full stack size, while icon and text positions are
        // computed inside the row size.
        EdgeInsets m = getMargin(elementTotalSize);
        int contentX = m.left;
        int contentY = m.top;


        if (!data.isContainConnectMapContent()) {
            textMindElementContent.x = contentX;
            textMindElementContent.y = contentY;
            return;
        }
        int connectMapX = textAndConnectMapSize.getWidth() - connectMapElementContentSize.getWidth() - iconMargin;
        int connectMapY = (textAndConnectMapSize.getHeight() - connectMapElementContentSize.getHeight()) / 2;
        textMindElementContent.x = contentX;
        textMindElementContent.y = (textAndConnectMapSize.getHeight() - textMindElementContent.height) / 2 + contentY;
        connectMapContent.x = contentX + connectMapX;
        connectMapContent.y = contentY + connectMapY;
        EdgeInsets textEdgeInsets = getTextEdgeInsets();
        MindElementContent latexContent = data.latexContent;

        // LaTeX lines up with the text's inner left edge, not its outer box, and starts where the
        // text ends: text at y 10 with height 20 puts it at y 30.
        latexContent.x = contentX + textEdgeInsets.left;
        latexContent.y = textMindElementContent.y + textMindElementContent.height;
        latexContent.width = latexOriginalSize.getWidth();
        latexContent.height = latexOriginalSize.getHeight();

        setMindElementSize(elementTotalSize.getWidth(), elementTotalSize.getHeight(), m);


    }

}
