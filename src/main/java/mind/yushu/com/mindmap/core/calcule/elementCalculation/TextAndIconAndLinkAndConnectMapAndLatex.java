/*
 * Lays out a node carrying text, icons, link and connect-map markers and a Latex formula.
 * calculate needs link and connect-map contents and makes both markers squares as high as the text
 * rectangle. It takes the size without the formula, then enlarges it with addLatexSize. Vertical
 * centring uses the size without the formula, so the formula does not shift the icon and text row.
 * The right and top layouts take horizontal positions from the enlarged size. When icons exist the
 * formula is placed below the text and the enlarged size is stored.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import java.util.ArrayList;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

/**
 * 文字、图片、链接、连接和公式内容计算
 */

class TextAndIconAndLinkAndConnectMapAndLatex extends BaseMindElementDataCalculation {


    public TextAndIconAndLinkAndConnectMapAndLatex(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    @Override
    public void calculate() {
        // Returns early unless both link and connect-map contents are present; formula presence is
        // not checked here.
        if (!this.data.isContainLinkContent() || !this.data.isContainConnectMapContent()) {
            return;
        }
        MindElementContent textContent;
        textContent = getTextMindElementContent();
        MindElementContent linkElementContent = this.data.linkElementContent;
        MindElementContent connectMapElementContent = this.data.connectMapElementContent;

        // Lays out data.textContent first, then generalizationContent, else the getter's result.
        if (this.data.textContent != null) {
            textContent = this.data.textContent;
        } else if (this.data.generalizationContent != null) {
            textContent = this.data.generalizationContent;
        }

        // Both markers get the text rectangle height as side, e.g. 28x28.
        int linkHeightAndWidth = caluleTextCGRect().height();
        linkElementContent.width = linkHeightAndWidth;
        linkElementContent.height = linkHeightAndWidth;
        connectMapElementContent.width = linkHeightAndWidth;
        connectMapElementContent.height = linkHeightAndWidth;

        Size originalSize = includeIconAndTextAndLinkAndConnectMapSize();
        // originalSize excludes the formula and size includes it; the branches below use one or
        // the other on purpose.
        Size size = addLatexSize(originalSize);
        IconLayoutType iconLayoutType = getIconLayout();
        Size iconSize = caluleIconElementSize();
        EdgeInsets margin = getMargin(size);
        int x0 = margin.left;
        int y0 = margin.top;
        ArrayList<IconElementContent> iconElementContentArrayList;
        iconElementContentArrayList = this.data.iconElementContents;
        if (iconElementContentArrayList == null || iconElementContentArrayList.size() == 0) {
            textContent.x = x0;
            textContent.y = y0;
        } else {
            int iconX = 0;
            int iconY = 0;
            Size textLinkSize = includeTextAndLinkAndConnectMapSize();
            int connectMapSpace = 0;
            MindElementType type = this.data.type;
            // A gap of iconTextSpace after the text applies only to main subjects, subjects and
            // content generalizations.
            if (type == MindElementType.MAIN_SUBJECT || type == MindElementType.SUBJECT || type == MindElementType.CONTENT_GENERALIZATION) {
                connectMapSpace = iconTextSpace;
            }
            if (iconLayoutType == IconLayoutType.LAYOUT_LEFT) {
                // The iconMargin offset for left icons applies to the same three types; others
                // start at x0.
                iconX = type == MindElementType.MAIN_SUBJECT || type == MindElementType.SUBJECT  || type == MindElementType.CONTENT_GENERALIZATION ? this.iconMargin : 0;
                // Centres icons in the height without the formula, e.g. 50 and 24 give 13 even if
                // the formula adds height.
                iconY = ((originalSize.getHeight() - iconSize.getHeight()) / 2);
                textContent.x = iconSize.getWidth()+ iconTextSpace  + iconMargin + x0;
                textContent.y = (originalSize.getHeight() - textContent.height)/2  + y0;
                linkElementContent.x = textContent.x + textContent.width + connectMapSpace;
                linkElementContent.y = (originalSize.getHeight() - linkElementContent.height)/2  + y0;
                connectMapElementContent.x = linkElementContent.x + linkElementContent.width + iconSpace;
                connectMapElementContent.y = linkElementContent.y;

            }else if (iconLayoutType == IconLayoutType.LAYOUT_RIGHT) {
                // The right edge comes from the enlarged size, so a formula wider than the row
                // moves the icons further right.
                iconX = ((size.getWidth() - iconSize.getWidth()) - this.iconMargin);
                iconY =((originalSize.getHeight() - iconSize.getHeight()) / 2);
                textContent.x =  x0;
                textContent.y = (originalSize.getHeight() - textContent.height)/2 + y0;
                linkElementContent.x = textContent.x + textContent.width + connectMapSpace;
                linkElementContent.y = (originalSize.getHeight() - linkElementContent.height)/2  + y0;
                connectMapElementContent.x = linkElementContent.x + linkElementContent.width + iconSpace;
                connectMapElementContent.y = linkElementContent.y;
            } else if (iconLayoutType == IconLayoutType.LAYOUT_TOP) {
                // The top layout centres icons across the enlarged width.
                iconX = ((size.getWidth() - iconSize.getWidth()) / 2);
                iconY = iconSpace;
                // The text-and-markers row, sized by includeTextAndLinkAndConnectMapSize, is
                // centred in the enlarged width under the icon row.
                textContent.x = (size.getWidth() - textLinkSize.getWidth()) / 2 + x0;
                textContent.y = iconSize.getHeight() + iconY + y0;
                linkElementContent.x = textContent.x + textContent.width + connectMapSpace;
                linkElementContent.y = textContent.y + (textLinkSize.getHeight() - linkElementContent.height) / 2;
                connectMapElementContent.x = linkElementContent.x + linkElementContent.width + iconSpace;
                connectMapElementContent.y = linkElementContent.y;
            }
            // Icons are chained: first at x0 + iconX, then previous x + previous width +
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
            EdgeInsets targetInsets = getTextEdgeInsets();
            MindElementContent latexContent = this.data.latexContent;
            // The formula starts at the text's left inset and right under the text box, with its
            // stored original size.
            latexContent.x = x0 + targetInsets.left;
            latexContent.y = textContent.y + textContent.height;
            latexContent.width = latexOriginalSize.getWidth();
            this.data.latexContent.height = latexOriginalSize.getHeight();
            // Stores the enlarged size and margin as the element's final dimensions.
            setMindElementSize(size.getWidth(), size.getHeight(), margin);
        }
    }
}
