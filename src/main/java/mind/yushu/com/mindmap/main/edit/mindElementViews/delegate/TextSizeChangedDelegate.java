/*
 * Callbacks for an outline text editor: reporting text with its measured width and height,
 * measuring a string, beginning and ending editing, exiting edit mode and backward delete.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews.delegate;

import android.util.Size;
import android.widget.EditText;

import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;

public interface TextSizeChangedDelegate {
    void onTextSizeChanged(String str, int w, int h, TextChangeInfo textChangeInfo);

    Size getTextSize(String str);

    void textViewShouldBeginEditing(EditText outlineTextEdit);


    void exitEditing();

    void deleteBackward();

    void textViewShouldEndEditing(EditText outlineTextEdit);
}
