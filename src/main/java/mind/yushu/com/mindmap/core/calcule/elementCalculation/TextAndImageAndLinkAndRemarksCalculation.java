/*
 * Positions the image, text, link icon and remarks icon of a node and records its total size. The
 * two icons become squares of the caluleTextCGRect height, then the text-and-icons row and the
 * whole block are measured. The whole-block size yields the margin, which serves as the inner
 * offset and is passed to setMindElementSize. The image layout type decides where the image sits,
 * and text, link and remarks follow left to right. Nothing changes unless the node has an image,
 * link content and remarks content; TextAndImageAndLinkAndRemarksAndTaskCalculation extends this
 * class.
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
 * 图片+文字+链接+注释
 */
public class TextAndImageAndLinkAndRemarksCalculation extends BaseMindElementDataCalculation {

    public TextAndImageAndLinkAndRemarksCalculation(MindElementData data, NodeLayoutType layoutType) {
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
        // Plain text wins, then generalization content; otherwise the result of
        // getTextMindElementContent stays.
        textContent = data.textContent != null ? data.textContent :
                data.generalizationContent != null ? data.generalizationContent : textContent;

        // Both icons are squares as tall as the text rect, assigned before the row and block sizes
        // are measured.
        int remarksSize = caluleTextCGRect().height();
        linkContent.width = remarksSize;
        linkContent.height = remarksSize;
        remarksContent.width = remarksSize;
        remarksContent.height = remarksSize;

        Size textAndlinkSize = includeTextAndLinkAndRemarksSize();
        Size includeImageAndTextAndLinkAndRemarksSize = includeImageAndTextAndLinkAndRemarksSize();

        ImageLayoutType layoutType = imageContent.layoutType;
        Size imageSize = new Size(imageContent.width, imageContent.height);

        EdgeInsets margin = getMargin(includeImageAndTextAndLinkAndRemarksSize);

        int leftInside = margin.left;
        int topInside = margin.top;
        // Only main subject, subject and content generalization nodes get iconTextSpace between
        // the text and the link icon; other types put the link directly after the text.
        int imageGroupSpace = (data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION) ? iconTextSpace : 0;
        if (layoutType == ImageLayoutType.LAYOUT_LEFT) {
            // The image is centred vertically, and its left margin is iconMargin for the three
            // node types, capped at that vertical margin. For example, block 50 and image 44 give
            // a top of 3, so the left margin is min(3, iconMargin).
            int imageTopMargin = (includeImageAndTextAndLinkAndRemarksSize.getHeight() - imageSize.getHeight()) / 2;
            int imageMarginLeft = data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION ? iconMargin : 0;
            imageMarginLeft = imageTopMargin <= imageMarginLeft ? imageTopMargin : imageMarginLeft;
            imageContent.x = imageMarginLeft;
            imageContent.y = imageTopMargin;

            // The text starts after the image width, iconMargin and iconTextSpace, offset by the
            // inner left edge.
            textContent.x = leftInside + iconTextSpace + iconMargin + imageSize.getWidth();
            textContent.y = topInside + (includeImageAndTextAndLinkAndRemarksSize.getHeight() - textContent.height) / 2;
            linkContent.x = textContent.x + textContent.width + imageGroupSpace;
            // The link y adds topInside and is centred on the whole block. The remarks icon
            // shares its y, iconSpace to the right.
            linkContent.y = topInside + (includeImageAndTextAndLinkAndRemarksSize.getHeight() - linkContent.height) / 2;
            remarksContent.x = linkContent.x + linkContent.width + iconSpace;
            remarksContent.y = linkContent.y;
        } else if (layoutType == ImageLayoutType.LAYOUT_RIGHT) {
            // The image is right-aligned inside the inner area less iconMargin. For example,
            // leftInside 8, block 200, image 40 and iconMargin 4 give x = 164.
            imageContent.x = leftInside + (includeImageAndTextAndLinkAndRemarksSize.getWidth() - imageSize.getWidth()) - iconMargin;
            imageContent.y = topInside + (includeImageAndTextAndLinkAndRemarksSize.getHeight() - imageSize.getHeight()) / 2;

            textContent.x = leftInside;
            textContent.y = topInside + (includeImageAndTextAndLinkAndRemarksSize.getHeight() - textContent.height) / 2;
            linkContent.x = textContent.x + textContent.width + imageGroupSpace;
            linkContent.y = topInside + (includeImageAndTextAndLinkAndRemarksSize.getHeight() - linkContent.height) / 2;
            remarksContent.x = linkContent.x + linkContent.width + iconSpace;
            remarksContent.y = linkContent.y;
        } else if (layoutType == ImageLayoutType.LAYOUT_TOP) {

            // The horizontal centring offset, capped at iconSpace, is used as the image's y.
            int imageTopMargin = (includeImageAndTextAndLinkAndRemarksSize.getWidth() - imageSize.getWidth()) / 2;
            imageTopMargin = imageTopMargin <= iconSpace ? imageTopMargin : iconSpace;
            imageContent.x = (includeImageAndTextAndLinkAndRemarksSize.getWidth() - imageSize.getWidth()) / 2;
            imageContent.y = imageTopMargin;

            // The text-and-icons row is centred horizontally and placed under the image plus the
            // inner top offset.
            textContent.x = leftInside + (includeImageAndTextAndLinkAndRemarksSize.getWidth() - textAndlinkSize.getWidth()) / 2;
            textContent.y = imageContent.y + imageContent.height + topInside;
            linkContent.x = textContent.x + textContent.width + imageGroupSpace;
            // The link is centred within the row height; remarks follow iconSpace to its right.
            linkContent.y = imageContent.y + imageContent.height + topInside + (textAndlinkSize.getHeight() - linkContent.height) / 2;
            remarksContent.x = linkContent.x + linkContent.width + iconSpace;
            remarksContent.y = linkContent.y;
        } else {
            // Other layout types only reset the image to the origin, leaving text and icon
            // coordinates unchanged.
            imageContent.x = 0;
            imageContent.y = 0;
        }

        // The measured whole-block size and its margin are recorded as the element size.
        setMindElementSize(includeImageAndTextAndLinkAndRemarksSize.getWidth(), includeImageAndTextAndLinkAndRemarksSize.getHeight(), margin);
    }

}
