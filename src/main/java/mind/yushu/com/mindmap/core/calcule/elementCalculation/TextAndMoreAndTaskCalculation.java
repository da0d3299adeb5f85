/*
 * Lays out a node with text, a "more" icon and a task. The icon is a square of the text line
 * height, placed at the right end of a top row it shares with the text. The task is placed
 * straight under the text, and the size from includeMoreAndTextAndTaskSize is stored with its
 * margin. It replaces the calculate it inherits and only uses the inherited helpers.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

public class TextAndMoreAndTaskCalculation extends TextAndLinkCalculation {

    public TextAndMoreAndTaskCalculation(MindElementData mind_element_content, NodeLayoutType layout_type) {
        super(mind_element_content, layout_type);
    }

    //文本 +更多+任务 计算
    @Override
    public void calculate() {
        // Needs both more content and task content; otherwise nothing is changed.
        if (data.moreContent != null && data.taskContent != null) {
            MindElementContent textContent = getTextMindElementContent();
            MindElementContent moreContent = data.moreContent;
            if (textContent != null) {
                // The icon side is set before any size helper is called; a null text content ends
                // the method before layout.
                moreContent.height = moreContent.width = caluleTextCGRect().height();
            }else{
                return;
            }

            /** 节点最终的大小*/
            Size finalSize = includeMoreAndTextAndTaskSize();
            /** 节点关于文字和more图标只见的大小*/
            Size moreAndTextSize = includeMoreAndTextSize();
            Size moreSize = new Size(moreContent.width, moreContent.height);

            /** 节点内边距，子元素的间距*/
            EdgeInsets edgeInsets = getTextEdgeInsets();

            /** 节点margin*/
            EdgeInsets margin = getMargin(finalSize);

            /** 节点起始坐标*/
            int startX = margin.left;
            int startY = margin.top;

            /** 计算子元素坐标*/
            int networkX = moreAndTextSize.getWidth() - moreSize.getWidth() - iconMargin;
            // Example: a 170x30 row, a 20 icon and an iconMargin of 8 give networkX 142 and
            // networkY 5.
            int networkY = (moreAndTextSize.getHeight() - moreSize.getHeight()) / 2;

            /** 设置子元素的坐标*/
            textContent.x = startX;
            textContent.y = startY + (moreAndTextSize.getHeight() - textContent.height) / 2;

            moreContent.x = startX + networkX;
            moreContent.y = startY + networkY;

            MindElementContent taskContent = data.taskContent;
            taskContent.x = startX + edgeInsets.left;
            // The task is flush with the text's bottom edge, indented by the left inset, and sized
            // from taskOriginalSize.
            taskContent.y = textContent.y + textContent.height;

            taskContent.width = taskOriginalSize.getWidth();
            taskContent.height = taskOriginalSize.getHeight();

            setMindElementSize(finalSize.getWidth(), finalSize.getHeight(), margin);
        }
    }
}
