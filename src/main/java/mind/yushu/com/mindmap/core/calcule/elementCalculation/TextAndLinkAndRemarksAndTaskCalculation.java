/*
 * Lays out a node with text, a link icon, a remarks icon and a task block. The text-and-icon row
 * is placed as in the parent class, and the task block goes under the text. calculate fully
 * replaces the parent's version. The full box including the task sets the margin and the node
 * size, while the row-only size centers the text and icons vertically.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

/**
 * 文字，链接，备注，任务
 */
class TextAndLinkAndRemarksAndTaskCalculation extends TextAndLinkAndRemarksCalculation {
    public TextAndLinkAndRemarksAndTaskCalculation(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {
        // Continues only when the node has both link and remarks content.
        if (!data.isContainLinkContent() || !data.isContainRemarksContent()) {
            return;
        }
        //文本/泛化
        MindElementContent textMindElementContent = getTextMindElementContent();
        MindElementContent linkMindElementContent = data.linkElementContent;//外链
        MindElementContent remarksMindElementContent = data.remarksElementContent;//备注

        // Icons are sized first because both sizes below include their widths.
        int edge = (caluleTextCGRect().height());
        linkMindElementContent.width = edge;
        linkMindElementContent.height = edge;
        remarksMindElementContent.width = edge;
        remarksMindElementContent.height = edge;

        Size fullSize = includeTextAndLinkAndRemarksAndTaskSize();
        // Row size without the task block. Using it for centering keeps the row at the top of the
        // node.
        Size textSize = includeTextAndLinkAndRemarksSize();

        //links and remarks
        Size iconSize = new Size(linkMindElementContent.width + remarksMindElementContent.width + iconSpace, linkMindElementContent.height);

        // The margin is based on the full box, so the task block falls inside the node.
        EdgeInsets margin = getMargin(fullSize);
        int top = margin.top;
        int left = margin.left;

        if (!data.isContainLinkContent()) {//不显示links---------------------------------
            textMindElementContent.x = left;
            textMindElementContent.y = top;
        } else {
            // The icon group ends iconMargin before the row's right edge. For a row 300 wide with
            // a group 45 wide and iconMargin 8, na = 247.
            int na = textSize.getWidth() - iconSize.getWidth() - iconMargin;
            int ca = (textSize.getHeight() - iconSize.getHeight()) / 2;//这一个icon- 视图的中心

            textMindElementContent.x = left;
            textMindElementContent.y = top + (textSize.getHeight() - textMindElementContent.height) / 2;

            linkMindElementContent.x = na + left;
            linkMindElementContent.y = ca + top;

            // The remarks icon follows the link icon after iconSpace and shares its top.
            remarksMindElementContent.x = linkMindElementContent.x + linkMindElementContent.width + iconSpace;
            remarksMindElementContent.y = linkMindElementContent.y;

            MindElementContent taskMindElementContent = data.taskContent;

            EdgeInsets padding = getTextEdgeInsets();
            // The task block sits under the text, indented by the left padding. Its size is copied
            // from taskOriginalSize.
            taskMindElementContent.x = left + padding.left;
            taskMindElementContent.y = textMindElementContent.y + textMindElementContent.height;

            taskMindElementContent.width = taskOriginalSize.getWidth();
            taskMindElementContent.height = taskOriginalSize.getHeight();
            setMindElementSize(fullSize.getWidth(), fullSize.getHeight(), margin);
        }
    }
}
