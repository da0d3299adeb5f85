/*
 * Lays out one mind-map element that holds an image, text, a square connect-map marker and a task,
 * writing x, y and sizes into the content objects on this.data. calculate() returns early unless
 * there is an image and connect-map content. It makes the marker a square as tall as the text
 * rect, then places image, text and marker according to the image layout (left, right or top). The
 * task goes under the text, and the element size is set from the combined size plus margins.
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

class TextAndImageAndConnectMapAndTask extends TextAndImageAndConnectMap {
    public TextAndImageAndConnectMapAndTask(MindElementData mindElementData, NodeLayoutType nodeLayoutType) {
        super(mindElementData, nodeLayoutType);
    }

    @Override
    public void calculate(){

        // Without an image or connect-map content, no position or size is written.
        if (this.data.imageContent == null || !this.data.isContainConnectMapContent()){
            return;
        }

        ImageContent imageContent = this.data.imageContent;
        MindElementContent textMindElementContent = getTextMindElementContent();
        MindElementContent connectMapElementContent = this.data.connectMapElementContent;
        // The marker becomes a square whose side is the text rect height; this is set before the
        // combined sizes below are computed.
        connectMapElementContent.width = connectMapElementContent.height = caluleTextCGRect().height();
        Size connectMapAndTextSize = includeConnectMapAndTextSize();
        // The size that includes the task drives the margin and the final element size; the size
        // without the task on the next line is used to centre image, text and marker vertically.
        Size includeImageAndTextConnectMapAndTaskSize = includeImageAndTextConnectMapAndTaskSize();
        Size includeImageAndTextConnectMapSize = includeImageAndTextConnectMapSize();
        ImageLayoutType  imageLayoutType = imageContent.layoutType;

        // 图片大小
        Size imageSize = new Size(imageContent.width, imageContent.height);
        // The margin's left and top become the origin offset for the text and task positions.
        EdgeInsets marginOfTextAndIamge = getMargin(includeImageAndTextConnectMapAndTaskSize);
        int originX = marginOfTextAndIamge.left;
        int originY = marginOfTextAndIamge.top;

        int xSpace = 0;
        // The gap between text and marker applies only to these three element types; for any other
        // type xSpace stays 0 and the marker touches the text.
        if (this.data.type == MindElementType.MAIN_SUBJECT ||
                this.data.type == MindElementType.SUBJECT ||
                this.data.type == MindElementType.CONTENT_GENERALIZATION
                ){
            xSpace = iconTextSpace;
        }

        int imageOriginX = 0;
        int imageOriginY = 0;
        if (imageLayoutType == ImageLayoutType.LAYOUT_LEFT){ // 图片在左边
            // 图片的位置
            imageOriginY = (includeImageAndTextConnectMapSize.getHeight() -imageSize.getHeight() )/ 2;
            if (this.data.type == MindElementType.MAIN_SUBJECT ||
                    this.data.type == MindElementType.SUBJECT ||
                    this.data.type == MindElementType.CONTENT_GENERALIZATION
                    ){
                // 图片左对齐
                imageOriginX = iconMargin;
            } else{
                // 图片紧接边界
            }
            // The image x becomes the smaller of its vertical offset and iconMargin (or 0): a box
            // 40 high with an image 30 high gives an offset of 5, so with iconMargin 8 the x is 5.
            imageOriginX = Math.min(imageOriginY,imageOriginX);

            // 文本位置

            textMindElementContent.x = imageSize.getWidth() + iconTextSpace + iconMargin + originX;
            // Text starts after the image width, iconTextSpace, iconMargin and the left margin. It
            // is centred vertically in the task-less box and then moved down by the top margin.
            textMindElementContent.y = (includeImageAndTextConnectMapSize.getHeight() -textMindElementContent.height )/ 2 + originY;

            // The marker follows the text's right edge, plus xSpace.
            connectMapElementContent.x = textMindElementContent.x + textMindElementContent.width +  xSpace;
            // The marker is centred in the task-less box height, measured from 0 without the top
            // margin.
            connectMapElementContent.y = (includeImageAndTextConnectMapSize.getHeight() -connectMapElementContent.height )/ 2 ;

        }else if (imageLayoutType == ImageLayoutType.LAYOUT_RIGHT){// 图片在右边


            // The image is centred vertically, and its x puts its right edge iconMargin inside the
            // box's right edge.
            imageOriginY = (includeImageAndTextConnectMapSize.getHeight() -imageSize.getHeight() )/ 2;
            // 图片紧靠右边界
            imageOriginX = includeImageAndTextConnectMapSize.getWidth() - imageSize.getWidth() - iconMargin;

            // Text starts at the left margin, with the marker right after it.
            textMindElementContent.x = originX ;
            textMindElementContent.y = (includeImageAndTextConnectMapSize.getHeight() -textMindElementContent.height )/ 2 + originY;

            connectMapElementContent.x = textMindElementContent.x + textMindElementContent.width +  xSpace;
            connectMapElementContent.y = (includeImageAndTextConnectMapSize.getHeight() -connectMapElementContent.height )/ 2 ;


        }else if (imageLayoutType == ImageLayoutType.LAYOUT_TOP){ // 图片在上边

            // Centres the image horizontally: a box 100 wide with an image 60 wide gives 20.
            imageOriginX = (includeImageAndTextConnectMapSize.getWidth() - imageSize.getWidth()) / 2;
            // The top offset is the smaller of that centring value and iconSpace, so 20 with an
            // iconSpace of 4 gives 4.
            imageOriginY = Math.min(imageOriginX,iconSpace);

            // The text-plus-marker row is centred as a whole, using connectMapAndTextSize rather
            // than the text width alone.
            textMindElementContent.x = (includeImageAndTextConnectMapSize.getWidth() - connectMapAndTextSize.getWidth()) / 2 + originX;
            // Text sits directly under the image, offset by the top margin.
            textMindElementContent.y = imageOriginY + imageSize.getHeight() + originY;

            connectMapElementContent.x = textMindElementContent.x + textMindElementContent.width +  xSpace;
            // The marker is centred within the height of the text-plus-marker row.
            connectMapElementContent.y = textMindElementContent.y + (connectMapAndTextSize.getHeight() -connectMapElementContent.height )/ 2 ;

        }


        // The image position is written only after the branches; any other layout type leaves it
        // at 0,0.
        imageContent.x = imageOriginX;
        imageContent.y = imageOriginY;


        EdgeInsets textEdgeInstes = getTextEdgeInsets();
        // The task sits at the left margin plus the text's left inset, directly under the text.
        this.data.taskContent.x = originX+ textEdgeInstes.left;
        this.data.taskContent.y = textMindElementContent.y + textMindElementContent.height ;
        // The task keeps its original width and height.
        this.data.taskContent.width = taskOriginalSize.getWidth();
        this.data.taskContent.height = taskOriginalSize.getHeight();
        // The element takes the task-inclusive size together with the margin computed from it.
        setMindElementSize(includeImageAndTextConnectMapAndTaskSize.getWidth(),includeImageAndTextConnectMapAndTaskSize.getHeight(),marginOfTextAndIamge);

    }
}
