/*
 * Extends the image, text, link and remarks layout with a task row beneath the text. calculate
 * repeats the parent's placement of the image, text, link icon and remarks icon, then puts the
 * task content under the text and sizes it from taskOriginalSize. The margin and the recorded
 * element size come from the block size that includes the task. The image, text and icon positions
 * come from the block size without it. Nothing changes unless the node has an image, link content
 * and remarks content.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

class TextAndImageAndLinkAndRemarksAndTaskCalculation extends TextAndImageAndLinkAndRemarksCalculation {

    public TextAndImageAndLinkAndRemarksAndTaskCalculation(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {
        if (data.imageContent == null || !data.isContainLinkContent() || !data.isContainRemarksContent()) {
            return;
        }

        ImageContent imageContent = data.imageContent;

        // 文字
        MindElementContent textContent = getTextMindElementContent();
        MindElementContent linkContent = data.linkElementContent;
        MindElementContent remarksContent = data.remarksElementContent;

        // Plain text wins, then generalization content; only if both are null is the result of
        // getTextMindElementContent kept.
        textContent = data.textContent != null ? data.textContent :
                data.generalizationContent != null ? data.generalizationContent : textContent;

        // The link and remarks icons become squares as tall as the text rect, set before the sizes
        // below are measured.
        int remarksSize = caluleTextCGRect().height();
        linkContent.width = remarksSize;
        linkContent.height = remarksSize;
        remarksContent.width = remarksSize;
        remarksContent.height = remarksSize;

        // Three sizes are used: the text-and-icons row, the block with the task row for margin and
        // final size, and the block without it for placing items.
        Size textAndlinkSize = includeTextAndLinkAndRemarksSize();
        Size includeImageAndTextAndLinkAndTaskSize = includeImageAndTextAndLinkAndRemarksAndTaskSize();
        Size includeImageAndTextAndLinkSize = includeImageAndTextAndLinkAndRemarksSize();

        ImageLayoutType layoutType = imageContent.layoutType;
        Size imageSize = new Size(imageContent.width, imageContent.height);

        EdgeInsets margin = getMargin(includeImageAndTextAndLinkAndTaskSize);

        int leftInside = margin.left;
        int topInside = margin.top;
        // Only main subject, subject and content generalization nodes get iconTextSpace between
        // the text and the link icon.
        int imageGroupSpace = (data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION) ? iconTextSpace : 0;
        if (layoutType == ImageLayoutType.LAYOUT_LEFT) {
            // The image is centred vertically, and its left margin is capped at that vertical
            // margin. For example, block 50 and image 44 give a top of 3, so the left margin is
            // min(3, iconMargin).
            int imageTopMargin = (includeImageAndTextAndLinkSize.getHeight() - imageSize.getHeight()) / 2;
            int imageMarginLeft = data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION ? iconMargin : 0;
            imageMarginLeft = imageTopMargin <= imageMarginLeft ? imageTopMargin : imageMarginLeft;
            imageContent.x = imageMarginLeft;
            imageContent.y = imageTopMargin;

            // The text follows the image width, iconMargin and iconTextSpace, and is centred
            // vertically in the block without the task.
            textContent.x = leftInside + iconTextSpace + iconMargin + imageSize.getWidth();
            textContent.y = topInside + (includeImageAndTextAndLinkSize.getHeight() - textContent.height) / 2;
            linkContent.x = textContent.x + textContent.width + imageGroupSpace;
            linkContent.y = (includeImageAndTextAndLinkSize.getHeight() - linkContent.height) / 2;
            remarksContent.x = linkContent.x + linkContent.width + iconSpace;
            remarksContent.y = linkContent.y;
        } else if (layoutType == ImageLayoutType.LAYOUT_RIGHT) {
            // The image sits at the block's right edge less iconMargin, and the text starts at the
            // inner left edge.
            imageContent.x = (includeImageAndTextAndLinkSize.getWidth() - imageSize.getWidth()) - iconMargin;
            imageContent.y = (includeImageAndTextAndLinkSize.getHeight() - imageSize.getHeight()) / 2;

            textContent.x = leftInside;
            textContent.y = topInside + (includeImageAndTextAndLinkSize.getHeight() - textContent.height) / 2;
            linkContent.x = textContent.x + textContent.width + imageGroupSpace;
            linkContent.y = (includeImageAndTextAndLinkSize.getHeight() - linkContent.height) / 2;
            remarksContent.x = linkContent.x + linkContent.width + iconSpace;
            remarksContent.y = linkContent.y;
        } else if (layoutType == ImageLayoutType.LAYOUT_TOP) {
            // The horizontal centring offset, capped at iconSpace, is used as the image's y; the
            // row of text and icons then sits below the image.
            int imageTopMargin = (includeImageAndTextAndLinkSize.getWidth() - imageSize.getWidth()) / 2;
            imageTopMargin = imageTopMargin <= iconSpace ? imageTopMargin : iconSpace;
            imageContent.x = (includeImageAndTextAndLinkSize.getWidth() - imageSize.getWidth()) / 2;
            imageContent.y = imageTopMargin;
            textContent.x = leftInside + (includeImageAndTextAndLinkSize.getWidth() - textAndlinkSize.getWidth()) / 2;
            textContent.y = imageContent.y + imageContent.height + topInside;
            linkContent.x = textContent.x + textContent.width + imageGroupSpace;
            linkContent.y = imageContent.y + imageContent.height + topInside + (textAndlinkSize.getHeight() - linkContent.height) / 2;
            remarksContent.x = linkContent.x + linkContent.width + iconSpace;
            remarksContent.y = linkContent.y;
        } else {
            // Any other layout type only resets the image, so text and icons keep their earlier
            // coordinates.
            imageContent.x = 0;
            imageContent.y = 0;
        }

        // 任务
        EdgeInsets textEdgeInsets = getTextEdgeInsets();
        MindElementContent taskContent = data.taskContent;
        taskContent.x = leftInside + textEdgeInsets.left;
        taskContent.y = textContent.y + textContent.height;
        // The task's width and height come straight from taskOriginalSize rather than from the
        // measured block.
        taskContent.width = taskOriginalSize.getWidth();
        data.taskContent.height = taskOriginalSize.getHeight();

        // The recorded size is the block including the task row, with the margin computed from
        // that same size.
        setMindElementSize(includeImageAndTextAndLinkAndTaskSize.getWidth(), includeImageAndTextAndLinkAndTaskSize.getHeight(), margin);
    }

}
