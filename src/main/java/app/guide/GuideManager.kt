/*
 * Runs the first-use guides for the mind map editor: a full-screen dialog that cuts a hole over
 * one recorded control, and a multi-step overlay added into a given ViewGroup. Both read target
 * positions and views from GuideStore, cut a circle in a MaskPierceView over the target, and pass
 * taps on that spot to the real view with callOnClick. Arrows are bound to their targets through a
 * shared view tag, so removeTaggedViews can drop both together. retryDelayed polls on a Handler
 * until the next target has been measured, and the isActive and enabled flags decide whether the
 * overlay shows.
 */
package app.guide

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.runIf
import app.ui.runUnless
import app.ui2.AppUiUtils
import app.util.ResourceUtil
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.MaskPierceView
import mind.yushu.com.mindmap.main.anim.AnimTextView2
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity
import mind.yushu.com.mindmap.main.widget.SinglyTextView
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM

object GuideManager {
    /**
     * Tag key for the two-way link between an arrow and its target view; createArrow and
     * removeTaggedViews must use the same key.
     */
    private var bindTagKey = R.id.bindViewTagId

    // 几个引导线程序
    @JvmStatic
    fun show2(activity: Activity,root: ViewGroup) {
        // Shows only when isActive is already true and enabled is true; the layout itself is built
        // 100 ms later.
        GuideOverlay(activity)
            .attach(root)
    }
    /**
     * 显示编辑时候第一次样式切换引导
     */
    @JvmStatic
    fun showStyleGuide(activity: EditMindmapActivity) {
        // Inflated with a null parent, so the layout's own root layout params are dropped and the
        // dialog window sets the size.
        val root = activity.getLayoutInflater().inflate(R.layout.layout_style_guide_vertical, null)
        val dialog = Dialog(activity,R.style.GuideDialog_FullScreen)
        dialog.setContentView(root)
        val window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent) //背景透明
        val layoutParams = window.getAttributes()
        // Moves the window 150 px on y and makes it as wide as the screen; these edits only take
        // effect through the setAttributes call below.
        layoutParams.y = 150
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels
        val uiInfo = GuideStore.step14
        Log.d("test", "buttonInfo:$uiInfo")
        val mask = root.findViewById<MaskPierceView>(R.id.mask_view)
        // The circle is centred on the recorded step14 control, with a radius of half its width.
        // The status bar height is subtracted to turn the screen y stored by measure into mask
        // coordinates: for example, centerY 500 with a 60 px bar gives 440.
        mask.setPierceCircle(
            uiInfo.centerX,
            uiInfo.centerY - AppUiUtils.getStatusBarHeight(),
            uiInfo.width /2
        )
        window.setAttributes(layoutParams)
        dialog.show()
        // Outside touches cannot cancel the dialog, so the root click listener is the only way it
        // closes.
        dialog.setCanceledOnTouchOutside(false)
        // Any tap dismisses the guide and then replays the tap on the real step14 view, if one was
        // recorded.
        root.setOnClickListener{
            dialog.dismiss()
            GuideStore.step14.view?.callOnClick()
        }
    }


    /**
     * 创建一个箭头，指向引导的具体View
     *
     * @param rootView  父布局
     * @param targetView 依附控件
     * @param up 箭头是否朝上（位于控件下方）
     */
    fun createArrow(rootView: ConstraintLayout, targetView: View, up: Boolean): ImageView {
        // The arrow is 30x40 dp and is centred horizontally on the target by tying both its start
        // and its end to the target.
        val imageView = ImageView(rootView.context)
        imageView.setBackgroundResource(if (up) R.mipmap.guide_arrow_up else R.mipmap.guide_arrow_down)
        val ivLayoutParams = ConstraintLayout.LayoutParams(
            AppUiUtils
                .dpToPx(30f), AppUiUtils.dpToPx(40f)
        )

        // The target gets an id from the rotating pool so the constraints can refer to it; the
        // target must also be a child of rootView for them to resolve.
        val viewTargetId = nextViewId()
        targetView.id = viewTargetId
        ivLayoutParams.startToStart = viewTargetId
        ivLayoutParams.endToEnd = viewTargetId
        val animation = AnimationUtils.loadAnimation(rootView.context, R.anim.arrow_down)
        imageView.startAnimation(animation)
        // With up, the arrow sits 10 dp below the target; otherwise it sits 10 dp above it.
        if (up) {
            ivLayoutParams.topToBottom = viewTargetId
            ivLayoutParams.topMargin = AppUiUtils.dpToPx(10f)
        } else {
            ivLayoutParams.bottomToTop = viewTargetId
            ivLayoutParams.bottomMargin = AppUiUtils.dpToPx(10f)
        }
        rootView.addView(imageView, ivLayoutParams)
        // Each view stores the other under bindTagKey, so removeTaggedViews can remove the pair
        // starting from either one.
        imageView.setTag(bindTagKey, targetView)
        targetView.setTag(bindTagKey, imageView)
        return imageView
    }
    private var viewIdIndex = 0
    /**
     * When false, GuideOverlay.onShow returns before building anything.
     */
    var enabled = true
    @JvmStatic
    var isAutoShow = true
    private var viewIds = arrayListOf(
        R.id.view_01,
        R.id.view_02,
        R.id.view_03,
        R.id.view_04,
        R.id.view_05,
        R.id.view_06,
        R.id.view_07,
        R.id.view_08,
    )
    /**
     * Hands out the eight preset ids in order and wraps around. After view_08 the index is 8, so
     * the next call resets it to 0 and returns view_01. More than eight live targets would
     * therefore share ids.
     */
    fun nextViewId(): Int{
        if (viewIdIndex>=viewIds.size){
            viewIdIndex = 0
        }
        return viewIds[viewIdIndex++]
    }
    @JvmStatic
    fun initEditMindmapVm(editMindmapVM: EditMindmapVM, index: Int) {

    }
    /**
     * Template for guides: attach calls onShow only when canShow returns true, so subclasses put
     * their gate in canShow and their drawing in onShow.
     */
    abstract class GuideBase{
        fun attach(view: ViewGroup){
            if (canShow()){
                onShow(view)
            }
        }
        abstract fun onShow(root: ViewGroup)
        abstract fun canShow(): Boolean
    }
    class GuideOverlay(activity: Activity): GuideBase(){
        /**
         * Skipped entirely when enabled is false. Otherwise building waits 100 ms on a Handler
         * bound to the calling thread's Looper.
         */
        override fun onShow(root: ViewGroup) {
            if (!enabled){
                return
            }
            Handler().postDelayed({
                buildLayout(root)
            },100)
        }

        /**
         * Reads the shared isActive flag, so the overlay attaches only after it has been set to
         * true; removeLayout clears it again.
         */
        override fun canShow(): Boolean {
            return isActive
        }

        /**
         * buildLayout must run first, because layout and root are lateinit and throw if read
         * before they are assigned.
         */
        fun removeLayout() {
            root.removeView(layout)
            isActive = false
        }
        lateinit var layout: FrameLayout
        lateinit var root: ViewGroup
        /**
         * Poll condition for retryDelayed; it turns true once GuideStore.step2 has been measured
         * with a non-zero size.
         */
        private val VisibilityCheck = fun (): Boolean{
            val info = GuideStore.step2
            return info.visible
        }
        private fun buildLayout(@NonNull root: ViewGroup) {
            // Everything goes into one FrameLayout wrapper, so a single removeView takes the whole
            // overlay down.
            layout = FrameLayout(root.getContext())
            this.root = root
            root.addView(layout)
            val inflater = LayoutInflater.from(root.getContext())

            val contentRoot = inflater.inflate(R.layout.layout_guide, null) as ConstraintLayout
            // Clickable so that touches on the overlay are consumed and do not reach the screen
            // beneath.
            contentRoot.isClickable = true
            layout.addView(contentRoot)
            // This button closes the overlay at any step and clears isActive.
            contentRoot.findViewById<TextView>(R.id.tv_i_can).setOnClickListener {
                root.removeView(layout)
                isActive = false
            }
            // Taps on the mask go to whichever view is stored in its tag, which is the current
            // step's target; with a null tag they reach nothing.
            contentRoot.findViewById<MaskPierceView>(R.id.mask_view)
                .setOnClickListener {
                    val tag = it.getTag()
                    if (tag is View){
                        tag.callOnClick()
                    }
                }
            showMessage(contentRoot, R.string.guide_message_01)
            contentRoot.findViewById<AnimTextView2>(R.id.tv_anim).apply {
                // Deferred with post, so the tag and listener are set once tv_anim is attached.
                post {
                    contentRoot.findViewById<MaskPierceView>(R.id.mask_view)
                        .setTag(contentRoot.findViewById<AnimTextView2>(R.id.tv_anim))

                    // Step one: tapping tv_anim, directly or through the mask, starts step two.
                    contentRoot.findViewById<AnimTextView2>(R.id.tv_anim)
                        .setOnClickListener{
                        // 引导1
                        contentRoot.findViewById<MaskPierceView>(R.id.mask_view)
                            .setTag(null)
                        showMessage(contentRoot, R.string.guide_message_02)
                        // 引导2
                        var mUiInfo = GuideStore.step1
                        // Step two: the circle moves over the recorded step1 control. An invisible
                        // View of the same size is placed at its measured position, with the top
                        // margin shifted up by the status bar height, to catch taps under the
                        // hole.
                        contentRoot.findViewById<MaskPierceView>(R.id.mask_view).setPierceCircle(
                            mUiInfo.centerX,
                            mUiInfo.centerY - AppUiUtils.getStatusBarHeight(),
                            mUiInfo.width /2
                        )
                        val createMindButton = View(root.context)

                        val layoutParams = ConstraintLayout.LayoutParams(
                            mUiInfo.width,
                            mUiInfo.height
                        )

                        layoutParams.apply {
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            leftMargin = mUiInfo.x
                            topMargin = mUiInfo.y - AppUiUtils.getStatusBarHeight()
                        }
                        // A downward arrow above the placeholder; adding it before the placeholder
                        // works because ConstraintLayout resolves constraints at layout time.
                        createArrow(contentRoot, createMindButton, false)
                        contentRoot.addView(createMindButton,layoutParams)

                        contentRoot.findViewById<MaskPierceView>(R.id.mask_view)
                            .setTag(createMindButton)
                        // Removes the placeholder and its arrow, replays the tap on the real step1
                        // view, and then waits for step2 to be measured.
                        createMindButton.setOnClickListener {
                            // 引导完成
                            contentRoot.findViewById<MaskPierceView>(R.id.mask_view)
                                .setTag(null)

                            removeTaggedViews(contentRoot, createMindButton)
                            GuideStore.step1.view?.callOnClick()

                            showMessage(contentRoot, R.string.guide_message_03)
                            // Polls VisibilityCheck up to 30 times, 100 ms apart, so step2 has
                            // about 3 s to report a non-zero size. If it never does, the overlay
                            // is removed; otherwise step three is built the same way as step two.
                            GuideManager.retryDelayed(30,  VisibilityCheck) { success ->
                                success.runUnless{
                                    removeLayout()
                                }
                                success.runIf{
                                    // 引导3
                                    val uiInfo = GuideStore.step2
                                    contentRoot.findViewById<MaskPierceView>(R.id.mask_view).setPierceCircle(
                                        uiInfo.centerX,
                                        uiInfo.centerY - AppUiUtils.getStatusBarHeight(),
                                        uiInfo.width /2
                                    )
                                    val mindButton = View(root.context)
                                    val layoutParams2 = ConstraintLayout.LayoutParams(
                                        uiInfo.width,
                                        uiInfo.height
                                    )

                                    layoutParams2.apply {
                                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                        leftMargin = uiInfo.x
                                        topMargin = uiInfo.y - AppUiUtils.getStatusBarHeight()
                                    }
                                    createArrow(contentRoot, mindButton, false)
                                    contentRoot.addView(mindButton,layoutParams2)

                                    contentRoot.findViewById<MaskPierceView>(R.id.mask_view)
                                        .setTag(mindButton)
                                    // Last step: passes the tap to the real step2 view and removes
                                    // the whole overlay, which also clears isActive.
                                    mindButton.setOnClickListener {
                                        // 引导完成
                                        contentRoot.findViewById<MaskPierceView>(R.id.mask_view)
                                            .setTag(null)
                                        removeTaggedViews(layout, it)
                                        GuideStore.step2.view?.let { it1 -> it1.callOnClick() }
                                        removeLayout()
                                    }
                                }
                            }
                        }
                        // Clears tv_anim's listener after the first tap, so step two is built only
                        // once.
                        contentRoot.findViewById<AnimTextView2>(R.id.tv_anim)
                            .setOnClickListener(null)
                    }
                }
            }
        }

        /**
         * The same string is typed out on st_text and set at once on st_text_bg.
         */
        fun showMessage(contentRoot: View,stringRes: Int){
            contentRoot.findViewById<SinglyTextView>(R.id.st_text)
                .typeText(ResourceUtil.getStringRes(stringRes))
            contentRoot.findViewById<SinglyTextView>(R.id.st_text_bg)
                .setText(ResourceUtil.getStringRes(stringRes))
        }
    }

    /**
     * Shared gate read by GuideOverlay.canShow; removeLayout and the skip button clear it.
     */
    @JvmStatic
    var isActive: Boolean = false
    /**
     * Removes the view and, if its tag holds a partner bound by createArrow, that partner too. The
     * tag is cleared on both so neither keeps a reference to the other.
     */
    fun removeTaggedViews(root: ViewGroup, view: View) {
        val tagView = view.getTag(bindTagKey)
        if (tagView != null && tagView is View){
            removeView2(root, tagView)
            tagView.setTag(bindTagKey, null)
        }
        removeView2(root, view)
        view.setTag(bindTagKey, null)
    }
    /**
     * Clears the animation first, since arrows run one that createArrow started.
     */
    fun removeView2(root: ViewGroup, view: View) {
        view.clearAnimation()
        root.removeView(view)
    }

    /**
     * Checks trigger every 100 ms and calls result(true) at the first success; each failure
     * recurses with one try fewer. At zero tries, result(false) fires right away. Example: times=2
     * with trigger always false checks at 100 ms and 200 ms, then reports false at about 200 ms. A
     * times of 0 or less reports false without checking. Callbacks run on the calling thread's
     * Looper.
     */
    fun retryDelayed(times: Int, trigger: () -> Boolean, result: (Boolean)->Unit){
        if (times<=0){
            result(false)
            return
        }
        Handler().postDelayed({
            val success = trigger()
            when {
                success -> {
                    result(true)
                }
                else -> {
                    retryDelayed(times - 1,trigger,result)
                }
            }
        },100)
    }
}
