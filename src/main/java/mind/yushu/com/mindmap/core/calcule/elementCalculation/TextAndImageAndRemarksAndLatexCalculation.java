/*
 * Lays out a node with an image, text, a remarks icon and a formula block by extending the
 * image-text-remarks calculation and replacing its calculate. Three sizes come from the base
 * helpers: the text-and-remarks row, the image-text-remarks block used for all placement, and the
 * same block with the formula, used for the margin and the final size. The image layout type
 * chooses the image's position relative to the row. The image's offsets are computed without
 * margins, and both margins are added when they are stored. The formula is placed under the text.
 * Nothing happens unless the image, remarks and formula content all exist.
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

class TextAndImageAndRemarksAndLatexCalculation extends TextAndImageAndRemarksCalculation {
    public TextAndImageAndRemarksAndLatexCalculation(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    @Override
    public void calculate() {
        // Any missing part among the image, remarks and formula leaves the data untouched.
        if (data.imageContent == null || !data.isContainRemarksContent()
                || !data.isContainLatextContent()) return;

        ImageContent imageContent = data.imageContent;
        // The text content comes only from the base class, with no textContent or
        // generalizationContent override in this variant.
        MindElementContent textContent = getTextMindElementContent();
        // The remarks icon is made a square as tall as the text rectangle before the sizes are
        // requested.
        data.remarksElementContent.width = data.remarksElementContent.height = caluleTextCGRect().height();
        MindElementContent remarksElementContent = data.remarksElementContent;
        //图片加文本的size
        Size remarksAndTextSize = includeRemarksAndTextSize();
        Size imageAndTextRemarksAndLatexSize = includeImageAndTextRemarksAndLatexSize();
        Size imageAndTextRemarksSize = includeImageAndTextRemarksSize();
        ImageLayoutType layoutType = imageContent.layoutType;
        // The margin is derived from the size that includes the formula, whereas the positions
        // below use the size without it.
        EdgeInsets margin = getMargin(imageAndTextRemarksAndLatexSize);
        Size imageSize = new Size(imageContent.width, imageContent.height);
        int left = margin.left;
        int top = margin.top;
        int x = 0;
        int y = 0;
        int iconSpaceI = 0;
        if (data.type == MindElementType.MAIN_SUBJECT
                || data.type == MindElementType.SUBJECT
                || data.type == MindElementType.CONTENT_GENERALIZATION) {
            iconSpaceI = iconTextSpace;
        }
        if (layoutType == ImageLayoutType.LAYOUT_LEFT) {
            x = 0;
            // The image offset is the centring on the block height, and top is added only when
            // imageContent.y is stored.
            y = (imageAndTextRemarksSize.getHeight() - imageSize.getHeight()) / 2;

            int iconWidth = 0;
            if (data.type == MindElementType.MAIN_SUBJECT
                    || data.type == MindElementType.SUBJECT
                    || data.type == MindElementType.CONTENT_GENERALIZATION) {
                iconWidth = iconMargin;
            }
            // The offset is the smaller of the centring value and iconWidth. For example, y = 12
            // and iconMargin 6 give 6, and the left margin is added later, giving 6 + left.
            x = Math.min(y, iconWidth);
            textContent.x = imageSize.getWidth() + iconTextSpace + iconMargin + left;
            textContent.y = (imageAndTextRemarksSize.getHeight() - textContent.height) / 2 + top;

            //remarks
            remarksElementContent.x = textContent.x + textContent.width + iconSpaceI;
            remarksElementContent.y = (imageAndTextRemarksSize.getHeight() - remarksElementContent.height) / 2 + top;
        } else if (layoutType == ImageLayoutType.LAYOUT_RIGHT) {
            // Image on the right: the image is placed iconMargin short of the block's right edge,
            // with the left margin added when the position is stored.
            x = imageAndTextRemarksSize.getWidth() - imageSize.getWidth() - iconMargin;
            y = (imageAndTextRemarksSize.getHeight() - imageSize.getHeight()) / 2;
            textContent.x = left;
            textContent.y = (imageAndTextRemarksSize.getHeight() - textContent.height) / 2 + top;
            //remarks
            remarksElementContent.x = textContent.x + textContent.width + iconSpaceI;
            remarksElementContent.y = (imageAndTextRemarksSize.getHeight() - remarksElementContent.height) / 2 + top;
        } else if (layoutType == ImageLayoutType.LAYOUT_TOP) {
            // Image on top: the image is centred horizontally within the block width, before the
            // margin is added.
            x = (imageAndTextRemarksSize.getWidth() - imageSize.getWidth()) / 2;
            // The image sits at the top margin and iconSpace separates it from the text.
            y = 0;
            textContent.x = (imageAndTextRemarksSize.getWidth() - remarksAndTextSize.getWidth()) / 2 + left;
            // The text sits below the image height plus iconSpace, shifted by the top margin.
            textContent.y = imageSize.getHeight() + y + iconSpace + top;

            //remarks
            remarksElementContent.x = textContent.x + textContent.width + iconSpaceI;
            // The remarks icon is centred within the row height, measured from the text's top.
            remarksElementContent.y = textContent.y + (remarksAndTextSize.getHeight() - remarksElementContent.height) / 2;
        }
        // Only this variant adds the margins to the stored image position, so the branches above
        // hold offsets that do not include them.
        imageContent.x = x + left;
        imageContent.y = y + top;
        //公式
        EdgeInsets insets = getTextEdgeInsets();
        // The formula's left edge follows the text inset plus the left margin.
        data.latexContent.x = left + insets.left;
        // The formula starts at the bottom of the text, so in the left and right layouts it can
        // overlap an image taller than the text.
        data.latexContent.y = textContent.y + textContent.height;
        data.latexContent.width = latexOriginalSize.getWidth();
        data.latexContent.height = latexOriginalSize.getHeight();

        // The stored size is the block including the formula, with the margin taken from that same
        // size.
        setMindElementSize(imageAndTextRemarksAndLatexSize.getWidth(), imageAndTextRemarksAndLatexSize.getHeight(), margin);
    }
}
