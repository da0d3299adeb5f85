/*
 * Hosts a LaTeX formula editor: the source text sits in et_input, a LatexView shows the rendered
 * preview, and a paged symbol palette inserts snippets at the cursor. onViewReady builds things in
 * a fixed order. The preview exists before LatexHistory receives it, and loadSymbolTable fills
 * symbolMap, lastPageIndex and lastSymbolFragment before any page event reads them. Palette taps
 * flow from SymbolAdapter through SymbolCallBack.click into et_input. LatexHistory reports its
 * position back so the undo/redo arrows and preview visibility follow. Complete returns the text
 * through setResult only when the preview's errorCode is 0.
 */
package mind.yushu.com.mindmap.main.edit.latex

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.transition.TransitionManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import app.latex.LatexTemplateDialog
import app.latex.LatexViewHelper
import app.ui.ApiUrls
import app.ui.FragmentTabAdapterNoDestroy
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.ui2.ToastUtils
import app.util.ActivityLauncher
import app.util.ResourceUtil
import app.util.setTagClick
import app.util.setTagClickPair
import kotlinx.android.synthetic.main.activity_latex.*
import kotlinx.android.synthetic.main.item_latex_smbol_text.view.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.main.dialogFragment.CallBackListen
import mind.yushu.com.mindmap.main.kotlinTools.bean.GlobalConfigResponse
import mind.yushu.com.mindmap.main.kotlinTools.bean.LatexBean
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.facade.MindMe
import ui.dialog.TitleMessageDialog

/**
 * Acts as click listener for its own views, as CallBackListen for the template dialog, as
 * SymbolCallBack for palette taps and as page listener for view_pager.
 */
@ActivityConfig(layoutId = R.layout.activity_latex, titleName = R.string.LaTeX, showTtitleBar = true, immersive = true, viewScroll = false)
class LatexActivity : KtBaseActivity(), CallBackListen, SymbolCallBack, ViewPager.OnPageChangeListener {
    /**
     * Alpha for an undo or redo icon with nothing to step to; 1.0 marks it usable.
     */
    private val disabledAlpha = 0.4f
    /**
     * Template picker opened from rl_template; its picks return through dialogFragmentDataListen,
     * registered in onViewReady.
     */
    val dialogFragment: LatexTemplateDialog = LatexTemplateDialog()
    /**
     * Group key to palette entries, filled by loadSymbolTable. Insertion order sets both the tab
     * order in TypeAdapter and the page order in view_pager, so a key's position here equals its
     * page index.
     */
    private val symbolMap: LinkedHashMap<String, ArrayList<String>> = LinkedHashMap()

    //当前页面占位符列表
    private var currentSymbols = ArrayList<String>()

    //顶部前进后退按钮
    private lateinit var forwardBackwardView : View

    //历史记录占位符页面索引
    var lastPageIndex = 0

    //最后的历史记录碎片
    private lateinit var lastSymbolFragment: SymbolFragment

    /**
     * Root used by applyConstraintSet; the portrait set is cloned from it as inflated, before any
     * landscape set is applied.
     */
    private lateinit var constraintLayout: ConstraintLayout

    //ConstraintSet对象,用于应用竖屏约束
    private lateinit var portraitConstraintSet: ConstraintSet
    //ConstraintSet对象,用于应用横屏约束
    private lateinit var landscapeConstraintSet: ConstraintSet

    // 适配器
    private var symbolTypeAdapter : TypeAdapter? = null

    ///主页面的显示结果editor
    private var latexView: LatexView? = null

    ////历史
    private lateinit var history: LatexHistory

    ////退出页面
    private fun confirmExit() {
        // Leaves at once when nothing was typed; otherwise asks first, and only the positive
        // button finishes.
        if (StringUtils.isEmpty(et_input.text.toString())) {
            finish()
        } else {
            val alert = TitleMessageDialog(this)
            alert.setTitle(R.string.Mind_Alert_Title)
            alert.setMessageRes(R.string.Global_Warning_Not_Saved)
            alert.setCanceledOnTouchOutside(false)
            alert.negativeButton.setText(R.string.Global_Cancel)
            alert.negativeButton.setOnClickListener { v -> alert.dismiss() }

            alert.positiveButton.setText(R.string.Global_Ok)
            alert.positiveButton.setOnClickListener { v -> finish() }
            alert.show()
        }
    }

