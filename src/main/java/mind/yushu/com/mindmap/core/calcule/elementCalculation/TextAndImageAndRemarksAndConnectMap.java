/*
 * Lays out a node that has an image, text, a remarks icon and a connect-map icon, then stores the
 * node's size. The two icons share one square size taken from the text rectangle height. The text,
 * remarks icon and connect-map icon form one row, each following the previous one. The image
 * layout type chooses whether the image goes left of the row, right of it or above it. Unlike the
 * text positions, the image's x and y here are computed without the top margin added. The method
 * returns without changes unless the image, remarks and connect-map content all exist.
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

public class TextAndImageAndRemarksAndConnectMap extends BaseMindElementDataCalculation {
    public TextAndImageAndRemarksAndConnectMap(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    @Override
    public void calculate() {
        // All three parts must be present; any one missing leaves the data unchanged.
        if (data.imageContent == null || !data.isContainRemarksContent()
                || !data.isContainConnectMapContent()) return;

        ImageContent imageContent = data.imageContent;
        // The text content falls back in order: textContent, then generalizationContent, then the
        // base-class value.
        MindElementContent textContent = getTextMindElementContent();
        MindElementContent remarksElementContent = data.remarksElementContent;
        MindElementContent connectMapElementContent = data.connectMapElementContent;
        // text content takes precedence over generalization content
        if (data.textContent != null)
            textContent = data.textContent;
        else if (data.generalizationContent != null)
            textContent = data.generalizationContent;

        // Both icons are squares as tall as the text rectangle. The connect-map icon copies the
        // remarks size, so the remarks icon must be sized first.
        remarksElementContent.width = remarksElementContent.height = caluleTextCGRect().height();
        connectMapElementContent.width = connectMapElementContent.height = remarksElementContent.height;
        //图片加文本的size
        Size remarksAndTextSize = includeTextAndRemarksAndConnectMapSize();
        Size imageAndTextRemarksAndConnectMapSize = includeImageAndTextAndRemarksAndConnectMapSize();
        ImageLayoutType layoutType = imageContent.layoutType;
        EdgeInsets margin = getMargin(imageAndTextRemarksAndConnectMapSize);
        Size imageSize = new Size(imageContent.width, imageContent.height);
        int left = margin.left;
        int top = margin.top;
        int x = 0;
        int y = 0;
        // Only main subject, subject and content generalization get iconTextSpace between the text
        // and the remarks icon; EXPLAIN is not in either type list in this file.
        int iconSpaceI = 0;
        if (data.type == MindElementType.MAIN_SUBJECT
                || data.type == MindElementType.SUBJECT
                || data.type == MindElementType.CONTENT_GENERALIZATION) {
            iconSpaceI = iconTextSpace;
        }
        if (layoutType == ImageLayoutType.LAYOUT_LEFT) {
            x = 0;
            // The image is centred on the whole height with no top margin added.
            y = (imageAndTextRemarksAndConnectMapSize.getHeight() - imageSize.getHeight()) / 2;

            int iconWidth = 0;
            if (data.type == MindElementType.MAIN_SUBJECT
                    || data.type == MindElementType.SUBJECT
                    || data.type == MindElementType.CONTENT_GENERALIZATION) {
                iconWidth = iconMargin;
            }
            // x takes the smaller of the vertical centring offset and iconWidth. For example, y =
            // 10 and iconMargin 6 give x = 6, and types outside the list give x = 0 whenever y is
            // not negative.
            x = Math.min(y, iconWidth);
            // The text always starts past the image, iconTextSpace, iconMargin and the left
            // margin.
            textContent.x = imageSize.getWidth() + iconTextSpace + iconMargin + left;
            textContent.y = (imageAndTextRemarksAndConnectMapSize.getHeight() - textContent.height) / 2 + top;

            //remarks
            remarksElementContent.x = textContent.x + textContent.width + iconSpaceI;
            remarksElementContent.y = (imageAndTextRemarksAndConnectMapSize.getHeight() - remarksElementContent.height) / 2 + top;
            //连接图
            connectMapElementContent.x = remarksElementContent.x + remarksElementContent.width + iconSpace;
            connectMapElementContent.y = remarksElementContent.y;
        } else if (layoutType == ImageLayoutType.LAYOUT_RIGHT) {
            // Image on the right: the image is placed iconMargin short of the right edge, and no
            // left margin is added.
            x = imageAndTextRemarksAndConnectMapSize.getWidth() - imageSize.getWidth() - iconMargin;
            y = (imageAndTextRemarksAndConnectMapSize.getHeight() - imageSize.getHeight()) / 2;
            textContent.x = left;
            textContent.y = (imageAndTextRemarksAndConnectMapSize.getHeight() - textContent.height) / 2 + top;
            //remarks
            remarksElementContent.x = textContent.x + textContent.width + iconSpaceI;
            remarksElementContent.y = (imageAndTextRemarksAndConnectMapSize.getHeight() - remarksElementContent.height) / 2 + top;
            //连接图
            connectMapElementContent.x = remarksElementContent.x + remarksElementContent.width + iconSpace;
            connectMapElementContent.y = remarksElementContent.y;
        } else if (layoutType == ImageLayoutType.LAYOUT_TOP) {
            // Image on top: x is the horizontal centring offset, for example (100 - 40) / 2 = 30.
            x = (imageAndTextRemarksAndConnectMapSize.getWidth() - imageSize.getWidth()) / 2;
            // y is capped by both the centring offset and iconSpace. For example, x = 30 and
            // iconSpace 6 give y = 6, while a narrow total such as x = 2 gives y = 2.
            y = Math.min(x, iconSpace);
            textContent.x = (imageAndTextRemarksAndConnectMapSize.getWidth() - remarksAndTextSize.getWidth()) / 2 + left;
            // The text sits directly below the image at y, with the top margin added.
            textContent.y = imageSize.getHeight() + y + top;

            //remarks
            remarksElementContent.x = textContent.x + textContent.width + iconSpaceI;
            // Both icons are centred within the text-and-icons row height, measured from the
            // text's top.
            remarksElementContent.y = textContent.y + (remarksAndTextSize.getHeight() - remarksElementContent.height) / 2;
            //连接图
            connectMapElementContent.x = remarksElementContent.x + remarksElementContent.width + iconSpace;
            connectMapElementContent.y = remarksElementContent.y;
        }
        // If the layout type matches no branch, the image is left at 0,0 and the row keeps its old
        // positions.
        imageContent.x = x;
        imageContent.y = y;

        // The stored size excludes nothing beyond the image, text and icons; the margin comes from
        // the same size.
        setMindElementSize(imageAndTextRemarksAndConnectMapSize.getWidth(), imageAndTextRemarksAndConnectMapSize.getHeight(), margin);
    }
}
