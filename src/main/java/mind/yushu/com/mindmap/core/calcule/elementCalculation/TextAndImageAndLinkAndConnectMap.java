/*
 * Positions the image, text, link icon and connect-map icon of a node and records its total size.
 * Both icons become squares whose side is the height from caluleTextCGRect. The base-class helpers
 * then measure the text-and-icons row and the whole block including the image, and the whole-block
 * size decides the margin and the final element size. For the left, right and top image layouts,
 * text, link and connect-map are chained left to right after the image is placed. Nothing changes
 * unless the node has an image, link content and connect-map content.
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

/**
 * 图片+文字+链接+连接图
 */
public class TextAndImageAndLinkAndConnectMap extends BaseMindElementDataCalculation {

    public TextAndImageAndLinkAndConnectMap(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {
        if (data.imageContent == null || !data.isContainLinkContent() || !data.isContainConnectMapContent()) {
            return;
        }

        ImageContent imageContent = data.imageContent;

        // 文字
        MindElementContent textContent = getTextMindElementContent();
        MindElementContent linkContent = data.linkElementContent;
        MindElementContent connectMapContent = data.connectMapElementContent;

        // The icon sizes are assigned before the row and block sizes below are measured.
        int connectMapSize = caluleTextCGRect().height();
        linkContent.width = connectMapSize;
        linkContent.height = connectMapSize;
        connectMapContent.width = connectMapSize;
        connectMapContent.height = connectMapSize;

        Size textAndlinkSize = includeTextAndLinkAndConnectMapSize();
        Size includeImageAndTextAndLinkSize = includeImageAndTextAndLinkAndConnectMapSize();


        ImageLayoutType layoutType = imageContent.layoutType;
        Size imageSize = new Size(imageContent.width, imageContent.height);

        EdgeInsets margin = getMargin(includeImageAndTextAndLinkSize);

        int leftInside = margin.left;
        int topInside = margin.top;
        // Only main subject, subject and content generalization nodes get iconTextSpace between
        // the text and the link icon; other types put the link right after the text.
        int imageGroupSpace = (data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION) ? iconTextSpace : 0;
        if (layoutType == ImageLayoutType.LAYOUT_LEFT) {
            // The image is centred vertically. Its left margin is iconMargin for the three node
            // types, capped at the vertical margin. For example, block height 50 and image 44 give
            // a top margin of 3, so the left margin becomes min(3, iconMargin).
            int imageTopMargin = (includeImageAndTextAndLinkSize.getHeight() - imageSize.getHeight()) / 2;
            int imageMarginLeft = data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION ? iconMargin : 0;
            imageMarginLeft = imageTopMargin <= imageMarginLeft ? imageTopMargin : imageMarginLeft;
            imageContent.x = imageMarginLeft;
            imageContent.y = imageTopMargin;

            // The text starts after the image width plus iconMargin and iconTextSpace, shifted by
            // the inner left offset.
            textContent.x = leftInside + iconTextSpace + iconMargin + imageSize.getWidth();
            textContent.y = topInside + (includeImageAndTextAndLinkSize.getHeight() - textContent.height) / 2;
            linkContent.x = textContent.x + textContent.width + imageGroupSpace;
            // The link is centred on the block height, and the connect-map icon follows iconSpace
            // to its right at the same y.
            linkContent.y = (includeImageAndTextAndLinkSize.getHeight() - linkContent.height) / 2;
            connectMapContent.x = linkContent.x + linkContent.width + iconSpace;
            connectMapContent.y = linkContent.y;

        } else if (layoutType == ImageLayoutType.LAYOUT_RIGHT) {
            // The image is pushed to the block's right edge less iconMargin, and the text starts
            // at the inner left edge.
            imageContent.x = (includeImageAndTextAndLinkSize.getWidth() - imageSize.getWidth()) - iconMargin;
            imageContent.y = (includeImageAndTextAndLinkSize.getHeight() - imageSize.getHeight()) / 2;

            textContent.x = leftInside;
            textContent.y = topInside + (includeImageAndTextAndLinkSize.getHeight() - textContent.height) / 2;
            linkContent.x = textContent.x + textContent.width + imageGroupSpace;
            linkContent.y = (includeImageAndTextAndLinkSize.getHeight() - linkContent.height) / 2;
            connectMapContent.x = linkContent.x + linkContent.width + iconSpace;
            connectMapContent.y = linkContent.y;
        } else if (layoutType == ImageLayoutType.LAYOUT_TOP) {

            // The horizontal centring offset, capped at iconSpace, becomes the image's y. For
            // example, block width 120 and image 100 give 10, unless iconSpace is smaller.
            int imageTopMargin = (includeImageAndTextAndLinkSize.getWidth() - imageSize.getWidth()) / 2;
            imageTopMargin = imageTopMargin <= iconSpace ? imageTopMargin : iconSpace;
            imageContent.x = (includeImageAndTextAndLinkSize.getWidth() - imageSize.getWidth()) / 2;
            imageContent.y = imageTopMargin;

            // The text-and-icons row is centred horizontally under the image.
            textContent.x = leftInside + (includeImageAndTextAndLinkSize.getWidth() - textAndlinkSize.getWidth()) / 2;
            textContent.y = imageContent.y + imageContent.height + topInside;
            linkContent.x = textContent.x + textContent.width + imageGroupSpace;
            // The link is centred within the row height, below the image and the inner top offset.
            linkContent.y = imageContent.y + imageContent.height + topInside + (textAndlinkSize.getHeight() - linkContent.height) / 2;
            connectMapContent.x = linkContent.x + linkContent.width + iconSpace;
            connectMapContent.y = linkContent.y;
        } else {
            // For any other layout type only the image is reset to the origin; text and icons keep
            // their existing coordinates.
            imageContent.x = 0;
            imageContent.y = 0;
        }

        setMindElementSize(includeImageAndTextAndLinkSize.getWidth(), includeImageAndTextAndLinkSize.getHeight(), margin);
    }

}