    /**
     * Turns the title-bar action into a right-aligned Complete label on a transparent background;
     * its clicks land in onClick's getTitleBarAction branch.
     */
    private fun setupTitleBar() {
        setTitleBarActionButton(ResourceUtil.getStringRes(R.string.Global_Complete), this)
        getTitleBarAction().setBackgroundColor(Color.TRANSPARENT)
        getTitleBarAction().setTextColor(resources.getColor(R.color.text_color_666666))
        getTitleBarAction().gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        getTitleBarAction().setPadding(0, 0, 0, 0)
        getTitleBarAction().visibility = View.VISIBLE
    }

    /**
     * Runs at construction, before onCreate, choosing the immersive top margin by device class: 20
     * on tablets, 35 otherwise.
     */
    init {
        if (AppUiUtils.isTablet()) {
            setImmersiveTopMargin(20f)
        } else {
            setImmersiveTopMargin(35f)
        }
    }

    override fun onViewReady() {
        //顶部前进后退按钮
        forwardBackwardView = layoutInflater.inflate(R.layout.view_forward_backward,null)
        //默认禁止状态
        forwardBackwardView.findViewById<ImageView>(R.id.iv_redo).alpha = disabledAlpha
        forwardBackwardView.findViewById<ImageView>(R.id.iv_undo).alpha = disabledAlpha
        // The undo/redo strip fills the title bar's left slot, inset 15dp from the left.
        getBarLeftLayout().addView(forwardBackwardView,RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT).apply {
            leftMargin = AppUiUtils.dpToPx(15f)
        })

        // Both containers route to onClick, which tells them apart by view identity.
        bindClickListeners(this,forwardBackwardView.findViewById<LinearLayout>(R.id.ll_redo), forwardBackwardView.findViewById<LinearLayout>(R.id.ll_undo))
        // textColor is a companion field, so the nested adapters read the same value; onResume
        // recomputes it the same way.
        if (AppUiUtils.isDarkColorMode()) {
            textColor = ThemeColors.resolveColor(ThemeColors.TEXT_ON_DARK)
        } else {
            textColor = ThemeColors.resolveColor(ThemeColors.TEXT_NORMAL)
        }
        // latexView is only created further down, so on a first pass this check is false; the
        // color is applied again after creation.
        if (latexView != null) latexView!!.setTextColor(textColor)

        // A missing extra is treated as an empty formula, which starts the screen with the
        // placeholder label instead of the preview.
        var data = intent.getStringExtra(IntentKeys.dataKey)
        if (data == null) {
            data = ""
        }

        //设置数据
        latexView = LatexView(this)
        val linearLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        linearLayoutParams.leftMargin = AppUiUtils.dpToPx(12f)
        linearLayoutParams.rightMargin = AppUiUtils.dpToPx(12f)
        linearLayoutParams.topMargin = AppUiUtils.dpToPx(12f)
        linearLayoutParams.bottomMargin = AppUiUtils.dpToPx(12f)
        // The preview is sized to its content with a 12dp margin on every side.
        mainLayout.addView(latexView,linearLayoutParams)

        et_input.setText(data)
        // The cursor starts after the last character, so the first palette tap appends.
        et_input.setSelection(data.length)
        LatexViewHelper.setLatexUnchecked(latexView!!,data)
        //逻辑限制
        latexView!!.setEnabled(false)

