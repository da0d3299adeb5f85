/*
 * Turns an EditText into a dashed phone field (3 digits, 4 digits, rest) and switches it between
 * hidden and shown password input. In the watcher, onTextChanged records where the cursor should
 * land and afterTextChanged rewrites the text and restores that cursor, so the recording must come
 * first. Because setText inside afterTextChanged fires the same watcher again, the early returns
 * that spot dashes already in place are what stop the rewrite from repeating.
 */
package app.ui

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText

fun EditText.formatPhoneInput() {
    addTextChangedListener(object : TextWatcher {
        // Cursor target in the formatted text, carried from onTextChanged to afterTextChanged
        // within one edit.
        var cursorPosition = 0
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            updateCursorPosition(start, before, count)
        }
        private fun updateCursorPosition(start: Int, before: Int, count: Int) {
            // TODO 该操作必须在格式化之前
            if (before <= 1) {
                var curPos = start + count
                cursorPosition = curPos
                // Positions 4 and 9 sit where a dash will be inserted, so when typing (not
                // deleting) the target moves one further: typing the fourth digit into "123" gives
                // 3+1=4, then 5, right after the 4 in "123-4".
                if (cursorPosition == 4 || cursorPosition == 9) {
                    // 删除：不处理
                    if (before == 1) {
                    } else {
                        curPos += 1
                        cursorPosition = curPos
                    }
                }
            }
        }
        override fun afterTextChanged(s: Editable) {
            formatText(this@formatPhoneInput, s)
        }


        private fun formatText(edittext: EditText, s: Editable) {
            val text = s.toString()
            var clearText = if (text.contains("-")) text.replace("-", "") else text
            // With 4 to 7 digits and one separator at index 3 the text is already in form, as it
            // is after this watcher's own setText.
            if (clearText.length in 4..7) {
                //判断是强制插入的字符结尾为"-",进行回退并且不再插入"-"
                if (text.length - clearText.length == 1) {
                    var letter: String = text.substring(3, 4)
                    if (letter == "-") return
                }
            } else if (clearText.length <= 7) {
                //3位电话号码在删除第4位的情况的处理:
                if (clearText.length == 3 && text.length == 4) {
                    edittext.setText(clearText)
                    cursorPosition =
                        if (cursorPosition < clearText.length) cursorPosition else clearText.length
                    setSelection(cursorPosition)
                }
                // Fewer than 4 digits are never formatted.
                return
            } else if (text.length - clearText.length == 2) {
                //判断是强制插入的字符结尾为"-",进行回退并且不插入"-"
                val letter1: String = text.substring(3, 4)
                // More than 7 digits with dashes at indexes 3 and 8 is already in final form.
                val letter2: String = text.substring(8, 9)
                if (letter1 == "-" && letter2 == "-") return
            }
            // Exactly 7 digits fall into this branch, so "1234567" becomes "123-4567"; the next
            // branch therefore only sees 8 or more, e.g. "12345678" becomes "123-4567-8".
            if (clearText.length in 4..7) {
                //1- 拼接123-
                val letters = StringBuilder()
                letters.append(clearText.substring(0, 3))
                letters.append("-")
                letters.append(clearText.substring(3))
                clearText = letters.toString()
            } else if (clearText.length >= 7) {
                //2- 拼接123-4567-8
                val letters = StringBuilder()
                val letter1: String = clearText.substring(0, 3)
                val letter2: String = clearText.substring(3, 7)
                val letter3: String = clearText.substring(7)
                letters.append(letter1)
                letters.append("-")
                letters.append(letter2)
                letters.append("-")
                letters.append(letter3)
                clearText = letters.toString()
            }
            setText(clearText)
            // Clamping keeps setSelection inside the new text, which may be shorter than the
            // stored target.
            cursorPosition =
                if (cursorPosition < clearText.length) cursorPosition else clearText.length
            setSelection(cursorPosition)
        }
    })
}

fun EditText.setPasswordHidden() {
    inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
    // Moves the cursor back to the end after the input type change.
    setSelection(text.length)
}

fun EditText.setPasswordVisible() {
    inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
    setSelection(text.length)
}

// The same helpers called with the field as argument.
@JvmName("formatPhoneInputOf")
fun formatPhoneInput(editText: EditText) = editText.formatPhoneInput()

/**
 * Distinct JVM names are needed because the extensions compile to static methods taking the same
 * single EditText parameter, so the plain functions would otherwise clash.
 */
@JvmName("setPasswordHiddenOf")
fun setPasswordHidden(editText: EditText) = editText.setPasswordHidden()

@JvmName("setPasswordVisibleOf")
fun setPasswordVisible(editText: EditText) = editText.setPasswordVisible()
