/*
 * Lays out a node with text, icons, a remarks marker and a LaTeX block, writing positions and
 * sizes into the content objects held by data. The remarks marker becomes a square sized from the
 * text height; inherited helpers give the full bubble size (with LaTeX), the smaller
 * icon-text-remarks size and the icon-strip size. Icons, text and marker are placed by icon
 * layout, the LaTeX block goes under the text, and setMindElementSize stores the bubble with its
 * margins.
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

class TextAndIconAndRemarksAndLatexCalculation extends TextAndIconAndRemarksCalculation {
    public TextAndIconAndRemarksAndLatexCalculation(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {
        // Acts only when remarks and LaTeX content both exist; otherwise nothing is changed.
        if (data.isContainRemarksContent() && data.isContainLatextContent()) {
            MindElementContent textMindElementContent = getTextMindElementContent();
            MindElementContent remarksMindElementContent = data.remarksElementContent;
            // The marker is a square as tall as the text rectangle, so a rect 18 high gives an 18
            // x 18 marker.
            int mWidth = caluleTextCGRect().height();
            remarksMindElementContent.width = mWidth;
            remarksMindElementContent.height = mWidth;
            // 当前气泡的大小
            Size elementSize = includeIconAndTextRemarksAndLatexSize();
            // 正文和问题的大小
            Size textAndRemarksSize = includeIconAndTextRemarksSize();
            // 气泡布局
            IconLayoutType layout = getIconLayout();
            // 图标、内容、边距
            Size iconSize = caluleIconElementSize();
            // 边距
            EdgeInsets edgeInsets = getMargin(elementSize);
            
            // The margins come from the full bubble including LaTeX, but icons, text and marker
            // are centred within textAndRemarksSize, the upper part without the LaTeX block.
            int elementX = edgeInsets.left;
            int elementY = edgeInsets.top;
            
            ArrayList<IconElementContent> iconElementContents = data.iconElementContents;
            // With no icons, the text goes to the margin origin and the method returns; marker,
            // LaTeX and bubble size are left untouched.
            if (iconElementContents == null || iconElementContents.size() == 0) {
                textMindElementContent.x = elementX;
                textMindElementContent.y = elementY;
                return;
            }
            // 正文和问题的大小
            Size textAndIconSize = includeRemarksAndTextSize();
            // 问题和正文之间的间隙
            int tempIconTextSpace = 0;
            // 获取图标布局
            int iconX = 0;
            int iconY = 0;
            
            // The text-to-marker gap is iconTextSpace only for main subjects, subjects and content
            // generalizations, otherwise 0.
            if (data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION) {
                tempIconTextSpace = iconTextSpace;
            }
            
            if (layout == IconLayoutType.LAYOUT_LEFT) {
                //图标位置
                if (data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION) {
                    iconX = iconMargin;
                }
                
                // Icons are centred in the upper part's height: 36 high with 24-high icons gives
                // iconY = 6.
                iconY = (textAndRemarksSize.getHeight() - iconSize.getHeight()) / 2;
                //文字位置
                textMindElementContent.x = elementX + iconSize.getWidth() + iconTextSpace + iconMargin;
                textMindElementContent.y = elementY + (textAndRemarksSize.getHeight() - textMindElementContent.height) / 2;
                //问题位置
                remarksMindElementContent.x = textMindElementContent.x + textMindElementContent.width + tempIconTextSpace;
                // The marker is centred in the same height, beside the text's right edge plus the
                // gap.
                remarksMindElementContent.y = elementY + (textAndRemarksSize.getHeight() - remarksMindElementContent.height) / 2;
            } else if (layout == IconLayoutType.LAYOUT_RIGHT) {
                //图标位置
                iconX = textAndRemarksSize.getWidth() - iconSize.getWidth() - iconMargin;
                
                // On the right, the icon strip ends iconMargin short of the upper part's width and
                // the text starts at the origin.
                iconY = (textAndRemarksSize.getHeight() - iconSize.getHeight()) / 2;
                //文字位置
                textMindElementContent.x = elementX;
                textMindElementContent.y = elementY + (textAndRemarksSize.getHeight() - textMindElementContent.height) / 2;
                //问题位置
                remarksMindElementContent.x = textMindElementContent.x + textMindElementContent.width + tempIconTextSpace;
                remarksMindElementContent.y = elementY + (textAndRemarksSize.getHeight() - remarksMindElementContent.height) / 2;
            } else if (layout == IconLayoutType.LAYOUT_TOP) {
                //图标位置
                iconX = (textAndRemarksSize.getWidth() - iconSize.getWidth()) / 2;
                
                iconY = iconSpace;
                //文字位置
                textMindElementContent.x = elementX + (textAndRemarksSize.getWidth() - textAndIconSize.getWidth()) / 2;
                // On top, the text starts right below the icon row (iconSpace + strip height),
                // centred by the width gap between upper part and text-plus-marker row.
                textMindElementContent.y = iconY + iconSize.getHeight() + elementY;
                //问题位置
                remarksMindElementContent.x = textMindElementContent.x + textMindElementContent.width + tempIconTextSpace;
                remarksMindElementContent.y = textMindElementContent.y + (textAndIconSize.getHeight() - remarksMindElementContent.height) / 2;
            }
            //开始计算位置
            for (int i = 0; i < iconElementContents.size(); i++) {
                // Icons chain left to right, each starting iconSpace after the previous right
                // edge, all at one y.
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
            // LaTeX sits at the text's left inset, immediately below the text, sized from
            // latexOriginalSize.
            latexSize.y = textMindElementContent.y + textMindElementContent.height;
            latexSize.width = latexOriginalSize.getWidth();
            latexSize.height = latexOriginalSize.getHeight();
            // The stored size is the full bubble including LaTeX, with the margins from getMargin.
            setMindElementSize(elementSize.getWidth(), elementSize.getHeight(), edgeInsets);
        }
    }
}
