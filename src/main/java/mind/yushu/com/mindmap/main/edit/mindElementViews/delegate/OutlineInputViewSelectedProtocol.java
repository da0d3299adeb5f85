/*
 * Callbacks an outline input view uses to report becoming selected, a new line with its text, and
 * a backward delete.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews.delegate;

import mind.yushu.com.mindmap.main.edit.mindElementViews.OutlineInputView;

public interface OutlineInputViewSelectedProtocol {
    void setSelectOutlineInputView(OutlineInputView inputView);

    void onNewLine(OutlineInputView inputView, String  s);

    void inputDeleteBackward(OutlineInputView inputView);
}
