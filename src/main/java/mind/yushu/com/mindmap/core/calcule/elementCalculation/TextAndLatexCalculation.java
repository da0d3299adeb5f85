/*
 * Lays out a mind-map node that holds a formula, with or without text. calculate takes the node's
 * text content, or its generalization content if there is no text, and grows the text box to fit
 * the formula. It then gets the margin for that combined box and places the text at the top with
 * the formula directly below it, following the node's alignment. Positions are written straight
 * into the content objects held by the node data, and the node size is set last.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import android.util.Size;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

public class TextAndLatexCalculation extends TextCalculation {
    public TextAndLatexCalculation(MindElementData data, NodeLayoutType layoutType) {
        super(data, layoutType);
    }

    /**
     * Takes the layout type from the node data itself.
     */
    public TextAndLatexCalculation(MindElementData data) {
        this(data, data.layout);
    }

    @Override
    public void calculate() {
        // Nodes without formula content are left untouched, so any earlier positions stay as they
        // are.
        if (!data.isContainLatextContent()) {
            return;
        }
        MindElementContent textMindElementContent = null;
        String content = "";
        TextContent textContent = data.textContent;
        if (textContent != null) {
            textMindElementContent = textContent;
            content = textContent.text;
        } else {
            GeneralizationContent generalizationContent = data.generalizationContent;
            if (generalizationContent != null) {
                textMindElementContent = generalizationContent;
                content = generalizationContent.text;
            }
        }
        if (textMindElementContent == null) {
            return;
        }

        EdgeInsets padding = getTextEdgeInsets();
        boolean isContain = false;
        // Empty text still takes room while the node is being edited. Otherwise the text box
        // counts as zero wide and zero high.
        if (content.length() > 0 || this.data.isEdit) {
            isContain = true;
        }
        Size textSize = new Size(isContain ? textMindElementContent.width : 0, isContain ? textMindElementContent.height : 0);
        // Every alignment below is measured against this combined width, so the box must be grown
        // before the margin is taken.
        textSize = this.addLatexSize(textSize);

        EdgeInsets margin = getMargin(textSize);

        if (isContain) {
            switch (data.alignmentType) {
                case RIGHT:
                    textMindElementContent.x = margin.left + textSize.getWidth() - textMindElementContent.width;
                    textMindElementContent.y = margin.top;

                    data.latexContent.x = margin.left + textSize.getWidth() - latexOriginalSize.getWidth();
                    data.latexContent.y = textMindElementContent.y + textMindElementContent.height;
                    break;
                case MIDDLE:
                    // The spare width is split evenly. With margin.left 10, box width 200 and text
                    // width 120, text x = 10 + 40 = 50. A 160-wide formula gets x = 10 + 20 = 30.
                    // Integer division drops an odd pixel.
                    textMindElementContent.x = margin.left + (textSize.getWidth() - textMindElementContent.width) / 2;
                    textMindElementContent.y = margin.top;

                    data.latexContent.x = margin.left + (textSize.getWidth() - latexOriginalSize.getWidth()) / 2;
                    data.latexContent.y = textMindElementContent.y + textMindElementContent.height;
                    break;
                default:        //居左
                    textMindElementContent.x = margin.left;
                    textMindElementContent.y = margin.top;

                    // For left alignment, the formula is indented by the text padding while the
                    // text starts right at the margin.
                    data.latexContent.x = margin.left + padding.left;
                    data.latexContent.y = textMindElementContent.y + textMindElementContent.height;
                    break;
            }
        } else { //不包含文字
            // With no text, the formula sits at the top-left of the box, offset by both the margin
            // and the padding.
            data.latexContent.x = margin.left + padding.left;
            data.latexContent.y = margin.top + padding.top;
        }
        data.latexContent.width = latexOriginalSize.getWidth() ;
        data.latexContent.height = latexOriginalSize.getHeight() ;
        // Called only after every content position is set, using the combined box and its margin.
        setMindElementSize(textSize.getWidth(), textSize.getHeight(), margin);
    }


}
