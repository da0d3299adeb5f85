/*
 * Hides and shows the soft keyboard through InputMethodManager, estimates the keyboard's height
 * from the window's visible frame, and classifies key codes. Each hideKeyboard overload narrows
 * its input down to the Context-and-View one, which does the hiding. A null at any step ends the
 * call silently.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import mind.yushu.com.mindmap.main.MindMapApplication;

/**
 * Shows and hides the soft keyboard and measures it.
 */
public class KeyboardUtils {

    /**
     * getSystemService may return null, and every caller checks for that.
     */
    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Hides the keyboard of the activity that is in front. */
    public static void hideKeyboard() {
        hideKeyboard(MindMapApplication.getCurrentActivity());
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // With nothing focused, the decor view still supplies the window's token.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            hideKeyboard(view.getContext(), view);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = imm(context);
        if (imm != null) {
            // Only the window token matters here, and the flags are 0.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Focuses view and opens the keyboard for it. */
    public static void showKeyboard(Activity activity, View view) {
        if (view == null) {
            return;
        }
        // Without an activity, the view's own context looks up the service.
        Context context = activity != null ? activity : view.getContext();
        // Focusability is forced first because an unfocusable view cannot take focus, and the
        // keyboard would then have no target.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = imm(context);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Height in pixels the keyboard covers at the bottom of the activity's window: the window's
     * height less the bottom of its visible frame. 0 when no activity can be found.
     */
    public static int getKeyboardHeight(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return 0;
        }
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // For example, a root height of 2000 and a visible bottom of 1200 give 800. The result is
        // clamped at 0 if the frame reaches past the root.
        return Math.max(0, root.getRootView().getHeight() - visible.bottom);
    }

    private static Activity findActivity(Context context) {
        // This unwraps ContextWrapper layers until an Activity appears. A context that is no
        // wrapper gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Keys that type a character: letters, digits, space and punctuation. */
    public static boolean isTextInputKey(int keyCode) {
        // The ranges rely on consecutive key code values. KEYCODE_GRAVE to KEYCODE_AT spans the
        // punctuation keys between them.
        return (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
                || (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
                || (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9)
                || (keyCode >= KeyEvent.KEYCODE_COMMA && keyCode <= KeyEvent.KEYCODE_PERIOD)
                || keyCode == KeyEvent.KEYCODE_SPACE
                || (keyCode >= KeyEvent.KEYCODE_GRAVE && keyCode <= KeyEvent.KEYCODE_AT)
                || keyCode == KeyEvent.KEYCODE_PLUS
                || keyCode == KeyEvent.KEYCODE_STAR
                || keyCode == KeyEvent.KEYCODE_POUND;
    }
}
