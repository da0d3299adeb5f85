/*
 * Lays out an element holding statistics by picking a chart calculator from the content's chart
 * type and running it on the same data and layout type; all sizing and placement happen inside
 * that calculator.
 */
package mind.yushu.com.mindmap.core.calcule.elementCalculation;

import mind.yushu.com.mindmap.core.calcule.elementCalculation.widget.CakeShapeCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.widget.ColumnarCalculation;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.StatisticsChapeType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsContent;

public class StatisticsCalculation extends BaseMindElementDataCalculation {
    public StatisticsCalculation(MindElementData mindElementData, NodeLayoutType nodeLayoutType) {
        super(mindElementData, nodeLayoutType);
    }

    @Override
    public void calculate() {
        // Elements without statistics content are skipped.
        if (!data.isStatisticsContent()) return;
        StatisticsContent s = data.statisticsContent;
        // A missing chart type is written back into the content as CakeShape_1, so the switch and
        // later passes see a concrete value.
        if (s.type == null) {
            s.type = StatisticsChapeType.CakeShape_1;
        }
        switch (s.type) {
            // All five cake shapes share CakeShapeCalculation, and the three histograms share
            // ColumnarCalculation.
            case CakeShape_1:
            case CakeShape_2:
            case CakeShape_3:
            case CakeShape_4:
            case CakeShape_5: {
                CakeShapeCalculation cakeShape = new CakeShapeCalculation(data, nodeLayoutType);
                cakeShape.calculate();
                break;
            }
            case Histogram_1:
            case Histogram_2:
            case Histogram_3: {
                ColumnarCalculation columnar = new ColumnarCalculation(data, nodeLayoutType);
                columnar.calculate();
                break;
            }
            // Any other chart type falls back to the cake-shape layout, the same as an unset type.
            default:
                CakeShapeCalculation cakeShape = new CakeShapeCalculation(data, nodeLayoutType);
                cakeShape.calculate();
                break;
        }
    }
}
