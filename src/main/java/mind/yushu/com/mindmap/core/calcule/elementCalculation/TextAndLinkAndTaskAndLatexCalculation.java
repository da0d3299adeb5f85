/*
 * Lays out a node that holds text, a link icon, a LaTeX block and a task. The link icon is sized
 * from the text line height. Text and icon are placed in a top row, the LaTeX block and then the
 * task are stacked below, and the node size is stored with its margin. It reuses the flow and
 * helpers of TextAndLinkAndTaskCalculation and adds getContentSize, so the overall size also
 * counts the LaTeX block.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

class TextAndLinkAndTaskAndLatexCalculation extends TextAndLinkAndTaskCalculation {

    public TextAndLinkAndTaskAndLatexCalculation(MindElementData mind_element_content, NodeLayoutType layout_type) {
        super(mind_element_content, layout_type);
    }

    //文本 +链接+任务+latex 计算：linkAndTask
    @Override
    public void calculate() {
        // Runs only when link, task and LaTeX content are all present; otherwise no child position
        // and no node size is touched.
        if (data.isContainLinkContent() && data.taskContent != null && data.isContainLatextContent()) {
            MindElementContent textContent = getTextMindElementContent();
            MindElementContent linkContent = data.linkElementContent;
            if (textContent != null) {
                // The link icon becomes a square as tall as the measured text, set before any of
                // the size helpers below are called; when getTextMindElementContent gives null the
                // method returns with nothing laid out.
                linkContent.height = linkContent.width = caluleTextCGRect().height();
            }else{
                return;
            }

            /** 节点最终的大小*/
            Size finalSize = getContentSize();
            /** 节点关于文字和network图标只见的大小*/
            Size textAndNaSize = includeLinkAndTextSize();
            Size networkSize = new Size(linkContent.width, linkContent.height);

            /** 节点内边距，子元素的间距*/
            EdgeInsets edgeInsets = getTextEdgeInsets();

            /** 节点margin*/
            EdgeInsets margin = getMargin(finalSize);

            /** 节点起始坐标*/
            int startX = margin.left;
            int startY = margin.top;

            /** 计算子元素坐标*/
            int networkX = textAndNaSize.getWidth() - networkSize.getWidth() - iconMargin;
            // The icon sits at the right end of the top row, iconMargin in from its edge, and is
            // centred vertically; e.g. a 200x40 row, a 24 icon and an iconMargin of 8 give
            // networkX 168 and networkY 8, and integer division rounds an odd leftover down.
            int networkY = (textAndNaSize.getHeight() - networkSize.getHeight()) / 2;

            /** 设置子元素的坐标*/
            textContent.x = startX;
            textContent.y = startY + (textAndNaSize.getHeight() - textContent.height) / 2;

            linkContent.x = startX + networkX;
            linkContent.y = startY + networkY;

            MindElementContent latexContent = data.latexContent;
            latexContent.x = startX + edgeInsets.left;
            // LaTeX starts right at the text's bottom edge with no gap, indented by the left inset
            // rather than the margin alone.
            latexContent.y = textContent.y + textContent.height;

            latexContent.width = latexOriginalSize.getWidth();
            latexContent.height = latexOriginalSize.getHeight();

            MindElementContent taskContent = data.taskContent;
            taskContent.x = startX + edgeInsets.left;
            // The task follows the LaTeX block with the top inset as a gap; this reads
            // latexContent.y, so the LaTeX placement above must come first.
            taskContent.y = data.latexContent.y + latexOriginalSize.getHeight() + edgeInsets.top;

            taskContent.width = taskOriginalSize.getWidth();
            taskContent.height = taskOriginalSize.getHeight();

            // The size is recorded last, after every child is placed, using the combined size and
            // the margin derived from it.
            setMindElementSize(finalSize.getWidth(), finalSize.getHeight(), margin);
        }
    }

    /**
     * The combined node size is the link, text and task size with the LaTeX size folded in by
     * addLatexSize; calculate uses it for both the margin and the stored size.
     */
    protected Size getContentSize() {
        //包括链接+文字+任务+latex
        Size linkAndTextAndTaskSize = includeLinkAndTextAndTaskSize();
        return addLatexSize(linkAndTextAndTaskSize);
    }
}
