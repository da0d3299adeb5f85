/*
 * Places text and a square resource icon in one row and records the node's size. calculate does
 * nothing without resource content. It takes data.textContent, or data.generalizationContent when
 * that is null, and stops if both are null. The row size from includeResourceAndTextSize feeds
 * getMargin, all positions are shifted by margin.left and margin.top, and setMindElementSize gets
 * the row size with the margin.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

class TextAndResourceCalculation extends BaseMindElementDataCalculation {
    @Override
    public void calculate() {
        if (!data.isContainResourceContent()){
            return;
        }
        //生成基本坐标和尺寸
        MindElementContent resourceContent = data.resourceContent;
        MindElementContent textContent = data.textContent;
        if (textContent == null){
            textContent = data.generalizationContent;
            if (textContent == null){
                return;
            }
        }

        resourceContent.width =resourceContent.height = caluleTextCGRect().height();

        Size containerSize = includeResourceAndTextSize();

        Size resourceSize = new Size(resourceContent.width,resourceContent.height);
        EdgeInsets margin = getMargin(containerSize);
        int marginLeft = margin.left;
        int marginTop = margin.top;

        //计算数据
        int resourceX = containerSize.getWidth() - resourceSize.getWidth() - iconMargin;
        int resourceY = ( containerSize.getHeight() - resourceSize.getHeight()) /2;
        textContent.x = marginLeft;
        textContent.y = marginTop + (containerSize.getHeight() - textContent.height) /2;
        resourceContent.x = marginLeft + resourceX ;
        resourceContent.y = marginTop + resourceY;

        setMindElementSize(containerSize.getWidth(),containerSize.getHeight(),margin);
    }

    public TextAndResourceCalculation(MindElementData data, NodeLayoutType layout) {
        super(data, layout);
    }
}
