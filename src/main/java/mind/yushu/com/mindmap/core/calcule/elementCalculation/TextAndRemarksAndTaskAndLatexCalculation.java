/*
 * Lays out a node holding text, a remarks icon, a LaTeX block and a task block, writing x, y,
 * width and height into each content of data. calculate needs remarks, a task, LaTeX and a text
 * content, and returns without changes if any is missing. Text and the remarks icon share a top
 * band measured by includeRemarksAndTextSize. LaTeX sits just below the text and the task below
 * the LaTeX, both indented by the left value from getTextEdgeInsets. The whole box is the
 * text-remarks-task size grown by addLatexSize, and it drives both the margin and
 * setMindElementSize.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

class TextAndRemarksAndTaskAndLatexCalculation extends TextAndRemarksAndTaskCalculation {
    @Override
    public void calculate() {
        if (!data.isContainRemarksContent()){
            return;
        }
        if (data.taskContent == null){
            return;
        }

        if (!data.isContainLatextContent()){
            return;
        }
        MindElementContent textContent = getTextMindElementContent();
        MindElementContent remarksContent = data.remarksElementContent;
        if (textContent == null){
            return;
        }

        // The remarks icon is a square whose side equals the height of the rect from
        // caluleTextCGRect().
        remarksContent.width =remarksContent.height = caluleTextCGRect().height();

        Size size1 = includeRemarksAndTextAndTaskSize();

        Size containerSize = addLatexSize(size1);


        Size textSize = includeRemarksAndTextSize();
        Size remarksSize = new Size(remarksContent.width,remarksContent.height);
        EdgeInsets margin = getMargin(containerSize);
        int marginLeft = margin.left;
        int marginTop = margin.top;

        //计算数据
        if (!data.isContainRemarksContent()){
            textContent.x = marginLeft;
            textContent.y = marginTop;
            return;
        }
        // The icon sits at the band's right edge less iconMargin and is centred vertically in the
        // band; e.g. a 120x30 band, a 20-side icon and iconMargin 5 give remarkX 95 and remarkY 5.
        int remarkX = textSize.getWidth() - remarksSize.getWidth() - iconMargin;
        int remarkY = ( textSize.getHeight() - remarksSize.getHeight()) /2;
        textContent.x = marginLeft;
        textContent.y = marginTop + (textSize.getHeight() - textContent.height) /2;
        remarksContent.x = marginLeft + remarkX ;
        remarksContent.y = marginTop + remarkY;

        EdgeInsets edgeInsets =getTextEdgeInsets();
        MindElementContent latexContent = data.latexContent;
        latexContent.x = marginLeft + edgeInsets.left;
        // LaTeX starts right at the text's bottom edge with no gap, while the task below it is
        // pushed down by the LaTeX height plus the inset's top.
        latexContent.y = textContent.y + textContent.height;

        latexContent.width = latexOriginalSize.getWidth();
        latexContent.height = latexOriginalSize.getHeight();

        data.taskContent.x = marginLeft + edgeInsets.left;
        data.taskContent.y = data.latexContent.y + latexOriginalSize.getHeight() + edgeInsets.top;

        data.taskContent.width = taskOriginalSize.getWidth();
        data.taskContent.height = taskOriginalSize.getHeight();

        setMindElementSize(containerSize.getWidth(),containerSize.getHeight(),margin);


    }

    public TextAndRemarksAndTaskAndLatexCalculation(MindElementData data, NodeLayoutType layout) {
        super(data, layout);
    }
}
