/*
 * Adds nothing to BaseInputView; it only passes the context and line node through to the base
 * constructor.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;

public class SonSubjectInputView extends BaseInputView{

    public SonSubjectInputView(Context context, LineMindTypeNode mindTypeNode) {
        super(context, mindTypeNode);
    }

}
