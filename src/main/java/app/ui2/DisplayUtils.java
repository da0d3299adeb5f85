package app.ui2;

import android.widget.EditText;

/**
 * The display helpers under the name some screens use for them; each one is the AppUiUtils or
 * ToastUtils helper of the same job.
 */
public class DisplayUtils {

    public static int statusBarHeight() {
        return Math.max(0, AppUiUtils.getStatusBarHeight());
    }

    public static int getTopBarHeight() {
        return statusBarHeight();
    }

    public static void setCursorColor(EditText editText, int color) {
        AppUiUtils.setCursorColor(editText, color);
    }

    public static void showToast(String message) {
        ToastUtils.showToast(message);
    }

    public static void toast(String message) {
        ToastUtils.showToast(message);
    }

    public static void showToastByRes(int resId) {
        ToastUtils.showToast(resId);
    }
}
