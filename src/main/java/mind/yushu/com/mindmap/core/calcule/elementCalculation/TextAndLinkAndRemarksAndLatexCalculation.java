/*
 * Lays out a node with text, a link icon, a remarks icon and a formula. The text-and-icon row is
 * placed as in the parent class, and the formula goes under the text. calculate fully replaces the
 * parent's version. The full box including the formula sets the margin and the node size, while
 * the row-only size centers the text and icons vertically.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

/**
 * 文字，链接，备注，公式
 */

class TextAndLinkAndRemarksAndLatexCalculation extends TextAndLinkAndRemarksCalculation {
    public TextAndLinkAndRemarksAndLatexCalculation(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {
        // Continues only when the node has both link and remarks content.
        if (!data.isContainLinkContent() || !data.isContainRemarksContent()) {
            return;
        }
        //文本/泛化
        MindElementContent textMindElementContent = getTextMindElementContent();
        MindElementContent linkMindElementContent = data.linkElementContent;//外链
        MindElementContent remarksMindElementContent = data.remarksElementContent;//备注

        // Both icons are squares whose side is the height from caluleTextCGRect. They are sized
        // first because both sizes below include their widths.
        int edge = (caluleTextCGRect().height());
        linkMindElementContent.width = edge;
        linkMindElementContent.height = edge;
        remarksMindElementContent.width = edge;
        remarksMindElementContent.height = edge;

        Size fullSize = includeTextAndLinkAndRemarksAndLatexSize();
        // Row size without the formula, so the text and icons center within the row and not within
        // the whole node.
        Size textSize = includeTextAndLinkAndRemarksSize();

        //links and remarks
        Size iconSize = new Size(linkMindElementContent.width + remarksMindElementContent.width + iconSpace, linkMindElementContent.height);

        // The margin is based on the full box, so the formula falls inside the node.
        EdgeInsets margin = getMargin(fullSize);
        int top = margin.top;
        int left = margin.left;

        if (!data.isContainLinkContent()) {//不显示links---------------------------------
            textMindElementContent.x = left;
            textMindElementContent.y = top;
        } else {
            // With a 300x40 row, 20-pixel icons, iconSpace 5 and iconMargin 8, the group is 45
            // wide, na = 247 and ca = 10.
            int na = textSize.getWidth() - iconSize.getWidth() - iconMargin;
            int ca = (textSize.getHeight() - iconSize.getHeight()) / 2;//这一个icon- 视图的中心

            textMindElementContent.x = left;
            textMindElementContent.y = top + (textSize.getHeight() - textMindElementContent.height) / 2;

            linkMindElementContent.x = na + left;
            linkMindElementContent.y = ca + top;

            remarksMindElementContent.x = linkMindElementContent.x + linkMindElementContent.width + iconSpace;
            remarksMindElementContent.y = linkMindElementContent.y;

            MindElementContent dataLatexContent = data.latexContent;

            EdgeInsets padding = getTextEdgeInsets();
            // The formula starts at the text's bottom edge, indented by the left padding, with its
            // size from latexOriginalSize.
            dataLatexContent.x = left + padding.left;
            dataLatexContent.y = textMindElementContent.y + textMindElementContent.height;
            dataLatexContent.width = latexOriginalSize.getWidth();
            dataLatexContent.height = latexOriginalSize.getHeight();
            setMindElementSize(fullSize.getWidth(), fullSize.getHeight(), margin);
        }
    }
}
