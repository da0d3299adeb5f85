/*
 * Positions the image, text and "more" icon of a node and stores its overall size, following the
 * same steps as the image-text-link layout with the more content in place of the link. The more
 * icon is sized as a square from the text rectangle height before the row and total sizes are
 * requested from the base class. The margin comes from the total size, and the image layout type
 * picks one of three arrangements. The method does nothing unless both imageContent and
 * moreContent are present.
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

public class TextAndImageAndMoreCalculation extends BaseMindElementDataCalculation {
    public TextAndImageAndMoreCalculation(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    @Override
    public void calculate() {
        // Both the image and the more content are dereferenced without further checks below, so
        // this guard must stay first.
        if (data.imageContent == null || data.moreContent == null) return;

        ImageContent imageContent = data.imageContent;
        // The base-class choice is overridden by textContent, or failing that by
        // generalizationContent. If both are null, the base value is used.
        MindElementContent textContent = getTextMindElementContent();
        // text content takes precedence over generalization content
        if (data.textContent != null || data.generalizationContent != null)
            textContent = data.textContent != null ? data.textContent : data.generalizationContent;

        // The more icon's width and height both equal the text rectangle height, and they are set
        // before the size helpers are called.
        data.moreContent.width = data.moreContent.height = caluleTextCGRect().height();
        MindElementContent moreContent = data.moreContent;
        //图片加文本的size
        Size moreAndTextSize = includeMoreAndTextSize();
        Size imageAndTextMoreSize = includeImageAndTextMoreSize();
        ImageLayoutType layoutType = imageContent.layoutType;
        EdgeInsets margin = getMargin(imageAndTextMoreSize);
        Size imageSize = new Size(imageContent.width, imageContent.height);
        int left = margin.left;
        int top = margin.top;
        int x = 0;
        int y = 0;
        // A gap of iconTextSpace between the text and the more icon is used only for main subject,
        // subject and content generalization; other types get 0.
        int iconSpaceI = 0;
        if (data.type == MindElementType.MAIN_SUBJECT
                || data.type == MindElementType.SUBJECT
                || data.type == MindElementType.CONTENT_GENERALIZATION) {
            iconSpaceI = iconTextSpace;
        }
        // Image on the left: the text x is image width + iconTextSpace + iconMargin + left,
        // whatever the type.
        if (layoutType == ImageLayoutType.LAYOUT_LEFT) {
            x = 0;
            // Vertical centring on the whole height; for example, a height of 50, an image of 30
            // and top 4 give 10 + 4 = 14.
            y = (imageAndTextMoreSize.getHeight() - imageSize.getHeight()) / 2 + top;

            int iconWidth = 0;
            if (data.type == MindElementType.MAIN_SUBJECT
                    || data.type == MindElementType.SUBJECT
                    || data.type == MindElementType.CONTENT_GENERALIZATION
                    || data.type == MindElementType.EXPLAIN) {
                iconWidth = iconMargin;
            }
            // x becomes left, plus iconMargin for the four listed types including EXPLAIN; for
            // example, left 12 and iconMargin 10 give 22.
            x += iconWidth + left;
            textContent.x = imageSize.getWidth() + iconTextSpace + iconMargin + left;
            textContent.y = (imageAndTextMoreSize.getHeight() - textContent.height) / 2 + top;

            //more
            moreContent.x = textContent.x + textContent.width + iconSpaceI;
            // The more icon is centred on the whole height, right after the text and the optional
            // gap.
            moreContent.y = (imageAndTextMoreSize.getHeight() - moreContent.height) / 2 + top;
        } else if (layoutType == ImageLayoutType.LAYOUT_RIGHT) {
            // Image on the right: for example, a width of 200, an image of 40, iconMargin 10 and
            // left 12 put the image at x = 162.
            x = imageAndTextMoreSize.getWidth() - imageSize.getWidth() - iconMargin + left;
            y = (imageAndTextMoreSize.getHeight() - imageSize.getHeight()) / 2 + top;
            textContent.x = left;
            textContent.y = (imageAndTextMoreSize.getHeight() - textContent.height) / 2 + top;
            //more
            moreContent.x = textContent.x + textContent.width + iconSpaceI;
            moreContent.y = (imageAndTextMoreSize.getHeight() - moreContent.height) / 2 + top;
        } else if (layoutType == ImageLayoutType.LAYOUT_TOP) {
            // Image on top: the image is centred horizontally, and the text-and-more row is
            // centred by the row width under the image, separated by iconSpace.
            x = (imageAndTextMoreSize.getWidth() - imageSize.getWidth()) / 2 + left;
            y = top;
            textContent.x = (imageAndTextMoreSize.getWidth() - moreAndTextSize.getWidth()) / 2 + left;
            textContent.y = imageSize.getHeight() + y + iconSpace;

            //more
            moreContent.x = textContent.x + textContent.width + iconSpaceI;
            // The more icon is centred within the row's height, measured from the text's top.
            moreContent.y = textContent.y + (moreAndTextSize.getHeight() - moreContent.height) / 2;
        }
        // For an unmatched layout type the image stays at 0,0 and the text and more icon are not
        // repositioned.
        imageContent.x = x;
        imageContent.y = y;

        // The node size is the image-plus-text-and-more size together with its margin.
        setMindElementSize(imageAndTextMoreSize.getWidth(), imageAndTextMoreSize.getHeight(), margin);
    }
}
