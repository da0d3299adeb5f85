/*
 * Places a text content above a task block, aligns both by data.alignmentType, and records the
 * node's size. calculate needs a task, plus data.textContent or, failing that,
 * data.generalizationContent. The container comes from getSize, which passes the text's own size
 * through addTaskSize. Because getSize is protected and called dynamically, a subclass overriding
 * it changes the container. getMargin and setMindElementSize then work from that container.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

public class TextAndTaskCalculation extends  BaseMindElementDataCalculation{
    public TextAndTaskCalculation(MindElementData data, NodeLayoutType layout) {
        super(data, layout);
    }

    @Override
    public void calculate() {
        //生成基本坐标和尺寸
        if (data.taskContent == null){
            return;
        }
        MindElementContent textContent = data.textContent;
        if (textContent == null){
            textContent = data.generalizationContent;
            if (textContent == null) {
                return;
            }
        }

        EdgeInsets edgeInsets = getTextEdgeInsets();
        Size containerSize = getSize();
        EdgeInsets margin = getMargin(containerSize);
        // Text always sits at margin.top and the task starts at the text's bottom with no gap;
        // alignment changes only x.
        switch (data.alignmentType){
            // RIGHT lines up the right edges of text and task with the container's right edge;
            // e.g. a 180-wide container, 100-wide text and margin.left 10 give text x 90.
            case  RIGHT:
                textContent.x = margin.left + containerSize.getWidth()-textContent.width;
                textContent.y = margin.top;
                data.taskContent.x = margin.left +
                        containerSize.getWidth()-taskOriginalSize.getWidth();
                data.taskContent.y = textContent.y + textContent.height;
                break;
            case MIDDLE:
                textContent.x = margin.left + (containerSize.getWidth()-textContent.width) /2;
                textContent.y = margin.top;
                data.taskContent.x = margin.left +
                        (containerSize.getWidth()-taskOriginalSize.getWidth()) /2;
                data.taskContent.y = textContent.y + textContent.height;
                break;
            // Left and unmatched alignments keep the text at margin.left and indent the task by
            // the text inset's left.
            default:
                textContent.x = margin.left;
                textContent.y = margin.top;
                data.taskContent.x = margin.left + edgeInsets.left;
                data.taskContent.y = textContent.y + textContent.height;
                break;
        }


        data.taskContent.width = taskOriginalSize.getWidth();
        data.taskContent.height = taskOriginalSize.getHeight();



        setMindElementSize(containerSize.getWidth(),containerSize.getHeight(),margin);





    }

    /**
     * The base size is that of the text content, or the generalization content when textContent is
     * null, extended by addTaskSize.
     */
    protected Size getSize(){
        MindElementContent textContent = data.textContent;
        if (textContent == null){
            textContent = data.generalizationContent;
            if (textContent == null) {
                textContent = null;
            }
        }
        return addTaskSize(new Size(textContent.width,textContent.height));
    }


    /**
     * Reads the layout from data.layout.
     */
    public TextAndTaskCalculation(MindElementData data) {
        super(data,data.layout);
    }

}
