/*
 * A centered dialog built from a given content view and theme. Its dismissal can be handed to a
 * pre-dismiss listener, and its back press can first run a command.
 */
package mind.yushu.com.mindmap.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import mind.yushu.com.mindmap.core.common.Command;
import app.ui2.LogUtils;

public class ShanLiaoBaseAlertDialog extends Dialog {

    private OnPreDismissListener preDismissListener;

    private Command backCommand;

    public ShanLiaoBaseAlertDialog( Context context, View view, int themeResId) {
        super(context, themeResId);
        setContentView(view);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        w.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // With a listener set, dismiss only notifies it and does not close the dialog itself;
        // otherwise any exception from closing is logged, not thrown.
        if (preDismissListener != null){
            preDismissListener.onPreDismiss();
        }else {
            try {
                super.dismiss();
            }catch (Exception e){
                LogUtils.d(e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(backCommand != null){
            backCommand.execute();
        }
        // The command runs before the default back handling, which still happens afterwards.
        super.onBackPressed();
    }

    public interface OnPreDismissListener{
        void onPreDismiss();
    }

}
