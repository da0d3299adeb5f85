/*
 * Holds one element's data and gives subclasses a text inset chosen by element type: 10 for the
 * main subject, 1 for a son subject and 8 for any other type, the same value for left and top.
 */
package mind.yushu.com.mindmap.core.calcule.element;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

abstract public class BaseMindElementCalculation {

    final MindElementData data;

    public BaseMindElementCalculation(MindElementData mindElementData) {
        this.data = mindElementData;
    }

    protected int getTextLeft() {
        switch (data.type) {
            case MAIN_SUBJECT:
                return 10;
            case SON_SUBJECT: {
                return 10 - 9;
            }
            default: {
                return 10 - 2;
            }
        }
    }

    protected int getTextTop() {
        switch (data.type) {
            case MAIN_SUBJECT:
                return 10;
            case SON_SUBJECT: {
                return 10 - 9;
            }
            default: {
                return 10 - 2;
            }
        }
    }


}
