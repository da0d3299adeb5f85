/*
 * Lays out a node that has an image, text and a task box, and computes the content size that holds
 * them. calculate() first gets getContentSize(), which stacks the task block under the size from
 * the image-and-text parent. It then places the image and text, with the task below. The 5 dp gap
 * above the task is chosen by the same rule in both methods, so the positions fit the size.
 * calculate() returns early, writing nothing, if the task, the image or both text sources are
 * missing, or if the size is 0 by 0.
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

//文字， 图片 ，任务
public class TextAndImageAndTaskCalculation extends TextIAndmageCalculation {
    public TextAndImageAndTaskCalculation(MindElementData data, NodeLayoutType type) {
        super(data, type);
    }

    @Override
    public void calculate() {
        ImageContent imageContent = data.imageContent;
        MindElementContent taskContent = data.taskContent;
        // The task and image must both exist. The text falls back to the generalization content,
        // and if that is null too the method stops.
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
        // A content size of 0 by 0 means there is nothing to lay out.
        if (platformContentSize.getWidth() == 0 && platformContentSize.getHeight() == 0) {
            return;
        }
        int width = platformContentSize.getWidth();
        int height = platformContentSize.getHeight();

        EdgeInsets margin = getMargin(platformContentSize);
        this.getTextEdgeInsets();
        int originX = margin.left;
        int originY = margin.top;
        this.getTextTop();
        // A task under left-aligned content is indented by getTextLeft() from the origin.
        int latexLeft = this.getTextLeft();

        boolean showText = this.isShowText();

        // 图片在左侧或不显示文字时，任务与上方内容之间留出间距
        int taskTop = 0;
        // This rule must match the one for paddingBottom in getContentSize(), or the task would
        // overflow or leave an unused band at the bottom.
        if (imageContent.layoutType != ImageLayoutType.LAYOUT_LEFT) {
            if (!isShowText()) {
                taskTop = AppUiUtils.dpToPx(5.0F);
            }
        } else {
            taskTop = AppUiUtils.dpToPx(5.0F);
        }
        if (imageContent.layoutType == ImageLayoutType.LAYOUT_LEFT) {
            // The taller of the image and text starts at originY, and the other is centred against
            // it. Example: an image 40 high and text 30 high put the text at originY + 5, and the
            // task at originY + 40 + taskTop.
            if (imageContent.height > textContent.height) {
                textContent.x = imageContent.width + originX;
                textContent.y = originY + (imageContent.height - textContent.height) / 2;
                imageContent.x = originX;
                imageContent.y = originY;

                taskContent.x = originX + latexLeft;
                taskContent.y = originY + imageContent.height + taskTop;

            } else {
                textContent.x = originX + imageContent.width;
                textContent.y = originY;
                imageContent.x = originX;
                imageContent.y = originY + (textContent.height - imageContent.height) / 2;

                taskContent.x = originX + latexLeft;
                taskContent.y = originY + textContent.height + taskTop;
            }
        } else {

            // When the image is wider than the text, the task is centred across the full content
            // width.
            if (imageContent.width > textContent.width) {
                if (showText) {
                    textContent.x = originX + (imageContent.width - textContent.width) / 2;
                    textContent.y = originY + imageContent.height;
                    imageContent.x = originX;
                    imageContent.y = originY;

                    taskContent.x = originX + (platformContentSize.getWidth() - taskSize.getWidth()) / 2;
                    taskContent.y = textContent.y + textContent.height + taskTop;
                } else {
                    // With the text hidden, the text and image both start at the origin, and the
                    // task goes directly under the image.
                    textContent.x = originX;
                    textContent.y = originY;
                    imageContent.x = originX;
                    imageContent.y = originY;

                    taskContent.x = originX + (platformContentSize.getWidth() - taskSize.getWidth()) / 2;
                    taskContent.y = imageContent.y + imageContent.height + taskTop;
                }
            } else {
                // When the text is at least as wide as the image, the image is centred above the
                // text, and the task is left-aligned under it.
                textContent.x = originX;
                textContent.y = imageContent.height + originY;
                imageContent.x = originX + (textContent.width - imageContent.width) / 2;
                imageContent.y = originY;

                taskContent.x = originX + latexLeft;
                taskContent.y = textContent.y + textContent.height + taskTop;
            }
        }
        // The task box is given its original size. The node frame uses the full content size.
        this.data.taskContent.width = taskSize.getWidth();
        this.data.taskContent.height = taskSize.getHeight();
        setMindElementSize(width,height, margin);
    }

    @Override
    public Size getContentSize() {
        // The parent's image-and-text size is extended with a task block underneath. The result is
        // as wide as the wider of the two, and as tall as both heights added.
        Size imageSize = super.getContentSize();

        ImageContent imageContent = data.imageContent;
        Size taskOriSize = this.getTaskOriginalSize();
        EdgeInsets textEdge = this.getTextEdgeInsets();
        // The left text inset is dropped when the image is on the left. The right inset is added
        // only for non-empty text or while the node is being edited.
        int paddingWith = textEdge.left;
        if (imageContent.layoutType == ImageLayoutType.LAYOUT_LEFT) {
            paddingWith = 0;
        }
        if (getTextContent().length() != 0 || data.isEdit) {
            paddingWith += textEdge.right;
        }
        int paddingBottom = 0;
        // The bottom gap follows the same rule as taskTop in calculate(): always 5 dp for a left
        // image, otherwise only when the text is hidden.
        if (imageContent.layoutType != ImageLayoutType.LAYOUT_LEFT) {
            if (!isShowText()) {
                paddingBottom = AppUiUtils.dpToPx(5.0F);
            }
        } else {
                paddingBottom = AppUiUtils.dpToPx(5.0F);
        }

        Size imageLatexSize = new Size(
                taskOriSize.getWidth() + paddingWith,
                taskOriSize.getHeight() + textEdge.bottom + paddingBottom
        );

        // Example: a parent size of 120 by 80, a task of 100 by 20, text insets of 10 left, 10
        // right and 6 bottom, a top image and shown text give a task block of 120 by 26. That
        // makes a total of 120 by 106.
        int totalWidth = Math.max(imageSize.getWidth(), imageLatexSize.getWidth());
        int totalHeight = imageSize.getHeight() + imageLatexSize.getHeight();
        return new Size(totalWidth, totalHeight);
    }
}
