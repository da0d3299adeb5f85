/*
 * Stacks text, a LaTeX block and a task block vertically and aligns them left, right or centre
 * according to data.alignmentType. calculate requires LaTeX content, a task, and either
 * textContent or generalizationContent, and otherwise returns without changes. The container comes
 * from the overridden getSize, and getMargin turns it into margins. Positions are written first,
 * and the LaTeX and task sizes are then copied from the inherited original sizes. Finally
 * setMindElementSize receives the container and margin.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

class TextAndTaskAndLatexCalculation extends TextAndTaskCalculation {
    public TextAndTaskAndLatexCalculation(MindElementData data, NodeLayoutType layout) {
        super(data, layout);
    }

    @Override
    public void calculate() {
        //生成基本坐标和尺寸
        if (!data.isContainLatextContent()){
            return;
        }
        if (data.taskContent == null){
            return;
        }
        MindElementContent latexContent = data.latexContent;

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
        EdgeInsets edgeInsets1 = getTextEdgeInsets();
        // Vertical placement is the same in every branch: text at margin.top, LaTeX right under
        // the text, and the task after the LaTeX height plus the inset top. Only x differs between
        // branches.
        switch (data.alignmentType){
            case  RIGHT:
                // For RIGHT, each block's right edge meets the container's right edge.
                textContent.x = margin.left + containerSize.getWidth()-textContent.width;
                textContent.y = margin.top;

                latexContent.x = margin.left +
                        containerSize.getWidth()-latexOriginalSize.getWidth();
                latexContent.y = textContent.y + textContent.height;
                data.taskContent.x = margin.left +
                        containerSize.getWidth()-taskOriginalSize.getWidth();
                data.taskContent.y = latexContent.y + latexOriginalSize.getHeight() + edgeInsets1.top;
                break;
            // Each block is centred horizontally in the container; e.g. a 200-wide container,
            // 120-wide text and margin.left 10 give text x 50, and an odd gap rounds down.
            case MIDDLE:
                textContent.x = margin.left + (containerSize.getWidth()-textContent.width) /2;
                textContent.y = margin.top;

                latexContent.x = margin.left +
                         (containerSize.getWidth()-latexOriginalSize.getWidth()) /2;
                latexContent.y = textContent.y + textContent.height;

                data.taskContent.x = margin.left +
                        (containerSize.getWidth()-taskOriginalSize.getWidth()) /2;
                data.taskContent.y = latexContent.y + latexOriginalSize.getHeight() + edgeInsets1.top;
                break;
            // Any other alignment keeps the text at the left margin and indents LaTeX and task by
            // the text inset's left.
            default:
                textContent.x = margin.left;
                textContent.y = margin.top;
                latexContent.x = margin.left + edgeInsets.left;
                latexContent.y = textContent.y + textContent.height;

                data.taskContent.x = margin.left + edgeInsets.left;
                data.taskContent.y = latexContent.y + latexOriginalSize.getHeight() + edgeInsets1.top;
                break;
        }

        // The branches position blocks using latexOriginalSize and taskOriginalSize directly, so
        // these widths and heights can be copied after the switch.
        latexContent.width = latexOriginalSize.getWidth();
        latexContent.height = latexOriginalSize.getHeight();
        data.taskContent.width = taskOriginalSize.getWidth();
        data.taskContent.height = taskOriginalSize.getHeight();

        setMindElementSize(containerSize.getWidth(),containerSize.getHeight(),margin);
    }

    /**
     * Extends the parent's text-plus-task size with the LaTeX block through addLatexSize, so
     * calculate's container covers all three.
     */
    @Override
    protected Size getSize() {
        return addLatexSize(super.getSize());
    }

    /**
     * Takes the layout from data.layout instead of a separate argument.
     */
    public TextAndTaskAndLatexCalculation(MindElementData data ) {
        super(data,data.layout);
    }
}
