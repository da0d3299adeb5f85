/*
 * A search field with a fixed height of 32dp, a clear icon and a cancel text. The clear icon is
 * shown whenever the field holds text, and tapping it empties the field. The cancel text sends a
 * back press to the hosting activity. The keyboard's search key hides the keyboard and passes the
 * field's text to listen.
 */
package mind.yushu.com.mindmap.main.widget

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.EditTextUtils
import app.ui2.AppUiUtils

class SearchEditView : FrameLayout, TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    interface TextChanged {
        fun search(text: String)
    }

    var listen: TextChanged? = null;

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Reads the field itself rather than s. Emptying the field with the clear icon also runs this
     * and hides the icon.
     */
    override fun afterTextChanged(s: Editable?) {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_search_view_input).text.toString())) {
            findViewById<ImageView>(R.id.iv_search_view_cancel).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_search_view_cancel).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.iv_search_view_cancel)) {
            findViewById<EditText>(R.id.et_search_view_input).setText("")
        } else if (v == findViewById<TextView>(R.id.tv_search_view_cancel)) {
            // Simulate a back key press; finish the hosting activity if that fails
            try {
                // Deliver a back press to the hosting activity. The activity is finished only
                // when that call throws.
                (v?.context as Activity).onBackPressed()
            } catch (e: Exception) {
                // When the context is not an Activity, the cast above throws and this check is
                // false, so nothing happens.
                if (v?.context is Activity) {
                    (v?.context as Activity).finish()
                }

            }


        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            try {

                // When the context is not an Activity, the cast throws and the error is ignored;
                // the search text is still passed on below.
                EditTextUtils.hideKeyboard(context as Activity, findViewById<EditText>(R.id.et_search_view_input).windowToken)
            } catch (e: Exception) {

            }
            this.listen?.search(findViewById<EditText>(R.id.et_search_view_input).text.toString())
            return true
        }

        return false
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()

    }

    private var contentView: View? = null

    /**
     * Returns early once the layout has been inflated, so a second call adds no second copy.
     */
    private fun initView() {
        if (contentView != null) {
            return;
        }
        contentView =
            LayoutInflater.from(context).inflate(R.layout.view_search_edittext, null)

        // The content height is fixed at 32dp, converted to pixels, whatever height the XML gives.
        this.addView(
            contentView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                AppUiUtils.dpToPx(32f)
            )
        )


        findViewById<TextView>(R.id.tv_search_view_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_search_view_cancel).setOnClickListener(this)
        findViewById<EditText>(R.id.et_search_view_input).setOnEditorActionListener(this)
        // This view is both the editor action listener and the text watcher, so typing updates the
        // clear icon and the search key reaches onEditorAction.
        findViewById<EditText>(R.id.et_search_view_input).addTextChangedListener(this)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()

    }

    /**
     * Sets the input's own hint, which shows while the field is empty.
     */
    fun setHintText(toResString: String) {
        findViewById<EditText>(R.id.et_search_view_input).setHint(toResString)
    }
}
