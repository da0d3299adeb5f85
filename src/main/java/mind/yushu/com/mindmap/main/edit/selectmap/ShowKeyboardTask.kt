/*
 * Timer task that shows the soft keyboard for an EditText. run posts to the view's thread because
 * timer tasks run on the timer's own background thread.
 */
package mind.yushu.com.mindmap.main.edit.selectmap

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.util.TimerTask

/**
 * 键盘展示
 */
class ShowKeyboardTask internal constructor(private val text: EditText) : TimerTask() {

    override fun run() {
        text.post { showKeyboard(text) }
    }

    private fun showKeyboard(editText: EditText) {
        val service = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        service.showSoftInput(editText, 1)
    }
}
