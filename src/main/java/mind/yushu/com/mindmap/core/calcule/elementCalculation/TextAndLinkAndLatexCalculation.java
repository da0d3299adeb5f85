/*
 * Lays out a node with text, a single link icon and a formula. The text and icon share a row sized
 * by includeLinkAndTextSize, with the icon at the row's right end, and the formula goes under the
 * text. The larger box from includeLinkAndTextAndLatexSize sets the margin and the node size.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

/**
 * 链接，文本，公式的计算
 */
class TextAndLinkAndLatexCalculation extends TextAndLinkCalculation {
    public TextAndLinkAndLatexCalculation(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {
        // Continues only when both link content and formula content are present.
        if (!data.isContainLinkContent() || !data.isContainLatextContent()) {
            return;
        }
        MindElementContent textMindElementContent = getTextMindElementContent();
        MindElementContent linkMindElementContent = data.linkElementContent;

        // Stops when the node has no text or generalization content to position against.
        if (textMindElementContent == null) {
            return;
        }

        int edge = (caluleTextCGRect().height());
        linkMindElementContent.height = linkMindElementContent.width = edge;

        // This is the full box including the formula, despite its name; the row size comes next.
        Size textSize = includeLinkAndTextAndLatexSize();

        Size linkSize = includeLinkAndTextSize();
        Size imgSize = new Size(linkMindElementContent.width , linkMindElementContent.height);

        EdgeInsets padding = getTextEdgeInsets();
        EdgeInsets margin = getMargin(textSize);
        int left = margin.left;
        int top = margin.top;
        // Only one icon, so na = row width − icon width − iconMargin. For example, 200 − 20 − 8 =
        // 172.
        int na = linkSize.getWidth() - imgSize.getWidth() - iconMargin;
        int ca = (linkSize.getHeight() - imgSize.getHeight()) / 2;//这一个icon-相对视图的中心

        textMindElementContent.x = left;
        // The text is centered vertically within the link row, not within the full box.
        textMindElementContent.y = top + (linkSize.getHeight() - textMindElementContent.height) / 2;

        linkMindElementContent.x = na + left;
        linkMindElementContent.y = ca + top;

        MindElementContent dataLatexContent = data.latexContent;

        // The formula sits under the text, indented by the left padding, with its size taken from
        // latexOriginalSize.
        dataLatexContent.x = left + padding.left;
        dataLatexContent.y = textMindElementContent.y + textMindElementContent.height;
        dataLatexContent.width = latexOriginalSize.getWidth();
        dataLatexContent.height = latexOriginalSize.getHeight();
        setMindElementSize(textSize.getWidth(), textSize.getHeight(), margin);

    }
}
