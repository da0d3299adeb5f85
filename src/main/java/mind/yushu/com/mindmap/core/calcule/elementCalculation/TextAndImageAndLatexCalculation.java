/*
 * Lays out a node that holds an image, text and a LaTeX formula by adding a formula row beneath
 * the image-and-text block measured by the parent class. getContentSize adds the formula's
 * original size, text insets and a vertical gap to the parent's size. calculate uses that size to
 * get the margin, places the text, image and formula contents, and records the node size with
 * setMindElementSize. It returns without changing anything when there is no LaTeX content, no
 * image, neither text nor generalization content, or a zero content size.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

import app.ui2.AppUiUtils;

/**
 * 图片+文字+公式
 */
public class TextAndImageAndLatexCalculation extends TextIAndmageCalculation {

    /**
     * Passes the data and layout type to the parent; positions are only assigned when calculate
     * runs.
     */
    public TextAndImageAndLatexCalculation(MindElementData data, NodeLayoutType layoutType) {
        super(data,layoutType);
    }

    @Override
    public void calculate() {
        if (!data.isContainLatextContent()) {
            return;
        }
        ImageContent imageContent = data.imageContent;
        MindElementContent latexContent = data.latexContent;
        if (imageContent == null) {
            return;
        }
        MindElementContent textContent = data.textContent;
        // A node without plain text falls back to its generalization content, so summary nodes get
        // the same layout.
        if (textContent == null) {
            textContent = data.generalizationContent;
            if (textContent == null)
                return;
        }
        // latexSize is the formula's unscaled size, while elementSize already contains the formula
        // row added by the overridden getContentSize below.
        Size latexSize = getLatexOriginalSize();
        Size elementSize = getContentSize();

        // A zero-by-zero content size means there is nothing to place, so earlier positions are
        // left as they were.
        if (elementSize.getWidth() == 0 && elementSize.getHeight() == 0) {
            return;
        }

        int width = elementSize.getWidth();
        int height = elementSize.getHeight();

        EdgeInsets margin = getMargin(elementSize);
        EdgeInsets textEdgeInsets = getTextEdgeInsets();

        int leftInside = margin.left;
        int topInside = margin.top;

        int textTop = getTextTop();
        int textLeft = getTextLeft();

        boolean isShowText = isShowText();

        // A 5 dp gap goes above the formula only when the image is on the left or the text is
        // hidden. getContentSize uses the same rule, so the positions fit the measured height.
        int spaceY = (imageContent.layoutType == ImageLayoutType.LAYOUT_LEFT || !isShowText()) ? AppUiUtils.dpToPx(5.0F) : 0;
        if (imageContent.layoutType == ImageLayoutType.LAYOUT_LEFT) {
            int imageHeight = imageContent.height;
            int textHeight = textContent.height;
            // With the image on the left, the shorter of image and text is centred against the
            // taller one. For example, image 60 and text 20 give text y = topInside + 20, and the
            // formula starts below the taller item.
            if (imageHeight > textHeight) {
                textContent.x = leftInside + imageContent.width;
                textContent.y = topInside + (imageHeight - textHeight) / 2;
                imageContent.x = leftInside;
                imageContent.y = topInside;

                // The formula's x is textLeft from the inner edge rather than after the image, so
                // it starts under the image column.
                latexContent.x = leftInside + textLeft;
                latexContent.y = topInside + imageHeight + spaceY;
            } else {
                textContent.x = leftInside + imageContent.width;
                textContent.y = topInside;
                imageContent.x = leftInside;
                imageContent.y = topInside + (textHeight - imageHeight) / 2;

                latexContent.x = leftInside + textLeft;
                latexContent.y = topInside + textHeight + spaceY;
            }
        } else {
            int imageWidth = imageContent.width;
            int textWidth = textContent.width;
            // For the other layout types the image is stacked over the text, and the narrower of
            // the two is centred under the wider.
            if (imageWidth > textWidth) {
                if (isShowText) {
                    textContent.x = leftInside + (imageWidth - textWidth) / 2;
                    textContent.y = topInside + imageContent.height;
                    imageContent.x = leftInside;
                    imageContent.y = topInside;
                    // The formula is centred on the whole content width. For example, width 200
                    // and formula 120 give x = leftInside + 40.
                    latexContent.x = leftInside + (elementSize.getWidth() - latexSize.getWidth()) / 2;
                    latexContent.y = textContent.y + textContent.height + spaceY;
                } else {
                    textContent.x = leftInside;
                    textContent.y = topInside;
                    imageContent.x = leftInside;
                    imageContent.y = topInside;
                    latexContent.x = leftInside + (elementSize.getWidth() - latexSize.getWidth()) / 2;
                    latexContent.y = imageContent.y + imageContent.height + spaceY;
                }
            } else {
                textContent.x = leftInside;
                textContent.y = topInside + imageContent.height;
                imageContent.x = leftInside + (textWidth - imageWidth) / 2;
                imageContent.y = topInside;

                latexContent.x = leftInside + textLeft;
                latexContent.y = textContent.y + textContent.height + spaceY;
            }
        }

        // The formula gets its original size only after the positions are set; the offsets above
        // rely on latexSize alone.
        latexContent.width = latexSize.getWidth();
        latexContent.height = latexSize.getHeight();
        // The margin is passed along with the content width and height, so the recorded size can
        // include the padding.
        setMindElementSize(width, height, margin);
    }

    /**
     * Stacks a formula row under the parent's size: width is the larger of the two, height is
     * their sum. For example, parent 150x80, formula 100x30, insets 10/10/5 and spaceY 0 give a
     * row of 120x35 and a result of 150x115.
     */
    @Override
    public Size getContentSize() {
        Size contentSize = super.getContentSize();
        ImageContent imageContent = data.imageContent;
        Size latexSize = getLatexOriginalSize();
        EdgeInsets textEdgeInsets = getTextEdgeInsets();

        // The left inset is dropped when the image sits on the left.
        int leftSpace = imageContent.layoutType == ImageLayoutType.LAYOUT_LEFT ? 0 : textEdgeInsets.left;
        // The right inset is dropped when the text is empty and the node is not being edited.
        int rightSpace = getTextContent().length() == 0 && !data.isEdit ? 0 : textEdgeInsets.right;
        int spaceY = (imageContent.layoutType == ImageLayoutType.LAYOUT_LEFT || !isShowText()) ? AppUiUtils.dpToPx(5.0F) : 0;

        Size latexSize1 = new Size(latexSize.getWidth() + leftSpace + rightSpace,
                latexSize.getHeight() + textEdgeInsets.bottom + spaceY);
        return new Size(Math.max(contentSize.getWidth(), latexSize1.getWidth()),
                contentSize.getHeight() + latexSize1.getHeight());
    }
}
