/*
 * Lays out text with a resource icon to its right and a task block beneath, setting each content's
 * coordinates and size. calculate needs resource content, a task and a text content, and returns
 * early otherwise. The row holding text and icon is measured by includeResourceAndTextSize. The
 * total box from includeResourceAndTextAndTaskSize determines the margin and is passed with it to
 * setMindElementSize.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

class TextAndResourceAndTaskCalculation  extends TextAndLinkCalculation{
    @Override
    public void calculate() {
        if (!data.isContainResourceContent()){
            return;
        }
        if (data.taskContent == null){
            return;
        }
        MindElementContent textContent = getTextMindElementContent();
        MindElementContent resourceContent = data.resourceContent;
        if (textContent == null){
            return;
        }

        // The icon is square, sized to the caluleTextCGRect() height.
        resourceContent.width =resourceContent.height = caluleTextCGRect().height();

        Size containerSize = includeResourceAndTextAndTaskSize();

        Size resourceContentSize = includeResourceAndTextSize();

        Size resourceSize = new Size(resourceContent.width,resourceContent.height);
        EdgeInsets edgeInsets = getTextEdgeInsets();
        EdgeInsets margin = getMargin(containerSize);
        int marginLeft = margin.left;
        int marginTop = margin.top;

        //计算数据
        int resourceX = resourceContentSize.getWidth() - resourceSize.getWidth() - iconMargin;
        int resourceY = ( resourceContentSize.getHeight() - resourceSize.getHeight()) /2;
        textContent.x = marginLeft;
        textContent.y = marginTop + (resourceContentSize.getHeight() - textContent.height) /2;
        resourceContent.x = marginLeft + resourceX ;
        resourceContent.y = marginTop + resourceY;

        // The task starts at the text's bottom edge, indented by the text inset's left, and its
        // size is copied from taskOriginalSize.
        data.taskContent.x = marginLeft +edgeInsets.left;
        data.taskContent.y = textContent.y + textContent.height;
        data.taskContent.width = taskOriginalSize.getWidth();
        data.taskContent.height = taskOriginalSize.getHeight();


        setMindElementSize(containerSize.getWidth(),containerSize.getHeight(),margin);


    }

    public TextAndResourceAndTaskCalculation(MindElementData data, NodeLayoutType layout) {
        super(data, layout);
    }
}
