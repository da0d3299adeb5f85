package app.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.MindMapApplication;

/**
 * Short toasts from any thread. One Toast is reused, so a new message replaces the one showing;
 * the toast is always made and shown on the main thread. An empty message shows nothing.
 */
public class ToastUtils {

    private static Toast toast;

    public static void showToast(final Context context, final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        final Context ctx = context != null ? context.getApplicationContext() : MindMapApplication.getAppContext();
        if (ctx == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        };
        if (UiHandlers.isMainThread()) {
            show.run();
        } else {
            UiHandlers.post(show);
        }
    }

    public static void showToast(Context context, int resId) {
        Context ctx = context != null ? context : MindMapApplication.getAppContext();
        if (ctx != null) {
            showToast(ctx, ctx.getString(resId));
        }
    }

    public static void showToast(String message) {
        showToast((Context) null, message);
    }

    public static void showToast(int resId) {
        showToast((Context) null, resId);
    }
}
