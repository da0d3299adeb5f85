/*
 * Computes the positions of a mind-map node's text, link icon, icon row and latex block, for nodes
 * that carry both a link and latex content. It writes x, y, width and height onto the content
 * objects held in data. The link square is sized from the text height. A total size including
 * latex, via getContentSize, gives the margins, while a latex-free band is used for vertical
 * centering. Content is then placed according to the icon layout (left, right or top), icons are
 * chained in a row, latex goes under the text, and the node size is recorded through
 * setMindElementSize.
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

class TextAndIconAndLinkAndLatexCalculation extends TextAndIconAndLinkCalculation {

    public TextAndIconAndLinkAndLatexCalculation(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {
        // Both link and latex content must be present, and text content must exist; otherwise this
        // returns before any content is changed.
        if (!data.isContainLinkContent()) return;
        if (!data.isContainLatextContent()) return;
        MindElementContent textContent = getTextMindElementContent();
        if (textContent == null) {
            return;
        }
        MindElementContent linkContent = data.linkElementContent;
        // The link icon is a square whose side equals the measured text height, so 20 px of text
        // gives a 20×20 link.
        int textH = caluleTextCGRect().height();
        linkContent.height = linkContent.width = textH;
        // size includes the latex block and drives the margins and final node size; contenSize
        // leaves latex out and is the band that icons, text and link are centered in.
        Size size = getContentSize();
        Size contenSize = includeIconAndTextLinkSize();
        IconLayoutType iconLayouttype = getIconLayout();
        Size iconSize = caluleIconElementSize();
        EdgeInsets inset = getMargin(size);
        int inset_left = inset.left;
        int inset_top = inset.top;
        ArrayList<IconElementContent> iconArr = data.iconElementContents;
        // With no icons only the text origin is placed, at the margin's top-left corner; link,
        // latex and node size are not assigned in this branch.
        if (iconArr == null || iconArr.size() == 0) {
            textContent.x = inset_left;
            textContent.y = inset_top;
        } else {
            int iconH = 0;
            int iconW = 0;

            Size contentSize = includeLinkAndTextSize();
            int space = 0;
            MindElementType type = data.type;
            // Only main subjects, subjects and content generalizations get an iconTextSpace gap
            // between text and link; other types put the link directly after the text.
            if (type == MindElementType.MAIN_SUBJECT || type == MindElementType.SUBJECT || type == MindElementType.CONTENT_GENERALIZATION) {
                space = iconTextSpace;
            }


            if (iconLayouttype == IconLayoutType.LAYOUT_LEFT) {
                if (type == MindElementType.MAIN_SUBJECT || type == MindElementType.SUBJECT || type == MindElementType.CONTENT_GENERALIZATION) {
                    iconW = iconMargin;
                }
                // Icons are centered vertically in the band: a 40 px band and 24 px icons give an
                // offset of 8.
                iconH = (contenSize.getHeight() - iconSize.getHeight()) / 2;

                // Text starts after iconMargin, the icon row width and iconTextSpace, counted from
                // the left inset, so it clears the icons.
                textContent.x = iconMargin + iconSize.getWidth() + iconTextSpace + inset_left;
                textContent.y = inset_top + (contenSize.getHeight() - textContent.height) / 2;

                linkContent.x = textContent.x + textContent.width + space;
                linkContent.y =  + inset_top + (contenSize.getHeight() - linkContent.height) / 2;

            } else if (iconLayouttype == IconLayoutType.LAYOUT_RIGHT) {
                // Icons are pushed to the band's right edge, leaving iconMargin, and text starts
                // at the left inset.
                iconW = contenSize.getWidth() - iconSize.getWidth() - iconMargin;
                iconH = (contenSize.getHeight() - iconSize.getHeight()) / 2;

                textContent.x = inset_left;
                textContent.y = inset_top + (contenSize.getHeight() - textContent.height) / 2;

                linkContent.x = textContent.x + textContent.width + space;
                linkContent.y = inset_top + (contenSize.getHeight() - linkContent.height) / 2;

            } else if (iconLayouttype == IconLayoutType.LAYOUT_TOP) {
                // Icons are centered horizontally, iconSpace below the top. Text and link sit
                // under the icon row, centered as one block: a 100 px band and a 60 px
                // text-plus-link width put the text 20 px after the inset.
                iconW = (contenSize.getWidth() - iconSize.getWidth()) / 2;
                iconH = iconSpace;

                textContent.x = inset_left + (contenSize.getWidth() - contentSize.getWidth()) / 2;
                textContent.y = inset_top + iconH + iconSize.getHeight();

                linkContent.x = textContent.x + textContent.width + space;
                linkContent.y = inset_top + iconH + iconSize.getHeight() +  (contentSize.getHeight() - linkContent.height) / 2;
            }
            // The first icon starts at inset_left + iconW, and each later one starts iconSpace
            // after the previous icon's right edge; all share one y.
            for (int i = 0; i < iconArr.size(); i++) {
                IconElementContent iconContent = iconArr.get(i);
                if (i == 0) {
                    iconContent.x = inset_left + iconW;
                } else {
                    iconContent.x = iconArr.get(i - 1).x + iconArr.get(i - 1).width + iconSpace;
                }
                iconContent.y = inset_top + iconH;

            }
            EdgeInsets textInset = getTextEdgeInsets();
            MindElementContent latexContent = data.latexContent;
            // Latex lines up with the text's left inset, sits directly below the text, and keeps
            // its original measured size.
            latexContent.x = textInset.left + inset_left;
            latexContent.y =  textContent.y + textContent.height;
            latexContent.width = latexOriginalSize.getWidth();
            latexContent.height = latexOriginalSize.getHeight();

            setMindElementSize(size.getWidth(), size.getHeight(), inset);
        }

    }


    /**
     * Adds the latex block to the combined icon, text and link size; calculate uses it as the
     * outer size for getMargin and setMindElementSize.
     */
    protected Size getContentSize() {
        return addLatexSize(includeIconAndTextLinkSize());
    }
}
