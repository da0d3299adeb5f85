/*
 * Builds a top toolbar from an inflated layout that holds five MindButtons: edit, play, back,
 * outline and more. init runs from every constructor and styles each button with theme colours,
 * padding, a background and a shadow. It also tags each button with an ElementTypeData naming its
 * MindElementType. Taps on the buttons reach onClick, which hands that data to deleatge; while
 * deleatge is unset, taps do nothing.
 */
package mind.yushu.com.mindmap.main.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.ui.bindClickListenersTo
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.uidefer.UiButtonDeleatge
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType

class TopMenuLayoutView : FrameLayout, View.OnClickListener, UiButtonDeleatge {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(
        context,
        attributeSet,
        i
    ) {
        init()
    }

    /**
     * applyCommonStyle sets CENTER, so CENTER_INSIDE must be set after it to take effect; the
     * outline and more buttons follow the same order.
     */
    private fun setupBackButton(button: MindButton) {
        button.setImageResource(R.mipmap.navbar_btn_back)
        button.data = ElementTypeData(MindElementType.QUIT)
        applyCommonStyle(button)
        button.scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    /**
     * Receives the element data of tapped buttons; while it is null, onClick ignores every tap.
     */
    var deleatge: UiButtonDeleatge? = null
    private lateinit var contentLayout: View
    override fun onSelected(data: ElementTypeData?) {

    }

    /**
     * Secondary constructor bodies run after property initializers, so this is already set when
     * init's setup methods pass half of it to applyBackground.
     */
    protected var buttonSize = AppUiUtils.dpToPx(32f)

    /**
     * Styled on its own rather than through applyCommonStyle: it uses 8 dp padding and the accent
     * tint instead of the icon tint, and keeps CENTER scaling.
     */
    fun setupEditButton(playMapButton: MindButton) {
        playMapButton.setBackgroundColor(ThemeColors.buttonBackground)
        playMapButton.setImageResource(R.mipmap.mind_mode_edit_btn_red)
        playMapButton.scaleType = ImageView.ScaleType.CENTER
        playMapButton.setPadding(AppUiUtils.dpToPx(8f))
        playMapButton.imageTintList =
            ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.accentColor))
        playMapButton.applyBackground(buttonSize / 2, 0, ThemeColors.buttonFill, ThemeColors.buttonBorder)
        playMapButton.setShadow(AppUiUtils.dpToPx(5f).toFloat())

        playMapButton.data = ElementTypeData(MindElementType.EDIT_ACTION)
    }

    /**
     * Shared styling for the back, outline and more buttons: 6 dp padding, icon-colour tint,
     * background and a 5 dp shadow. Callers that want another scale type must set it afterwards.
     */
    fun applyCommonStyle(backButton: MindButton) {
        backButton.setBackgroundColor(ThemeColors.buttonBackground)
        backButton.scaleType = ImageView.ScaleType.CENTER
        backButton.setPadding(AppUiUtils.dpToPx(6f))
        backButton.imageTintList =
            ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconColor))

        backButton.applyBackground(buttonSize / 2, 0, ThemeColors.buttonFill, ThemeColors.buttonBorder)
        backButton.setShadow(AppUiUtils.dpToPx(5f).toFloat())
    }

    private fun setupOutlineButton(button: MindButton) {
        button.setImageResource(R.mipmap.mind_outline)
        button.data = ElementTypeData(MindElementType.OUTLINE)
        applyCommonStyle(button)
        button.scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    private fun setupMoreButton(button: MindButton) {
        button.setImageResource(R.mipmap.mind_more)
        button.data = ElementTypeData(MindElementType.MORE)
        applyCommonStyle(button)
        button.scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    /**
     * Styled like the edit button except that it uses the icon tint.
     */
    fun setupPlayButton(playMapButton: MindButton) {
        playMapButton.setBackgroundColor(ThemeColors.buttonBackground)
        playMapButton.setImageResource(R.mipmap.mind_play_bold)
        playMapButton.scaleType = ImageView.ScaleType.CENTER
        playMapButton.setPadding(AppUiUtils.dpToPx(8f))
        playMapButton.imageTintList =
            ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconColor))

        playMapButton.applyBackground(buttonSize / 2, 0, ThemeColors.buttonFill, ThemeColors.buttonBorder)
        playMapButton.setShadow(AppUiUtils.dpToPx(5f).toFloat())

        playMapButton.data = ElementTypeData(MindElementType.PLAY_MINDMAP)
    }

    private fun init() {
        // Inflated without a parent, so the root's XML layout parameters are not applied; addView
        // gives it this FrameLayout's default parameters instead.
        contentLayout = LayoutInflater.from(context)
            .inflate(R.layout.head_share_group_mind_map_menu_top, null)
        addView(contentLayout)

        setupEditButton(contentLayout.findViewById(R.id.mb_edit))

        setupPlayButton(contentLayout.findViewById(R.id.mb_play))
        setupBackButton(contentLayout.findViewById(R.id.mb_back))
        setupOutlineButton(contentLayout.findViewById(R.id.mb_outline))
        setupMoreButton(contentLayout.findViewById(R.id.mb_more))
        val views = arrayOf<View>(
            contentLayout.findViewById<MindButton>(R.id.mb_edit),
            contentLayout.findViewById<MindButton>(R.id.mb_play),
            contentLayout.findViewById<MindButton>(R.id.mb_back),
            contentLayout.findViewById<MindButton>(R.id.mb_outline),
            contentLayout.findViewById<MindButton>(R.id.mb_more)
        )

        // Hands the five buttons and this view to bindClickListenersTo; onClick below is where
        // their taps are handled.
        bindClickListenersTo(this, *views)
    }

    override fun onClick(v: View?) {

        // Only MindButtons that carry data are forwarded, so a button whose data stays null never
        // reaches deleatge.
        if (deleatge != null && v is MindButton) {
            if (v.data != null) {
                deleatge?.onSelected(v.data)
            }

        }
    }

    /**
     * Passing false leaves the content as it is; nothing here makes it visible again.
     */
    fun setViewHide(b: Boolean) {
        if (b) {
            contentLayout.visibility = View.GONE

        }
    }

    /**
     * Only updates ThemeColors; the buttons already tinted in init keep their colours unless they
     * are styled again.
     */
    fun setDarkColor(color: Int) {
        ThemeColors.setDarkColor(color)
    }
}
