/*
 * Lays out a node that has an image, text, a LaTeX formula and a task. It extends the
 * image-and-task layout by inserting the formula between the text block and the task.
 * getContentSize() adds the formula's size to the inherited content size through addLatexSize(),
 * and calculate() relies on that enlarged size both for its zero-size check and for the final
 * frame. The image and text are placed first. Then the formula and the task are stacked below
 * them, each using latexOriginalSize or the task's original size.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

import app.ui2.AppUiUtils;

class TextAndImageAndTaskAndLatexCalculation extends TextAndImageAndTaskCalculation {
    public TextAndImageAndTaskAndLatexCalculation(MindElementData data, NodeLayoutType type) {
        super(data, type);
    }

    @Override
    public void calculate() {
        // Nodes without a formula return before any field is written.
        if (!data.isContainLatextContent()) {
            return;
        }
        ImageContent imageContent = data.imageContent;
        MindElementContent taskContent = data.taskContent;
        MindElementContent latexContent = data.latexContent;
        // A task, an image and some text box are all required. The text box falls back to the
        // generalization content, and without either nothing is positioned.
        if (taskContent == null) {
            return;
        }
        if (imageContent == null) {
            return;
        }
        MindElementContent textContent = data.textContent;

        if (textContent == null) {
            textContent = data.generalizationContent;
            if (textContent == null) {
                return;
            }
        }
        Size taskSize = this.getTaskOriginalSize();
        Size platformContentSize = this.getContentSize();
        // A content size of 0 by 0 means there is nothing to lay out, so no coordinates or size
        // are written.
        if (platformContentSize.getWidth() == 0 && platformContentSize.getHeight() == 0) {
            return;
        }
        int width = platformContentSize.getWidth();
        int height = platformContentSize.getHeight();

        EdgeInsets margin = getMargin(platformContentSize);
        EdgeInsets textMargin = this.getTextEdgeInsets();
        int originX = margin.left;
        int originY = margin.top;
        this.getTextTop();
        // Left-aligned formula and task boxes are indented by getTextLeft() from the origin.
        int latexLeft = this.getTextLeft();

        boolean showText = this.isShowText();
        // 图片在左侧或不显示文字时，任务与上方内容之间留出间距
        int taskTop = 0;
        // The gap of 5 dp above the task is always used when the image is on the left. For other
        // layouts it is used only when the text is hidden.
        if (imageContent.layoutType != ImageLayoutType.LAYOUT_LEFT) {
            if (!isShowText()) {
                taskTop = AppUiUtils.dpToPx(5.0F);
            }
        } else {
            taskTop = AppUiUtils.dpToPx(5.0F);
        }
        if (imageContent.layoutType == ImageLayoutType.LAYOUT_LEFT) {
            // The taller of the image and the text is placed at originY, and the shorter is
            // centred against it. Example: an image 40 high and text 20 high put the text at
            // originY + 10.
            if (imageContent.height > textContent.height) {
                textContent.x = imageContent.width + originX;
                textContent.y = originY + (imageContent.height - textContent.height) / 2;
                imageContent.x = originX;
                imageContent.y = originY;

                latexContent.x = originX + latexLeft;
                // The formula sits textMargin.top below the taller block. The task follows below
                // the formula's height plus taskTop.
                latexContent.y = originY + imageContent.height + textMargin.top;
                taskContent.x = originX + latexLeft;
                taskContent.y = originY + imageContent.height + textMargin.top  +latexOriginalSize.getHeight() + taskTop;

            } else {
                textContent.x = originX + imageContent.width;
                textContent.y = originY;
                imageContent.x = originX;
                imageContent.y = originY + (textContent.height - imageContent.height) / 2;
                latexContent.x = originX + latexLeft;
                latexContent.y = originY + textContent.height + textMargin.top;
                taskContent.x = originX + latexLeft;
                taskContent.y = originY + textContent.height + textMargin.top + latexOriginalSize.getHeight() + taskTop;
            }
        } else {

            // When the image is wider than the text, the formula and the task are each centred
            // across the whole content width.
            if (imageContent.width > textContent.width) {
                if (showText) {
                    textContent.x = originX + (imageContent.width - textContent.width) / 2;
                    textContent.y = originY + imageContent.height;
                    imageContent.x = originX;
                    imageContent.y = originY;

                    latexContent.x = originX + (platformContentSize.getWidth() - latexOriginalSize.getWidth()) / 2;
                    latexContent.y = textContent.y + textContent.height + taskTop;

                    taskContent.x = originX + (platformContentSize.getWidth() - taskSize.getWidth()) / 2;
                    taskContent.y = latexContent.y + latexOriginalSize.getHeight() + taskTop;

                } else {
                    // With the text hidden, the text and image share the origin, and the formula
                    // is placed under the image.
                    textContent.x = originX;
                    textContent.y = originY;
                    imageContent.x = originX;
                    imageContent.y = originY;

                    latexContent.x = originX + (platformContentSize.getWidth() - latexOriginalSize.getWidth()) / 2;
                    latexContent.y = imageContent.y + imageContent.height + taskTop;

                    taskContent.x = originX + (platformContentSize.getWidth() - taskSize.getWidth()) / 2;
                    taskContent.y = latexContent.y + latexOriginalSize.getHeight() + taskTop;
                }
            } else {
                // When the text is at least as wide as the image, the image is centred over the
                // text. The formula and task are left-aligned under the text, with textMargin.top.
                textContent.x = originX;
                textContent.y = imageContent.height + originY;
                imageContent.x = originX + (textContent.width - imageContent.width) / 2;
                imageContent.y = originY;

                latexContent.x = originX + latexLeft;
                latexContent.y = textContent.y + textContent.height + textMargin.top;

                taskContent.x = originX + latexLeft;
                taskContent.y = textContent.y + textContent.height + textMargin.top + latexOriginalSize.getHeight()  + taskTop;
            }
        }
        // The formula and task boxes are given their original sizes. The node frame uses the
        // content size that includes the formula.
        latexContent.width  = latexOriginalSize.getWidth();
        latexContent.height = latexOriginalSize.getHeight();
        this.data.taskContent.width = taskSize.getWidth();
        this.data.taskContent.height = taskSize.getHeight();
        setMindElementSize(width,height, margin);
    }

    @Override
    public Size getContentSize() {
        // addLatexSize() enlarges the image-and-task content size, so the calculate() checks and
        // frame include the formula.
        return addLatexSize(super.getContentSize());
    }
}