        // LatexHistory is seeded with the initial text and reports the list size and current index
        // after each step. cur == -1 means nothing to undo, and cur at lSize - 1 or beyond means
        // nothing to redo; e.g. lSize 3 and cur 2 dims redo and lights undo.
        history = LatexHistory(data,et_input,latexView!!, object : LatexHistory.CursorTextChange{
            override fun changeText(lSize: Int, cur: Int, text: String?) {
                if (cur == -1) {
                    forwardBackwardView.findViewById<ImageView>(R.id.iv_undo).alpha = disabledAlpha
                } else {
                    forwardBackwardView.findViewById<ImageView>(R.id.iv_undo).alpha = 1.0f
                }
                if (cur >= (lSize - 1)) {
                    forwardBackwardView.findViewById<ImageView>(R.id.iv_redo).alpha = disabledAlpha
                } else {
                    forwardBackwardView.findViewById<ImageView>(R.id.iv_redo).alpha = 1.0f
                }
                //设置显示状态
                updatePreviewVisibility()
            }
        })

        setupTitleBar()
        updatePreviewVisibility()
        // Must run before any onPageSelected call, since that callback reads lastPageIndex and
        // lastSymbolFragment set here.
        loadSymbolTable()
        registerKeyboardListener2()
        // The title bar itself is bound so a tap on it hides the keyboard, the same as
        // latext_area_click.
        bindClickListeners(this, rl_template, ll_template_add, findViewById<View>(R.id.title_bar_close_action),latext_area_click,getTitleBar()!!)
        dialogFragment.setCallBackListener(this)

        // Both sets are captured before any switch: portrait from the live layout so it can be
        // restored later, landscape from activity_latex_landscape.
        portraitConstraintSet = ConstraintSet()
        landscapeConstraintSet = ConstraintSet()
        constraintLayout = findViewById(R.id.root_layout)
        portraitConstraintSet.clone(constraintLayout)
        landscapeConstraintSet.clone(this, R.layout.activity_latex_landscape)

