/*
 * Computes the positions of a node's text, link icon, remarks icon, icon row and task block when
 * all of them are present. It reuses the remarks-aware layout of its parent and adds a task block
 * beneath the text. The outer size, which includes the task, gives the margins and the final node
 * size. A task-free band centers icons, text, link and remarks vertically. Link and remarks are
 * both squares sized to the text height, and remarks always follow the link on the same line.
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

class TextAndIconAndLinkAndRemarksAndTaskCalculation extends TextAndIconAndLinkAndRemarksCalculation {


    public TextAndIconAndLinkAndRemarksAndTaskCalculation(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }


    @Override
    public void calculate() {
        if (!data.isContainLinkContent()) return;
        if (!data.isContainRemarksContent()) return;
        // Link, remarks and task content are all required; missing any of them leaves every
        // content untouched.
        if (data.taskContent == null) return;
        MindElementContent textContent = getTextMindElementContent();
        MindElementContent linkContent = data.linkElementContent;
        MindElementContent remarksContent = data.remarksElementContent;
        int textH = caluleTextCGRect().height();
        // One chained assignment makes both the link and remarks icons squares whose side is the
        // text height.
        remarksContent.height = remarksContent.width = linkContent.height = linkContent.width = textH;
        // size adds the task block and is what margins and setMindElementSize use; contenSize
        // excludes the task and is the band for vertical centering.
        Size size = includeIconAndTextAndLinkAndRemarksAndTaskSize();
        Size contenSize = includeIconAndTextAndLinkAndRemarksSize();
        IconLayoutType iconLayouttype = getIconLayout();
        Size iconSize = caluleIconElementSize();
        EdgeInsets inset = getMargin(size);
        int inset_left = inset.left;
        int inset_top = inset.top;
        int iconW = 0;
        int iconH = 0;
        ArrayList<IconElementContent> iconArr = data.iconElementContents;
        // Without icons only the text origin is set, at the inset corner; link, remarks, task and
        // node size are not assigned here.
        if (iconArr == null || iconArr.size() == 0) {
            textContent.x = inset_left;
            textContent.y = inset_top;
        } else {
            // Width and height of text, link and remarks together, used in the top layout to
            // center that block horizontally and to center the link on it vertically.
            Size contentSize = includeTextAndLinkAndRemarksSize();
            int space = 0;
            MindElementType type = data.type;
            if (type == MindElementType.MAIN_SUBJECT || type == MindElementType.SUBJECT || type == MindElementType.CONTENT_GENERALIZATION) {
                space = iconTextSpace;
            }
            if (iconLayouttype == IconLayoutType.LAYOUT_LEFT) {
                if (type == MindElementType.MAIN_SUBJECT || type == MindElementType.SUBJECT || type == MindElementType.CONTENT_GENERALIZATION) {
                    iconW = iconMargin;
                }
                // Icons are centered vertically in the band, so a 36 px band with 20 px icons
                // gives iconH 8.
                iconH = (contenSize.getHeight() - iconSize.getHeight()) / 2;

                // Text begins after iconMargin, the icon row width and iconTextSpace, so it lies
                // to the right of the icons.
                textContent.x = iconMargin + iconSize.getWidth() + iconTextSpace + inset_left;
                textContent.y = inset_top + (contenSize.getHeight() - textContent.height) / 2;

                linkContent.x = textContent.x + textContent.width + space;
                linkContent.y =  + inset_top + (contenSize.getHeight() - linkContent.height) / 2;

                // Remarks sit iconSpace to the right of the link and share its y. This order holds
                // in every layout branch.
                remarksContent.x = linkContent.x + linkContent.width + iconSpace;
                remarksContent.y = linkContent.y;

            } else if (iconLayouttype == IconLayoutType.LAYOUT_RIGHT) {
                // Icons end iconMargin short of the band's right edge, while text starts at the
                // left inset.
                iconW = contenSize.getWidth() - iconSize.getWidth() - iconMargin;
                iconH = (contenSize.getHeight() - iconSize.getHeight()) / 2;

                textContent.x = inset_left;
                textContent.y = inset_top + (contenSize.getHeight() - textContent.height) / 2;

                linkContent.x = textContent.x + textContent.width + space;
                linkContent.y = inset_top + (contenSize.getHeight() - linkContent.height) / 2;

                remarksContent.x = linkContent.x + linkContent.width + iconSpace;
                remarksContent.y = linkContent.y;

            } else if (iconLayouttype == IconLayoutType.LAYOUT_TOP) {
                // Icons are centered horizontally and sit iconSpace below the top; text, link and
                // remarks go under them.
                iconW = (contenSize.getWidth() - iconSize.getWidth()) / 2;
                iconH = iconSpace;

                textContent.x = inset_left + (contenSize.getWidth() - contentSize.getWidth()) / 2;
                textContent.y = inset_top + iconH + iconSize.getHeight();

                linkContent.x = textContent.x + textContent.width + space;
                linkContent.y = inset_top + iconH + iconSize.getHeight() +  (contentSize.getHeight() - linkContent.height) / 2;

                remarksContent.x = linkContent.x + linkContent.width + iconSpace;
                remarksContent.y = linkContent.y;
            }


            // Icons are chained left to right: each after the first starts iconSpace past the
            // previous icon's right edge, and all share one y.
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

            // The task block lines up with the text's left inset, sits directly under the text,
            // and takes its original measured size.
            MindElementContent taskContent = data.taskContent;
            taskContent.x = inset_left + textInset.left;
            taskContent.y = textContent.y + textContent.height;
            taskContent.width = taskOriginalSize.getWidth();
            data.taskContent.height =taskOriginalSize.getHeight();

            setMindElementSize(size.getWidth(), size.getHeight(), inset);
        }
    }

}
