/*
 * Positions a node's text, icons and task, writing x and y into the content objects of the shared
 * MindElementData. The margin comes from the size that includes the task, and the text-and-icon
 * block size is used to centre icons and text inside it. Every position is shifted by the margin's
 * left and top. The task goes under whichever of the text or the icon row ends lower, indented by
 * the text's left inset.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import java.util.ArrayList;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TaskContent;

/**
 * 文字 + 图标 + 任务
 */
public class TextAndIconAndTaskCalculation extends TextAndIconCalculation {

    public TextAndIconAndTaskCalculation(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {
        TaskContent taskElementContent = data.taskContent;
        //文字Mind
        MindElementContent textContent = getTextMindElementContent();
        // Without text or a task there is nothing to place.
        if (textContent==null||taskElementContent==null)
            return;

        //包括图标+文字+任务
        Size totalSize = includeIconAndTextAndTaskSize();
        //仅包括图标+文字
        Size iconTextSize = includeIconAndTextSize();
        EdgeInsets margin = getMargin(totalSize);
        //图标类型
        IconLayoutType iconLayoutType = getIconLayout();
        //图标总的大小
        Size iconSize = caluleIconElementSize();
        int startX = margin.left;
        int startY = margin.top;
        //文字内边距
        EdgeInsets textEdgeInsets = getTextEdgeInsets();
        ArrayList<IconElementContent> iconElementContents = this.data.iconElementContents;
        // With no icons, the text takes the margin corner and the task sits right under it. Only
        // positions are written here; sizes and the node size are left as they were.
        if (iconElementContents == null || iconElementContents.size() == 0) {
            textContent.x = startX;
            textContent.y = startY;
            MindElementContent taskAtomContent = taskElementContent;
            taskAtomContent.x = startX + textEdgeInsets.left;
            taskAtomContent.y = startY + textContent.height;
            return;
        }

        int topStartX = 0; //除文字其他所有图标左边起始位置
        int topStartY = 0; //除文字其他所有图标顶部起始位置

        if (iconLayoutType == IconLayoutType.LAYOUT_LEFT) {
            topStartX = iconMargin;
            // The icon row is centred vertically in the text-and-icon block by halving the spare
            // height. Integer division drops an odd pixel, e.g. (41 - 24) / 2 = 8.
            topStartY = (iconTextSize.getHeight() - iconSize.getHeight()) / 2;
            textContent.x = iconSize.getWidth() + iconTextSpace + iconMargin + startX;
            textContent.y = (iconTextSize.getHeight() - textContent.height) / 2 + startY;

            //计算文字任务原点
            /**
             * 图标高度大于文字时以图标底部为准
             */
            if (iconSize.getHeight() > textContent.height) {
                // Icons taller than the text end lower, so the task starts at the icon row's
                // bottom rather than at the text's.
                taskElementContent.y = iconSize.getHeight() + topStartY + startY;
            } else {
                taskElementContent.y = textContent.y + textContent.height;
            }
        } else if (iconLayoutType == IconLayoutType.LAYOUT_RIGHT) {
            // For LAYOUT_RIGHT the icon row ends iconMargin before the block's right edge: block
            // width 120, icons 40 wide and iconMargin 6 give topStartX 74.
            topStartX = (iconTextSize.getWidth() - iconSize.getWidth()) - iconMargin;
            topStartY = (iconTextSize.getHeight() - iconSize.getHeight()) / 2;
            textContent.x = startX;
            textContent.y = (iconTextSize.getHeight() - textContent.height) / 2 + startY;
            //计算文字任务原点
            /**
             * 图标高度大于文字时以图标底部为准
             */
            if (iconSize.getHeight() > textContent.height) {
                taskElementContent.y = iconSize.getHeight() + topStartY + startY;
            } else {
                taskElementContent.y = textContent.y + textContent.height;
            }

        } else if (iconLayoutType == IconLayoutType.LAYOUT_TOP) {
            topStartX = (iconTextSize.getWidth() - iconSize.getWidth()) / 2;
            // Icons sit iconSpace from the top, with the text and then the task below them.
            topStartY = iconSpace;
            textContent.x = (iconTextSize.getWidth() - textContent.width) / 2 + startX;
            textContent.y = topStartY + iconSize.getHeight() + startY;
            taskElementContent.y = textContent.y + textContent.height;
        }

        int textStartX = margin.left + textEdgeInsets.left;
        int textStartY = topStartY;
        taskElementContent.x = textStartX;


        // The row is built left to right, each icon starting at the previous one's right edge plus
        // iconSpace, so each x depends on the one before.
        for (int i = 0; i < iconElementContents.size(); i++) {
            IconElementContent icon = iconElementContents.get(i);
            if (i == 0) {
                icon.x = topStartX + startX;
            } else {
                icon.x = iconElementContents.get(i - 1).x + iconElementContents.get(i - 1).width + iconSpace;
            }
            icon.y = textStartY + startY;
        }

        // The task takes its original measured size before the total size and margin are stored.
        taskElementContent.width = taskOriginalSize.getWidth();
        taskElementContent.height = taskOriginalSize.getHeight();
        setMindElementSize(totalSize.getWidth(), totalSize.getHeight(), margin);
    }
}
