/*
 * Lays out a node with text and a remarks icon in a top row and a LaTeX block beneath. The icon is
 * made a square of the text line height and placed at the right end of the row, which is measured
 * by includeRemarksAndTextSize. The LaTeX block hangs under the text, and getContentSize, which
 * adds the LaTeX size, gives the margin and the stored node size.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

class TextAndRemarksAndLatexCalculation extends TextAndRemarksCalculation {

    public TextAndRemarksAndLatexCalculation(MindElementData mind_element_content, NodeLayoutType layout_type) {
        super(mind_element_content, layout_type);
    }

    //文本 +备注+latex 计算
    @Override
    public void calculate() {
        // Needs both remarks and LaTeX content; otherwise nothing is written.
        if (data.isContainRemarksContent() && data.isContainLatextContent()) {
            /** 节点的文字和备注图标的大小*/
            MindElementContent textContent = getTextMindElementContent();
            MindElementContent remarksContent = data.remarksElementContent;
            if (textContent != null) {
                // The icon side comes from the text line height; a null text content ends the
                // method before any size is computed.
                remarksContent.height = remarksContent.width = caluleTextCGRect().height();
            }else{
                return;
            }

            /** 节点的文字和备注图标宽度的计算*/
            Size size = getContentSize();
            Size textAndRemarksSize = includeRemarksAndTextSize();
            Size remarksSize = new Size(remarksContent.width, remarksContent.height);

            /** 节点margin*/
            EdgeInsets margin = getMargin(size);

            /** 节点起始坐标*/
            int startX = margin.left;
            int startY = margin.top;

            /** 计算子元素坐标*/
            if (!data.isContainRemarksContent()) {
                textContent.x = startX;
                textContent.y = startY;

                return;
            }
            int remarksX = textAndRemarksSize.getWidth() - remarksSize.getWidth() - iconMargin;
            // Example: a 190x32 row, a 22 icon and an iconMargin of 8 give remarksX 160 and
            // remarksY 5.
            int remarksY = (textAndRemarksSize.getHeight() - remarksSize.getHeight()) / 2;

            /** 设置子元素的坐标*/
            textContent.x = startX;
            textContent.y = startY + (textAndRemarksSize.getHeight() - textContent.height) / 2;

            remarksContent.x = startX + remarksX;
            remarksContent.y = startY + remarksY;

            EdgeInsets textEdgeInsets = getTextEdgeInsets();
            MindElementContent latexContent = data.latexContent;
            latexContent.x = startX + textEdgeInsets.left;
            // LaTeX sits flush with the text's bottom edge, indented by the left inset.
            latexContent.y = textContent.y+textContent.height;

            latexContent.width = latexOriginalSize.getWidth();
            latexContent.height = latexOriginalSize.getHeight();
            setMindElementSize(size.getWidth(), size.getHeight(), margin);
        }
    }

    /**
     * Builds the size calculate uses for the margin and the stored size: includeRemarksAndTextSize
     * with addLatexSize applied to it.
     */
    protected Size getContentSize() {
        //包括文字+备注+latex
        Size textAndRemarksSize = includeRemarksAndTextSize();
        Size remarksAndTextAndLatexSize = addLatexSize(textAndRemarksSize);
        return remarksAndTextAndLatexSize;
    }
}
