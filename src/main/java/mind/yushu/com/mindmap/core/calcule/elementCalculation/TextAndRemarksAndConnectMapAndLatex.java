/*
 * Lays out a node with text, a remarks icon, a connect-map icon and a LaTeX block below them. Both
 * icons are squares of the text line height, placed as one block at the right end of the top row.
 * The LaTeX block sits under the text, and the margin and stored size come from the row size with
 * the LaTeX size added.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

class TextAndRemarksAndConnectMapAndLatex extends BaseMindElementDataCalculation {

    public TextAndRemarksAndConnectMapAndLatex(MindElementData mind_element_content, NodeLayoutType layout_type) {
        super(mind_element_content, layout_type);
    }

    //文本 +备注+互联图谱+latex 计算
    @Override
    public void calculate() {
        // Runs only when both remarks and connect-map content exist; otherwise nothing changes.
        if (data.isContainRemarksContent()&&data.isContainConnectMapContent()){
            /** 节点的文字和备注图标宽度的计算*/
            MindElementContent textContent = getTextMindElementContent();
            MindElementContent remarksContent = data.remarksElementContent;
            MindElementContent connectMapContent = data.connectMapElementContent;

            // The measured text height is the side of both icon squares and is set before the size
            // helpers are called.
            int bitmapWidth =  caluleTextCGRect().height();
            remarksContent.width=remarksContent.height = bitmapWidth;

            connectMapContent.width = connectMapContent.height = bitmapWidth;

            Size size = includeTextAndRemarksAndConnectMapSize();
            // size is the text-and-icons row and size2 adds the LaTeX block; the margin and the
            // stored size use size2, while text and icon positions use size so they stay in the
            // top row.
            Size size2 = addLatexSize(size);
            //备注和互联图谱
            Size remarksSize = new Size(remarksContent.width + connectMapContent.width + iconSpace, remarksContent.height);

            /** 节点margin*/
            EdgeInsets margin = getMargin(size2);

            /** 节点起始坐标*/
            int startX = margin.left;
            int startY = margin.top;

            if (!data.isContainRemarksContent()) {
                textContent.x = startX;
                textContent.y = startY;

                return;
            }
            /** 计算子元素坐标*/
            int remarksX = size.getWidth() - remarksSize.getWidth() - iconMargin;
            // Example: a 200x28 row, a 44 wide icon block (two 20 icons and an iconSpace of 4) and
            // an iconMargin of 6 give remarksX 150 and remarksY 4.
            int remarksY = (size.getHeight() - remarksSize.getHeight()) / 2;

            /** 设置子元素的坐标*/
            textContent.x = startX;
            textContent.y = startY + (size.getHeight() - textContent.height) / 2;

            remarksContent.x = startX + remarksX;
            remarksContent.y = startY + remarksY;
            connectMapContent.x = remarksContent.x+remarksContent.width+iconSpace;
            connectMapContent.y = remarksContent.y;

            EdgeInsets textEdgeInsets = getTextEdgeInsets();
            MindElementContent latexContent = data.latexContent;
            latexContent.x = startX + textEdgeInsets.left;
            // LaTeX starts at the text's bottom edge with no gap, indented by the text's left
            // inset, and takes its size from latexOriginalSize.
            latexContent.y = textContent.y+textContent.height;

            latexContent.width = latexOriginalSize.getWidth();
            latexContent.height = latexOriginalSize.getHeight();

            // The stored size is size2, which includes the LaTeX block.
            setMindElementSize(size2.getWidth(), size2.getHeight(), margin);
        }
    }
}
