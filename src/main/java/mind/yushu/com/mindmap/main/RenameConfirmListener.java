/*
 * Handles the rename dialog's confirm button. It hides the keyboard, closes the dialog and then
 * sends the new alias to the server for the cell's server id. The result reaches
 * AliasUpdateListener, which stores the alias locally and sorts the list again.
 */
package mind.yushu.com.mindmap.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.ui.ApiUrls;

import mind.yushu.com.mindmap.baseui.BaseDialogFragment;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.StorageManager;

import kotlin.Pair;

class RenameConfirmListener implements View.OnClickListener {
    final RenameAction action;
    final EditText input;
    final BaseDialogFragment fragment;

     RenameConfirmListener(RenameAction action, EditText input, BaseDialogFragment fragment) {
        this.action = action;
        this.input = input;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) HomeFragment.getHostActivity(action.homeFragment).
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0); //强制隐藏键盘
        fragment.dismiss();

        try {
            // The cell's serverId is used if present. Otherwise it is looked up from local storage
            // by detailsId.
            String serverId = action.cell.serverId;
            if (TextUtils.isEmpty(serverId)) {
                serverId = StorageManager.get().getMindDetailsServerId(action.cell.detailsId);
            }
            // With no server id found, nothing is sent and the name stays unchanged locally. Any
            // exception is printed.
            if (!TextUtils.isEmpty(serverId)) {
                KHttp.INSTANCE.api(ApiUrls.Companion.getAliasUrl())
                        .showErrorToast(true)
                        .put(new Pair<>("entityId", serverId))
                        .put(new Pair<>("alias", input.getText().toString()))
                        .jarBuild(String.class, new AliasUpdateListener(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
