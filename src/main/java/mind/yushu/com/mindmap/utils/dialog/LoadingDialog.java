package mind.yushu.com.mindmap.utils.dialog;

import ui.dialog.WaitDialog;

/**
 * The wait dialog under the name the login screen uses.
 */
public class LoadingDialog extends WaitDialog {
}
