/*
 * Lays out a node with text, a link icon, a linked-map icon and a task block. The text-and-icon
 * row is arranged as in the parent class, and the task block is placed under the text. calculate
 * fully replaces the parent's version. The full box including the task sets the margin and the
 * node size, while the row-only size centers the text and icons vertically.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

/**
 * 文字，链接，思维导图，任务
 */
class TextAndLinkAndConnectMapAndTask extends TextAndLinkAndConnectMap {
    public TextAndLinkAndConnectMapAndTask(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {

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

        // Icons must be sized before the sizes are computed, because both sizes include the icon
        // widths.
        int edge = (caluleTextCGRect().height());
        linkMindElementContent.width = edge;
        linkMindElementContent.height = edge;
        connectMindElementContent.width = edge;
        connectMindElementContent.height = edge;

        Size fullSize = includeTextAndLinkAndConnectMapAndTaskSize();
        // Size of the text-and-icon row alone. It is used for vertical centering so the row stays
        // at the top rather than centering in the taller node.
        Size textSize = includeTextAndLinkAndConnectMapSize();

        //links and connectMaps
        Size iconSize = new Size(linkMindElementContent.width + connectMindElementContent.width + iconSpace, linkMindElementContent.height);

        // The margin comes from the full box, so the task block falls inside the node.
        EdgeInsets margin = getMargin(fullSize);
        int top = margin.top;
        int left = margin.left;

        if (!data.isContainLinkContent()) {//不显示links---------------------------------
            textMindElementContent.x = left;
            textMindElementContent.y = top;
        } else {
            // The icon group ends iconMargin before the row's right edge. With a row 300 wide, a
            // group 45 wide and iconMargin 8, na = 247.
            int na = textSize.getWidth() - iconSize.getWidth() - iconMargin;
            int ca = (textSize.getHeight() - iconSize.getHeight()) / 2;//这一个icon- 视图的中心

            textMindElementContent.x = left;
            textMindElementContent.y = top + (textSize.getHeight() - textMindElementContent.height) / 2;

            linkMindElementContent.x = na + left;
            linkMindElementContent.y = ca + top;

            connectMindElementContent.x = linkMindElementContent.x + linkMindElementContent.width + iconSpace;
            connectMindElementContent.y = linkMindElementContent.y;

            MindElementContent taskContent = data.taskContent;

            EdgeInsets padding = getTextEdgeInsets();

            // The task block starts at the text's bottom edge, indented by the left padding. Its
            // size is copied from taskOriginalSize.
            taskContent.x = left + padding.left;
            taskContent.y = textMindElementContent.y + textMindElementContent.height;
            taskContent.width = taskOriginalSize.getWidth();
            taskContent.height = taskOriginalSize.getHeight();
            // The node takes the full box size, including the task.
            setMindElementSize(fullSize.getWidth(), fullSize.getHeight(), margin);
        }
    }
}
