/*
 * Lays out an element that holds an image, text and a row of icons, writing positions into the
 * content objects on this.data. calculate() stops when the image or text content is null, and uses
 * the image-and-text layout when there are no icons. Otherwise it computes the combined size and
 * margin, then places image, text and icons according to the image layout (left, right or top) and
 * the first icon's layout. Last, it sets the element size. TextAndImageAndIconAndTaskCalculation
 * extends this class and replaces calculate() with a task-aware copy of the same arrangement.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import java.util.ArrayList;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

/**
 * Builds on BaseMindElementDataCalculation, whose helpers supply the sizes, spacing values, margin
 * and icon placement used here.
 */
public class TextAndImageAndIconCalculation extends BaseMindElementDataCalculation{

    public TextAndImageAndIconCalculation(MindElementData mindElementData, NodeLayoutType nodeLayoutType){
        super(mindElementData, nodeLayoutType);
    }

    @Override
    public void calculate(){


        ImageContent imageContent = this.data.imageContent;
        MindElementContent textMindElementContent = getTextMindElementContent();
        // Without an image or text content, nothing is positioned.
        if (imageContent == null || textMindElementContent == null ){
            return;
        }

        ArrayList<IconElementContent> iconElementContents = this.data.iconElementContents;
        // With a null or empty icon list, TextIAndmageCalculation lays out the element on the same
        // data and returns, so caluleIconElementSize is never reached with no icons.
        if (iconElementContents == null || iconElementContents.isEmpty()) {

            TextIAndmageCalculation textIAndmageCalculation = new TextIAndmageCalculation(this.data,this.nodeLayoutType);
            textIAndmageCalculation.calculate();

            return;
        }

        iconElementContents = this.data.iconElementContents;
        // 图片、文本和表情所占的大小
        Size includeMindElementSize = includeImageAndTextAndIconSize();
        // The margin is derived from the combined size; its left and top shift every position
        // below.
        EdgeInsets marginOfTextAndIamge = getMargin(includeMindElementSize);
        int originX = marginOfTextAndIamge.left;
        int originY = marginOfTextAndIamge.top;

        // Hidden text counts as 0 in height only; its stored width still enters the x positions.
        boolean isShowText = isShowText();
        Size mindContentTextSize = new Size(isShowText ? textMindElementContent.width : 0, isShowText ? textMindElementContent.height : 0);
        Size imageMindElementContent = new Size(this.data.imageContent.width, this.data.imageContent.height);

        // 获取所有的表情素材的大小
        Size iconSize = caluleIconElementSize();
        // The larger of the icon height with iconSpace above and below, and the text height when
        // text is shown (0 when hidden). Icons 20 high with iconSpace 4 give 28.
        int textAndIconVerticalHeight =  Math.max(iconSize.getHeight() + iconSpace * 2, mindContentTextSize.getHeight());
        // The arrangement follows only the first icon's layout type, and the row is vertically
        // centred using only that icon's height.
        IconLayoutType iconLayoutType = iconElementContents.get(0).layoutType;

        ImageLayoutType  imageLayoutType = imageContent.layoutType;
        // Image on the left, at the left margin.
        if (imageLayoutType == ImageLayoutType.LAYOUT_LEFT){
            // 图片位于左边

            imageContent.x = originX;
            // Top-aligned when the image is taller than the text/icon reference height; otherwise
            // centred, so a reference of 28 and an image 12 high give y = originY + 8.
            if (imageContent.height > textAndIconVerticalHeight){
                // 图片高于内容高度 顶部对齐
                imageContent.y = originY;

            }else {
                imageContent.y = originY + (textAndIconVerticalHeight - imageContent.height)/ 2;

            }
            // With icons on the left or top, the row runs image, icons, then text; a top icon
            // layout is laid out the same way as a left one.
            if (iconLayoutType == IconLayoutType.LAYOUT_LEFT || iconLayoutType == IconLayoutType.LAYOUT_TOP ){
                // 表情位于文本左边或上边
                // 计算文本位置
                textMindElementContent.y = originY +(includeMindElementSize.getHeight() -textMindElementContent.height )/ 2;

                // Both branches give the same start point, so the element type makes no difference
                // here.
                if (this.data.type == MindElementType.MAIN_SUBJECT ||
                        this.data.type == MindElementType.SUBJECT ||
                        this.data.type == MindElementType.CONTENT_GENERALIZATION
                        ){

                    // The icons start iconSpace right of the image, and the first icon is centred
                    // vertically in the combined height.
                    caluleIconElementRect(  iconSpace + originX + imageContent.width,
                            originY + (includeMindElementSize.getHeight() - iconElementContents.get(0).height)/2
                    );

                }else {
                    caluleIconElementRect( originX + iconSpace + imageContent.width,
                            originY + (includeMindElementSize.getHeight() - iconElementContents.get(0).height)/2
                    );
                }

                // 文字在表情的右边， 表情在图片右边
                textMindElementContent.x = imageContent.x + imageContent.width + iconSize.getWidth() + iconSpace;

            }else {
                // For other icon layouts, text begins right at the image's edge with no gap, and
                // the icons follow the text after iconSpace.
                textMindElementContent.x = originX + imageContent.width;
                textMindElementContent.y = originY + (includeMindElementSize.getHeight() -textMindElementContent.height )/ 2;

                // Both branches give the same icon start point.
                if (this.data.type == MindElementType.MAIN_SUBJECT ||
                        this.data.type == MindElementType.SUBJECT ||
                        this.data.type == MindElementType.CONTENT_GENERALIZATION
                        ){
                    // 表情在文本的右边

                    caluleIconElementRect( textMindElementContent.x + textMindElementContent.width + iconSpace,
                            originY + (includeMindElementSize.getHeight() - iconElementContents.get(0).height)/2
                    );

                }else {
                    // 表情在文本的右边
                    caluleIconElementRect( textMindElementContent.x + textMindElementContent.width + iconSpace,
                            originY + (includeMindElementSize.getHeight() - iconElementContents.get(0).height)/2
                    );
                }

            }

        }else if (imageLayoutType == ImageLayoutType.LAYOUT_RIGHT){

            // 图片位于右边
            if (iconLayoutType == IconLayoutType.LAYOUT_LEFT || iconLayoutType == IconLayoutType.LAYOUT_TOP ){
                // 表情位于文本左边或上边
                // 计算文本位置
                textMindElementContent.y = originY + (includeMindElementSize.getHeight() -textMindElementContent.height )/ 2;

                // Image on the right with icons first: the row runs icons, text, then image.
                if (this.data.type == MindElementType.MAIN_SUBJECT ||
                        this.data.type == MindElementType.SUBJECT ||
                        this.data.type == MindElementType.CONTENT_GENERALIZATION
                        ){

                    // The icons start iconSpace in from the left margin; the text then begins
                    // after the icon width plus iconSpace.
                    caluleIconElementRect(  iconSpace + originX,
                            originY + (includeMindElementSize.getHeight() - iconElementContents.get(0).height)/2
                    );

                }else {
                    caluleIconElementRect( originX + iconSpace ,
                            originY + (includeMindElementSize.getHeight() - iconElementContents.get(0).height)/2
                    );
                }

                // 文字在表情的右边， 表情在图片左边
                textMindElementContent.x = originX +  iconSize.getWidth() + iconSpace;
                // Example: originX 10, icons 30 wide, iconSpace 4 and text 100 put the text at 44;
                // with imageSpace 8 the image lands at 152.
                imageContent.x = textMindElementContent.x +textMindElementContent.width + imageSpace;

            }else {

                // For other icon layouts, text starts at the left margin, then the icons, then the
                // image.
                textMindElementContent.x = originX;
                textMindElementContent.y = originY + (includeMindElementSize.getHeight() - textMindElementContent.height)/2;
                if (this.data.type == MindElementType.MAIN_SUBJECT ||
                        this.data.type == MindElementType.SUBJECT ||
                        this.data.type == MindElementType.CONTENT_GENERALIZATION
                        ){
                    // 表情在文本的右边

                    caluleIconElementRect( textMindElementContent.x + textMindElementContent.width + iconSpace,
                            originY + (includeMindElementSize.getHeight() - iconElementContents.get(0).height)/2
                    );

                }else {
                    // 表情在文本的右边
                    caluleIconElementRect( textMindElementContent.x + textMindElementContent.width + iconSpace,
                            originY + (includeMindElementSize.getHeight() - iconElementContents.get(0).height)/2
                    );
                }

                // The image comes after the text and the full icon width, plus imageSpace.
                imageContent.x = textMindElementContent.x +textMindElementContent.width +  iconSize.getWidth() + imageSpace;

            }

            // The image's vertical position uses the same top-or-centre rule as the left layout
            // and is set once x is known.
            if (imageContent.height > textAndIconVerticalHeight){
                // 图片高于内容高度 顶部对齐
                imageContent.y = originY;

            }else {
                imageContent.y = originY + (textAndIconVerticalHeight - imageContent.height)/ 2;

            }

        }else if (imageLayoutType == ImageLayoutType.LAYOUT_TOP){
            // The image is pinned to the top margin and centred across the combined width.
            imageContent.y = originY;
            // 图片居中对齐
            imageContent.x = originX + (includeMindElementSize.getWidth() - imageContent.width) / 2;
            // Icons then text form a row centred in the width, and both are centred vertically in
            // the height left below the image. Height 100 with an image 60 and text 20 puts the
            // text at image bottom + 10.
            if (iconLayoutType == IconLayoutType.LAYOUT_LEFT || iconLayoutType == IconLayoutType.LAYOUT_TOP ){
                // 表情在左边或上边居中对齐
                textMindElementContent.y = imageContent.y + imageContent.height + (includeMindElementSize.getHeight() - imageContent.height - textMindElementContent.height) / 2;

                if (this.data.type == MindElementType.MAIN_SUBJECT ||
                        this.data.type == MindElementType.SUBJECT ||
                        this.data.type == MindElementType.CONTENT_GENERALIZATION
                        ){
                    // Row start = originX + (width - icon width - text width) / 2 + iconSpace:
                    // 200, 40 and 100 with iconSpace 4 give originX + 34.
                    caluleIconElementRect( iconSpace + originX + (includeMindElementSize.getWidth()  - iconSize.getWidth() - textMindElementContent.width) / 2,
                            imageContent.y + imageContent.height + (includeMindElementSize.getHeight() - imageContent.height - iconSize.getHeight())/2);

                }else {
                    caluleIconElementRect( iconSpace + originX + (includeMindElementSize.getWidth()  - iconSize.getWidth() - textMindElementContent.width) / 2,
                            imageContent.y + imageContent.height + (includeMindElementSize.getHeight() - imageContent.height - iconSize.getHeight())/2);

                }

                // 文字在表情的右边，表情在文字的左边
                textMindElementContent.x = originX + iconSpace + (includeMindElementSize.getWidth() - iconSize.getWidth() - textMindElementContent.width) / 2 + iconSize.getWidth();


            }else {

                // With icons after the text, the text takes the centred start of the row and the
                // icons follow it.
                textMindElementContent.x =  originX + (includeMindElementSize.getWidth() - iconSize.getWidth() - textMindElementContent.width) / 2;
                textMindElementContent.y = imageContent.y + imageContent.height + (includeMindElementSize.getHeight() - imageContent.height - textMindElementContent.height) / 2;

                if (this.data.type == MindElementType.MAIN_SUBJECT ||
                        this.data.type == MindElementType.SUBJECT ||
                        this.data.type == MindElementType.CONTENT_GENERALIZATION
                        ){
                    // The icons attach directly to the text's right edge, with no iconSpace.
                    caluleIconElementRect(  textMindElementContent.x + textMindElementContent.width,
                            imageContent.y + imageContent.height + (includeMindElementSize.getHeight() - imageContent.height - iconSize.getHeight())/2);

                }else {
                    caluleIconElementRect(  textMindElementContent.x + textMindElementContent.width,
                            imageContent.y + imageContent.height + (includeMindElementSize.getHeight() - imageContent.height - iconSize.getHeight())/2);

                }

            }

        }

        // Records the combined size and margin as the element's final size.
        setMindElementSize(includeMindElementSize.getWidth(),includeMindElementSize.getHeight(),marginOfTextAndIamge);

    }

}
