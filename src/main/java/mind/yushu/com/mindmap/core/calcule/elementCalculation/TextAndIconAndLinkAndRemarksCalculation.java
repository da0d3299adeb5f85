/*
 * Computes the positions of a node's text, link icon, remarks icon and icon row. Link and remarks
 * are drawn as squares the height of the text line. One combined size serves as both the centering
 * band and the outer size given to getMargin and setMindElementSize, because nothing is stacked
 * under the text. The icon layout decides whether icons sit left of, right of, or above the text.
 * Icons are then chained horizontally from the first one's computed x offset.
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

public class TextAndIconAndLinkAndRemarksCalculation extends BaseMindElementDataCalculation {

    public TextAndIconAndLinkAndRemarksCalculation(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }


    @Override
    public void calculate() {
        // Both link and remarks content are required; without either, nothing is changed.
        if (!data.isContainLinkContent()) return;
        if (!data.isContainRemarksContent()) return;
        MindElementContent textContent = getTextMindElementContent();
        MindElementContent linkContent = data.linkElementContent;
        MindElementContent remarksContent = data.remarksElementContent;
        int textH = caluleTextCGRect().height();
        // Link and remarks are made square, each side equal to the text height, so 18 px text
        // gives 18×18 icons.
        remarksContent.height = remarksContent.width = linkContent.height = linkContent.width = textH;
        Size size = includeIconAndTextAndLinkAndRemarksSize();
        IconLayoutType iconLayouttype = getIconLayout();
        Size iconSize = caluleIconElementSize();
        EdgeInsets inset = getMargin(size);
        int inset_left = inset.left;
        int inset_top = inset.top;
        int iconW = 0;
        int iconH = 0;
        ArrayList<IconElementContent> iconArr = data.iconElementContents;
        // With no icons only the text origin is set, at the margin's top-left; the icons, link,
        // remarks and node size are not touched here.
        if (iconArr == null || iconArr.size() == 0) {
            textContent.x = inset_left;
            textContent.y = inset_top;
        } else {
            Size contentSize = includeTextAndLinkAndRemarksSize();
            int space = 0;
            MindElementType type = data.type;
            // Only main subjects, subjects and content generalizations get iconTextSpace between
            // text and link; the others get no gap.
            if (type == MindElementType.MAIN_SUBJECT || type == MindElementType.SUBJECT || type == MindElementType.CONTENT_GENERALIZATION) {
                space = iconTextSpace;
            }
            if (iconLayouttype == IconLayoutType.LAYOUT_LEFT) {
                if (type == MindElementType.MAIN_SUBJECT || type == MindElementType.SUBJECT || type == MindElementType.CONTENT_GENERALIZATION) {
                    iconW = iconMargin;
                }
                // Icons are centered vertically in the full size: a height of 44 and icons of 24
                // give iconH 10.
                iconH = (size.getHeight() - iconSize.getHeight()) / 2;

                // Text x skips iconMargin, the icon row width and iconTextSpace past the left
                // inset, placing text right of the icons.
                textContent.x = iconMargin + iconSize.getWidth() + iconTextSpace + inset_left;
                textContent.y = inset_top + (size.getHeight() - textContent.height) / 2;

                linkContent.x = textContent.x + textContent.width + space;
                linkContent.y =  + inset_top + (size.getHeight() - linkContent.height) / 2;

                // Remarks follow the link with an iconSpace gap on the same y.
                remarksContent.x = linkContent.x + linkContent.width + iconSpace;
                remarksContent.y = linkContent.y;

            } else if (iconLayouttype == IconLayoutType.LAYOUT_RIGHT) {
                // Icons are right-aligned with iconMargin to spare, while text starts at the left
                // inset.
                iconW = size.getWidth() - iconSize.getWidth() - iconMargin;
                iconH = (size.getHeight() - iconSize.getHeight()) / 2;

                textContent.x = inset_left;
                textContent.y = inset_top + (size.getHeight() - textContent.height) / 2;

                linkContent.x = textContent.x + textContent.width + space;
                linkContent.y = inset_top + (size.getHeight() - linkContent.height) / 2;

                remarksContent.x = linkContent.x + linkContent.width + iconSpace;
                remarksContent.y = linkContent.y;

            } else if (iconLayouttype == IconLayoutType.LAYOUT_TOP) {
                // Icons are centered horizontally, iconSpace from the top. The text-link-remarks
                // block is centered below them, so a width of 120 and a block of 80 put the text
                // 20 past the inset.
                iconW = (size.getWidth() - iconSize.getWidth()) / 2;
                iconH = iconSpace;

                textContent.x = inset_left + (size.getWidth() - contentSize.getWidth()) / 2;
                textContent.y = inset_top + iconH + iconSize.getHeight();

                linkContent.x = textContent.x + textContent.width + space;
                linkContent.y = inset_top + iconH + iconSize.getHeight() +  (contentSize.getHeight() - linkContent.height) / 2;

                remarksContent.x = linkContent.x + linkContent.width + iconSpace;
                remarksContent.y = linkContent.y;
            }
            // The first icon is placed at inset_left + iconW, and each later one at the previous
            // icon's x plus its width plus iconSpace, on a shared y.
            for (int i = 0; i < iconArr.size(); i++) {
                IconElementContent iconContent = iconArr.get(i);
                if (i == 0) {
                    iconContent.x = inset_left + iconW;
                } else {
                    iconContent.x = iconArr.get(i - 1).x + iconArr.get(i - 1).width + iconSpace;
                }
                iconContent.y = inset_top + iconH;

            }
            setMindElementSize(size.getWidth(), size.getHeight(), inset);
        }
    }
}
