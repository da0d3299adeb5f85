/*
 * Hosts a subclass-supplied view inside a full-width dialog whose shaded, padded root dismisses
 * the dialog when tapped. onCreateView builds the vertical root only once. It wraps the view from
 * createContentView unless one was set beforehand, runs the optional creation callback, and reuses
 * that root on later view creations. onStart stretches the window to the display width and makes
 * it transparent and undimmed, so the root's background color is the visible shade. Back key
 * events are routed through onKey to onBackPressed, and the base dismissal paths all end in
 * dismiss, which hides the keyboard first.
 */
package mind.yushu.com.mindmap.baseui

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ui2.AppUiUtils
import app.ui2.LogUtils
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.dialogFragment.CallBackListen

abstract class BaseDialogFragment : DialogFragment(),
    View.OnClickListener,
    DialogInterface.OnKeyListener {

    /**
     * Java-friendly alternative to the lambda callback; setOnCreateAction wraps it into
     * onCreateCallback, replacing any callback set earlier.
     */
    interface Action {
        fun doFuncOnCreate(fragment: BaseDialogFragment, view: View)
    }

    @JvmField
    protected var rootLayout: LinearLayout? = null
    @JvmField
    var onCreateCallback: ((BaseDialogFragment, View) -> Unit)? = null
    @JvmField
    protected var contentView: View? = null
    @JvmField
    protected var callBackListener: CallBackListen? = null
    /**
     * Consulted only by dismissIfAllowed; dismiss, dismissDialog and onBackPressed ignore it.
     */
    private var dismissAllowed = true
    /**
     * -1 means unset, and onCreateView then pads the bottom with CoverUtils.getCoverBottom;
     * setBottomPadding(0), for example, removes the bottom padding entirely.
     */
    private var bottomPadding = -1
    @JvmField
    protected var extras = Bundle()
    private fun onRootClicked(v: View) {
        dismissDialog()
    }


    fun dismissIfAllowed() {
        if (dismissAllowed) {
            this.dismiss()
        }
    }

    open fun onBackPressed() {
        this.dismiss()
    }

    /**
     * Hides the soft keyboard when a text view holds focus, then dismisses; any exception,
     * including one from a missing dialog, is swallowed so the call returns quietly.
     */
    override fun dismiss() {
        try {
            val view = dialog!!.currentFocus
            if (view is TextView) {
                EditTextUtils.hideKeyboard(activity, view.windowToken)
            }
            super.dismiss()
        } catch (ex: Exception) {

        }
    }

    open fun dismissDialog() {
        dismiss()
    }

    fun setOnCreateCallback(onCreateCallback: (BaseDialogFragment, View) -> Unit): BaseDialogFragment {
        this.onCreateCallback = onCreateCallback
        return this
    }

    fun setOnCreateAction(action: Action): BaseDialogFragment {
        onCreateCallback = { fragment, view ->
            action.doFuncOnCreate(fragment, view)
        }
        return this
    }


    open fun isFullScreenWidth(): Boolean {
        return true
    }

    open fun isCanceledOnTouchOutside(): Boolean {
        return true
    }

    abstract fun createContentView(): View?


    open fun getBackgroundColor(): Int {
        return resources.getColor(R.color.transparent_40)
    }


    open fun getExtras(): Bundle {
        return extras
    }

    open fun getContentView(): View? {
        return contentView
    }

    fun getContent(): View? {
        return getContentView()
    }

    open fun getCallBackListener(): CallBackListen? {
        return callBackListener
    }

    open fun getRootLayout(): LinearLayout? {
        return rootLayout
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here so the style is in place before the dialog is built; the key listener on the
        // next line is set again in onStart.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
        dialog?.setOnKeyListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root is built only once; later calls return the cached root, so the content view and
        // callback are not created again.
        if (getRootLayout() == null) {

            // A view supplied through setContentView before showing takes precedence over
            // createContentView.
            if (getContentView() == null) {
                setContentView(createContentView())
            }
            setRootLayout(LinearLayout(activity))
            getRootLayout()!!.orientation = LinearLayout.VERTICAL
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            getRootLayout()!!.setBackgroundColor(getBackgroundColor())
            getRootLayout()!!.setOnClickListener { v -> onRootClicked(v) }
            val coverBottom = CoverUtils.getCoverBottom(activity)
            // Top padding is always the status bar height; bottom padding comes from
            // setBottomPadding when set, else from CoverUtils.
            if (bottomPadding != -1) {
                getRootLayout()!!.setPadding(
                    0,
                    AppUiUtils.getStatusBarHeight(),
                    0,
                    bottomPadding
                )
            } else {
                getRootLayout()!!.setPadding(0, AppUiUtils.getStatusBarHeight(), 0, coverBottom)
            }
            getRootLayout()!!.addView(getContentView(), params)
            // Runs once, when the root is built, and expects a non-null content view.
            if (onCreateCallback != null) {
                onCreateCallback!!(this, getContentView()!!)
            }
        }
        // Detaches the cached root from any earlier container so it can be returned as the new
        // view without already having a parent.
        removeFromParent(getRootLayout())
        return getRootLayout()
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Consumes back key events so they go to onBackPressed instead of the dialog's own
        // handling; other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        if (isFullScreenWidth()) {
            val dm = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            // Width becomes the full display width while the current height attribute is kept.
            dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
            val wlp = dialog!!.window!!.attributes
            // Zero dim with FLAG_DIM_BEHIND leaves the activity behind the transparent window
            // undimmed.
            wlp.dimAmount = 0.0f
            wlp.flags = wlp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            dialog!!.window!!.attributes = wlp
        }
        dialog!!.setCanceledOnTouchOutside(isCanceledOnTouchOutside())
        dialog!!.setOnKeyListener(this)
    }

    open fun removeFromParent(view: View?) {
        if (view != null && view.parent != null && view.parent is ViewGroup) {
            (view.parent as ViewGroup).removeView(view)
        }
    }


    fun setDismissAllowed(dismissAllowed: Boolean) {
        this.dismissAllowed = dismissAllowed
    }

    fun setBottomPadding(bottomPadding: Int) {
        this.bottomPadding = bottomPadding
    }

    open fun setContentView(contentView: View?) {
        this.contentView = contentView
    }

    open fun setCallBackListener(callBackListener: CallBackListen?) {
        this.callBackListener = callBackListener
    }

    open fun setRootLayout(rootLayout: LinearLayout?) {
        this.rootLayout = rootLayout
    }

    open fun showDialog(fm: FragmentManager) {
        try {
            // The class name serves as the tag; failures such as showing after state is saved are
            // logged rather than thrown.
            this.show(fm, this.javaClass.name)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }
}
