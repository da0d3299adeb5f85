/*
 * Lays out a node with a text-and-connect-map row, LaTeX content under the text and task content
 * under the LaTeX. The row follows the parent class. Both blocks start at the text's left inset
 * and keep their measured original sizes, and the element is sized to the full stack plus margin.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

class TextAndConnectMapAndTaskAndLatexCalculation extends TextAndConnectMapCalculation {
    public TextAndConnectMapAndTaskAndLatexCalculation(MindElementData mindElementData, NodeLayoutType nodeLayoutType) {
        super(mindElementData, nodeLayoutType);
    }

    @Override
    public void calculate() {
        if (!data.isContainConnectMapContent()) return;
        MindElementContent textMindElementContent = getTextMindElementContent();
        MindElementContent connectMapContent = data.connectMapElementContent;
        // The square icon matches the text rect height and is set before the row and total sizes
        // are measured.
        connectMapContent.width = connectMapContent.height = caluleTextCGRect().height();
        Size elementTotalSize = includeConnectMapAndTextAndTaskAndLatexSize();
        Size textAndConnectMapSize = includeConnectMapAndTextSize();
        Size connectMapElementContentSize = new Size(connectMapContent.width, connectMapContent.height);
        // The margin is picked from the full stack, while the row is laid out inside its own size.
        EdgeInsets m = getMargin(elementTotalSize);
        int contentX = m.left;
        int contentY = m.top;


        if (!data.isContainConnectMapContent()) {
            textMindElementContent.x = contentX;
            textMindElementContent.y = contentY;
            return;
        }
        // The icon is right-aligned in the row with iconMargin left free after it, and centered
        // vertically.
        int connectMapX = textAndConnectMapSize.getWidth() - connectMapElementContentSize.getWidth() - iconMargin;
        int connectMapY = (textAndConnectMapSize.getHeight() - connectMapElementContentSize.getHeight()) / 2;

        textMindElementContent.x = contentX;
        textMindElementContent.y = (textAndConnectMapSize.getHeight() - textMindElementContent.height) / 2 + contentY;


        connectMapContent.x = contentX + connectMapX;
        connectMapContent.y = contentY + connectMapY;
        EdgeInsets textEdgeInsets = getTextEdgeInsets();
        MindElementContent latexContent = data.latexContent;

        // LaTeX touches the text's bottom edge with no gap.
        latexContent.x = contentX + textEdgeInsets.left;
        latexContent.y = textMindElementContent.y + textMindElementContent.height;
        latexContent.width = latexOriginalSize.getWidth();
        latexContent.height = latexOriginalSize.getHeight();
        MindElementContent taskContent = data.taskContent;

        taskContent.x = contentX + textEdgeInsets.left;
        // The task adds the text's bottom inset as a gap below the LaTeX: LaTeX at y 40 with
        // height 30 and an inset of 5 gives task y 75.
        taskContent.y = data.latexContent.y + latexOriginalSize.getHeight() + textEdgeInsets.bottom;
        data.taskContent.width = taskOriginalSize.getWidth();
        data.taskContent.height = taskOriginalSize.getHeight();

        setMindElementSize(elementTotalSize.getWidth(), elementTotalSize.getHeight(), m);


    }

}
