package mind.yushu.com.mindmap.baseui

import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Shows and hides the soft keyboard. A null context, token or view does nothing.
 */
object EditTextUtils {

    @JvmStatic
    fun hideKeyboard(context: Context?, windowToken: IBinder?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * Focuses the view first, since the keyboard opens only for the focused view.
     */
    @JvmStatic
    fun showSoftInput(context: Context?, view: View?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        view ?: return
        view.requestFocus()
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun showKeyboard(editText: EditText?) = showSoftInput(editText?.context, editText)
}

fun EditText.moveSelectionToTextEnd() = setSelection(text.length)

fun EditText.showSoftInput() = EditTextUtils.showKeyboard(this)
