/*
 * Lays out a node with text and a link icon on one row. The icon is made a square matching the
 * text line height, the text sits at the left margin and is centred vertically, and the icon is
 * pushed to the right end. The size from includeLinkAndTextSize is then stored with its margin,
 * and several classes here extend this one.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

public class TextAndLinkCalculation extends BaseMindElementDataCalculation {

    public TextAndLinkCalculation(MindElementData mind_element_content, NodeLayoutType layout_type) {
        super(mind_element_content, layout_type);
    }

    //文本 +链接 计算
    @Override
    public void calculate() {
        // Returns at once when there is no link content, so nothing changes.
        if (!data.isContainLinkContent()) return;

        MindElementContent linkContent = data.linkElementContent;
        MindElementContent textContent = data.textContent;
        // Falls back to generalizationContent when there is no plain text, and stops if both are
        // null; the fallback is assigned inside the condition, so the later lines place whichever
        // was found.
        if (textContent == null && (textContent = data.generalizationContent) == null) {
            return;
        }
        //link的宽高都等于文本高度
        linkContent.height = linkContent.width = caluleTextCGRect().height();

        /** 节点最终的大小*/
        Size finalSize = includeLinkAndTextSize();
        /** network图标只见的大小*/
        Size networkSize = new Size(linkContent.width, linkContent.height);

        /** 节点margin*/
        EdgeInsets margin = getMargin(finalSize);

        /** 节点起始坐标*/
        int startX = margin.left;
        int startY = margin.top;

        if (!data.isContainLinkContent()) {
            textContent.x = startX;
            textContent.y = startY;
            return;
        }

        /** 计算子元素坐标*/
        int networkX = finalSize.getWidth() - networkSize.getWidth() - iconMargin;
        // Example: a final size of 180x30, a 20 icon and an iconMargin of 6 give networkX 154 and
        // networkY 5, leaving the icon's right edge 6 in from the row's right.
        int networkY = (finalSize.getHeight() - networkSize.getHeight()) / 2;

        /** 设置子元素的坐标*/
        textContent.x = startX;
        // The text is centred vertically in the full height; with a 30 high row and 18 high text
        // it lands 6 below startY.
        textContent.y = startY + (finalSize.getHeight() - textContent.height) / 2;

        linkContent.x = startX + networkX;
        linkContent.y = startY + networkY;

        setMindElementSize(finalSize.getWidth(), finalSize.getHeight(), margin);
    }
}