        view_pager.setOnPageChangeListener(this)
        // A screen that opens in landscape needs the set applied here, because
        // onConfigurationChanged only covers later changes.
        if (AppUiUtils.isLandscape(this)) {
            applyConstraintSet(true)
        }
        // Fetches the server template list; LatexDataListener stores it through LatexViewHelper,
        // and this screen does not read the response directly.
        loadLatexData()
        //错误监听
        latexView?.measureErrorListener = object :LatextLinearLayout.OnMeasureErrorListen{
            // When the preview reports a measuring error, it renders \errorColor instead of the
            // typed formula.
            override fun onError() {
                latexView?.setLaTeX("\\errorColor")
            }
        }
        latexView?.setTextColor(textColor)
        et_input.setTextColor(textColor)
        //显示模板帮助
        showBarClickView(R.mipmap.question_help).setOnClickListener(this)
    }


    /**
     * Shared by every instance and by the nested adapters, which read textColor and wildcardKey
     * while binding rows.
     */
    companion object {
        /**
         * Marker for the two leading cells of each palette page; rows bound with it show the
         * grammar label, and taps on it are ignored.
         */
        private var wildcardKey = "*/*"
        /**
         * Tab titles keyed by the character after '#' in the symbol resource; TypeAdapter reads
         * them with !!, so every group key must have an entry here.
         */
        var keyMap: HashMap<String, String> = HashMap()
        ////文字颜色
        var textColor: Int = ThemeColors.resolveColor(ThemeColors.TEXT_NORMAL)

        init {
            // "0" is the recent-use group, whose entries come from LatexViewHelper's symbol
            // history.
            keyMap["0"] = ResourceUtil.getStringRes(R.string.recent_use)
            keyMap["1"] = ResourceUtil.getStringRes(R.string.LaTeX_Symbol_Structure)
            keyMap["2"] = ResourceUtil.getStringRes(R.string.LaTeX_Symbol_Letter)
            keyMap["3"] = ResourceUtil.getStringRes(R.string.LaTeX_Symbol_Separator)
            keyMap["4"] = ResourceUtil.getStringRes(R.string.LaTeX_Symbol_Variable)
            keyMap["5"] = ResourceUtil.getStringRes(R.string.LaTeX_Symbol_Function)
            keyMap["6"] = ResourceUtil.getStringRes(R.string.LaTeX_Symbol_Relation)
            keyMap["7"] = ResourceUtil.getStringRes(R.string.LaTeX_Symbol_Arrow)
            keyMap["8"] = ResourceUtil.getStringRes(R.string.LaTeX_Symbol_Sundry)
            keyMap["9"] = ResourceUtil.getStringRes(R.string.LaTeX_Symbol_Stress)
            keyMap["a"] = ResourceUtil.getStringRes(R.string.LaTeX_Symbol_Array)
            keyMap["b"] = ResourceUtil.getStringRes(R.string.LaTeX_Symbol_Style)
        }
    }

    //加载网络数据
    private fun loadLatexData() {
        ApiUrls.latexListRequest()
                .build<LatexBean>(LatexDataListener())
    }

    //加载本地默认数据
    private fun loadSymbolTable() {
        // 历史记录为空时，"0" 页面在下一个分组之后加入
        var historyEmpty = false
        // Reads the raw resource line by line. A line starting with '#' opens a group keyed by its
        // second character and seeded with two wildcard cells. Other lines join the open group
        // unless they contain [unavailable], and blank lines are skipped.
        resources.openRawResource(R.raw.latex_symbol).bufferedReader()
                .use {
                    it.lineSequence().forEach { text ->
                        if (text.isBlank()) return@forEach
                        // A header needs a key character after '#', since text[1] is read without
                        // a length check.
                        if (text[0] == '#') {
                            currentSymbols = ArrayList()
                            currentSymbols.add(wildcardKey)
                            currentSymbols.add(wildcardKey)
                            // With history, group 0 is mapped at once as two wildcards plus the
                            // history. Without it, the group is left out for now, and resource
                            // lines up to the next header land in a list that is never mapped.
                            if (text[1].toString() == "0") {//历史记录
                                if (LatexViewHelper.getSymbolHistory().isEmpty()) {
                                    currentSymbols.clear()
                                    historyEmpty = true
                                    return@forEach
                                }
                                currentSymbols.addAll(LatexViewHelper.getSymbolHistory())
                                symbolMap[text[1].toString()] = currentSymbols
                                return@forEach
                            }
                            symbolMap[text[1].toString()] = currentSymbols
                            // With empty history, "0" is inserted right after the next group, so
                            // it becomes page 1; e.g. headers #0, #1, #2 give page order 1, 0, 2
                            // and lastPageIndex 1. With history, lastPageIndex keeps its default
                            // 0.
                            if (historyEmpty) {
                                //当前fragment为最后历史记录fragment
                                symbolMap["0"] = ArrayList()
                                lastPageIndex = 1
                                historyEmpty = false
                            }
                        } else if (text.indexOf("[unavailable]") == -1) {
                            currentSymbols.add(text)
                        }
                    }
                }
        // One SymbolFragment per key, in map order, so tab index, page index and map order agree.
        // Each fragment gets et_input, its list and this activity as callback before the pager
        // builds its view.
        val fragments = ArrayList<Fragment>()
        symbolTypeAdapter = TypeAdapter(type_recycle)
        for (key in symbolMap.keys) {
            symbolTypeAdapter!!.data.add(key)
            val symbolFragment = SymbolFragment()
            symbolFragment.key = key
            symbolFragment.editText = et_input
            symbolFragment.symbols = symbolMap[key]!!
            symbolFragment.callback = this
            // Kept so onPageSelected can refill the recent-use page in place.
            if (key == "0") {
                lastSymbolFragment = symbolFragment
            }
            fragments.add(symbolFragment)
        }
        symbolTypeAdapter!!.notifyDataSetChanged()
        val fragmentTabAdapterNoDestroy = FragmentTabAdapterNoDestroy(supportFragmentManager, fragments)
        view_pager.setAdapter(fragmentTabAdapterNoDestroy)
        view_pager.setId(R.id.view_pager)
    }

    /**
     * Spins iv_arrow from 180 to 360 degrees over 200 ms, then opens the template dialog. 200 ms
     * after that the rotation property is set back to 0.
     */
    private fun rotateArrowAndShowDialog() {
        val objectAnimator = ObjectAnimator.ofFloat(iv_arrow, "rotation", 180f, 360f)
        objectAnimator.duration = 200L
        objectAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                runOnUiThread { showDialogAndResetArrow(this@LatexActivity) }

            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

            private fun showDialogAndResetArrow(context: LatexActivity) {
                    context.dialogFragment.showDialog(context.supportFragmentManager)
                    Handler().postDelayed({
                        resetArrowRotation(context)
                    },200)
            }

            private fun resetArrowRotation(context: LatexActivity) {
                context.iv_arrow.rotation = 0f
            }

        })
        objectAnimator.start()
    }


    /**
     * Inserts a tapped palette entry. Entries containing \color are split at the first '}{', and
     * the prefix is the part up to and including it. With text selected, the prefix goes before
     * the selection and '}' after it, so the selection becomes the colored argument. E.g. an entry
     * \color{#FF0000}{} with 3..5 selected gets '}' at 5 and the 16-character prefix at 3, then
     * reselects 19..21.
     */
    override fun click(key: String, value: String) {
        if (value.indexOf("\\color") != -1) {//颜色
            // The in-place inserts run with history suppressed; suppression ends before setText
            // rewrites the field with the combined text.
            history.setSuppressed(true)
            var selectionStart = et_input.getSelectionStart()
            var selectionEnd = et_input.getSelectionEnd()
            var et: Editable = et_input.text
            et_input.performClick()
            //选中区域
            if (selectionStart != selectionEnd) {
                //先从尾部插入
                et.insert(selectionEnd, "}")
                // The '}' went in first at selectionEnd, because inserting the prefix first would
                // shift that end offset.
                var s = "${value.split("}{").get(0)}}{"
                //再从头部插入
                et.insert(selectionStart, s)
                history.setSuppressed(false)
                et_input.setText(et.toString())
                et_input.setSelection(selectionStart + s.length, selectionEnd + s.length)
            } else {
                // Without a selection the whole entry goes in, and the cursor lands just after its
                // '}{', inside the argument; e.g. for \color{red}{} that is 12 characters past the
                // insert point.
                et.insert(selectionStart, value)
                history.setSuppressed(false)
                et_input.setText(et.toString())
                val index = "${value.split("}{").get(0)}}{"
                et_input.setSelection(selectionStart+index.length)
            }
        } else {
            // Plain entries go straight into the Editable at selectionStart, with no setText and
            // no history suppression.
            var index = et_input.selectionStart
            var et: Editable = et_input.text
            et.insert(index, value)
        }
        // Every non-empty tap, colored or not, is recorded for the recent-use page.
        if (!TextUtils.isEmpty(value)) {
            LatexViewHelper.addSymbol(value)
        }
    }

    /**
     * Template picks are appended at the end of the text, not at the cursor; a missing bundle or
     * key appends an empty string.
     */
    override fun dialogFragmentDataListen(view: View, bundle: Bundle?) {
        val data = bundle?.getString(IntentKeys.dataKey)?: ""
        et_input.append(data)
    }
    //根据方向应用不同的约束
    fun applyConstraintSet(isLandscape: Boolean) {
        // beginDelayedTransition before applyTo animates the move between the two constraint sets.
        if (isLandscape) {
            TransitionManager.beginDelayedTransition(constraintLayout)
            landscapeConstraintSet.applyTo(constraintLayout)
        } else {
            TransitionManager.beginDelayedTransition(constraintLayout)
            portraitConstraintSet.applyTo(constraintLayout)
        }
    }

    /**
     * Back goes through the same unsaved-text check as the close button.
     */
    override fun onBackPressed() {
        confirmExit()
    }

    /**
     * On each global layout, the root height minus 20dp minus the visible frame height is taken as
     * the keyboard height and given to the view_keyboard spacer. E.g. root 2000px, visible frame
     * 1200px and 20dp = 60px give 740.
     */
    private fun registerKeyboardListener2() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener {
            val r = Rect()
            rootLayout.getWindowVisibleDisplayFrame(r)
            val keyboardHeight: Int = rootLayout.getHeight() -  AppUiUtils.dpToPx(20f) - (r.bottom - r.top)
            val layoutParams: ConstraintLayout.LayoutParams =findViewById<View>(R.id.view_keyboard).layoutParams as ConstraintLayout.LayoutParams
            // Only a changed height is set: setting the params lays the tree out again, which
            // calls this listener again.
            if (layoutParams.height != keyboardHeight) {
                layoutParams.height =  keyboardHeight
                findViewById<View>(R.id.view_keyboard).layoutParams = layoutParams
            }
            // The 200 threshold is in pixels, like keyboardHeight; above it the template bar is
            // hidden.
            if (keyboardHeight > 200) {
                findViewById<RelativeLayout>(R.id.rl_template).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.rl_template).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Dispatches by view identity, testing each branch in order; the redo and undo containers are
     * looked up again on every click.
     */
    override fun onClick(v: View?) {
        if (v == getTitleBar()!!){
            hideKeyboard()
        } else if (v == forwardBackwardView.findViewById<LinearLayout>(R.id.ll_redo)){
            history.redo()
        } else if (v == forwardBackwardView.findViewById<LinearLayout>(R.id.ll_undo)){
            history.undo()
        } else if (v == getBarClickView()){
            //点击标题栏的帮助按钮
            val dialog = TitleMessageDialog(this,350)
            dialog.setTitle(ResourceUtil.getStringRes(R.string.LaTeX_use_tips))
            dialog.setMessage(ResourceUtil.getStringRes(R.string.LaTeX_use_desc))
            dialog.hideNegativeButton()
            dialog.setPositiveButton { v->
                dialog.dismiss()
            }
            dialog.setNegativeButtonListener { v->
                dialog.dismiss()
            }
            dialog.show()
        } else if (v == findViewById<View>(R.id.title_bar_close_action)) { //退出页面
            onBackPressed()
        } else if (v == getTitleBarAction()) {//完成添加
            //先完成公式检测，否则不能添加
            if (latexView!!.errorCode != 0) {//不能添加
                // A non-zero errorCode from the preview blocks Complete with a toast.
                ToastUtils.showToast(getString(R.string.LaTeX_Error))
            } else {
                //需要判断升级
                if (GlobalConfigResponse.current.laTexNeedMember && !MindMe.get().isUpgrade()) {
                    // When the global config marks LaTeX as member-only, users who are not
                    // upgraded get the upgrade dialog instead of a result.
                    AppUiUtils.createUpgradeDialog()
                } else {
                    val data = et_input.text.toString()
                    val intent = Intent()
                    intent.putExtra(IntentKeys.dataKey,data)
                    // The result code is the one ActivityLauncher gives this class, and the text
                    // goes back under IntentKeys.dataKey, the key the input was read from.
                    setResult(ActivityLauncher.getResultCode(LatexActivity::class.java),intent)
                    finish()
                }
            }
        } else if (v == latext_area_click) {//隐藏键盘
            hideKeyboard()
        } else if (v == rl_template){//显示模板
            rotateArrowAndShowDialog()
        } else if (v == ll_template_add){//添加到模板
            // Adding a template needs a login; the prompt replaces the whole action.
            if(!MindMe.get().isLogin()){ //跳转到登陆
                AppUiUtils.promptLoginIfNeeded()
                return
            }
            var text = et_input.text.toString()
            var latexStateCode = latexView!!.errorCode
            var msg = ""
            // Empty text is checked before errorCode, so it always gets the empty-text message.
            if (true == StringUtils.isEmpty(text)) {
                msg = ResourceUtil.getStringRes(R.string.empty_text)
            } else if (true == (latexStateCode != 0)) {
                msg = ResourceUtil.getStringRes(R.string.LaTeX_Error)
            } else {
                //添加
                LatexViewHelper.addLatex(text)
                // The template is added locally first and the whole local list is sent;
                // UploadCallback removes it again when the upload is reported as failed.
                var parm = Gson().toJson(LatexViewHelper.getLatexHistory())
                ApiUrls.saveLatexRequest(parm).showErrorToast(true).build<String>(UploadCallback(text))
            }
            if (!StringUtils.isEmpty(msg)) {
                val alert = TitleMessageDialog(this)
                alert.setTitle(R.string.Mind_Alert_Title)
                alert.setMessage(msg)
                alert.negativeButton.setText("")
                alert.positiveButton.setText(R.string.Global_Ok)
                alert.positiveButton.setOnClickListener { v -> alert.dismiss() }
                alert.show()
            }
        }
    }

    /**
     * Swaps constraint sets on each orientation change delivered to this activity.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyConstraintSet(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }


    /**
     * Horizontal tab strip of group titles that attaches itself to the given RecyclerView.
     * selectedPosition is the highlighted tab, and it is kept in step with view_pager both ways.
     */
    inner class TypeAdapter(recyclerView: RecyclerView) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_latex_type_text, ArrayList()),
            DraggableModule {
        var selectedPosition = 0
        init {
                val layoutManager = LinearLayoutManager(recyclerView.context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = this
            }

            override fun convert(holder: BaseViewHolder, item: String) {
            holder.itemView.apply {
                tv_latex_text.text = keyMap[item]!!
                tv_latex_text.setTextColor(textColor)
                if (holder.layoutPosition == selectedPosition) {
                    tv_latex_text.setTextColor(ResourceUtil.resolveColor(R.color.text_color_333333))
                } else {
                    tv_latex_text.setTextColor(ResourceUtil.resolveColor(R.color.text_color_999999))
                }
                // Tapping a tab redraws the old and new rows and moves the pager. The page change
                // then reaches onPageSelected, which sets selectedPosition again and refreshes
                // every row.
                setTagClickPair(item,holder.layoutPosition){view,tag,index ->
                    this@TypeAdapter.notifyItemChanged(selectedPosition)
                    selectedPosition = index
                    this@LatexActivity.view_pager.currentItem =selectedPosition
                    this@TypeAdapter.notifyItemChanged(selectedPosition)
                }

            }
        }
    }

    /**
     * One page of a symbol group. loadSymbolTable sets its fields before the pager builds the
     * view. onCreateView wraps them in a SymbolAdapter on a fresh RecyclerView; if any field is
     * still null, the exception is caught and the page stays blank.
     */
    class SymbolFragment : Fragment() {
        var key: String = ""

        var editText: EditText? = null

        var symbols: ArrayList<String>? = null

        var callback: SymbolCallBack? = null
        /**
         * Read by onPageSelected to change the recent-use list; null until onCreateView runs.
         */
        var adapter: SymbolAdapter? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val recyclerView: RecyclerView = RecyclerView(inflater.context)
            try {
                adapter = SymbolAdapter(recyclerView, editText!!, key, callback!!)
                adapter!!.setNewData(symbols!!)
                // The empty view appears only for an empty list, which from loadSymbolTable means
                // the recent-use page with no history, since every other group starts with two
                // wildcard cells.
                val emptyView = inflater.inflate(R.layout.empty_no_content_click_again, null)
                emptyView.findViewById<TextView>(R.id.tv_empty_message).text = ResourceUtil.getStringRes(R.string.LaTeX_empty_last_use)
                adapter!!.setEmptyView(emptyView)
            } catch (ex: java.lang.Exception) {
            }
            return recyclerView
        }
    }

    /**
     * Two-column grid of entries; each tap on a real entry is forwarded as callback.click with
     * this page's key.
     */
    class SymbolAdapter(recyclerView: RecyclerView, et_input: EditText, val key: String, val callback: SymbolCallBack) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_latex_smbol_text, ArrayList()),
            DraggableModule {

        init {
                // With span 2, rows fill left to right, so even positions are the left column and
                // positions 0 and 1 form the first row.
                val layoutManager:LinearLayoutManager = GridLayoutManager(recyclerView.context,2)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = this
            }

            override fun convert(holder: BaseViewHolder, item: String) {
            holder.itemView.apply {
                //两行重复背景
                var layoutPosition = holder.layoutPosition
                // iv_left is shown only in the left column (even positions), and iv_top only in
                // the first row.
                if (layoutPosition % 2 == 1) {
                    iv_left.visibility = View.GONE
                } else {
                    iv_left.visibility = View.VISIBLE
                }
                if (layoutPosition == 0 || layoutPosition == 1) {
                    iv_top.visibility = View.VISIBLE
                } else {
                    iv_top.visibility = View.GONE
                }
                //setTitleText
                if (item == wildcardKey || item.indexOf("\\color") != -1) {
                    // Wildcard cells show the grammar label, and \color entries show a swatch and
                    // their color text; both use the special layout instead of the formula row.
                    rl_special.visibility = View.VISIBLE
                    ll_latext.visibility = View.GONE
                    civ_img.visibility = View.GONE
                    label_info.visibility = View.GONE
                    if (item == wildcardKey){
                        label_info.visibility = View.VISIBLE
                        tv_latex_text.setText(R.string.Global_Grammar)
                    }
                    if (item.indexOf("\\color") != -1) {
                        civ_img.visibility = View.VISIBLE
                        // The color is the text between the first '{' and the next '}', e.g.
                        // \color{#FF0000}{} gives #FF0000; Color.parseColor must accept it.
                        var colorItem = item.split("{").get(1).split("}").get(0)
                        var color = Color.parseColor(colorItem)
                        civ_img.setImageDrawable(ColorDrawable(color))
                        tv_latex_text.setText(colorItem)
                    }
                } else {
                    rl_special.visibility = View.GONE
                    label_info.visibility = View.GONE
                    ll_latext.visibility = View.VISIBLE
                    tv_latex_text.text = item
                }

                // Every entry, wildcards included, is also rendered as LaTeX, and clearError
                // follows each render.
                latext_view.setTextColor(textColor)
                latext_view.setLaTeX(item)
                latext_view.clearError()
                setTagClick(item){v,tag ->
                    if (tag == wildcardKey || StringUtils.isEmpty(tag)) {
                        return@setTagClick
                    }
                    // Wildcard and empty tags were dropped above; the group key goes along with
                    // the entry.
                    callback.click(key,tag)
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Arriving on the recent-use page rebuilds its list from the current symbol history, with the
     * same two leading wildcards as loadSymbolTable, so taps made since the screen opened appear.
     * With no history the list is left empty and the empty view shows.
     */
    override fun onPageSelected(position: Int) {
        if (position == lastPageIndex) {//查找最后使用的历史记录
            // adapter stays null until the page's view exists, so the safe calls skip the refresh
            // in that case.
            lastSymbolFragment.adapter?.data?.clear()
            //获取最后编辑的所有符号列表
            val list = LatexViewHelper.getSymbolHistory()
            //添加默认数据
            if (list.isNotEmpty()) {
                lastSymbolFragment.adapter?.data?.add(wildcardKey)
                lastSymbolFragment.adapter?.data?.add(wildcardKey)
                lastSymbolFragment.adapter?.data?.addAll(list)
            }
            lastSymbolFragment.adapter?.notifyDataSetChanged()
        }

        // Keeps the tab strip in step when the user swipes, scrolling the selected tab into view.
        symbolTypeAdapter?.selectedPosition = position
        type_recycle.smoothScrollToPosition(position)
        symbolTypeAdapter?.notifyDataSetChanged()
    }

    /**
     * Recomputes textColor from the dark-mode setting on every resume and reapplies it to the
     * preview and input; palette rows pick it up when they next bind.
     */
    override fun onResume() {
        super.onResume()
        if (AppUiUtils.isDarkColorMode()) {
            textColor = ThemeColors.resolveColor(ThemeColors.TEXT_ON_DARK)
        } else {
            textColor = ThemeColors.resolveColor(ThemeColors.TEXT_NORMAL)
        }
        if (latexView != null) latexView!!.setTextColor(textColor)
        et_input.setTextColor(textColor)
    }

    override fun lockPortrait() {
        // Orientation is set to unspecified (-1) here, so the screen may rotate and
        // onConfigurationChanged swaps layouts.
        requestedOrientation = -1 //ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Shows the placeholder label while et_input is empty and the preview otherwise; the history
     * callback calls it after each step.
     */
    fun updatePreviewVisibility() {
        if (StringUtils.isEmpty(et_input.text.toString())) {
            label_latex_area.visibility = View.VISIBLE
            latexView!!.visibility = View.GONE
        } else {
            label_latex_area.visibility = View.GONE
            latexView!!.visibility = View.VISIBLE
        }
    }
}
