/*
 * Lays out a node that has text, an image and a connected-map link, writing x and y into the
 * image, text and link contents of the shared MindElementData. The link is sized first. Then the
 * text-plus-link size and the full size with the image are read from inherited helpers, and the
 * margin is derived from the full size. The image layout puts the image left, right or above, and
 * the link follows the text on the same line. There is a gap between them only for main subjects,
 * subjects and summaries.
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
 *     desc   : 外联文章链接
 * </pre>
 */
public class TextAndImageAndConnectMap extends BaseMindElementDataCalculation {

    public TextAndImageAndConnectMap(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {
        // Both an image and link content are required; otherwise nothing is changed.
        if (this.data.imageContent == null) return;
        if (!this.data.isContainConnectMapContent()) return;
        ImageContent imageElementContent = this.data.imageContent;
        MindElementContent textMindElementContent = getTextMindElementContent();

        //外部链接
        MindElementContent connectElementContent =  this.data.connectMapElementContent;
        // The link becomes a square whose side is the height from caluleTextCGRect, set before the
        // sizing helpers run.
        connectElementContent.width = connectElementContent.height = caluleTextCGRect().height();


        //外部链接
        Size connectSize = includeConnectMapAndTextSize();

        //文字 + 图文
        Size size = includeImageAndTextConnectMapSize();

        ImageLayoutType iconLayoutType = imageElementContent.layoutType;
        //图文的基本宽高
        Size iconSize = new Size(imageElementContent.width, imageElementContent.height);

        EdgeInsets margin = getMargin(size);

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
            imageY = (size.getHeight() - iconSize.getHeight()) / 2 + startY;
            // The left layout indents the image by iconMargin only for main subjects, subjects,
            // summaries and explanations; other types put it flush at the margin.
            imageX = startX +( this.data.type == MindElementType.MAIN_SUBJECT||
                    this.data.type == MindElementType.SUBJECT
                    || this.data.type == MindElementType.CONTENT_GENERALIZATION
                    || this.data.type == MindElementType.EXPLAIN
                    ? iconMargin : 0);

            textMindElementContent.x = iconSize.getWidth() + iconTextSpace + iconMargin + startX;
            textMindElementContent.y = (size.getHeight() - textMindElementContent.height) / 2 + startY;
            // The link starts at the text's right edge plus tempTextSpace.
            connectElementContent.x = textMindElementContent.x + textMindElementContent.width+tempTextSpace;
            connectElementContent.y = (size.getHeight() - connectElementContent.height) / 2 + startY;
        } else if (iconLayoutType == ImageLayoutType.LAYOUT_RIGHT) {
            imageX = size.getWidth() - iconSize.getWidth() - iconMargin + startX;
            imageY = (size.getHeight() - iconSize.getHeight()) / 2 + startY;
            textMindElementContent.x = startX;
            textMindElementContent.y = (size.getHeight() - textMindElementContent.height) / 2 + startY;
            connectElementContent.x = textMindElementContent.x + textMindElementContent.width+tempTextSpace;
            connectElementContent.y = (size.getHeight() - connectElementContent.height) / 2 + startY;
        } else if (iconLayoutType == ImageLayoutType.LAYOUT_TOP) {
            // The top layout centres the image, then centres text and link as one unit using the
            // text-plus-link width: width 200, text-plus-link 120 and startX 10 give a text x of
            // 50.
            imageX = (size.getWidth() - iconSize.getWidth()) / 2 + startX;
            imageY = startY;

            //超链接和文字高度差距
            textMindElementContent.x = (size.getWidth() - connectSize.getWidth()) / 2 + startX;
            textMindElementContent.y = imageY + iconSize.getHeight() + iconSpace;
            connectElementContent.x = textMindElementContent.x + textMindElementContent.width+tempTextSpace;
            // The link is centred vertically within the text-plus-link height, measured from the
            // text top.
            connectElementContent.y = textMindElementContent.y + (connectSize.getHeight() - connectElementContent.height) / 2;
        }
        // Image coordinates already include the margin offsets from each branch.
        imageElementContent.x = imageX;
        imageElementContent.y = imageY;

        setMindElementSize(size.getWidth(), size.getHeight(), margin);
    }
}
