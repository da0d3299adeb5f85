/*
 * Lays out a node with icons, text, a connect-map icon and LaTeX content below them. The icon,
 * text and connect-map row is arranged as in TextAndIconAndConnectMap, inside that row's own size,
 * and the LaTeX block is then placed under the whole row. The margin and the final element size
 * both come from the larger size that includes the LaTeX.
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
 * Inherits the size helpers but replaces calculate entirely, without calling the parent's version.
 */
class TextAndIconAndConnectMapAndLatex extends TextAndIconAndConnectMap {

    public TextAndIconAndConnectMapAndLatex(MindElementData mindElementData, NodeLayoutType nodeLayoutType) {
        super(mindElementData, nodeLayoutType);
    }

    @Override
    public void calculate() {

        if (!data.isContainConnectMapContent()) return;

        MindElementContent textMindElementContent = getTextMindElementContent();
        if (textMindElementContent == null) return;
        MindElementContent connectMapContent = data.connectMapElementContent;
        connectMapContent.width = connectMapContent.height = caluleTextCGRect().height();
        // Two sizes are kept: the full size with LaTeX sets the margin and final size, and the row
        // size centers the icons, text and connect map.
        Size iconAndTextAndConnectMapAndLatexSize = includeIconAndTextConnectMapAndLatexSize();
        Size iconAndTextAndConnectMapSize = includeIconAndTextConnectMapSize();
        IconLayoutType iconLayout = getIconLayout();
        Size iconSize = caluleIconElementSize();
        EdgeInsets m = getMargin(iconAndTextAndConnectMapAndLatexSize);
        int contentX = m.left;
        int contentY = m.top;


        ArrayList<IconElementContent> iconElementContents = data.iconElementContents;
        // With no icons, the text goes to the margin origin and the method returns before the
        // connect map, LaTeX or element size are set.
        if (iconElementContents == null || iconElementContents.size() == 0) {
            textMindElementContent.x = contentX;
            textMindElementContent.y = contentY;
            return;
        }
        Size textAndConnectMapSize = includeConnectMapAndTextSize();

        int iconX = 0;
        int iconY = 0;
        int connectMapX = 0;
        int connectMapY = 0;
        int textX = 0;
        int textY = 0;
        // The text-to-connect-map gap applies only to the main subject, subjects and content
        // generalizations; other types get 0.
        int iconTextSpaceInstance = 0;
        if (data.type == MindElementType.MAIN_SUBJECT
                || data.type == MindElementType.SUBJECT
                || data.type == MindElementType.CONTENT_GENERALIZATION) {
            iconTextSpaceInstance = iconTextSpace;
        }
        if (iconLayout == IconLayoutType.LAYOUT_LEFT) {
            // Left layout: the first icon is inset by iconMargin for those three types and is
            // flush otherwise; the text begins after the icon width, iconTextSpace and iconMargin.
            iconX = (data.type == MindElementType.MAIN_SUBJECT
                    || data.type == MindElementType.SUBJECT
                    || data.type == MindElementType.CONTENT_GENERALIZATION)
                    ? iconMargin : 0;
            iconY = (iconAndTextAndConnectMapSize.getHeight() - iconSize.getHeight()) / 2;

            textX = iconSize.getWidth() + iconTextSpace + iconMargin;
            textY = (iconAndTextAndConnectMapSize.getHeight() - textMindElementContent.height) / 2;

            connectMapX = textX + textMindElementContent.width + iconTextSpaceInstance;
            connectMapY = (iconAndTextAndConnectMapSize.getHeight() - connectMapContent.height) / 2;

        } else if (iconLayout == IconLayoutType.LAYOUT_RIGHT) {
            // Right layout: the icons end iconMargin short of the row's right edge, and the text
            // starts at 0.
            iconX = iconAndTextAndConnectMapSize.getWidth() - iconSize.getWidth() - iconMargin;
            iconY = (iconAndTextAndConnectMapSize.getHeight() - iconSize.getHeight()) / 2;

            textX = 0;
            textY = (iconAndTextAndConnectMapSize.getHeight() - textMindElementContent.height) / 2;

            connectMapX = textX + textMindElementContent.width + iconTextSpaceInstance;
            connectMapY = (iconAndTextAndConnectMapSize.getHeight() - connectMapContent.height) / 2;

        } else if (iconLayout == IconLayoutType.LAYOUT_TOP) {
            // Top layout: a 180-wide row with a 100-wide text-and-connect-map line centers that
            // line at x 40, below the icon, which sits iconSpace from the top.
            iconX = (iconAndTextAndConnectMapSize.getWidth() - iconSize.getWidth()) / 2;
            iconY = iconSpace;

            textX = (iconAndTextAndConnectMapSize.getWidth() - textAndConnectMapSize.getWidth()) / 2;
            textY = iconSize.getHeight() + iconY;

            connectMapX = textX + textMindElementContent.width + iconTextSpaceInstance;
            connectMapY = textY + (textAndConnectMapSize.getHeight() - connectMapContent.height) / 2;

        }
        // Text and connect map positions are only set for the known icon layouts
        if (iconLayout == IconLayoutType.LAYOUT_LEFT
                || iconLayout == IconLayoutType.LAYOUT_RIGHT
                || iconLayout == IconLayoutType.LAYOUT_TOP) {
            textMindElementContent.x = textX + contentX;
            textMindElementContent.y = textY + contentY;

            connectMapContent.x = connectMapX + contentX;
            connectMapContent.y = connectMapY + contentY;
        }

        // Each icon follows the previous one by its width plus iconSpace: if iconSpace were 4,
        // 20-wide icons from x 8 would land at 8, 32 and 56.
        for (int i = 0; i < iconElementContents.size(); i++) {
            IconElementContent iconElementContent = iconElementContents.get(i);
            if (i == 0) {
                iconElementContent.x = iconX + contentX;
            } else {
                iconElementContent.x = iconElementContents.get(i - 1).x
                        + iconElementContents.get(i - 1).width
                        + iconSpace;
            }
            iconElementContent.y = iconY + contentY;
        }

        EdgeInsets textEdgeInsets = getTextEdgeInsets();
        MindElementContent latexContent = data.latexContent;

        // LaTeX starts at the text's left inset and directly below the full row, not below the
        // text: a row 40 high under a top margin of 6 puts it at y 46.
        latexContent.x = contentX + textEdgeInsets.left;
        latexContent.y = contentY + iconAndTextAndConnectMapSize.getHeight();
        data.latexContent.width = latexOriginalSize.getWidth();
        data.latexContent.height = latexOriginalSize.getHeight();
        setMindElementSize(iconAndTextAndConnectMapAndLatexSize.getWidth(), iconAndTextAndConnectMapAndLatexSize.getHeight(), m);

    }
}
