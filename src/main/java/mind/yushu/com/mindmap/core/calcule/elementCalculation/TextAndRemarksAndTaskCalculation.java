/*
 * Lays out a node holding text, a remarks icon and a task block, setting positions and sizes on
 * the contents in data. calculate needs remarks, a task and a text content, and otherwise leaves
 * everything untouched. Text and icon share a band measured by includeRemarksAndTextSize, with the
 * text centred vertically in it and the icon at its right. The task hangs directly below the text,
 * indented by the text inset's left. The margin and the final element size come from the larger
 * includeRemarksAndTextAndTaskSize box.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

class TextAndRemarksAndTaskCalculation extends TextAndRemarksCalculation {
    @Override
    public void calculate() {
        if (!data.isContainRemarksContent()){
            return;
        }
        if (data.taskContent == null){
            return;
        }

        MindElementContent textContent = getTextMindElementContent();
        MindElementContent remarksContent = data.remarksElementContent;
        if (textContent == null){
            return;
        }

        remarksContent.width =remarksContent.height = caluleTextCGRect().height();

        Size size1 = includeRemarksAndTextAndTaskSize();


        Size textSize = includeRemarksAndTextSize();
        Size remarksSize = new Size(remarksContent.width,remarksContent.height);
        // The margin is taken from the full box rather than the text band, and the same
        // margin.left and margin.top offset every child.
        EdgeInsets margin = getMargin(size1);
        int marginLeft = margin.left;
        int marginTop = margin.top;

        //计算数据
        if (!data.isContainRemarksContent()){
            textContent.x = marginLeft;
            textContent.y = marginTop;
            return;
        }
        int remarkX = textSize.getWidth() - remarksSize.getWidth() - iconMargin;
        int remarkY = ( textSize.getHeight() - remarksSize.getHeight()) /2;
        textContent.x = marginLeft;
        // Centring uses integer division: a 31-high band with 20-high text puts the text 5 below
        // marginTop, so the odd pixel goes below the text.
        textContent.y = marginTop + (textSize.getHeight() - textContent.height) /2;
        remarksContent.x = marginLeft + remarkX ;
        remarksContent.y = marginTop + remarkY;

        EdgeInsets edgeInsets =getTextEdgeInsets();
        data.taskContent.x = marginLeft + edgeInsets.left ;
        // No gap separates the text bottom from the task top here, unlike the LaTeX variants,
        // which add edgeInsets.top above the task.
        data.taskContent.y = textContent.y + textContent.height;

        data.taskContent.width = taskOriginalSize.getWidth();
        data.taskContent.height = taskOriginalSize.getHeight();

        setMindElementSize(size1.getWidth(),size1.getHeight(),margin);


    }

    public TextAndRemarksAndTaskCalculation(MindElementData data, NodeLayoutType layout) {
        super(data, layout);
    }
}
