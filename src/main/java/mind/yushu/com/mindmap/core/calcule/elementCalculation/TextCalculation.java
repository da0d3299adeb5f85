/*
 * Handles a node with only text, placing the text content at the margin offset and using its own
 * size as the container. The generalization content is used when textContent is null. getMargin is
 * computed from that size and passed with the text's width and height to setMindElementSize. With
 * neither content present, nothing changes.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

/**
 * 纯文本计算
 */
public class TextCalculation extends BaseMindElementDataCalculation{
    public TextCalculation(MindElementData data, NodeLayoutType layout) {
        super(data, layout);
    }

    @Override
    public void calculate() {

        MindElementContent textContent = data.textContent;
        if (textContent == null){
            textContent = data.generalizationContent;
            if (textContent == null) {
                return;
            }
        }


        // The container is exactly the text's size; no icon or extra block enlarges it.
        Size containerSize = new Size(textContent.width,textContent.height);
        EdgeInsets margin = getMargin(containerSize);


        textContent.x = margin.left;
        textContent.y = margin.top;


        setMindElementSize(textContent.width,textContent.height,margin);



    }


    /**
     * This variant reads the layout from data.layout.
     */
    public TextCalculation(MindElementData data) {
        super(data,data.layout);
    }
}
