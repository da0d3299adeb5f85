/*
 * Gives activities a layout assembled from their ActivityConfig annotation: a vertical white root
 * holding an optional title bar and the annotated layout, which may be wrapped in a ScrollView.
 * onCreate reads the annotation, styles the status bar for immersive screens, assembles the views
 * inside the rootLayout it inherits and posts initialisation, so subclasses receive onViewReady
 * after onCreate has returned. The title bar helpers act on the inflated title bar and fall back
 * to detached views when there is none, so callers need no null checks. Settings such as the
 * immersive margin and bar color only take effect if set before onCreate reads them.
 */
package mind.yushu.com.mindmap.baseui

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import mind.yushu.com.R

abstract class KtBaseActivity : BaseActivity(), View.OnClickListener {

    /**
     * Null when the subclass carries no ActivityConfig, in which case onCreate adds nothing to
     * rootView.
     */
    private var annotationConfig: ActivityConfig? = null
    /**
     * Assigned in onCreate; calling getRootView earlier throws, as with any unset lateinit
     * property.
     */
    private lateinit var rootView: LinearLayout
    private var titleBarView: View? = null
    /**
     * In dp; applied only on immersive screens, as a top margin on the title bar, or on the
     * content when there is no title bar.
     */
    private var immersiveTopMargin = 35f
    /**
     * Read only by applyStatusBarStyle, which onCreate calls before building views, so
     * setTopBarColor must come before that call or be followed by another applyStatusBarStyle.
     */
    private var immersiveColor = ThemeColors.defaultColor

    init {
        // Cleared at construction, before any lifecycle call; this class schedules initViews
        // itself at the end of onCreate.
        autoInit = false
    }

    private fun onCloseClicked(v: View) {
        finish()
    }

    /**
     * Reached from the Handler post made in onCreate, so onViewReady runs in a later main-thread
     * message, after onCreate has set the content view.
     */
    private fun postInitOnUiThread() {
        runOnUiThread { dispatchInit() }
    }

    private fun dispatchInit() {
        initViews()
    }

    /**
     * Does nothing when the activity has no title bar.
     */
    fun addTitleBarAction(view: View, params: LinearLayout.LayoutParams) {
        titleBarView?.findViewById<LinearLayout>(R.id.ll_title_bar_action_container)?.addView(
            view, params
        )
    }

    protected fun getTitleBar(): View? {
        return titleBarView
    }

    fun getRootView(): LinearLayout {
        return rootView
    }

    fun getTitleBarAction(): TextView {
        // Without a title bar a new detached TextView is returned, so changes to it are never
        // shown.
        return titleBarView?.findViewById(R.id.title_bar_action) ?: TextView(this)
    }

    fun getBarClickView(): View {
        return titleBarView?.findViewById<RelativeLayout>(R.id.rl_bar_click_img) ?: View(this)
    }

