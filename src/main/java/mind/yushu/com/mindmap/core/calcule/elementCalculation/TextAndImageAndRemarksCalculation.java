/*
 * Positions the image, text and remarks icon of a node that has all three, then sets the node's
 * size and margins. A single size from includeImageAndTextRemarksSize() drives the centring, the
 * margins and the final frame. The text and remarks icon always form one row: the remarks icon
 * follows the text's right edge. The image's placement depends on its layout type. The subclass
 * that adds a task box copies this logic rather than calling it.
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

public class TextAndImageAndRemarksCalculation extends BaseMindElementDataCalculation {
    public TextAndImageAndRemarksCalculation(MindElementData data, NodeLayoutType type) {
        super(data, type);
    }

    //文字， 图片 ，备注
    @Override
    public void calculate() {
        if (data.imageContent == null) {
            return;
        }
        // Nodes without remarks are left to other calculations. No field is written here.
        if (!data.isContainRemarksContent()) {
            return;
        }
        ImageContent imageContent = data.imageContent;

        MindElementContent textContent =  getTextMindElementContent();
        MindElementContent remarkContent = data.remarksElementContent;
        // The remarks icon is made square, with a side equal to the height returned by
        // caluleTextCGRect().
        remarkContent.height = remarkContent.width = caluleTextCGRect().height();

        Size  imageAndTextSize = includeRemarksAndTextSize ();
        Size showMindNodeSize = includeImageAndTextRemarksSize();

        ImageLayoutType iconLayoutType = imageContent.layoutType;
        Size imageSize = new Size(imageContent.width, imageContent.height);
        // The margins come from the same size that is later passed to setMindElementSize(), so the
        // offsets and the frame agree.
        EdgeInsets margin = getMargin(showMindNodeSize);
        //最终确定imageSize之后，实际确定图片的 x，y

        int imageX = 0, imageY = 0;
        int contentLeft =margin.left;
        int taskTop = margin.top;
        int textLeft = 0;
        // The text-to-remarks gap iconTextSpace applies only to main subjects, subjects and
        // content generalizations. Other types get no gap.
        if (this.data.type == MindElementType.MAIN_SUBJECT || this.data.type == MindElementType.SUBJECT ||
              this.data.type == MindElementType.CONTENT_GENERALIZATION) {
            textLeft = this.iconTextSpace;
        }
        if (iconLayoutType == ImageLayoutType.LAYOUT_LEFT) {
            imageY = (showMindNodeSize.getHeight() - imageSize.getHeight()) / 2 + taskTop;
            // Unlike the text gap above, the icon margin also applies to EXPLAIN nodes.
            if (this.data.type == MindElementType.MAIN_SUBJECT || this.data.type == MindElementType.SUBJECT ||
                this.data.type == MindElementType.CONTENT_GENERALIZATION || this.data.type == MindElementType.EXPLAIN) {
                imageX = this.iconMargin;
            }
            imageX += contentLeft;
            // The text starts after the image width, the icon-text space and iconMargin. Example:
            // with an image 40 wide, iconTextSpace 6, iconMargin 8 and contentLeft 12, the text x
            // is 66.
            textContent.x = imageSize.getWidth() + this.iconTextSpace + this.iconMargin + contentLeft;
            textContent.y = (showMindNodeSize.getHeight() - textContent.height) / 2  + taskTop;
            remarkContent.x = textContent.x + textContent.width + textLeft;
            remarkContent.y = (showMindNodeSize.getHeight() - remarkContent.height) / 2  + taskTop;
        } else if (iconLayoutType == ImageLayoutType.LAYOUT_RIGHT) {
            // The image is pushed to the right edge, inset by iconMargin. The text starts at the
            // content's left edge.
            imageX = showMindNodeSize.getWidth() - imageSize.getWidth() - this.iconMargin + contentLeft;
            imageY = (showMindNodeSize.getHeight() - imageSize.getHeight()) / 2 + taskTop;

            textContent.x = contentLeft;
            textContent.y = (showMindNodeSize.getHeight() - textContent.height) / 2  + taskTop;
            remarkContent.x = textContent.x + textContent.width + textLeft;
            remarkContent.y = (showMindNodeSize.getHeight() - remarkContent.height) / 2  + taskTop;

        } else if (iconLayoutType == ImageLayoutType.LAYOUT_TOP) {
            imageX = (showMindNodeSize.getWidth() - imageSize.getWidth()) / 2 + contentLeft;
            imageY = taskTop;

            // The text and remarks row is centred horizontally using the width of
            // imageAndTextSize. It sits iconSpace below the image.
            textContent.x = contentLeft + (showMindNodeSize.getWidth() - imageAndTextSize.getWidth()) / 2;
            textContent.y = imageY + imageSize.getHeight() + this.iconSpace;
            remarkContent.x = textContent.x + textContent.width + textLeft;
            remarkContent.y = textContent.y + (imageAndTextSize.getHeight() - remarkContent.height) / 2;
        } else {
            // Any other layout puts the image at 0,0 and leaves the text and remarks where they
            // were.
            imageX = 0;
            imageY = 0;
        }

        //计算完图标与文字位置，立刻设置图标
        imageContent.x = imageX;
        imageContent.y = imageY;
        setMindElementSize(showMindNodeSize.getWidth(),showMindNodeSize.getHeight(), margin);
    }
}
