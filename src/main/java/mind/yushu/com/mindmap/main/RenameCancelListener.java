/*
 * Handles the rename dialog's cancel button. It hides the keyboard through the fragment's
 * onSearchClick and closes the dialog, with no request and no local change.
 */
package mind.yushu.com.mindmap.main;

import android.view.View;
import android.widget.EditText;

import mind.yushu.com.mindmap.baseui.BaseDialogFragment;

class RenameCancelListener implements View.OnClickListener {
    final RenameAction action;
    final EditText input;
    final BaseDialogFragment fragment;

     RenameCancelListener(RenameAction action, EditText input, BaseDialogFragment fragment) {
        this.action = action;
        this.input = input;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        action.homeFragment.onSearchClick(input);
        fragment.dismiss();
    }
}
