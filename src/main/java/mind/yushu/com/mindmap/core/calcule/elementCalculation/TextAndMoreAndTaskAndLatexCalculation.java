/*
 * Lays out a node with text, a "more" icon, a LaTeX block and a task. The icon is sized to the
 * text line height and placed at the right end of the top row beside the text. The LaTeX block
 * goes under the text and the task under the LaTeX block, then the node size is stored with its
 * margin. The calculate of TextAndLinkAndTaskCalculation is replaced entirely, and getContentSize
 * supplies the four-part size.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

public class TextAndMoreAndTaskAndLatexCalculation extends TextAndLinkAndTaskCalculation {

    public TextAndMoreAndTaskAndLatexCalculation(MindElementData mind_element_content, NodeLayoutType layout_type) {
        super(mind_element_content, layout_type);
    }

    //文本 +更多+任务+latex 计算
    @Override
    public void calculate() {
        // Runs only when more, task and LaTeX content all exist; otherwise no field is written.
        if (data.moreContent != null && data.taskContent != null && data.isContainLatextContent()) {
            MindElementContent textContent = getTextMindElementContent();
            MindElementContent moreContent = data.moreContent;
            if (textContent != null) {
                // The icon becomes a square of the text line height; a null text content ends the
                // method with nothing laid out.
                moreContent.height = moreContent.width = caluleTextCGRect().height();
            }else{
                return;
            }

            /** 节点最终的大小*/
            Size finalSize = getContentSize();
            /** 节点关于文字和more图标只见的大小*/
            Size moreAndTextSize = includeMoreAndTextSize();
            Size moreSize = new Size(moreContent.width, moreContent.height);

            /** 节点内边距，子元素的间距*/
            EdgeInsets edgeInsets = getTextEdgeInsets();

            /** 节点margin*/
            EdgeInsets margin = getMargin(finalSize);

            /** 节点起始坐标*/
            int startX = margin.left;
            int startY = margin.top;

            /** 计算子元素坐标*/
            int networkX = moreAndTextSize.getWidth() - moreSize.getWidth() - iconMargin;
            // Both offsets use the top row only; e.g. a 150x28 row, a 20 icon and an iconMargin of
            // 6 give networkX 124 and networkY 4.
            int networkY = (moreAndTextSize.getHeight() - moreSize.getHeight()) / 2;

            /** 设置子元素的坐标*/
            textContent.x = startX;
            textContent.y = startY + (moreAndTextSize.getHeight() - textContent.height) / 2;

            moreContent.x = startX + networkX;
            moreContent.y = startY + networkY;

            MindElementContent latexContent = data.latexContent;
            latexContent.x = startX + edgeInsets.left;
            // LaTeX starts at the text's bottom edge with no gap, indented by the left inset.
            latexContent.y = textContent.y + textContent.height;

            latexContent.width = latexOriginalSize.getWidth();
            latexContent.height = latexOriginalSize.getHeight();

            MindElementContent taskContent = data.taskContent;
            taskContent.x = startX + edgeInsets.left;
            // The task sits below the LaTeX block with the top inset as a gap; it reads
            // latexContent.y, so the LaTeX block must be placed first.
            taskContent.y = data.latexContent.y + latexOriginalSize.getHeight() + edgeInsets.top;

            taskContent.width = taskOriginalSize.getWidth();
            taskContent.height = taskOriginalSize.getHeight();

            // The size is stored only after every child has its position.
            setMindElementSize(finalSize.getWidth(), finalSize.getHeight(), margin);
        }
    }

    /**
     * Sums the parts for calculate: includeMoreAndTextAndTaskSize, then addLatexSize on that
     * result.
     */
    protected Size getContentSize() {
        //包括更多+文字+任务+latex
        Size moreAndTextAndTaskSize = includeMoreAndTextAndTaskSize();
        return addLatexSize(moreAndTextAndTaskSize);
    }
}
