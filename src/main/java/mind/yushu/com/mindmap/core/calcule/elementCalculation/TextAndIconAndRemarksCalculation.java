/*
 * Positions the parts of a mind-map node that shows text, a row of icons and a remarks marker.
 * calculate() makes the marker a square as tall as the text rectangle and gets the combined
 * content size, icon size, icon layout and margins from the base class. It then writes x and y
 * directly into the text, remarks and icon content objects held by data, and records the node
 * size. It reads the text content's width and height, so those must already be set when it runs.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

/**
 *      包括文字 图标  备注 的
 */
public class TextAndIconAndRemarksCalculation extends BaseMindElementDataCalculation{

    public TextAndIconAndRemarksCalculation(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    /**
     * Does nothing unless data has remarks content. All positions are measured from the top-left
     * margin corner (current_x, current_y).
     */
    @Override
    public void calculate() {
        if(!data.isContainRemarksContent()){
            return;
        }

        MindElementContent textMindElementContent;
        textMindElementContent = getTextMindElementContent();
        MindElementContent remakrsMindElementContent = data.remarksElementContent;
        remakrsMindElementContent.height = remakrsMindElementContent.width =  caluleTextCGRect().height();
        //标记的图片和文字当做整体
        Size contentSize = includeIconAndTextRemarksSize();
        IconLayoutType iconLayoutType= getIconLayout();
        Size iconSize = caluleIconElementSize();
        // Margins are requested for the content size, so that size must be computed first.
        EdgeInsets edgeInsets = getMargin(contentSize);
        int current_x;
        int current_y;
        current_x = edgeInsets.left;
        current_y = edgeInsets.top;
        // With no icons, only the text is placed, at the margin corner.
        if(data.iconElementContents == null || data.iconElementContents.size() == 0){
            textMindElementContent.x = current_x;
            textMindElementContent.y = current_y;
        }else {
            Size textAndRemarksSize = includeRemarksAndTextSize();
            //修改文字的位置和 Remark 的位置
            //将文字和标记概念为一个整体
            MindElementType mindElementType = data.type;
            // The gap between text and marker is iconTextSpace for main subjects, subjects and
            // content generalizations, and 0 for every other type.
            int spaceX = 0;
            if( mindElementType == MindElementType.MAIN_SUBJECT ||
                    mindElementType == MindElementType.SUBJECT ||
                    mindElementType == MindElementType.CONTENT_GENERALIZATION
                    ){
                spaceX= iconTextSpace;
            }
            int iconOffsetX = 0;
            int iconOffsetY = 0;
            // Icons on the left: text starts after the icon width, iconTextSpace and iconMargin.
            // With left 10, icon width 20, space 5 and margin 4, text x is 39. A text width of 60
            // with spaceX 5 puts the marker at 104. Each part is centred vertically in the content
            // height.
            if(iconLayoutType == IconLayoutType.LAYOUT_LEFT){
                if(mindElementType == MindElementType.CONTENT_GENERALIZATION ||
                        mindElementType == MindElementType.MAIN_SUBJECT ||
                        mindElementType == MindElementType.SUBJECT){
                    iconOffsetX = iconMargin;
                }
                iconOffsetY = (contentSize.getHeight() - iconSize.getHeight()) / 2;
                textMindElementContent.x = current_x + iconSize.getWidth() + iconTextSpace + iconMargin;
                textMindElementContent.y = current_y +  (contentSize.getHeight() - textMindElementContent.height )/ 2;

                remakrsMindElementContent.x = textMindElementContent.x+textMindElementContent.width+ spaceX;
                remakrsMindElementContent.y = current_y + (contentSize.getHeight() -remakrsMindElementContent.height )/2;
            }else if(iconLayoutType == IconLayoutType.LAYOUT_RIGHT){
                // Icons on the right: the icon row is pushed to the content's right edge, short by
                // iconMargin, and the text starts at the left margin.
                iconOffsetX = contentSize.getWidth() - iconSize.getWidth() - iconMargin;
                iconOffsetY = (contentSize.getHeight() - iconSize.getHeight()) / 2;
                textMindElementContent.x = current_x;
                textMindElementContent.y = current_y +  (contentSize.getHeight() - textMindElementContent.height )/ 2;

                remakrsMindElementContent.x = textMindElementContent.x+textMindElementContent.width+ spaceX;
                remakrsMindElementContent.y = current_y + (contentSize.getHeight() -remakrsMindElementContent.height )/2;
            }else if(iconLayoutType == IconLayoutType.LAYOUT_TOP){
                // Icons on top: the row is centred horizontally, iconSpace below the top. Text and
                // marker are centred as one group by their combined width and placed under the
                // icons. Any other layout leaves the offsets at 0.
                iconOffsetX = (contentSize.getWidth() - iconSize.getWidth()) / 2;
                iconOffsetY = iconSpace;
                textMindElementContent.x = current_x +  (contentSize.getWidth() - textAndRemarksSize.getWidth())/2;
                textMindElementContent.y = current_y + iconOffsetY + iconSize.getHeight();

                remakrsMindElementContent.x = textMindElementContent.x+textMindElementContent.width+ spaceX;
                remakrsMindElementContent.y = textMindElementContent.y + (textAndRemarksSize.getHeight() - remakrsMindElementContent.height)/2;

            }
            // Icons share one y. Each icon after the first starts iconSpace past the previous
            // right edge: a first icon at 14, width 20, with iconSpace 3 puts the second at 37.
            int index_tag_image = 0;
            for(IconElementContent iconElementContentNode:data.iconElementContents){
                if(index_tag_image == 0){
                    iconElementContentNode.x = current_x + iconOffsetX;
                }else {
                    iconElementContentNode.x = data.iconElementContents.get(index_tag_image -1).x + data.iconElementContents.get(index_tag_image -1).width + iconSpace;
                }
                iconElementContentNode.y = current_y + iconOffsetY;
                index_tag_image += 1;
            }
            setMindElementSize(contentSize.getWidth(),contentSize.getHeight(),edgeInsets);
        }

    }



}
