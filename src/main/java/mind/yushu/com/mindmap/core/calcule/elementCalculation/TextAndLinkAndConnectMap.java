/*
 * Lays out a node that shows text together with a link icon and a linked-map icon. The two icons
 * sit side by side at the right end of the text row, and the text and icons are centered
 * vertically in that row. The icons are sized from the text height first, because the row size and
 * the margin are computed after them. The node size is set last.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

public class TextAndLinkAndConnectMap extends BaseMindElementDataCalculation {

    public TextAndLinkAndConnectMap(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {

        // Continues only when the node has both link content and linked-map content.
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

        // Both icons are squares whose side is the height returned by caluleTextCGRect, so they
        // follow the text height.
        int edge = (caluleTextCGRect().height());
        linkMindElementContent.width = edge;
        linkMindElementContent.height = edge;
        connectMindElementContent.width = edge;
        connectMindElementContent.height = edge;

        Size textSize = includeTextAndLinkAndConnectMapSize();

        //links and connectMaps
        Size remarksSize = new Size(linkMindElementContent.width + connectMindElementContent.width + iconSpace, linkMindElementContent.height);

        EdgeInsets margin = getMargin(textSize);

        int top = margin.top;
        int left = margin.left;

        if (!data.isContainLinkContent()) {//不显示links---------------------------------
            textMindElementContent.x = left;
            textMindElementContent.y =  top;
        } else {
            // The group ends iconMargin before the row's right edge. With a 300x40 row, 20-pixel
            // icons, iconSpace 5 and iconMargin 8, the group is 45 wide, so na = 247 and ca = 10
            // before the margin offsets are added.
            int na = textSize.getWidth() - remarksSize.getWidth() - iconMargin;
            int ca = (textSize.getHeight() - remarksSize.getHeight()) / 2;//这一个icon- 视图的中心

            textMindElementContent.x = left;
            textMindElementContent.y = top + (textSize.getHeight() - textMindElementContent.height) / 2;

            linkMindElementContent.x = na + left;
            linkMindElementContent.y = ca + top;

            // The second icon follows the first after iconSpace and shares its top.
            connectMindElementContent.x = linkMindElementContent.x + linkMindElementContent.width + iconSpace;
            connectMindElementContent.y = linkMindElementContent.y;

            setMindElementSize(textSize.getWidth(), textSize.getHeight(), margin);
        }
    }
}
