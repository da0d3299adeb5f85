/*
 * Lays out a node that holds text, a link icon and a task. The link icon is made a square of the
 * text line height. Text and icon share a top row whose size comes from includeLinkAndTextSize,
 * and the task is placed directly under the text. The full size from includeLinkAndTextAndTaskSize
 * is then stored with its margin, and two classes here extend this flow to add more blocks.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

public class TextAndLinkAndTaskCalculation extends TextAndLinkCalculation {

    public TextAndLinkAndTaskCalculation(MindElementData mind_element_content, NodeLayoutType layout_type) {
        super(mind_element_content, layout_type);
    }

    //文本 +链接+任务 计算:linkAndTask
    @Override
    public void calculate() {
        // Needs both link and task content; if either is missing, calculate changes nothing.
        if (data.isContainLinkContent() && data.taskContent != null) {
            MindElementContent textContent = getTextMindElementContent();
            MindElementContent linkContent = data.linkElementContent;
            // getTextMindElementContent may give null, and then the method returns before touching
            // any child or the node size.
            if (textContent != null) {
                linkContent.height = linkContent.width = caluleTextCGRect().height();
            }else{
                return;
            }

            /** 节点最终的大小*/
            Size finalSize = includeLinkAndTextAndTaskSize();
            /** 节点关于文字和network图标只见的大小*/
            Size textAndNaSize = includeLinkAndTextSize();
            Size networkSize = new Size(linkContent.width, linkContent.height);

            /** 节点内边距，子元素的间距*/
            EdgeInsets edgeInsets = getTextEdgeInsets();

            /** 节点margin*/
            EdgeInsets margin = getMargin(finalSize);

            /** 节点起始坐标*/
            int startX = margin.left;
            int startY = margin.top;

            /** 计算子元素坐标*/
            int networkX = textAndNaSize.getWidth() - networkSize.getWidth() - iconMargin;
            // Both offsets are measured against the text-and-icon row, not the full node, so the
            // icon stays beside the text even when the task makes the node taller or wider.
            int networkY = (textAndNaSize.getHeight() - networkSize.getHeight()) / 2;

            /** 设置子元素的坐标*/
            textContent.x = startX;
            textContent.y = startY + (textAndNaSize.getHeight() - textContent.height) / 2;

            linkContent.x = startX + networkX;
            linkContent.y = startY + networkY;

            MindElementContent taskContent = data.taskContent;
            taskContent.x = startX + edgeInsets.left;
            // The task starts at the text's bottom edge with no gap, indented by the left inset,
            // and takes its width and height from taskOriginalSize.
            taskContent.y = textContent.y + textContent.height;

            taskContent.width = taskOriginalSize.getWidth();
            taskContent.height = taskOriginalSize.getHeight();

            setMindElementSize(finalSize.getWidth(), finalSize.getHeight(), margin);
        }
    }
}
