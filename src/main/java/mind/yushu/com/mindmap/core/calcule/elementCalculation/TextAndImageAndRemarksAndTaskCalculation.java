/*
 * Positions the image, text, remarks icon and task box of a node that shows all four, then sets
 * the node's size. It reuses the remarks layout rules for the image, text and remarks icon. It
 * adds the task box under the text. Two sizes work together here. The size without the task is
 * used to centre the upper row. The size with the task gives the margins and the final node size.
 * calculate() writes coordinates straight into the content objects held by data, and it reads
 * their current widths and heights.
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

class TextAndImageAndRemarksAndTaskCalculation extends TextAndImageAndRemarksCalculation {
    public TextAndImageAndRemarksAndTaskCalculation(MindElementData data, NodeLayoutType type) {
        super(data, type);
    }

    //文字， 图片 ，备注
    @Override
    public void calculate() {
        // Without an image or remarks content no field is written, so the node's content objects
        // keep their previous coordinates.
        if (data.imageContent == null) {
            return;
        }
        if (!data.isContainRemarksContent()) {
            return;
        }
        ImageContent imageContent = data.imageContent;
        MindElementContent textContent = getTextMindElementContent();
        MindElementContent remarkContent = data.remarksElementContent;
        // The remarks icon is a square whose side is the height returned by caluleTextCGRect().
        remarkContent.height = remarkContent.width = caluleTextCGRect().height();

        Size  imageAndTextSize = includeRemarksAndTextSize ();
        // platformContentSize includes the task and drives the margins and the final size.
        // showMindNodeSize leaves the task out and is used to centre the image, text and remarks,
        // so they are centred in the band above the task.
        Size platformContentSize = includeImageAndTextRemarksAndTaskSize();
        Size showMindNodeSize = includeImageAndTextRemarksSize();

        ImageLayoutType iconLayoutType = imageContent.layoutType;
        Size imageSize = new Size(imageContent.width, imageContent.height);
        EdgeInsets margin = getMargin(platformContentSize);
        //最终确定imageSize之后，实际确定图片的 x，y

        int imageX = 0, imageY = 0;
        int contentLeft =margin.left;
        int taskTop = margin.top;
        int textLeft = 0;
        // The gap between the text and the remarks icon is only applied to main subjects, subjects
        // and content generalizations. For other types the remarks icon starts right where the
        // text ends.
        if (this.data.type == MindElementType.MAIN_SUBJECT || this.data.type == MindElementType.SUBJECT ||
              this.data.type == MindElementType.CONTENT_GENERALIZATION) {
            textLeft = this.iconTextSpace;
        }
        if (iconLayoutType == ImageLayoutType.LAYOUT_LEFT) {
            imageY = (showMindNodeSize.getHeight() - imageSize.getHeight()) / 2;

            if (this.data.type == MindElementType.MAIN_SUBJECT || this.data.type == MindElementType.SUBJECT ||
                this.data.type == MindElementType.CONTENT_GENERALIZATION) {
                imageX = this.iconMargin;
            }
            // imageX becomes the smaller of the vertical centring offset and iconMargin, which is
            // zero for other types. Example: a band 60 high with a 40-high image gives an offset
            // of 10, so with iconMargin 8 the image starts 8 past contentLeft.
            imageX = Math.min(imageY, imageX) + contentLeft;
            imageY += taskTop;

            // The text is shifted by the full iconMargin even when the image did not use it.
            textContent.x = imageSize.getWidth() + this.iconTextSpace + this.iconMargin + contentLeft;
            textContent.y = (showMindNodeSize.getHeight() - textContent.height) / 2 + taskTop;
            remarkContent.x = textContent.x + textContent.width + textLeft;
            remarkContent.y = (showMindNodeSize.getHeight() - remarkContent.height) / 2 + taskTop;
        } else if (iconLayoutType == ImageLayoutType.LAYOUT_RIGHT) {
            imageX = showMindNodeSize.getWidth() - imageSize.getWidth() - this.iconMargin + contentLeft;
            imageY = (showMindNodeSize.getHeight() - imageSize.getHeight()) / 2 + taskTop;

            textContent.x = contentLeft;
            textContent.y = (showMindNodeSize.getHeight() - textContent.height) / 2 + taskTop;
            remarkContent.x = textContent.x + textContent.width + textLeft;
            remarkContent.y = (showMindNodeSize.getHeight() - remarkContent.height) / 2 + taskTop;

        } else if (iconLayoutType == ImageLayoutType.LAYOUT_TOP) {
            imageX = (showMindNodeSize.getWidth() - imageSize.getWidth()) / 2;
            imageY = 0;

            // The text and remarks row, whose size is imageAndTextSize, is centred horizontally
            // under the image. The remarks icon is then centred vertically within that row.
            textContent.x = contentLeft + (showMindNodeSize.getWidth() - imageAndTextSize.getWidth()) / 2;
            textContent.y = imageY + imageSize.getHeight() + this.iconSpace + taskTop;
            remarkContent.x = textContent.x + textContent.width + textLeft;
            remarkContent.y = textContent.y + (imageAndTextSize.getHeight() - remarkContent.height) / 2;
            imageX += contentLeft;
            imageY += taskTop;
        } else {
            imageX = 0;
            imageY = 0;
        }

        //计算完图标与文字位置，立刻设置图标
        imageContent.x = imageX;
        imageContent.y = imageY;

        //左右间距(text  edgeInsets )  计算任务内容的位置
        EdgeInsets textMarins = getTextEdgeInsets();

        // The variable named latexContent holds data.taskContent. It is placed at the text's left
        // inset, directly below the text's bottom edge, and sized from taskOriginalSize.
        MindElementContent latexContent = data.taskContent;
        latexContent.x = contentLeft + textMarins.left;
        latexContent.y =  textContent.y + textContent.height;
        latexContent.width = this.taskOriginalSize.getWidth();
        latexContent.height = this.taskOriginalSize.getHeight();
        // The node is sized from platformContentSize, so its frame includes the task under the
        // upper row.
        setMindElementSize(platformContentSize.getWidth(),platformContentSize.getHeight(), margin);
    }
}
