/*
 * Adds no behaviour of its own; the context and line node go straight to the BaseInputView
 * constructor.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;

public class SubjectInputView extends BaseInputView{

    public SubjectInputView(Context context, LineMindTypeNode mindTypeNode) {
        super(context, mindTypeNode);
    }

}
