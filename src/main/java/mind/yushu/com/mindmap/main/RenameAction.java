/*
 * Fills the rename dialog's view when it is created. It sets the title, pre-fills the field with
 * the alias (or the name when there is no alias), puts the cursor at the end, and attaches the
 * cancel and confirm listeners. It also carries the fragment and cell that the confirm listener
 * and AliasUpdateListener read through it.
 */
package mind.yushu.com.mindmap.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseDialogFragment;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;

class RenameAction implements BaseDialogFragment.Action {
    final HomeFragment homeFragment;
    final UseHistoryCell cell;

     RenameAction(HomeFragment homeFragment, UseHistoryCell cell) {
        this.homeFragment = homeFragment;
        this.cell = cell;
    }

    @Override
    public void doFuncOnCreate(final BaseDialogFragment dr, View v) {
        TextView vTitle = (TextView) v.findViewById(R.id.tv_title_input_edit_text);
        vTitle.setText(R.string.Global_Rename);

        final EditText nameEdt = (EditText) v.findViewById(R.id.et_input_edit_text);
        // An empty alias falls back to the cell name, so the field never starts blank for a named
        // cell.
        if (TextUtils.isEmpty(cell.alias)) {
            nameEdt.setText(cell.name);
        } else {
            nameEdt.setText(cell.alias);
        }
        nameEdt.setSelection(nameEdt.getText().length());

        v.findViewById(R.id.btn_cancel_input_edit_text).setOnClickListener(new RenameCancelListener(this, nameEdt, dr));
        v.findViewById(R.id.btn_submit_input_edit_text).setOnClickListener(new RenameConfirmListener(this, nameEdt, dr));
    }
}
