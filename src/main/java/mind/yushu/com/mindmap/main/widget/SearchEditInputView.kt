/*
 * A search bar with two states: at rest it shows a hint row with a label and a magnifier; while
 * searching it shows an input field and a cancel button. A tap on the bar, the label or the
 * magnifier switches to input and raises the keyboard. Cancel clears the text, hides the keyboard
 * and sends an empty string to listen. The keyboard's search key sends the current text. The hint
 * and its alignment come from XML attributes, which the two-argument constructor reads before the
 * layout is inflated.
 */
package mind.yushu.com.mindmap.main.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.EditTextUtils
import mind.yushu.com.mindmap.main.MindMapApplication

class SearchEditInputView : FrameLayout, View.OnClickListener, TextView.OnEditorActionListener {
    var listen: TextChanged? = null;
    private var hintText = ""
    /**
     * One of center, left or right; any other value adds no position rule to the hint row.
     */
    private var alignment = "center"

    interface TextChanged {
        public fun searchTextChanged(text: String);
    }

    /**
     * Reads the attributes through the application context, so MindMapApplication.appContext must
     * already be set. Both values are read before initView, which uses them.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val array: TypedArray = MindMapApplication.appContext!!.obtainStyledAttributes(
            attrs, R.styleable.SearchEditInput
        )
        this.hintText = array.getString(R.styleable.SearchEditInput_searchHint) ?: ""
        this.alignment = array.getString(R.styleable.SearchEditInput_searchAlignment) ?: "center"
        array.recycle()
        initView()
    }

    /**
     * Reads no attributes, so the hint stays empty and the alignment stays center.
     */
    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        ctx,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Removes this view as its own click listener and routes taps on cancel, the label and the
     * magnifier to callOnClick, so they reach whatever click listener a caller sets on this view
     * afterwards.
     */
    fun bindClickListeners() {
        this.setOnClickListener(null)
        findViewById<TextView>(R.id.tv_search_view_cancel).setOnClickListener({ view -> this.callOnClick() })
        findViewById<TextView>(R.id.label_search_view_input).setOnClickListener({ view -> this.callOnClick() })
        findViewById<ImageView>(R.id.iv_search_view_magnifier).setOnClickListener({ view -> this.callOnClick() });
    }

    private fun initView() {
        val root: View =
            LayoutInflater.from(context).inflate(R.layout.view_search_edit_input, null)

        root.findViewById<TextView>(R.id.label_search_view_input).text = hintText

        // The hint row's parent must be a RelativeLayout, or this cast throws; the rules are added
        // before root is attached.
        val layoutParams = root.findViewById<LinearLayout>(R.id.ll_search_hint)
            .getLayoutParams() as RelativeLayout.LayoutParams
        when (this.alignment) {
            "center" -> layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            "left" -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            }
            "right" -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            }
        }
        this.addView(root)

        // The lookups below find their views only because root has just been added.
        this.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_search_view_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.label_search_view_input).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_search_view_magnifier).setOnClickListener(this)
        findViewById<EditText>(R.id.et_input).setOnEditorActionListener(this)
    }

    fun hideKeyboard() {


        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // hideSoftInputFromWindow only hides the keyboard, so a hidden keyboard stays hidden.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(
                windowToken,
                0
            )//隐藏输入法
        }
    }

    fun showKeyboard(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)

    }

    override fun onClick(v: View?) {

        // Compares by identity with the cancel view; every other source, including this view
        // itself, takes the else branch.
        if (v == findViewById<TextView>(R.id.tv_search_view_cancel)) {
            findViewById<TextView>(R.id.et_input).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_search_hint).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_search_view_cancel).visibility = View.GONE
            findViewById<TextView>(R.id.et_input).isFocusable = false
            findViewById<TextView>(R.id.et_input).isFocusableInTouchMode = false
            findViewById<EditText>(R.id.et_input).setText("")
            hideKeyboard()
            // Hides the keyboard a second time, this time through the input field's window token.
            EditTextUtils.hideKeyboard(v!!.context, findViewById<EditText>(R.id.et_input).windowToken)
            this.listen?.searchTextChanged("")

        } else {
            findViewById<LinearLayout>(R.id.ll_search_hint).visibility = View.GONE
            findViewById<TextView>(R.id.et_input).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_search_view_cancel).visibility = View.VISIBLE
            // The cast assumes et_input is an EditText.
            showKeyboard(findViewById<TextView>(R.id.et_input) as EditText)
            findViewById<TextView>(R.id.et_input).isFocusable = true
        }


    }

    /**
     * Returning true consumes the search action; any other action returns false so its default
     * handling still runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            this.listen?.searchTextChanged(findViewById<EditText>(R.id.et_input).text.toString())
            hideKeyboard()
            return true
        }
        return false
    }

    fun setClick(clickable: Boolean) {
    }

    /**
     * Changes only the label on screen; the hintText field keeps the value read from XML.
     */
    fun setHintText(toResString: String) {
        findViewById<TextView>(R.id.label_search_view_input).text = toResString
    }
}
