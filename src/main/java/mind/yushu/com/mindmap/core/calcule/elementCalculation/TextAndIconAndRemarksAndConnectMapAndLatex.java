/*
 * Lays out a node that has text, icons, a remarks marker, a connect-map marker and a LaTeX block,
 * writing x, y, width and height into the content objects held by data. The two markers become
 * squares sized from the text height, and inherited helpers supply the bubble size, margins and
 * icon-strip size. The icon row, text and markers are then placed by icon layout (left, right or
 * top), the LaTeX block goes under the text, and setMindElementSize records the bubble.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import java.util.ArrayList;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

// 同时包含图标
class TextAndIconAndRemarksAndConnectMapAndLatex extends BaseMindElementDataCalculation {
    public TextAndIconAndRemarksAndConnectMapAndLatex(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {
        // Acts only when both remarks and connect-map content exist; otherwise calculate changes
        // nothing.
        if (data.isContainRemarksContent() && data.isContainConnectMapContent()) {
            // 正文
            MindElementContent textMindElementContent = getTextMindElementContent();
            //标签
            MindElementContent connectMapElementContent = data.connectMapElementContent;
            //问题
            MindElementContent remarksElementContent = data.remarksElementContent;
            // Each marker is a square whose side is the text rectangle's height (a rect 20 high
            // gives 20 x 20 markers), set before the bubble size is requested.
            int mWidth = caluleTextCGRect().height();
            connectMapElementContent.width = mWidth;
            connectMapElementContent.height = mWidth;
            remarksElementContent.width = mWidth;
            remarksElementContent.height = mWidth;
            // 当前气泡的大小
            Size elementSize = includeIconAndTextAndConnectMapAndRemarksSize();
    
            // elementSize2 is the bubble grown by addLatexSize; it drives the margins, the right
            // and top icon x and the final size, while vertical centring still uses the smaller
            // elementSize.
            Size elementSize2 = addLatexSize(elementSize);
            // 气泡布局
            IconLayoutType layout = getIconLayout();
            // 图标、内容、边距
            Size iconSize = caluleIconElementSize();
            // 边距
            EdgeInsets edgeInsets = getMargin(elementSize2);
            
            int elementX = edgeInsets.left;
            int elementY = edgeInsets.top;
            
            ArrayList<IconElementContent> iconElementContents = data.iconElementContents;
            // With no icons, only the text moves, to the margin origin, and the method returns
            // before the markers, LaTeX block and bubble size are set.
            if (iconElementContents == null || iconElementContents.size() == 0) {
                textMindElementContent.x = elementX;
                textMindElementContent.y = elementY;
                return;
            }
            // 正文和问题的大小
            Size textAndRemarksSize = includeTextAndRemarksAndConnectMapSize();
            // 问题和正文之间的间隙
            int tempIconTextSpace = 0;
            // 获取图标布局
            int iconX = 0;
            int iconY = 0;
            
            // Only main subjects, subjects and content generalizations get iconTextSpace between
            // text and connect-map marker; other types put the marker against the text.
            if (data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION) {
                tempIconTextSpace = iconTextSpace;
            }
            
            // Any other layout leaves iconX and iconY at 0 and the text and markers unmoved,
            // though icons and LaTeX are still placed.
            if (layout == IconLayoutType.LAYOUT_LEFT) {
                //图标位置
                if (data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION) {
                    iconX = iconMargin;
                }
                
                // Centres the icons vertically: a bubble 40 high and icons 24 high give iconY = 8,
                // shifted by elementY later.
                iconY = (elementSize.getHeight() - iconSize.getHeight()) / 2;
                //文字位置
                textMindElementContent.x = elementX + iconSize.getWidth() + iconTextSpace + iconMargin;
                textMindElementContent.y = elementY + (elementSize.getHeight() - textMindElementContent.height) / 2;
                //标签位置
                connectMapElementContent.x = textMindElementContent.x + textMindElementContent.width + tempIconTextSpace;
                connectMapElementContent.y = elementY + (elementSize.getHeight() - connectMapElementContent.height) / 2;
                //问题位置
                remarksElementContent.x = connectMapElementContent.x + connectMapElementContent.width + iconSpace;
                // The remarks marker follows the connect-map marker after an iconSpace gap and
                // shares its y.
                remarksElementContent.y = connectMapElementContent.y;
            } else if (layout == IconLayoutType.LAYOUT_RIGHT) {
                //图标位置
                iconX = elementSize2.getWidth() - iconSize.getWidth() - iconMargin;
                
                iconY = (elementSize.getHeight() - iconSize.getHeight()) / 2;
                //文字位置
                textMindElementContent.x = elementX;
                // Text starts at the origin because the icon strip sits at the far right,
                // elementSize2 width minus strip width minus iconMargin.
                textMindElementContent.y = elementY + (elementSize.getHeight() - textMindElementContent.height) / 2;
                //标签位置
                connectMapElementContent.x = textMindElementContent.x + textMindElementContent.width + tempIconTextSpace;
                connectMapElementContent.y = elementY + (elementSize.getHeight() - connectMapElementContent.height) / 2;
                //问题位置
                remarksElementContent.x = connectMapElementContent.x + connectMapElementContent.width + iconSpace;
                remarksElementContent.y = connectMapElementContent.y;
            } else if (layout == IconLayoutType.LAYOUT_TOP) {
                //图标位置
                iconX = (elementSize2.getWidth() - iconSize.getWidth()) / 2;
                
                iconY = iconSpace;
                //文字位置
                textMindElementContent.x = elementX + (elementSize2.getWidth() - textAndRemarksSize.getWidth()) / 2;
                // Text sits just under the icon strip; its x centres the text-and-markers row, so
                // a 200-wide bubble and a 120-wide row give an offset of 40.
                textMindElementContent.y = iconY + iconSize.getHeight() + elementY;
                //标签位置
                connectMapElementContent.x = textMindElementContent.x + textMindElementContent.width + tempIconTextSpace;
                connectMapElementContent.y = textMindElementContent.y + (textAndRemarksSize.getHeight() - connectMapElementContent.height) / 2;
                //问题位置
                remarksElementContent.x = connectMapElementContent.x + connectMapElementContent.width + iconSpace;
                remarksElementContent.y = connectMapElementContent.y;
            }
            //开始计算位置
            for (int i = 0; i < iconElementContents.size(); i++) {
                // Icons form one row: the first at elementX + iconX, each next after the previous
                // right edge plus iconSpace; elementX 10, iconX 4, widths 24 and iconSpace 5 give
                // x = 14, 43, 72.
                IconElementContent iconElementContent = iconElementContents.get(i);
                
                if (i == 0) {
                    iconElementContent.x = elementX + iconX;
                } else {
                    iconElementContent.x = iconElementContents.get(i - 1).x + iconElementContents.get(i - 1).width + iconSpace;
                }
                iconElementContent.y = elementY + iconY;
            }
            
            EdgeInsets textEdgeInsets = getTextEdgeInsets();
            MindElementContent latexSize = data.latexContent;
            latexSize.x = elementX + textEdgeInsets.left;
            // LaTeX starts at the text's left inset, directly below the text, sized from
            // latexOriginalSize.
            latexSize.y = textMindElementContent.y + textMindElementContent.height;
            
            latexSize.width = latexOriginalSize.getWidth();
            latexSize.height = latexOriginalSize.getHeight();
            setMindElementSize(elementSize2.getWidth(), elementSize2.getHeight(), edgeInsets);
        }
    }
}
