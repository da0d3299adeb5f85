/*
 * Lays out a node with a text-and-connect-map row and task content directly under the text. The
 * row is placed as in the parent class. The task block sits at the text's left inset against the
 * text's bottom edge, with its measured original size. The element is sized to the whole stack
 * plus margin.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

class TextAndConnectMapAndTaskCalculation extends TextAndConnectMapCalculation {
    public TextAndConnectMapAndTaskCalculation(MindElementData mindElementData, NodeLayoutType nodeLayoutType) {
        super(mindElementData, nodeLayoutType);
    }

    @Override
    public void calculate() {

        if (!data.isContainConnectMapContent()) return;
        MindElementContent textMindElementContent = getTextMindElementContent();
        MindElementContent connectMapContent = data.connectMapElementContent;
        // The icon is made square at the text rect's height before any size helper runs.
        connectMapContent.width = connectMapContent.height = caluleTextCGRect().height();
        Size elementTotalSize = includeConnectMapAndTextAndTaskSize();
        Size textAndConnectMapSize = includeConnectMapAndTextSize();
        Size connectMapElementContentSize = new Size(connectMapContent.width, connectMapContent.height);
        // The margin comes from the total stack size; positions below are relative to the row size
        // and are then shifted by the margin.
        EdgeInsets m = getMargin(elementTotalSize);
        int contentX = m.left;
        int contentY = m.top;


        if (!data.isContainConnectMapContent()) {
            textMindElementContent.x = contentX;
            textMindElementContent.y = contentY;
            return;
        }
        // The icon is right-aligned in the row less iconMargin and centered vertically: a 150x30
        // row with a 30-square icon gives x = 120 - iconMargin, y = 0.
        int connectMapX = textAndConnectMapSize.getWidth() - connectMapElementContentSize.getWidth() - iconMargin;
        int connectMapY = (textAndConnectMapSize.getHeight() - connectMapElementContentSize.getHeight()) / 2;
        textMindElementContent.x = contentX;
        textMindElementContent.y = (textAndConnectMapSize.getHeight() - textMindElementContent.height) / 2 + contentY;
        connectMapContent.x = contentX + connectMapX;
        connectMapContent.y = contentY + connectMapY;
        EdgeInsets textEdgeInsets = getTextEdgeInsets();
        MindElementContent taskContent = data.taskContent;

        taskContent.x = contentX + textEdgeInsets.left;
        // There is no gap between text and task: text at y 12 with height 24 puts the task at y
        // 36.
        taskContent.y = textMindElementContent.y + textMindElementContent.height;
        taskContent.width = taskOriginalSize.getWidth();
        taskContent.height = taskOriginalSize.getHeight();

        setMindElementSize(elementTotalSize.getWidth(), elementTotalSize.getHeight(), m);


    }


}
