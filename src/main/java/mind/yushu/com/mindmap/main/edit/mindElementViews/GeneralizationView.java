/*
 * A BaseInputView for a generalization element, adding nothing beyond the base constructor.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

public class GeneralizationView extends BaseInputView {
    public GeneralizationView(Context context, MindElementData data) {
        super(context, data);
    }
}
