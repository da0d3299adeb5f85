/*
 * Computes the positions of a node's text, link icon, icon row and task block when a link and a
 * task are both present. The link square is sized to the text height. The task-inclusive size
 * provides the margins and the final node size, while the link-and-icon band without the task
 * centers content vertically. Text and link are placed by icon layout, icons are chained in a row,
 * and the task block is stacked directly beneath the text.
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

public class TextAndIconAndLinkAndTaskCalculation extends TextAndIconAndLinkCalculation {

    public TextAndIconAndLinkAndTaskCalculation(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {
        // A link and a task must both be present, along with text content, or this returns with
        // nothing changed.
        if (!data.isContainLinkContent()) return;
        if (data.taskContent == null) return;
        MindElementContent textContent = getTextMindElementContent();
        if (textContent == null) {
            return;
        }
        MindElementContent linkContent = data.linkElementContent;
        int textH = caluleTextCGRect().height();
        // The link is a square sized to the text height, for example 22×22 for 22 px text.
        linkContent.height = linkContent.width = textH;
        // size includes the task block and feeds getMargin and setMindElementSize; contenSize
        // omits it and is the band for vertical centering.
        Size size = includeIconAndTextLinkAndTaskSize();
        Size contenSize = includeIconAndTextLinkSize();
        IconLayoutType iconLayouttype = getIconLayout();
        Size iconSize = caluleIconElementSize();
        EdgeInsets inset = getMargin(size);
        int inset_left = inset.left;
        int inset_top = inset.top;
        ArrayList<IconElementContent> iconArr = data.iconElementContents;
        // Without icons only the text origin is placed, at the inset corner; link, task and node
        // size are not assigned in this branch.
        if (iconArr == null || iconArr.size() == 0) {
            textContent.x = inset_left;
            textContent.y = inset_top;
        } else {
            int iconH = 0;
            int iconW = 0;

            Size contentSize = includeLinkAndTextSize();
            int space = 0;
            MindElementType type = data.type;
            // Main subjects, subjects and content generalizations separate text and link by
            // iconTextSpace; other types get no gap.
            if (type == MindElementType.MAIN_SUBJECT || type == MindElementType.SUBJECT || type == MindElementType.CONTENT_GENERALIZATION) {
                space = iconTextSpace;
            }


            if (iconLayouttype == IconLayoutType.LAYOUT_LEFT) {
                if (type == MindElementType.MAIN_SUBJECT || type == MindElementType.SUBJECT || type == MindElementType.CONTENT_GENERALIZATION) {
                    iconW = iconMargin;
                }
                // Icons are centered vertically in the band: a 30 px band and 20 px icons give
                // iconH 5.
                iconH = (contenSize.getHeight() - iconSize.getHeight()) / 2;

                // Text starts past iconMargin, the icon row width and iconTextSpace, so it clears
                // the icons.
                textContent.x = iconMargin + iconSize.getWidth() + iconTextSpace + inset_left;
                textContent.y = inset_top + (contenSize.getHeight() - textContent.height) / 2;

                linkContent.x = textContent.x + textContent.width + space;
                linkContent.y =  + inset_top + (contenSize.getHeight() - linkContent.height) / 2;

            } else if (iconLayouttype == IconLayoutType.LAYOUT_RIGHT) {
                // Icons are right-aligned, iconMargin in from the band's edge; text starts at the
                // left inset.
                iconW = contenSize.getWidth() - iconSize.getWidth() - iconMargin;
                iconH = (contenSize.getHeight() - iconSize.getHeight()) / 2;

                textContent.x = inset_left;
                textContent.y = inset_top + (contenSize.getHeight() - textContent.height) / 2;

                linkContent.x = textContent.x + textContent.width + space;
                linkContent.y = inset_top + (contenSize.getHeight() - linkContent.height) / 2;

            } else if (iconLayouttype == IconLayoutType.LAYOUT_TOP) {
                // Icons are centered horizontally, iconSpace from the top, with text and link
                // centered as one block beneath them.
                iconW = (contenSize.getWidth() - iconSize.getWidth()) / 2;
                iconH = iconSpace;

                textContent.x = inset_left + (contenSize.getWidth() - contentSize.getWidth()) / 2;
                textContent.y = inset_top + iconH + iconSize.getHeight();

                linkContent.x = textContent.x + textContent.width + space;
                linkContent.y = inset_top + iconH + iconSize.getHeight() +  (contentSize.getHeight() - linkContent.height) / 2;

            }
            // Each icon after the first begins iconSpace past the previous icon's right edge; all
            // share one y.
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
            MindElementContent taskContent = data.taskContent;
            // The task aligns with the text's left inset, sits right under the text, and keeps its
            // original size.
            taskContent.x = textInset.left + inset_left;
            taskContent.y =  textContent.y + textContent.height;
            taskContent.width = taskOriginalSize.getWidth();
            taskContent.height = taskOriginalSize.getHeight();

            setMindElementSize(size.getWidth(), size.getHeight(), inset);
        }
    }

}
