/*
 * Main subject input that adds nothing to BaseInputView beyond passing context and data to its
 * constructor.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

public class MainSubjectInputView extends BaseInputView {
    public MainSubjectInputView(Context context, MindElementData data) {
        super(context, data);
    }

}
