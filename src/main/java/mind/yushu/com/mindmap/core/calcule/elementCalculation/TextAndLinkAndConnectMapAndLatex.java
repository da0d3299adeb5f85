/*
 * Lays out a node with text, a link icon, a linked-map icon and a formula. The top row of text and
 * icons is arranged the same way as in the parent class, and the formula goes under the text.
 * calculate fully replaces the parent's version and does not call it. It keeps two sizes: the full
 * box including the formula sets the margin and the node size, while the row size alone is used to
 * center the text and icons vertically.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

/**
 * 文字，链接，思维导图，公式
 */
class TextAndLinkAndConnectMapAndLatex extends TextAndLinkAndConnectMap {
    public TextAndLinkAndConnectMapAndLatex(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {

        if (!data.isContainLinkContent() || !data.isContainConnectMapContent()) {
            return;
        }
        //文本/泛化
        MindElementContent textMindElementContent = getTextMindElementContent();
        MindElementContent linkMindElementContent = data.linkElementContent;//外链
        MindElementContent connectMindElementContent = data.connectMapElementContent;//外链思维导图

        if (data.textContent != null) {
            textMindElementContent = data.textContent;
        } else if (data.generalizationContent != null) {
            textMindElementContent = data.generalizationContent;
        }

        // Icons are sized before either size is computed, since both sizes include the icon
        // widths.
        int edge = (caluleTextCGRect().height());
        linkMindElementContent.width = edge;
        linkMindElementContent.height = edge;
        connectMindElementContent.width = edge;
        connectMindElementContent.height = edge;

        Size fullSize = includeTextAndLinkAndConnectMapAndLatexSize();
        // Measuring with fullSize here instead would push the text and icons down toward the
        // middle of the whole node.
        Size textSize = includeTextAndLinkAndConnectMapSize();

        //links and connectMaps
        Size remarksSize = new Size(linkMindElementContent.width + connectMindElementContent.width + iconSpace, linkMindElementContent.height);

        // The margin is based on the full box, so the formula falls inside the node.
        EdgeInsets margin = getMargin(fullSize);

        int top = margin.top;
        int left = margin.left;

        if (!data.isContainLinkContent()) {//不显示links---------------------------------
            textMindElementContent.x = left;
            textMindElementContent.y = top;
        } else {
            int na = textSize.getWidth() - remarksSize.getWidth() - iconMargin;
            int ca = (textSize.getHeight() - remarksSize.getHeight()) / 2;//这一个icon- 视图的中心

            textMindElementContent.x = left;
            // The text is centered only within the row. For example, with a row 40 high and text
            // 30 high, text y = top + 5.
            textMindElementContent.y = top + (textSize.getHeight() - textMindElementContent.height) / 2;

            linkMindElementContent.x = na + left;
            linkMindElementContent.y = ca + top;

            connectMindElementContent.x = linkMindElementContent.x + linkMindElementContent.width + iconSpace;
            connectMindElementContent.y = linkMindElementContent.y;

            MindElementContent latexContent = data.latexContent;

            EdgeInsets padding = getTextEdgeInsets();

            // The formula starts at the text's bottom edge and is indented from the margin by the
            // left padding. Its size comes from latexOriginalSize.
            latexContent.x = left + padding.left;
            latexContent.y = textMindElementContent.y + textMindElementContent.height;
            latexContent.width = latexOriginalSize.getWidth();
            latexContent.height = latexOriginalSize.getHeight();
            // The node takes the full box size, not the row size.
            setMindElementSize(fullSize.getWidth(), fullSize.getHeight(), margin);
        }
    }
}
