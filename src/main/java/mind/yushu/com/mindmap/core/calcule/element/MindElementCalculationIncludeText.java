/*
 * Places an element's text inside its outline and sizes the element around it: the text's x and y
 * become a per-shape inset, and the element grows by that inset on each side.
 */
package mind.yushu.com.mindmap.core.calcule.element;

import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

public class MindElementCalculationIncludeText extends BaseMindElementCalculation {


    public MindElementCalculationIncludeText(MindElementData mindElementData) {
        super(mindElementData);
    }

    public void includeText() {
        MindElementContent textMindElementContent = data.textContent;
        if (data.textContent == null) textMindElementContent = null;
        // With no text content, the element's position and size are left as they were.
        if (textMindElementContent == null) return;

        int left = getTextLeft();
        int top = getTextTop();
        // Cloud insets 6 on both axes, Hexagon insets 6 (son subject) or 4 across with none
        // vertically, and any other shape insets 0.
        switch (data.mindElementShape) {
            case Cloud:
                left = 6;
                top = 6;
                break;
            case Hexagon:
                if (data.type == MindElementType.SON_SUBJECT) {
                    left = 6;
                } else {
                    left = 4;
                }
                top = 0;
                break;
            default:
                left = 0;
                top = 0;
                break;
        }

        textMindElementContent.x = left;
        textMindElementContent.y = top;
        // The inset counts twice, once per side: 100x20 text in a Cloud gives a 112x32 element.
        data.width = textMindElementContent.width + left * 2;
        data.height = textMindElementContent.height + top * 2;


    }

}
