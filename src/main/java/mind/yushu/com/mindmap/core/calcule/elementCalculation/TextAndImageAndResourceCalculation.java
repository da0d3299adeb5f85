/*
 * Positions the image, text and resource icon of a node that holds a resource and an image, then
 * sets the node's size. The text box is taken from data.textContent when present, otherwise from
 * the generalization content, and otherwise from getTextMindElementContent(). The resource icon is
 * a square that follows the text on the same row. The image goes left, right or above according to
 * its layout type. One size from includeImageAndTextResourceSize() drives the centring, the
 * margins and the final frame.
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

class TextAndImageAndResourceCalculation extends BaseMindElementDataCalculation {
    public TextAndImageAndResourceCalculation(MindElementData data, NodeLayoutType type) {
        super(data, type);
    }

    //文字， 图片 ，资源
    @Override
    public void calculate() {

        // Both a resource and an image are required; otherwise nothing is written.
        if (!data.isContainResourceContent() || data.imageContent == null) {
            return;
        }
        ImageContent imageContent = data.imageContent;
        // Own text content is preferred over generalization content. The value from
        // getTextMindElementContent() is only kept when both are null.
        MindElementContent textContent = getTextMindElementContent();
        if (data.textContent != null	) {
            textContent = data.textContent;
        }else if (data.generalizationContent != null) {
            textContent = data.generalizationContent;
        }

        MindElementContent resourceContent = data.resourceContent;
        // The resource icon is made square, with a side equal to the height returned by
        // caluleTextCGRect().
        resourceContent.height = resourceContent.width = caluleTextCGRect().height();

        // imageAndTextSize covers just the text and resource row. It is used only in the top
        // layout, to centre that row and to centre the icon vertically inside it.
        Size  imageAndTextSize = includeResourceAndTextSize ();
        Size platformContentSize = includeImageAndTextResourceSize();

        ImageLayoutType iconLayoutType = imageContent.layoutType;
        Size imageSize = new Size(imageContent.width, imageContent.height);
        EdgeInsets margin = getMargin(platformContentSize);
        //最终确定imageSize之后，实际确定图片的 x，y

        int imageX = 0, imageY = 0;
        int textLeft =margin.left;
        int taskTop = margin.top;
        int generaLeft = 0;
        // The text-to-resource gap is only used for main subjects, subjects and content
        // generalizations.
        if (this.data.type == MindElementType.MAIN_SUBJECT || this.data.type == MindElementType.SUBJECT ||
              this.data.type == MindElementType.CONTENT_GENERALIZATION) {
            generaLeft = this.iconTextSpace;
        }
        if (iconLayoutType == ImageLayoutType.LAYOUT_LEFT) {
            // The image is centred vertically in the full content height. EXPLAIN nodes also get
            // iconMargin before the margin's left inset is added.
            imageY = (platformContentSize.getHeight() - imageSize.getHeight()) / 2 + taskTop;
            if (this.data.type == MindElementType.MAIN_SUBJECT || this.data.type == MindElementType.SUBJECT ||
                this.data.type == MindElementType.CONTENT_GENERALIZATION || this.data.type == MindElementType.EXPLAIN) {
                imageX = this.iconMargin;
            }
            imageX = imageX + textLeft;
            textContent.x = imageSize.getWidth() + this.iconTextSpace + this.iconMargin + textLeft;
            textContent.y = (platformContentSize.getHeight() - textContent.height) / 2 + taskTop;
            resourceContent.x = textContent.x + textContent.width + generaLeft;
            resourceContent.y = (platformContentSize.getHeight() - resourceContent.height) / 2 + taskTop;
        } else if (iconLayoutType == ImageLayoutType.LAYOUT_RIGHT) {
            // The image is pushed to the right edge, inset by iconMargin. The text begins at the
            // left margin.
            imageX = platformContentSize.getWidth() - imageSize.getWidth() - this.iconMargin + textLeft;
            imageY = (platformContentSize.getHeight() - imageSize.getHeight()) / 2 + taskTop;

            textContent.x = textLeft;
            textContent.y = (platformContentSize.getHeight() - textContent.height) / 2 + taskTop;
            resourceContent.x = textContent.x + textContent.width + generaLeft;
            resourceContent.y = (platformContentSize.getHeight() - resourceContent.height) / 2 + taskTop;

        } else if (iconLayoutType == ImageLayoutType.LAYOUT_TOP) {
            // The image is centred horizontally and placed at the top margin. The text row starts
            // iconSpace below the image's bottom edge.
            imageX = (platformContentSize.getWidth() - imageSize.getWidth()) / 2 + textLeft;
            imageY = taskTop;

            textContent.x = textLeft + (platformContentSize.getWidth() - imageAndTextSize.getWidth()) / 2;
            textContent.y = imageY + imageSize.getHeight() + this.iconSpace;
            resourceContent.x = textContent.x + textContent.width + generaLeft;
            resourceContent.y = textContent.y + (imageAndTextSize.getHeight() - resourceContent.height) / 2;
        } else {
            // Any other layout puts the image at 0,0 and leaves the text and resource where they
            // were.
            imageX = 0;
            imageY = 0;
        }

        //计算完图标与文字位置，立刻设置图标
        imageContent.x = imageX;
        imageContent.y = imageY;
        // The frame uses the same size the margins were derived from.
        setMindElementSize(platformContentSize.getWidth(),platformContentSize.getHeight(), margin);
    }
}
