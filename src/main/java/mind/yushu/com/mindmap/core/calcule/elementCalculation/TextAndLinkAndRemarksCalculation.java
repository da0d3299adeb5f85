/*
 * Lays out a node that shows text with a link icon and a remarks icon. The two icons sit side by
 * side at the right end of the text row, and both the text and the icons are centered vertically
 * in that row. The icons are sized from the text height before the row size and margin are
 * computed, because both depend on the icon widths. The node size is set last.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

/**
 * 链接，文本，备注
 */
public class TextAndLinkAndRemarksCalculation extends BaseMindElementDataCalculation {
    public TextAndLinkAndRemarksCalculation(MindElementData data, NodeLayoutType layoutType) {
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

        // Both icons are squares whose side is the height returned by caluleTextCGRect.
        int edge = (caluleTextCGRect().height());
        linkMindElementContent.width = edge;
        linkMindElementContent.height = edge;
        remarksMindElementContent.width = edge;
        remarksMindElementContent.height = edge;

        Size textSize = includeTextAndLinkAndRemarksSize();

        //links and remarks
        Size remarksSize = new Size(linkMindElementContent.width + remarksMindElementContent.width + iconSpace, linkMindElementContent.height);

        EdgeInsets margin = getMargin(textSize);

        int top = margin.top;
        int left = margin.left;

        if (!data.isContainLinkContent()) {//不显示links---------------------------------
            textMindElementContent.x = left ;
            textMindElementContent.y =  top ;
        } else {
            // With a 300x40 row, 20-pixel icons, iconSpace 5 and iconMargin 8, the group is 45
            // wide, na = 247 and ca = 10, before the margin offsets are added.
            int na = textSize.getWidth() - remarksSize.getWidth() - iconMargin;
            int ca = (textSize.getHeight() - remarksSize.getHeight()) / 2;//这一个icon- 视图的中心

            textMindElementContent.x = left;
            // The text is centered vertically in the row. With a row 40 high and text 30 high,
            // text y = top + 5.
            textMindElementContent.y = top + (textSize.getHeight() - textMindElementContent.height) / 2;

            linkMindElementContent.x = na + left;
            linkMindElementContent.y = ca + top;

            // The remarks icon follows the link icon after iconSpace and shares its top.
            remarksMindElementContent.x = linkMindElementContent.x + linkMindElementContent.width + iconSpace;
            remarksMindElementContent.y = linkMindElementContent.y;

            setMindElementSize(textSize.getWidth(), textSize.getHeight(), margin);
        }
    }
}
