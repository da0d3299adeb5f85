/*
 * Lays out an element that holds an image, text, a row of icons and a task. calculate() writes
 * nothing when the image, text or task content is null, and hands the work to
 * TextIAndmageCalculation when there are no icons. Otherwise it takes the margin from the
 * task-inclusive size and places image, text and icons against the size without the task, choosing
 * the arrangement from the image layout and the first icon's layout. The task is then centred
 * under that block, and the element size is set. Icon positions come from caluleIconElementRect,
 * which receives the top-left point of the icon row.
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
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TaskContent;

/**
 * Overrides calculate() completely without calling the parent version; it reuses only the size and
 * placement helpers it inherits.
 */
public class TextAndImageAndIconAndTaskCalculation extends  TextAndImageAndIconCalculation {
    public TextAndImageAndIconAndTaskCalculation(MindElementData mindElementData, NodeLayoutType nodeLayoutType) {
        super(mindElementData, nodeLayoutType);
    }

    @Override
    public void calculate() {

        ImageContent imageContent = this.data.imageContent;
        MindElementContent textMindElementContent = getTextMindElementContent();
        TaskContent taskContent = this.data.taskContent;
        // If the image, text or task content is missing, the element keeps its previous geometry.
        if (imageContent == null || textMindElementContent == null || taskContent == null) {
            return;
        }

        ArrayList<IconElementContent> iconElementContents = this.data.iconElementContents;
        // With a null or empty icon list, the image-and-text layout runs on the same data and
        // layout type; in this path this method sets no task position.
        if (iconElementContents == null || iconElementContents.isEmpty()) {

            TextIAndmageCalculation textIAndmageCalculation = new TextIAndmageCalculation(this.data,this.nodeLayoutType);
            textIAndmageCalculation.calculate();

            return;
        }

        iconElementContents = this.data.iconElementContents;
        // 图片、文本、表情和任务所占的大小
        Size includeMindElementSize = includeImageAndTextAndIconAndTaskSize();
        // The margin is based on the task-inclusive size; its left and top serve as the origin for
        // every position below.
        EdgeInsets marginOfTextAndIamge = getMargin(includeMindElementSize);
        int originX = marginOfTextAndIamge.left;
        int originY = marginOfTextAndIamge.top;

        // When text is hidden, its height counts as 0 in the vertical reference below, but its
        // width is still used in the x positions.
        boolean isShowText = isShowText();

        Size mindContentTextSize = new Size(isShowText ? textMindElementContent.width : 0, isShowText ? textMindElementContent.height : 0);
        Size imageMindElementContent = new Size(this.data.imageContent.width, this.data.imageContent.height);
        // This is the height of the block without the task; text and icons are centred in it, and
        // the task is placed at its bottom.
        Size includeImageAndTextAndIconSize = includeImageAndTextAndIconSize();
        // 获取所有的表情素材的大小
        Size iconSize = caluleIconElementSize();
        // Height the image is measured against: the larger of the icon height with iconSpace above
        // and below, and the text height when text is shown (0 when hidden). Icons 20 high with
        // iconSpace 4 give 28.
        int textAndIconVerticalHeight =  Math.max(iconSize.getHeight() + iconSpace * 2, mindContentTextSize.getHeight());
        // Only the first icon's layout type, and later its height, decide the arrangement; the
        // whole row is placed from one start point.
        IconLayoutType iconLayoutType = iconElementContents.get(0).layoutType;

        EdgeInsets textEdgeInstes = getTextEdgeInsets();
        ImageLayoutType  imageLayoutType = imageContent.layoutType;

        if (imageLayoutType == ImageLayoutType.LAYOUT_LEFT){
            // 图片位于左边
            imageContent.x = originX;
            // An image taller than the text/icon height aligns to the top. Otherwise it is
            // centred: with a reference of 28 and an image 20 high, y = originY + 4.
            if (imageContent.height > textAndIconVerticalHeight){
                // 图片高于内容高度 顶部对齐
                imageContent.y = originY;

            }else {
                imageContent.y = originY + (textAndIconVerticalHeight - imageContent.height)/ 2;

            }

            // With icons on the left or top, the row runs image, icons, then text.
            if (iconLayoutType == IconLayoutType.LAYOUT_LEFT || iconLayoutType == IconLayoutType.LAYOUT_TOP ){
                // 表情位于文本左边或上边， 图片在表情左边
                // 计算文本位置
                textMindElementContent.y =originY + (includeImageAndTextAndIconSize.getHeight() -textMindElementContent.height )/ 2;
                // Both branches pass the same start point, so the element type does not change
                // this layout.
                if (this.data.type == MindElementType.MAIN_SUBJECT ||
                        this.data.type == MindElementType.SUBJECT ||
                        this.data.type == MindElementType.CONTENT_GENERALIZATION
                ){

                    // The icons start iconSpace after the image's right edge, with the first icon
                    // centred vertically in the block.
                    caluleIconElementRect(  iconSpace + originX + imageContent.width,
                            originY + (includeImageAndTextAndIconSize.getHeight() - iconElementContents.get(0).height)/2
                    );

                }else {

                    caluleIconElementRect( originX + iconSpace + imageContent.width,
                            originY + (includeImageAndTextAndIconSize.getHeight() - iconElementContents.get(0).height)/2
                    );
                }

                // 文字在表情的右边， 表情在图片右边
                textMindElementContent.x = imageContent.x + imageContent.width + iconSize.getWidth() + iconSpace;


            }else {

                // 文本在图片右边
                textMindElementContent.x = originX + imageContent.width;
                // For other icon layouts, text follows the image directly and the icons follow the
                // text after an iconSpace gap.
                textMindElementContent.y = originY + (includeImageAndTextAndIconSize.getHeight() - textMindElementContent.height)/2;

                if (this.data.type == MindElementType.MAIN_SUBJECT ||
                        this.data.type == MindElementType.SUBJECT ||
                        this.data.type == MindElementType.CONTENT_GENERALIZATION
                ){
                    // 表情在文本的右边
                    caluleIconElementRect( textMindElementContent.x + textMindElementContent.width + iconSpace,
                            originY + (includeImageAndTextAndIconSize.getHeight() - iconElementContents.get(0).height)/2
                    );

                }else {
                    // 表情在文本的右边
                    caluleIconElementRect( textMindElementContent.x + textMindElementContent.width + iconSpace,
                            originY + (includeImageAndTextAndIconSize.getHeight() - iconElementContents.get(0).height)/2
                    );
                }

            }

        }else if (imageLayoutType == ImageLayoutType.LAYOUT_RIGHT){

            // 图片位于右边
            if (iconLayoutType == IconLayoutType.LAYOUT_LEFT || iconLayoutType == IconLayoutType.LAYOUT_TOP ){
                // 表情位于文本左边或上边
                // 计算文本位置
                textMindElementContent.y =originY + (includeImageAndTextAndIconSize.getHeight() -textMindElementContent.height )/ 2;

                // With the image on the right and icons first, the row runs icons, text, then
                // image.
                if (this.data.type == MindElementType.MAIN_SUBJECT ||
                        this.data.type == MindElementType.SUBJECT ||
                        this.data.type == MindElementType.CONTENT_GENERALIZATION
                        ){

                    // The icons start iconSpace in from the left margin; the text then begins
                    // after the icon width plus iconSpace.
                    caluleIconElementRect(  iconSpace + originX,
                            originY + (includeImageAndTextAndIconSize.getHeight() - iconElementContents.get(0).height)/2
                    );

                }else {

                    caluleIconElementRect( originX + iconSpace ,
                            originY + (includeImageAndTextAndIconSize.getHeight() - iconElementContents.get(0).height)/2
                    );
                }

                // 文字在表情的右边， 表情在图片左边
                textMindElementContent.x = originX +  iconSize.getWidth() + iconSpace;
                // Example: text at x 54 and 100 wide, with imageSpace 8, puts the image at 162.
                imageContent.x = textMindElementContent.x +textMindElementContent.width + imageSpace;

            }else {

                // 文本在表情左边
                textMindElementContent.x = originX;
                textMindElementContent.y = originY + (includeImageAndTextAndIconSize.getHeight() - textMindElementContent.height)/2;

                if (this.data.type == MindElementType.MAIN_SUBJECT ||
                        this.data.type == MindElementType.SUBJECT ||
                        this.data.type == MindElementType.CONTENT_GENERALIZATION
                        ){
                    // 表情在文本的右边
                    caluleIconElementRect( textMindElementContent.x + textMindElementContent.width + iconSpace,
                            originY + (includeImageAndTextAndIconSize.getHeight() - iconElementContents.get(0).height)/2
                    );

                }else {
                    // 表情在文本的右边
                    caluleIconElementRect( textMindElementContent.x + textMindElementContent.width + iconSpace,
                            originY + (includeImageAndTextAndIconSize.getHeight() - iconElementContents.get(0).height)/2
                    );
                }

                // With icons after the text, the image x adds the icon width between the text's
                // right edge and imageSpace.
                imageContent.x = textMindElementContent.x +textMindElementContent.width +  iconSize.getWidth() + imageSpace;

            }

            // Vertical placement of the image follows the same top-or-centre rule as the left
            // layout, applied after x is known.
            if (imageContent.height > textAndIconVerticalHeight){
                // 图片高于内容高度 顶部对齐
                imageContent.y = originY;

            }else {
                imageContent.y = originY + (textAndIconVerticalHeight - imageContent.height)/ 2;

            }

        }else if (imageLayoutType == ImageLayoutType.LAYOUT_TOP){
            // The image sits at the top margin, centred across the full task-inclusive width.
            imageContent.y = originY;

            // 图片居中对齐
            imageContent.x = originX + (includeMindElementSize.getWidth() - imageContent.width) / 2;

            // Icons then text form a row centred under the image. Width 200, icons 40, text 100,
            // iconSpace 4 and originX 10 put the icons at 44 and the text at 84.
            if (iconLayoutType == IconLayoutType.LAYOUT_LEFT || iconLayoutType == IconLayoutType.LAYOUT_TOP ) {
                // 表情在左边或上边居中对齐
                textMindElementContent.y = imageContent.y + imageContent.height + (includeImageAndTextAndIconSize.getHeight() - imageContent.height - textMindElementContent.height) / 2;

                if (this.data.type == MindElementType.MAIN_SUBJECT ||
                        this.data.type == MindElementType.SUBJECT ||
                        this.data.type == MindElementType.CONTENT_GENERALIZATION
                ){
                    // The y centres the icon height in the space between the image bottom and the
                    // bottom of the task-less block.
                    caluleIconElementRect( iconSpace + originX + (includeMindElementSize.getWidth()  - iconSize.getWidth() - textMindElementContent.width) / 2,
                            imageContent.y + imageContent.height + (includeImageAndTextAndIconSize.getHeight() - imageContent.height - iconSize.getHeight())/2);

                }else {
                    caluleIconElementRect( iconSpace + originX + (includeMindElementSize.getWidth()  - iconSize.getWidth() - textMindElementContent.width) / 2,
                            imageContent.y + imageContent.height + (includeImageAndTextAndIconSize.getHeight() - imageContent.height - iconSize.getHeight())/2);

                }

                // 文字在表情的右边，表情在文字的左边
                textMindElementContent.x = originX + iconSpace + (includeMindElementSize.getWidth() - iconSize.getWidth() - textMindElementContent.width) / 2 + iconSize.getWidth();


            }else {

                // With icons after the text, the text starts where the centred row begins; this
                // branch adds no iconSpace.
                textMindElementContent.x =  originX + (includeMindElementSize.getWidth() - iconSize.getWidth() - textMindElementContent.width) / 2;
                textMindElementContent.y = imageContent.y + imageContent.height + (includeImageAndTextAndIconSize.getHeight() - imageContent.height - textMindElementContent.height) / 2;

                if (this.data.type == MindElementType.MAIN_SUBJECT ||
                        this.data.type == MindElementType.SUBJECT ||
                        this.data.type == MindElementType.CONTENT_GENERALIZATION
                ){
                    // The icons touch the text's right edge with no gap.
                    caluleIconElementRect(  textMindElementContent.x + textMindElementContent.width,
                            imageContent.y + imageContent.height + (includeImageAndTextAndIconSize.getHeight() - imageContent.height - iconSize.getHeight())/2);

                }else {
                    caluleIconElementRect(  textMindElementContent.x + textMindElementContent.width,
                            imageContent.y + imageContent.height + (includeImageAndTextAndIconSize.getHeight() - imageContent.height - iconSize.getHeight())/2);
                }

            }

        }

        // Centres the task horizontally: width 200 and task width 60 give originX + 70.
        this.data.taskContent.x = originX + (includeMindElementSize.getWidth() - taskOriginalSize.getWidth()) / 2;
        // The task starts at the bottom of the task-less block, measured from the top margin.
        this.data.taskContent.y = originY+ includeImageAndTextAndIconSize.getHeight() ;
        // The task keeps its original size.
        this.data.taskContent.width = taskOriginalSize.getWidth();
        this.data.taskContent.height = taskOriginalSize.getHeight();

        // The element takes the task-inclusive size together with its margin.
        setMindElementSize(includeMindElementSize.getWidth(),includeMindElementSize.getHeight(),marginOfTextAndIamge);

    }



}
