/*
 * Places text, icons and a Latex formula block inside a node. calculate goes on only when Latex
 * content and a text content both exist, then reads the total size with the formula, the
 * icon-and-text size and the margin from inherited helpers. Without icons, text sits at the margin
 * origin and the formula right below it. With icons, the icon layout fixes text and icon
 * positions, the formula goes under the lower of icon and text, and the element size is stored.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import java.util.ArrayList;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

/**
 * 文字、图片和公式内容计算
 */

class TextAndIconAndLatexCalculation extends TextAndIconCalculation {

    public TextAndIconAndLatexCalculation(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    @Override
    public void calculate() {
        // Without formula content nothing is changed.
        if (!data.isContainLatextContent()) {
            return;
        }
        MindElementContent latexContent = data.latexContent;
        MindElementContent textContent = getTextMindElementContent();
        if (textContent == null || latexContent == null) {
            return;
        }
        Size size = includeIconAndTextAndLatexSize();
        // textSize covers icons and text only; icons and text are centred within it, and the
        // formula is put below.
        Size textSize = includeIconAndTextSize();
        EdgeInsets margin = getMargin(size);
        IconLayoutType iconLayoutType = getIconLayout();
        Size iconSize = caluleIconElementSize();
        int x0 = margin.left;
        int y0 = margin.top;
        EdgeInsets elementInsets = getTextEdgeInsets();
        ArrayList<IconElementContent> iconElementContentArrayList;
        iconElementContentArrayList = data.iconElementContents;
        if (iconElementContentArrayList == null || iconElementContentArrayList.size() == 0) {
            textContent.x = x0;
            textContent.y = y0;
            // The formula starts at the text's left inset rather than at x0, and its top follows
            // the text height.
            latexContent.x = margin.left + elementInsets.left;
            latexContent.y = y0 + textContent.height;
        } else {
            int iconX = 0;
            int iconY = 0;
            if (iconLayoutType == IconLayoutType.LAYOUT_LEFT) {
                iconX = iconMargin;
                // Icons are centred in the icon-and-text height, e.g. 40 and 24 give (40-24)/2 =
                // 8.
                iconY = ((textSize.getHeight() - iconSize.getHeight()) / 2);
                textContent.x = iconSize.getWidth()+ iconTextSpace  + iconMargin + x0;
                textContent.y = (textSize.getHeight() - textContent.height)/2  + y0;
                // E.g. textSize height 40, icon 40, text 30: iconY is 0 and the icon ends at 40 +
                // y0 while the text ends at 35 + y0, so the formula starts at 40 + y0.
                if(iconSize.getHeight()>textContent.height){
                    // 图片高度大于文字内容高度时
                    latexContent.y = iconSize.getHeight() + iconY + y0;
                }else{
                    // 图片高度不大于文字内容高度时
                    latexContent.y = textContent.y + textContent.height;
                }
            }else if (iconLayoutType == IconLayoutType.LAYOUT_RIGHT) {
                // The right layout pins the icon to the right edge inset by iconMargin, and text
                // starts at x0.
                iconX = ((textSize.getWidth() - iconSize.getWidth()) - iconMargin);
                iconY =((textSize.getHeight() - iconSize.getHeight()) / 2);
                textContent.x =  x0;
                textContent.y = (textSize.getHeight() - textContent.height)/2 + y0;
                if(iconSize.getHeight()>textContent.height){
                    // 图片高度大于文字内容高度时
                    latexContent.y = iconSize.getHeight() + iconY + y0;
                }else{
                    // 图片高度不大于文字内容高度时
                    latexContent.y = textContent.y + textContent.height;
                }
            } else if (iconLayoutType == IconLayoutType.LAYOUT_TOP) {
                iconX = ((textSize.getWidth() - iconSize.getWidth()) / 2);
                iconY = iconSpace;
                // The top layout centres the text under the icon row, which starts iconSpace from
                // the top, and puts the formula right under the text.
                textContent.x = (textSize.getWidth() - textContent.width) / 2 + x0;
                textContent.y = iconSize.getHeight() + iconY + y0;
                latexContent.y = textContent.y + textContent.height;
            }
            // The formula x is the same for every icon layout.
            latexContent.x = margin.left + elementInsets.left;

            // Chains icons in one row: first at x0 + iconX, then previous x + previous width +
            // iconSpace.
            for (int i = 0; i < iconElementContentArrayList.size(); i++) {
                IconElementContent iconElementContent;
                iconElementContent = iconElementContentArrayList.get(i);
                if (i == 0) {
                    iconElementContent.x = x0 + iconX;
                } else {
                    iconElementContent.x = iconElementContentArrayList.get(i - 1).x + iconElementContentArrayList.get(i - 1).width + iconSpace;
                }
                iconElementContent.y = iconY + y0;
            }
            // The formula takes its stored original size, and the element size is stored with its
            // margin.
            latexContent.width = latexOriginalSize.getWidth();
            latexContent.height =latexOriginalSize.getHeight();
            setMindElementSize(size.getWidth(), size.getHeight(), margin);
        }
    }
}
