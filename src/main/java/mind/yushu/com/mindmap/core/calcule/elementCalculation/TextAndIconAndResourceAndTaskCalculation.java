/*
 * Positions a node that combines text, icons, a resource marker and a task block. calculate()
 * places the text, the marker and the icons inside the content size that excludes the task. It
 * then puts the task block under the text at taskOriginalSize. It records the node size from the
 * larger size that includes the task. Nothing is changed unless resource content is present and
 * data.taskContent is non-null.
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

class TextAndIconAndResourceAndTaskCalculation extends TextAndIconAndMoreCalculation {
    public TextAndIconAndResourceAndTaskCalculation(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    /**
     * Returns early if the text content is null. All positions start from the margin corner
     * (current_x, current_y).
     */
    @Override
    public void calculate() {
        if(data.isContainResourceContent() && data.taskContent != null){
            MindElementContent textMindElementContent;
            textMindElementContent = getTextMindElementContent();
            if(textMindElementContent == null){
                return;
            }
            MindElementContent remakrsMindElementContent = data.resourceContent;
            // The resource marker is a square whose side is the text rectangle height, for example
            // 24×24 for text 24 tall.
            remakrsMindElementContent.height = remakrsMindElementContent.width =  caluleTextCGRect().height();
            //标记的图片和文字当做整体
            Size contentSize = includeIconAndTextResourceAndTaskSize();
            Size contentWithoutTaskSize = includeIconAndTextResourceSize();
            IconLayoutType iconLayoutType= getIconLayout();
            Size iconSize = caluleIconElementSize();
            EdgeInsets edgeInsets = getMargin(contentSize);
            int current_x;
            int current_y;
            current_x = edgeInsets.left;
            current_y = edgeInsets.top;
            // When there are no icons, the text alone goes to the margin corner.
            if(data.iconElementContents == null || data.iconElementContents.size() == 0){
                textMindElementContent.x = current_x;
                textMindElementContent.y = current_y;
            }else {
                Size textAndRemarksSize = includeResourceAndTextSize();
                //修改文字的位置和 Resource 的位置
                //将文字和标记概念为一个整体
                MindElementType mindElementType = data.type;
                // The text-to-marker gap is iconTextSpace for main subjects, subjects and content
                // generalizations, otherwise 0.
                int spaceX = 0;
                if( mindElementType == MindElementType.MAIN_SUBJECT ||
                        mindElementType == MindElementType.SUBJECT ||
                        mindElementType == MindElementType.CONTENT_GENERALIZATION
                        ){
                    spaceX= iconTextSpace;
                }
                int iconOffsetX = 0;
                int iconOffsetY = 0;
                // Left layout: the text follows the icon width, iconTextSpace and iconMargin. With
                // left 10, icon width 20, space 5 and margin 4, the text x is 39. Heights are
                // centred in the band without the task, not in the whole node.
                if(iconLayoutType == IconLayoutType.LAYOUT_LEFT){
                    if(mindElementType == MindElementType.CONTENT_GENERALIZATION ||
                            mindElementType == MindElementType.MAIN_SUBJECT ||
                            mindElementType == MindElementType.SUBJECT){
                        iconOffsetX = iconMargin;
                    }
                    iconOffsetY = (contentWithoutTaskSize.getHeight() - iconSize.getHeight()) / 2;
                    textMindElementContent.x = current_x + iconSize.getWidth() + iconTextSpace + iconMargin;
                    textMindElementContent.y = current_y +  (contentWithoutTaskSize.getHeight() - textMindElementContent.height )/ 2;

                    remakrsMindElementContent.x = textMindElementContent.x+textMindElementContent.width+ spaceX;
                    remakrsMindElementContent.y = current_y + (contentWithoutTaskSize.getHeight() -remakrsMindElementContent.height )/2;
                }else if(iconLayoutType == IconLayoutType.LAYOUT_RIGHT){
                    // Right layout: the icon row ends iconMargin before the band's right edge.
                    iconOffsetX = contentWithoutTaskSize.getWidth() - iconSize.getWidth() - iconMargin;
                    iconOffsetY = (contentWithoutTaskSize.getHeight() - iconSize.getHeight()) / 2;
                    textMindElementContent.x = current_x;
                    textMindElementContent.y = current_y +  (contentWithoutTaskSize.getHeight() - textMindElementContent.height )/ 2;

                    remakrsMindElementContent.x = textMindElementContent.x+textMindElementContent.width+ spaceX;
                    remakrsMindElementContent.y = current_y + (contentWithoutTaskSize.getHeight() -remakrsMindElementContent.height )/2;
                }else if(iconLayoutType == IconLayoutType.LAYOUT_TOP){
                    // Top layout: icons are centred in the band iconSpace below the top. Text and
                    // marker are centred beneath them using the combined resource-and-text size.
                    iconOffsetX = (contentWithoutTaskSize.getWidth() - iconSize.getWidth()) / 2;
                    iconOffsetY = iconSpace;
                    textMindElementContent.x = current_x +  (contentWithoutTaskSize.getWidth() - textAndRemarksSize.getWidth())/2;
                    textMindElementContent.y = current_y + iconOffsetY + iconSize.getHeight();

                    remakrsMindElementContent.x = textMindElementContent.x+textMindElementContent.width+ spaceX;
                    remakrsMindElementContent.y = textMindElementContent.y + (textAndRemarksSize.getHeight() - remakrsMindElementContent.height)/2;

                }
                // Icons are chained on one y, each placed iconSpace after the previous icon's
                // right edge.
                int index_tag_image = 0;
                for(IconElementContent iconElementContentNode:data.iconElementContents){
                    if(index_tag_image == 0){
                        iconElementContentNode.x = current_x + iconOffsetX;
                    }else {
                        iconElementContentNode.x = data.iconElementContents.get(index_tag_image -1).x +
                                data.iconElementContents.get(index_tag_image -1).width + iconSpace;
                    }
                    iconElementContentNode.y = current_y + iconOffsetY;
                    index_tag_image += 1;
                }

                EdgeInsets textEdgeInsets = getTextEdgeInsets();
                MindElementContent taskMindElementContent = data.taskContent;
                // The task block is indented by the text inset's left value and sits right under
                // the text. Text y 30 and height 24 give a task y of 54.
                taskMindElementContent.x = current_x + textEdgeInsets.left;
                taskMindElementContent.y = textMindElementContent.y + textMindElementContent.height;
                // The task size is copied from taskOriginalSize unchanged.
                taskMindElementContent.width = taskOriginalSize.getWidth();
                taskMindElementContent.height = taskOriginalSize.getHeight();

                // The node is sized from the task-inclusive content size plus margins.
                setMindElementSize(contentSize.getWidth(),contentSize.getHeight(),edgeInsets);
            }
        }

    }
}