    /**
     * Makes the action icon and its click area visible and returns the click area, or a detached
     * View when there is no title bar.
     */
    fun showBarClickView(clickLeftType: Int): View {
        return titleBarView?.apply {
            findViewById<ImageView>(R.id.iv_bar_action_icon).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_bar_click_img).visibility = View.VISIBLE
        }?.findViewById<RelativeLayout>(R.id.rl_bar_click_img) ?: View(this)
    }

    fun getBarLeftLayout(): RelativeLayout {
        return titleBarView?.findViewById(R.id.rl_bar_left_rect) ?: RelativeLayout(this)
    }

    fun setImmersiveTopMargin(immersiveTopMargin: Float) {
        this.immersiveTopMargin = immersiveTopMargin
    }

    fun setRootView(rootView: LinearLayout) {
        this.rootView = rootView
    }

    fun setTopBarColor(immersiveColor: Int) {
        this.immersiveColor = immersiveColor
    }

    fun setTitleBarText(title: String) {
        titleBarView?.findViewById<TextView>(R.id.title_bar_title)?.text = title
    }

    fun setTitleBarOkButton(onClick: View.OnClickListener) {
        var okButton = AppUiUtils.getString(R.string.Global_Ok)
        setTitleBarActionButton(okButton, onClick)
    }

    fun setTitleBarActionButton(title: String, onClick: View.OnClickListener) {
        // The early return skips all setup when there is no title bar.
        with(titleBarView?.findViewById<TextView>(R.id.title_bar_action)) {
            if (this == null) return
            visibility = View.VISIBLE
            text = title
            setOnClickListener(onClick)
        }
    }

    fun applyStatusBarStyle(activity: Activity) {
        AppUiUtils.applyDarkStatusBar(activity, ThemeColors.resolveColor(immersiveColor))
    }

    override fun initViews() {
        onViewReady()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The annotation is read from the runtime subclass; immersive screens get their status bar
        // style before super.onCreate runs.
        annotationConfig = this.javaClass.getAnnotation(ActivityConfig::class.java)
        annotationConfig?.run {
            if (immersive) {
                applyStatusBarStyle(this@KtBaseActivity)
            }
        }
        super.onCreate(savedInstanceState)
        setRootView(LinearLayout(this))
        rootView.orientation = LinearLayout.VERTICAL
        rootView.setBackgroundColor(AppUiUtils.getColor(R.color.white))
        val rootViewParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        rootView.layoutParams = rootViewParams
        annotationConfig?.run {
            if (showTtitleBar) {
                val titleBar =
                    layoutInflater.inflate(R.layout.layout_title_view, null)
                // The action button starts hidden until setTitleBarActionButton or
                // setTitleBarOkButton shows it.
                titleBar.findViewById<TextView>(R.id.title_bar_action).visibility = View.GONE
                titleBarView = titleBar
                titleBar.findViewById<View>(R.id.title_bar_close_action)
                    .setOnClickListener(this@KtBaseActivity::onCloseClicked)
                val titleBarTextViewTitleBarTitle =
                    titleBar.findViewById<TextView>(R.id.title_bar_title)
                titleBarTextViewTitleBarTitle.setText(titleName)
                val titleBarParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // With a title bar, only the bar is pushed down; the default 35 dp is converted to
                // pixels by AppUiUtils.dpToPxCeil.
                if (immersive) {
                    titleBarParams.topMargin = AppUiUtils.dpToPxCeil(immersiveTopMargin)
                }
                rootView.addView(titleBar, titleBarParams)
                val contentView = layoutInflater.inflate(layoutId, null)
                val contentParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                // The scroll view gets no top margin in this branch because the title bar above
                // already carries it.
                if (viewScroll) {
                    val scrollView = ScrollView(this@KtBaseActivity, null, 0, R.style.defaultScroll)
                    val scrollParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    scrollView.addView(contentView)
                    rootView.addView(scrollView, scrollParams)
                } else {
                    rootView.addView(contentView, contentParams)
                }
            } else {
                val contentView = layoutInflater.inflate(layoutId, null)
                val contentParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                if (viewScroll) {
                    val scrollView = ScrollView(this@KtBaseActivity, null, 0, R.style.defaultScroll)
                    val scrollParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    // Without a title bar the immersive margin moves to whichever view sits at the
                    // top: the scroll view here, the content itself below.
                    if (immersive) {
                        scrollParams.topMargin = AppUiUtils.dpToPxCeil(immersiveTopMargin)
                    }
                    scrollView.addView(contentView)
                    rootView.addView(scrollView, scrollParams)
                } else {
                    if (immersive) {
                        contentParams.topMargin = AppUiUtils.dpToPxCeil(immersiveTopMargin)
                    }
                    rootView.addView(contentView, contentParams)
                }
            }
        }
        // Without an annotation rootView stays empty but is still added.
        rootLayout.addView(rootView)
        setContentView(rootLayout)
        // Handler() binds to the main looper because onCreate runs on the main thread;
        // runOnUiThread then calls dispatchInit directly.
        Handler().post(this::postInitOnUiThread)
    }

    abstract fun onViewReady()
}
