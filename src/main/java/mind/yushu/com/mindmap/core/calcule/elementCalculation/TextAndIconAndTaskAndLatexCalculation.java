/*
 * Positions the parts of a node holding text, icons, a task and a formula, writing x and y into
 * the content objects of the shared MindElementData. Sizes come from inherited helpers: the
 * combined size sets the margin, whose left and top offset every part, while the text-and-icon
 * block size is used to centre icons and text. Icons sit left, right or above the text, the
 * formula goes under that block and the task under the formula. With no icons, the task is placed
 * above the formula instead.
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

class TextAndIconAndTaskAndLatexCalculation extends TextAndIconAndTaskCalculation {
    public TextAndIconAndTaskAndLatexCalculation(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {
        // Only nodes with formula content are laid out here.
        if (!this.data.isContainLatextContent()) return;
        MindElementData data = this.data;
        TaskContent taskElementContent = data.taskContent;
        MindElementContent laTexElementContent = data.latexContent;
        //文字Mind
        MindElementContent textContent = getTextMindElementContent();
        // Text and task are written below without further null checks.
        if (textContent == null || taskElementContent == null)
            return;

        //包括图标+文字+任务+公式
        Size totalSize = includeIconAndTextAndTaskAndLatextSize();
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
        // Without icons, the text sits at the margin corner and the task is indented by the text's
        // left inset just under it. The formula follows below the task's original height plus the
        // bottom inset. This path returns before any sizes are stored.
        if (iconElementContents == null || iconElementContents.size() == 0) {
            textContent.x = startX;
            textContent.y = startY;
            MindElementContent taskAtomContent = taskElementContent;
            taskAtomContent.x = startX + textEdgeInsets.left;
            taskAtomContent.y = startY + textContent.height;

            //公式位于任务下方
            MindElementContent latexElementContent = laTexElementContent;
            latexElementContent.x = startX + textEdgeInsets.left;
            latexElementContent.y = taskAtomContent.y + taskOriginalSize.getHeight() + textEdgeInsets.bottom;

            return;
        }

        int topStartX = 0; //除文字其他所有图标左边起始位置
        int topStartY = 0; //除文字其他所有图标顶部起始位置

        // Example for LAYOUT_LEFT: block height 40 and icon height 24 give topStartY 8, and a text
        // height of 20 gives a text y of 10 plus startY.
        if (iconLayoutType == IconLayoutType.LAYOUT_LEFT) {
            topStartX = iconMargin;
            topStartY = (iconTextSize.getHeight() - iconSize.getHeight()) / 2;
            textContent.x = iconSize.getWidth() + iconTextSpace + iconMargin + startX;
            textContent.y = (iconTextSize.getHeight() - textContent.height) / 2 + startY;

            //计算公式与任务原点
            /**
             * 图标高度大于文字时以图标底部为准
             */
            if (iconSize.getHeight() > textContent.height) {
                //公式
                laTexElementContent.y = iconSize.getHeight() + topStartY + startY;
                // Icons taller than the text end lower, so the formula starts at the icon row's
                // bottom (24 + 8 + startY in the example). The task follows after the formula's
                // original height plus the top inset.
                taskElementContent.y = laTexElementContent.y + latexOriginalSize.getHeight() + textEdgeInsets.top;
            } else {
                // When the text is at least as tall as the icons, the formula starts at the text's
                // bottom instead.
                laTexElementContent.y = textContent.y + textContent.height;
                taskElementContent.y = laTexElementContent.y + latexOriginalSize.getHeight() + textEdgeInsets.top;
            }
        } else if (iconLayoutType == IconLayoutType.LAYOUT_RIGHT) {
            // LAYOUT_RIGHT keeps the text at the margin's left and ends the icon row iconMargin
            // inside the block's right edge.
            topStartX = (iconTextSize.getWidth() - iconSize.getWidth()) - iconMargin;
            topStartY = (iconTextSize.getHeight() - iconSize.getHeight()) / 2;
            textContent.x = startX;
            textContent.y = (iconTextSize.getHeight() - textContent.height) / 2 + startY;
            //计算公式与任务原点
            /**
             * 图标高度大于文字时以图标底部为准
             */
            if (iconSize.getHeight() > textContent.height) {
                //公式
                laTexElementContent.y = iconSize.getHeight() + topStartY + startY;
                taskElementContent.y = laTexElementContent.y + latexOriginalSize.getHeight() + textEdgeInsets.top;
            } else {
                laTexElementContent.y = textContent.y + textContent.height;
                taskElementContent.y = laTexElementContent.y + latexOriginalSize.getHeight() + textEdgeInsets.top;
            }

        } else if (iconLayoutType == IconLayoutType.LAYOUT_TOP) {
            // LAYOUT_TOP centres icons and text horizontally and stacks text, formula and task
            // under the icon row without comparing heights.
            topStartX = (iconTextSize.getWidth() - iconSize.getWidth()) / 2;
            topStartY = iconSpace;
            textContent.x = (iconTextSize.getWidth() - textContent.width) / 2 + startX;
            textContent.y = topStartY + iconSize.getHeight() + startY;
            laTexElementContent.y = textContent.y + textContent.height;
            taskElementContent.y = laTexElementContent.y + latexOriginalSize.getHeight() + textEdgeInsets.top;
        }

        int textStartX = margin.left + textEdgeInsets.left;
        int textStartY = topStartY;
        taskElementContent.x = textStartX;
        laTexElementContent.x = textStartX;

        // Icons form one row in list order: startX 10, topStartX 4, widths 16 and iconSpace 5 give
        // x values of 14, 35 and 56.
        for (int i = 0; i < iconElementContents.size(); i++) {
            IconElementContent icon = iconElementContents.get(i);
            if (i == 0) {
                icon.x = topStartX + startX;
            } else {
                icon.x = iconElementContents.get(i - 1).x + iconElementContents.get(i - 1).width + iconSpace;
            }
            icon.y = textStartY + startY;
        }
        // Formula and task keep their original measured sizes, and the node size is stored last
        // together with the margin.
        laTexElementContent.width = latexOriginalSize.getWidth();
        laTexElementContent.height = latexOriginalSize.getHeight();
        taskElementContent.width = taskOriginalSize.getWidth();
        taskElementContent.height = taskOriginalSize.getHeight();
        setMindElementSize(totalSize.getWidth(), totalSize.getHeight(), margin);
    }
}
