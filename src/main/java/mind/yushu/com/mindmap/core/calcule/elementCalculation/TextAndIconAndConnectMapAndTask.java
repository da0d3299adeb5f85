/*
 * Lays out a node holding text, icons, a connect-map marker and a task block by writing x/y, and
 * some sizes, into the content objects of the MindElementData passed in. calculate first makes the
 * connect-map marker a square as high as the text rectangle. It then reads the total size, the
 * text-plus-marker size, the icon layout, the icon size and the margin from inherited helpers.
 * When icons exist it places text, marker and icons by the icon layout, puts the task block under
 * the text and stores the final size with its margin. Positions come from sizes already on the
 * content objects, such as textContent.width and height.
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

/**
 * 文字、图片、连接和任务内容计算
 */

class TextAndIconAndConnectMapAndTask extends TextAndIconAndConnectMap {


    public TextAndIconAndConnectMapAndTask(MindElementData data, NodeLayoutType nodeLayoutType) {
        super(data, nodeLayoutType);
    }

    @Override
    public void calculate() {
        // Nothing changes when the node has no connect-map content, so any positions set earlier
        // stay as they are.
        if (!data.isContainConnectMapContent()) {
            return;
        }
        MindElementContent textContent;
        textContent = getTextMindElementContent();
        // getTextMindElementContent can return null; the method then stops before writing any
        // position.
        if (textContent == null) {
            return;
        }
        MindElementContent connectMapElementContent = data.connectMapElementContent;
        // The marker side equals the text rectangle height, e.g. a rect 30 high gives a 30x30
        // marker; it is set before the size helpers below run, so any helper reading the marker
        // sees the new value.
        connectMapElementContent.height = connectMapElementContent.width = caluleTextCGRect().height();
        Size size = includeIconAndTextConnectMapAndTaskSize();
        Size textConnectSize = includeIconAndTextConnectMapSize();
        IconLayoutType iconLayoutType = getIconLayout();
        Size iconSize = caluleIconElementSize();
        // The margin is derived from the total size, and its left and top become x0 and y0, which
        // are added to every position below.
        EdgeInsets margin = getMargin(size);
        int x0 = margin.left;
        int y0 = margin.top;
        ArrayList<IconElementContent> iconElementContentArrayList;
        iconElementContentArrayList = data.iconElementContents;
        if (iconElementContentArrayList == null || iconElementContentArrayList.size() == 0) {
            textContent.x = x0;
            textContent.y = y0;
        } else {
            int iconX = 0;
            int iconY = 0;
            Size textContentSize = includeConnectMapAndTextSize();
            int connectMapSpace = 0;
            MindElementType type = data.type;
            // Only main subjects, subjects and content generalizations get an iconTextSpace gap
            // between text and marker; other types put the marker right after the text.
            if (type == MindElementType.MAIN_SUBJECT || type == MindElementType.SUBJECT || type == MindElementType.CONTENT_GENERALIZATION) {
                connectMapSpace = iconTextSpace;
            }
            if (iconLayoutType == IconLayoutType.LAYOUT_LEFT) {
                iconX = type == MindElementType.MAIN_SUBJECT || type == MindElementType.SUBJECT || type == MindElementType.CONTENT_GENERALIZATION ? iconMargin  : 0;
                // Icons are centred in the text-and-marker height with integer division, e.g.
                // heights 41 and 24 give (41-24)/2 = 8.
                iconY = ((textConnectSize.getHeight() - iconSize.getHeight()) / 2);
                // Text starts after the icon width, the icon-text gap and iconMargin, shifted by
                // x0.
                textContent.x = iconSize.getWidth()+ iconTextSpace  + iconMargin + x0;
                textContent.y = (textConnectSize.getHeight() - textContent.height)/2  + y0;
                connectMapElementContent.x = textContent.x + textContent.width + connectMapSpace;
                connectMapElementContent.y = (textConnectSize.getHeight() - connectMapElementContent.height)/2  + y0;
            }else if (iconLayoutType == IconLayoutType.LAYOUT_RIGHT) {
                // The right layout pins the icon to the right edge of the text-and-marker area,
                // inset by iconMargin, while text starts at x0.
                iconX = ((textConnectSize.getWidth() - iconSize.getWidth()) - iconMargin);
                iconY =((textConnectSize.getHeight() - iconSize.getHeight()) / 2);
                textContent.x =  x0;
                textContent.y = (textConnectSize.getHeight() - textContent.height)/2 + y0;
                connectMapElementContent.x = textContent.x + textContent.width + connectMapSpace;
                connectMapElementContent.y = (textConnectSize.getHeight() - connectMapElementContent.height)/2  + y0;
            } else if (iconLayoutType == IconLayoutType.LAYOUT_TOP) {
                iconX = ((textConnectSize.getWidth() - iconSize.getWidth()) / 2);
                iconY = iconSpace;
                // The top layout centres the text-plus-marker row horizontally using
                // includeConnectMapAndTextSize and puts it below the icon row, which starts
                // iconSpace from the top.
                textContent.x = (textConnectSize.getWidth() - textContentSize.getWidth()) / 2 + x0;
                textContent.y = iconSize.getHeight() + iconY + y0;
                connectMapElementContent.x = textContent.x + textContent.width + connectMapSpace;
                connectMapElementContent.y = textContent.y + (textContentSize.getHeight() - connectMapElementContent.height) / 2;
            }
            // Icons form one row: the first at x0 + iconX, each later one at the previous x +
            // previous width + iconSpace; e.g. x0 10, iconX 6, width 20, iconSpace 4 gives 16,
            // then 40.
            for (int i = 0; i < iconElementContentArrayList.size(); i++) {
                IconElementContent iconElementContent;
                iconElementContent = iconElementContentArrayList.get(i);
                if (i == 0) {
                    iconElementContent.x = x0 + iconX;
                } else {
                    iconElementContent.x = iconElementContentArrayList.get(i - 1).x + iconElementContentArrayList.get(i - 1).width + iconSpace;
                }
                iconElementContent.y = iconY + y0;
            }


            EdgeInsets targetInsets = getTextEdgeInsets();
            MindElementContent taskContent = data.taskContent;
            // The task block lines up with the text's left inset, sits right under the text and
            // takes its stored original size.
            taskContent.x = x0 + targetInsets.left;
            taskContent.y = textContent.y + textContent.height;
            taskContent.width = taskOriginalSize.getWidth();
            data.taskContent.height = taskOriginalSize.getHeight();
            // Stores the total size and margin as the element's final dimensions.
            setMindElementSize(size.getWidth(), size.getHeight(), margin);
        }
    }
}
