/*
 * Lays out text with a resource icon to its right and a LaTeX block underneath, storing positions
 * and sizes on the contents of data. calculate needs resource content, LaTeX content and a text
 * content, and otherwise returns early. The icon row is measured by includeResourceAndTextSize.
 * The whole box, LaTeX included, comes from includeResourceAndTextAndLatexSize and drives both the
 * margin and setMindElementSize.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

class TextAndResourceAndLatexCalculation extends TextAndLinkCalculation {
    @Override
    public void calculate() {
        if (!data.isContainResourceContent()){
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

        // The icon is square, with its side equal to the caluleTextCGRect() height.
        resourceContent.width =resourceContent.height = caluleTextCGRect().height();

        Size containerSize = includeResourceAndTextAndLatexSize();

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

        MindElementContent latexCotnent = data.latexContent;

        // LaTeX is indented by the text inset's left and starts at the text's bottom edge; its
        // size is copied from latexOriginalSize rather than computed here.
        latexCotnent.x = marginLeft + edgeInsets.left;
        latexCotnent.y = textContent.y + textContent.height;

        latexCotnent.width = latexOriginalSize.getWidth();
        latexCotnent.height = latexOriginalSize.getHeight();

        setMindElementSize(containerSize.getWidth(),containerSize.getHeight(),margin);


    }

    public TextAndResourceAndLatexCalculation(MindElementData data, NodeLayoutType layout) {
        super(data, layout);
    }
}
