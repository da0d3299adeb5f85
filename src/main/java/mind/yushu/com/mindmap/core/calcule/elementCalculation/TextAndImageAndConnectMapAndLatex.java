/*
 * Extends the link layout with a formula placed under the image, text and link block. The margin
 * is derived from the size that includes the formula. Image, text and link are positioned inside
 * the smaller size without it, so the formula fills the extra height below. Unlike the parent,
 * image coordinates are computed relative to the block, and the margin is added once after the
 * layout branches.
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
 * <pre>
 *     desc   : 主 文章连接 + 图文 + 公式
 * </pre>
 */
class TextAndImageAndConnectMapAndLatex extends TextAndImageAndConnectMap {
    public TextAndImageAndConnectMapAndLatex(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {
        // Image and link content must both be present, as in the parent.
        if (this.data.imageContent == null) return;
        if (!this.data.isContainConnectMapContent()) return; //外连接
        ImageContent imageElementContent = this.data.imageContent;
        MindElementContent textMindElementContent = getTextMindElementContent();

        //外部链接
        MindElementContent connectElementContent =  this.data.connectMapElementContent;
        // The link is made square at the text rect height before any size is read.
        connectElementContent.width = connectElementContent.height = caluleTextCGRect().height();


        //外部链接
        Size connectSize = includeConnectMapAndTextSize();

        //公式 + 文字 + 图文
        Size totalSize = includeImageAndTextConnectMapAndLatexSize();

        //文字 + 图文
        Size size = includeImageAndTextConnectMapSize();

        ImageLayoutType iconLayoutType = imageElementContent.layoutType;
        //图文的基本宽高
        Size iconSize = new Size(imageElementContent.width, imageElementContent.height);

        // The margin uses totalSize, so the formula's width and height count toward the outer
        // spacing.
        EdgeInsets margin = getMargin(totalSize);

        int startX = margin.left;
        int startY = margin.top;

        int imageX = 0;
        int imageY = 0;
        int tempTextSpace = 0;
        if (this.data.type == MindElementType.MAIN_SUBJECT
                || this.data.type == MindElementType.SUBJECT
                || this.data.type == MindElementType.CONTENT_GENERALIZATION){
            tempTextSpace = iconTextSpace;
        }else{
            tempTextSpace =0;
        }

        if (iconLayoutType == ImageLayoutType.LAYOUT_LEFT) {
            imageY = (size.getHeight() - iconSize.getHeight()) / 2;
            // Here the image gets iconMargin only for main subjects, subjects and summaries, and
            // without startX, which is added after the branches.
            imageX = this.data.type == MindElementType.MAIN_SUBJECT ||
                    this.data.type == MindElementType.SUBJECT||
                    this.data.type == MindElementType.CONTENT_GENERALIZATION?
                    iconMargin :0;

            textMindElementContent.x = iconSize.getWidth() + iconTextSpace + iconMargin + startX;
            textMindElementContent.y = (size.getHeight() - textMindElementContent.height) / 2 + startY;
            //超链接和文字高度差距
            connectElementContent.x = textMindElementContent.x + textMindElementContent.width+tempTextSpace;
            connectElementContent.y = (size.getHeight() - connectElementContent.height) / 2 + startY;
        } else if (iconLayoutType == ImageLayoutType.LAYOUT_RIGHT) {
            // The right layout ends the image iconMargin before the block's right edge, again
            // relative to the block.
            imageX = size.getWidth() - iconSize.getWidth() - iconMargin;
            imageY = (size.getHeight() - iconSize.getHeight()) / 2;
            textMindElementContent.x = startX;
            textMindElementContent.y = (size.getHeight() - textMindElementContent.height) / 2 + startY;
            //超链接和文字高度差距
            connectElementContent.x = textMindElementContent.x + textMindElementContent.width+tempTextSpace;
            connectElementContent.y = (size.getHeight() - connectElementContent.height) / 2 + startY;
        } else if (iconLayoutType == ImageLayoutType.LAYOUT_TOP) {

            imageX = (size.getWidth() - iconSize.getWidth()) / 2;
            imageY = 0;
            // Text and link are centred together: block width 200, text-plus-link width 120 and
            // startX 10 give a text x of 50.
            textMindElementContent.x = (size.getWidth() - connectSize.getWidth()) / 2 + startX;
            textMindElementContent.y = imageY + iconSize.getHeight() + iconSpace + startY;
            connectElementContent.x = textMindElementContent.x + textMindElementContent.width+tempTextSpace;
            connectElementContent.y = textMindElementContent.y + (connectSize.getHeight() - connectElementContent.height) / 2;
        }

        //图文
        imageElementContent.x = imageX + startX;
        // The margin offset is added to both image coordinates after the branches, the same way
        // for every layout.
        imageElementContent.y = imageY + startY;
        EdgeInsets textEdgeInsets = getTextEdgeInsets();
        //公式
        MindElementContent latexElementContent = this.data.latexContent;
        // The formula starts at the text's left inset, directly below the block: startY 10 and
        // block height 60 give a y of 70.
        latexElementContent.x = startX + textEdgeInsets.left;
        latexElementContent.y = startY + size.getHeight();

        // The formula takes its original measured size before the total size and margin are
        // stored.
        this.data.latexContent.width = latexOriginalSize.getWidth();
        this.data.latexContent.height = latexOriginalSize.getHeight();
        setMindElementSize(totalSize.getWidth(), totalSize.getHeight(), margin);
    }
}
