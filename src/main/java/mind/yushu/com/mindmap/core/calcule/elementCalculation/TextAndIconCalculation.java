/*
 * Positions a node's text or summary text together with its icons. The text content is taken from
 * textContent or, failing that, from generalizationContent. The combined text-and-icon size gives
 * the margin, and the icon layout decides whether icons sit left, right or above the text. Icon
 * offsets are nudged by half the text's inset, which is dropped for empty text outside editing.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import java.util.ArrayList;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.IconLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

public class TextAndIconCalculation extends BaseMindElementDataCalculation {
    public TextAndIconCalculation(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    @Override
    public void calculate() {
        //文字Mind
        TextContent textContent = this.data.textContent;
        String text = "";
        MindElementContent mindElementContent = null;
        if (null != textContent) {
            text = textContent.text;
            mindElementContent = textContent;
        } else {
            GeneralizationContent generalizationContent = this.data.generalizationContent;
            if (null != generalizationContent) {
                text = generalizationContent.text;
                mindElementContent = generalizationContent;
            }
        }
        // A node with neither text nor summary content is left untouched.
        if (null == mindElementContent) return;

        //包括图标+文字
        Size totalSize = includeIconAndTextSize();
        //图标类型
        IconLayoutType iconLayoutType = getIconLayout();
        //图标总的大小
        Size iconSize = caluleIconElementSize();

        //文字内边距
        EdgeInsets textEdgeInsets = getTextEdgeInsets();
        int textLeft = textEdgeInsets.left;
        int textTop = textEdgeInsets.top;

        //空文本且非编辑状态时不计文字内边距
        if (text.length() == 0 && !this.data.isEdit) {
            // Empty text that is not being edited gets no inset, so the icons are not shifted by
            // half of it below.
            textLeft = 0;
            textTop = 0;
        }

        EdgeInsets margin = getMargin(totalSize);
        int startX = margin.left;
        int startY = margin.top;

        ArrayList<IconElementContent> iconElementContents = this.data.iconElementContents;
        // Without icons, the text takes the margin corner and the method returns before the node
        // size is stored.
        if (iconElementContents == null || iconElementContents.size() == 0) {
            mindElementContent.x = startX;
            mindElementContent.y = startY;
            return;
        }
        int iconX = 0;
        int iconY = 0;
        if (iconLayoutType == IconLayoutType.LAYOUT_LEFT) {
            // Half the left inset is added with integer division: a textLeft of 9 moves the icons
            // 4 to the right.
            iconX = iconMargin + textLeft / 2;
            iconY = (totalSize.getHeight() - iconSize.getHeight()) / 2;

            mindElementContent.x = iconSize.getWidth() + iconTextSpace + iconMargin + startX;
            mindElementContent.y = (totalSize.getHeight() - mindElementContent.height) / 2 + startY;
        } else if (iconLayoutType == IconLayoutType.LAYOUT_RIGHT) {
            // The right layout mirrors this: icons end iconMargin plus half the inset before the
            // block's right edge, and the text starts at the margin.
            iconX = (totalSize.getWidth() - iconSize.getWidth()) - iconMargin - textLeft / 2;
            iconY = (totalSize.getHeight() - iconSize.getHeight()) / 2;
            mindElementContent.x = startX;
            mindElementContent.y = (totalSize.getHeight() - mindElementContent.height) / 2 + startY;
        } else if (iconLayoutType == IconLayoutType.LAYOUT_TOP) {
            iconX = (totalSize.getWidth() - iconSize.getWidth()) / 2;
            iconY = iconSpace + textTop / 2;
            mindElementContent.x = (totalSize.getWidth() - mindElementContent.width) / 2 + startX;
            // The half inset added to iconY is taken back here, so the text top is iconSpace plus
            // the icon height plus startY: iconSpace 4, icon height 24 and startY 10 give 38.
            mindElementContent.y = iconY - textTop / 2 + iconSize.getHeight() + startY;
        }

        // Icons are placed in one row in list order, each after the previous icon's right edge
        // plus iconSpace, all at the same y.
        for (int i = 0; i < iconElementContents.size(); i++) {
            MindElementContent icon = iconElementContents.get(i);
            if (i == 0) {
                icon.x = iconX + startX;
            } else {
                icon.x = iconElementContents.get(i - 1).x + iconElementContents.get(i - 1).width + iconSpace;
            }
            icon.y = iconY + startY;
        }
        setMindElementSize(totalSize.getWidth(), totalSize.getHeight(), margin);
    }
}
