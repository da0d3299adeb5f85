/*
 * Saves a rename once the server answers it. On a response it stores the edited text as the cell's
 * alias in local storage and on the cell itself, redraws the home list and sorts it again by the
 * saved order rule. It reads the fragment, the cell and the text field through the confirm
 * listener, so that field must still hold the text that was sent.
 */
package mind.yushu.com.mindmap.main;

import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.core.storage.UISaveDb;

class AliasUpdateListener extends KHttp.Listen<String> {
    final RenameConfirmListener confirm;

     AliasUpdateListener(RenameConfirmListener confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Storage is written before the in-memory cell, and both use the field's current text.
            // The catch keeps a failure here inside the callback and leaves the rest of these
            // steps undone.
            StorageManager.get().saveMyMindAliasById(confirm.action.cell.id, confirm.input.getText().toString());
            confirm.action.cell.alias = confirm.input.getText().toString();
            HomeFragment.getMindListView(confirm.action.homeFragment).getAdapter().notifyDataSetChanged();
            confirm.action.homeFragment.updateListOrder(UISaveDb.getMainOrderRult());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int code, String message) {

    }
}
