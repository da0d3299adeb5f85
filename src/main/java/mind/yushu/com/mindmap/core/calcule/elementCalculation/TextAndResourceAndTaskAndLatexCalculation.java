/*
 * Lays out text with a resource icon beside it, then LaTeX and a task stacked below, writing each
 * content's position and size. calculate returns unchanged unless resource, task, LaTeX and text
 * content are all present. The icon row comes from includeResourceAndTextSize. The full box comes
 * from getContentSize, and it sets both the margin and the final element size. Because
 * getContentSize is protected, a subclass overriding it changes the box used for both.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

class TextAndResourceAndTaskAndLatexCalculation extends TextAndLinkAndTaskCalculation {
    @Override
    public void calculate() {
        if (!data.isContainResourceContent()){
            return;
        }
        if (data.taskContent == null){
            return;
        }

        if (!data.isContainLatextContent()){
            return;
        }

        //生成基本坐标和尺寸
        MindElementContent textContent = getTextMindElementContent();
        MindElementContent resourceContent = data.resourceContent;
        if (textContent == null){
            return;
        }

        resourceContent.width =resourceContent.height = caluleTextCGRect().height();

        Size containerSize = getContentSize();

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



        MindElementContent latexContent = data.latexContent;
        // Vertical order is text, then LaTeX with no gap, then the task after an extra
        // edgeInsets.top; e.g. text at y 10 and 30 high, LaTeX 40 high and inset top 6 give LaTeX
        // y 40 and task y 86.
        latexContent.x = marginLeft + edgeInsets.left;
        latexContent.y = textContent.y + textContent.height;
        latexContent.width = latexOriginalSize.getWidth();
        latexContent.height = latexOriginalSize.getHeight();

        data.taskContent.x = marginLeft +edgeInsets.left;
        data.taskContent.y = data.latexContent.y + latexOriginalSize.getHeight() + edgeInsets.top;
        data.taskContent.width = taskOriginalSize.getWidth();
        data.taskContent.height = taskOriginalSize.getHeight();


        setMindElementSize(containerSize.getWidth(),containerSize.getHeight(),margin);


    }

    /**
     * Resource, text and task are measured together, then the result is enlarged by addLatexSize
     * to give the full content box.
     */
    protected Size getContentSize() {
        Size size1 = includeResourceAndTextAndTaskSize();

        Size containerSize = addLatexSize(size1);
        return containerSize;
    }

    public TextAndResourceAndTaskAndLatexCalculation(MindElementData data, NodeLayoutType layout) {
        super(data, layout);
    }
}
