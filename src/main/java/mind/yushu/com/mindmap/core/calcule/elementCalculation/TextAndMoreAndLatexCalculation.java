/*
 * Lays out a node with text, a "more" icon and a LaTeX block. The icon gets the text line height
 * as both sides, and text and icon share a top row measured by includeMoreAndTextSize. The LaTeX
 * block hangs below the text, and the size from includeMoreAndTextAndLatexSize is stored with its
 * margin. Its calculate replaces the inherited one outright and only draws on inherited helpers
 * and fields.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

public class TextAndMoreAndLatexCalculation extends TextAndLinkCalculation {

    public TextAndMoreAndLatexCalculation(MindElementData mind_element_content, NodeLayoutType layout_type) {
        super(mind_element_content, layout_type);
    }

    //文本 +更多+latex 计算
    @Override
    public void calculate() {
        // Requires both more content and LaTeX content; otherwise nothing changes.
        if (data.moreContent != null && data.isContainLatextContent()) {
            MindElementContent textContent = getTextMindElementContent();
            MindElementContent moreContent = data.moreContent;
            if (textContent != null) {
                // The more icon becomes a square as tall as the text line; without text content
                // the method returns before any size is computed.
                moreContent.height = moreContent.width = caluleTextCGRect().height();
            }else{
                return;
            }

            /** 节点最终的大小*/
            Size finalSize = includeMoreAndTextAndLatexSize();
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
            // Offsets are relative to the more-and-text row; e.g. a 160x32 row, a 22 icon and an
            // iconMargin of 8 give 130 and 5.
            int networkY = (moreAndTextSize.getHeight() - moreSize.getHeight()) / 2;

            /** 设置子元素的坐标*/
            textContent.x = startX;
            textContent.y = startY + (moreAndTextSize.getHeight() - textContent.height) / 2;

            moreContent.x = startX + networkX;
            moreContent.y = startY + networkY;

            MindElementContent latexContent = data.latexContent;
            latexContent.x = startX + edgeInsets.left;
            // LaTeX sits flush under the text's bottom edge, indented by the left inset, and its
            // width and height come from latexOriginalSize.
            latexContent.y = textContent.y + textContent.height;

            latexContent.width = latexOriginalSize.getWidth();
            latexContent.height = latexOriginalSize.getHeight();

            setMindElementSize(finalSize.getWidth(), finalSize.getHeight(), margin);
        }
    }
}
