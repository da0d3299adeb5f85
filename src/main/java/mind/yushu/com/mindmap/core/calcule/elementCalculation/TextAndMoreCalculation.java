/*
 * Lays out a node with text and a "more" icon on one row. The icon becomes a square of the text
 * line height and sits at the right end, the text sits at the left margin and is centred
 * vertically, and the size from includeMoreAndTextSize is stored with its margin.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

public class TextAndMoreCalculation extends BaseMindElementDataCalculation {

    public TextAndMoreCalculation(MindElementData mind_element_content, NodeLayoutType layout_type) {
        super(mind_element_content, layout_type);
    }

    //文本 +更多 计算
    @Override
    public void calculate() {
        MindElementContent moreContent = data.moreContent;
        // Without a more element the method ends before anything is written.
        if (moreContent == null) return;

        MindElementContent textContent = data.textContent;
        // Uses generalizationContent when there is no plain text, and stops if neither exists; the
        // assignment inside the condition makes later lines place the one found.
        if (textContent == null && (textContent = data.generalizationContent) == null) {
            return;
        }

        moreContent.height = moreContent.width = caluleTextCGRect().height();

        //包括文字+更多
        Size finalSize = includeMoreAndTextSize();
        Size moreSize = new Size(moreContent.width, moreContent.height);

        /** 节点margin*/
        EdgeInsets margin = getMargin(finalSize);

        /** 节点起始坐标*/
        int startX = margin.left;
        int startY = margin.top;

        /** 计算子元素坐标*/
        int networkX = finalSize.getWidth() - moreSize.getWidth() - iconMargin;
        // Example: a 140x26 final size, an 18 icon and an iconMargin of 6 give networkX 116 and
        // networkY 4, with integer division rounding down.
        int networkY = (finalSize.getHeight() - moreSize.getHeight()) / 2;

        /** 设置子元素的坐标*/
        textContent.x = startX;
        // The text is centred in the row's height; a 26 high row and 16 high text put it 5 below
        // startY.
        textContent.y = startY + (finalSize.getHeight() - textContent.height) / 2;

        moreContent.x = startX + networkX;
        moreContent.y = startY + networkY;

        setMindElementSize(finalSize.getWidth(), finalSize.getHeight(),margin);
    }
}
