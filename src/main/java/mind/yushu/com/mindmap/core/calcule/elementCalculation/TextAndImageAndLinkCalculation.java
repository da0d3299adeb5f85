/*
 * Lays out a node that holds an image, text and a link icon, writing x and y into the image, text
 * and link content objects of the shared data, then storing the node's size. calculate sizes the
 * link icon first, then asks the base class for the text-plus-link row size and the whole
 * image-plus-row size, and derives the margin from the whole size. It then places the parts by the
 * image's layout type: image left of the text, image right of it, or image above the text-and-link
 * row. Nothing is written unless the node has both an image and link content.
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

public class TextAndImageAndLinkCalculation extends BaseMindElementDataCalculation {
    public TextAndImageAndLinkCalculation(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    @Override
    public void calculate() {
        // The early return leaves every content object untouched, and every later use of
        // imageContent and linkElementContent depends on this guard.
        if (data.imageContent == null || !data.isContainLinkContent()) return;

        ImageContent imageContent = data.imageContent;
        // The base-class text content is kept only when both textContent and generalizationContent
        // are null; otherwise one of them replaces it.
        MindElementContent textContent = getTextMindElementContent();
        // text content takes precedence over generalization content
        if (data.textContent != null || data.generalizationContent != null)
            textContent = data.textContent != null ? data.textContent : data.generalizationContent;

        // The link icon is made square and as tall as the text rectangle. This happens before the
        // size helpers below are called, so they see the icon at this size.
        data.linkElementContent.width = data.linkElementContent.height = caluleTextCGRect().height();
        MindElementContent linkElementContent = data.linkElementContent;
        //图片加文本的size
        Size textAndLinkSize = includeLinkAndTextSize();
        Size imageAndTextLinkSize = includeImageAndTextLinkSize();
        ImageLayoutType layoutType = imageContent.layoutType;
        EdgeInsets margin = getMargin(imageAndTextLinkSize);
        Size imageSize = new Size(imageContent.width, imageContent.height);
        int left = margin.left;
        int top = margin.top;
        int x = 0;
        int y = 0;
        // The text-to-link gap applies only to main subject, subject and content generalization
        // nodes; for any other type the link sits flush after the text.
        int iconSpaceI = 0;
        if (data.type == MindElementType.MAIN_SUBJECT
                || data.type == MindElementType.SUBJECT
                || data.type == MindElementType.CONTENT_GENERALIZATION) {
            iconSpaceI = iconTextSpace;
        }
        // Image at the left: the image is centred vertically, and the text starts after the image
        // width plus iconTextSpace and iconMargin. For example, image width 40, iconTextSpace 8,
        // iconMargin 10 and left 12 give text.x = 70.
        if (layoutType == ImageLayoutType.LAYOUT_LEFT) {
            x = 0;
            // Centring uses integer division, so a height of 60, an image of 45 and top 5 give 7 +
            // 5 = 12, and the half pixel is dropped.
            y = (imageAndTextLinkSize.getHeight() - imageSize.getHeight()) / 2 + top;

            // The image is indented by iconMargin for these four types, EXPLAIN included, but the
            // text x above always adds iconMargin whatever the type.
            int iconWidth = 0;
            if (data.type == MindElementType.MAIN_SUBJECT
                    || data.type == MindElementType.SUBJECT
                    || data.type == MindElementType.CONTENT_GENERALIZATION
                    || data.type == MindElementType.EXPLAIN) {
                iconWidth = iconMargin;
            }
            x += iconWidth + left;
            textContent.x = imageSize.getWidth() + iconTextSpace + iconMargin + left;
            textContent.y = (imageAndTextLinkSize.getHeight() - textContent.height) / 2 + top;

            //link
            linkElementContent.x = textContent.x + textContent.width + iconSpaceI;
            // The link follows the text horizontally and is centred on the whole height, not on
            // the text line.
            linkElementContent.y = (imageAndTextLinkSize.getHeight() - linkElementContent.height) / 2 + top;
        } else if (layoutType == ImageLayoutType.LAYOUT_RIGHT) {
            // Image at the right: the image ends iconMargin short of the content's right edge, and
            // the text starts at the left margin.
            x = imageAndTextLinkSize.getWidth() - imageSize.getWidth() - iconMargin + left;
            y = (imageAndTextLinkSize.getHeight() - imageSize.getHeight()) / 2 + top;
            textContent.x = left;
            textContent.y = (imageAndTextLinkSize.getHeight() - textContent.height) / 2 + top;
            //link
            linkElementContent.x = textContent.x + textContent.width + iconSpaceI;
            linkElementContent.y = (imageAndTextLinkSize.getHeight() - linkElementContent.height) / 2 + top;
        } else if (layoutType == ImageLayoutType.LAYOUT_TOP) {
            // Image on top: the image is centred horizontally at the top margin, and the
            // text-and-link row is centred by its own width, iconSpace below the image.
            x = (imageAndTextLinkSize.getWidth() - imageSize.getWidth()) / 2 + left;
            y = top;
            textContent.x = (imageAndTextLinkSize.getWidth() - textAndLinkSize.getWidth()) / 2 + left;
            textContent.y = imageSize.getHeight() + y + iconSpace;

            //link
            linkElementContent.x = textContent.x + textContent.width + iconSpaceI;
            // Here the link is centred within the row height and offset from the text's y, because
            // the row no longer spans the whole height.
            linkElementContent.y = textContent.y + (textAndLinkSize.getHeight() - linkElementContent.height) / 2;
        }
        // The image position is written after the branches. If the layout type matches none of the
        // three, the image lands at 0,0 and the text and link keep their old positions.
        imageContent.x = x;
        imageContent.y = y;

        // The stored size is the image-plus-row size, together with the margin derived from it.
        setMindElementSize(imageAndTextLinkSize.getWidth(), imageAndTextLinkSize.getHeight(), margin);
    }
}
