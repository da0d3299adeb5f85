/*
 * Lays out an image, text, a remarks icon, a connect-map icon and a formula (latex) block, then
 * stores the node size. The image and the text row are placed as in the remarks-and-connect-map
 * layout, measured against the size without the formula. The formula block is added to that size
 * to get the total, which drives the margin and the final size. In the right and top layouts,
 * horizontal placement uses the total width so that the image and row line up with the widened
 * node. The formula is then put beneath the image-and-row block at the text's left inset.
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

class TextAndImageAndRemarksAndConnectMapAndLatex extends BaseMindElementDataCalculation {
    public TextAndImageAndRemarksAndConnectMapAndLatex(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    @Override
    public void calculate() {
        // The guard checks the image, remarks and connect-map content; data.latexContent and
        // latexOriginalSize are used afterwards without being checked here.
        if (data.imageContent == null || !data.isContainRemarksContent()
                || !data.isContainConnectMapContent()) return;

        ImageContent imageContent = data.imageContent;
        MindElementContent textContent = getTextMindElementContent();
        MindElementContent remarksElementContent = data.remarksElementContent;
        MindElementContent connectMapElementContent = data.connectMapElementContent;
        // text content takes precedence over generalization content
        if (data.textContent != null)
            textContent = data.textContent;
        else if (data.generalizationContent != null)
            textContent = data.generalizationContent;

        // Each icon is a square with the text rectangle height; the connect-map icon copies the
        // remarks size.
        remarksElementContent.width = remarksElementContent.height = caluleTextCGRect().height();
        connectMapElementContent.width = connectMapElementContent.height = remarksElementContent.height;
        //图片加文本的size
        Size remarksAndTextSize = includeTextAndRemarksAndConnectMapSize();
        Size imageAndTextRemarksAndConnectMapSize = includeImageAndTextAndRemarksAndConnectMapSize();
        // toalSize is the image-text-icons size grown by the formula block, and the margin below
        // is taken from it rather than from the smaller size.
        Size toalSize = addLatexSize(imageAndTextRemarksAndConnectMapSize);
        ImageLayoutType layoutType = imageContent.layoutType;
        EdgeInsets margin = getMargin(toalSize);
        Size imageSize = new Size(imageContent.width, imageContent.height);
        int left = margin.left;
        int top = margin.top;
        int x = 0;
        int y = 0;
        // The gap between the text and the remarks icon is used only for main subject, subject and
        // content generalization.
        int iconSpaceI = 0;
        if (data.type == MindElementType.MAIN_SUBJECT
                || data.type == MindElementType.SUBJECT
                || data.type == MindElementType.CONTENT_GENERALIZATION) {
            iconSpaceI = iconTextSpace;
        }
        if (layoutType == ImageLayoutType.LAYOUT_LEFT) {
            x = 0;
            // Vertical centring for the left layout uses the height without the formula, so the
            // image stays level with the text row above the formula.
            y = (imageAndTextRemarksAndConnectMapSize.getHeight() - imageSize.getHeight()) / 2;

            int iconWidth = 0;
            if (data.type == MindElementType.MAIN_SUBJECT
                    || data.type == MindElementType.SUBJECT
                    || data.type == MindElementType.CONTENT_GENERALIZATION) {
                iconWidth = iconMargin;
            }
            // The image x is the smaller of the centring offset and iconWidth. For example, y = 8
            // and iconMargin 6 give 6; other types give 0 when y is not negative.
            x = Math.min(y, iconWidth);
            textContent.x = imageSize.getWidth() + iconTextSpace + iconMargin + left;
            textContent.y = (imageAndTextRemarksAndConnectMapSize.getHeight() - textContent.height) / 2 + top;

            //remarks
            remarksElementContent.x = textContent.x + textContent.width + iconSpaceI;
            // The remarks icon is centred on the height without the formula, in line with the
            // text.
            remarksElementContent.y = (imageAndTextRemarksAndConnectMapSize.getHeight() - remarksElementContent.height) / 2 + top;
            //连接图
            connectMapElementContent.x = remarksElementContent.x + remarksElementContent.width + iconSpace;
            connectMapElementContent.y = remarksElementContent.y;
        } else if (layoutType == ImageLayoutType.LAYOUT_RIGHT) {
            // Image on the right: the image is aligned to the total width, which may be wider than
            // the image-and-row block once the formula is added.
            x = toalSize.getWidth() - imageSize.getWidth() - iconMargin;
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
            // Image on top: the image is centred across the total width, and its y is capped by
            // both that offset and iconSpace.
            x = (toalSize.getWidth() - imageSize.getWidth()) / 2;
            y = Math.min(x, iconSpace);
            // The row is centred across the total width by the row's own width; for example, (220
            // - 100) / 2 + 12 = 72.
            textContent.x = (toalSize.getWidth() - remarksAndTextSize.getWidth()) / 2 + left;
            textContent.y = imageSize.getHeight() + y + top;

            //remarks
            remarksElementContent.x = textContent.x + textContent.width + iconSpaceI;
            // Both icons are centred within the row height below the text's top.
            remarksElementContent.y = textContent.y + (remarksAndTextSize.getHeight() - remarksElementContent.height) / 2;
            //连接图
            connectMapElementContent.x = remarksElementContent.x + remarksElementContent.width + iconSpace;
            connectMapElementContent.y = remarksElementContent.y;
        }
        imageContent.x = x;
        imageContent.y = y;
        //公式
        EdgeInsets edgeInsets = getTextEdgeInsets();
        // The formula starts at the text's left inset plus the left margin, so it lines up with
        // the text inside the node.
        data.latexContent.x = edgeInsets.left + left;
        // The formula sits directly under the image-and-row block, offset by the top margin.
        data.latexContent.y = top + imageAndTextRemarksAndConnectMapSize.getHeight();
        // The formula keeps its measured original size and is not scaled to the node.
        data.latexContent.width = latexOriginalSize.getWidth();
        data.latexContent.height = latexOriginalSize.getHeight();

        // The final size includes the formula block.
        setMindElementSize(toalSize.getWidth(), toalSize.getHeight(), margin);
    }
}
