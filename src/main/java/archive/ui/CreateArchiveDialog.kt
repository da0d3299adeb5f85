/*
 * Dialog for naming a new archive and picking one of five colors. createContentView inflates the
 * layout, routes cancel, submit and the five color tiles to onClick, and preselects the index last
 * stored in Hawk through selectColor. selectColor shows only the marker for the chosen index,
 * persists that index, and records the matching RGB value in selectedColor. Submit rejects empty
 * input with a toast; otherwise it puts the name and selectedColor into extras under nameKey and
 * colorKey, dismisses, and notifies callBackListener.
 */
package archive.ui

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.orhanobut.hawk.Hawk

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.baseui.EditTextUtils

import app.ui.bindClickListeners
import app.ui2.ToastUtils

class CreateArchiveDialog : BaseDialogFragment() {

    // Hawk key under which the index of the selected color is stored
    val keySave: String = CreateArchiveDialog::class.java.name

    private var layoutRes: Int = R.layout.dialog_create_archives_dir

    /**
     * Marker views in slot order; index i here pairs with index i of colorList.
     */
    private val colorViews = ArrayList<View>()

    private var selectedColor = 0

    /**
     * Values are 24-bit RGB with no alpha bits set.
     */
    private var color1 = 0x4499EE
    private var color2 = 0xFF6600
    private var color3 = 0xEED205
    private var color4 = 0x43AE02
    private var color5 = 0x707070
    private val colorList = ArrayList<Int>()

    /**
     * Appends markers and colors in the same order so selectColor can use one index for both
     * lists.
     */
    private fun initColorViews(view: View) {
        colorViews.add(view.findViewById<ImageView>(R.id.iv_create_archoves_color_01))
        colorViews.add(view.findViewById<ImageView>(R.id.iv_create_archoves_color_02))
        colorViews.add(view.findViewById<ImageView>(R.id.iv_create_archoves_color_03))
        colorViews.add(view.findViewById<ImageView>(R.id.iv_create_archoves_color_04))
        colorViews.add(view.findViewById<ImageView>(R.id.iv_create_archoves_color_05))
        colorList.add(color1)
        colorList.add(color2)
        colorList.add(color3)
        colorList.add(color4)
        colorList.add(color5)
    }


    /**
     * Expects position 0..4: another value matches no branch and colorList[position] then throws
     * IndexOutOfBoundsException. Needs contentView, which createContentView assigns before its
     * first call.
     */
    fun selectColor(position: Int) {
        // Hide every marker first so exactly one is visible once a valid branch runs.
        colorViews.forEach {
            it.visibility = View.GONE
        }
        // Persisting the index makes the next opening of the dialog preselect the same color.
        Hawk.put(keySave, position)
        when (position) {
            0 -> {
                contentView!!.findViewById<ImageView>(R.id.iv_create_archoves_color_01).visibility = View.VISIBLE
            }
            1 -> {
                contentView!!.findViewById<ImageView>(R.id.iv_create_archoves_color_02).visibility = View.VISIBLE
            }
            2 -> {
                contentView!!.findViewById<ImageView>(R.id.iv_create_archoves_color_03).visibility = View.VISIBLE
            }
            3 -> {
                contentView!!.findViewById<ImageView>(R.id.iv_create_archoves_color_04).visibility = View.VISIBLE
            }
            4 -> {
                contentView!!.findViewById<ImageView>(R.id.iv_create_archoves_color_05).visibility = View.VISIBLE
            }
        }
        // For example, position 1 gives selectedColor 0xFF6600.
        selectedColor = colorList[position]
    }

    override fun createContentView(): View {
        val view = layoutInflater.inflate(layoutRes, null)
        // Assigned before selectColor below, which finds the markers through contentView.
        contentView = view
        bindClickListeners(
            this,
            view.findViewById<TextView>(R.id.tv_cancel),
            view.findViewById<TextView>(R.id.tv_submit)
        )
        bindClickListeners(
            this,
            view.findViewById<FrameLayout>(R.id.click_create_archives_color_01),
            view.findViewById<FrameLayout>(R.id.click_create_archives_color_02),
            view.findViewById<FrameLayout>(R.id.click_create_archives_color_03),
            view.findViewById<FrameLayout>(R.id.click_create_archives_color_04),
            view.findViewById<FrameLayout>(R.id.click_create_archives_color_05)
        )
        initColorViews(view)
        // initColorViews must already have filled both lists; Hawk.get falls back to index 0 when
        // nothing has been stored yet.
        selectColor(Hawk.get(keySave, 0))
        EditTextUtils.showSoftInput(activity, view.findViewById<View>(R.id.et_create_archive_input))
        return view
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.tv_cancel -> {
                dismissIfAllowed()
            }
            R.id.tv_submit -> {
                // TextUtils.isEmpty only checks length, so whitespace-only names pass; empty input
                // keeps the dialog open.
                if (TextUtils.isEmpty(
                        (view?.findViewById<View>(R.id.et_create_archive_input) as EditText).text.toString()
                    )
                ) {
                    ToastUtils.showToast(R.string.empty_text)
                    return
                }
                extras.putString(
                    KEY_NAME,
                    (view?.findViewById<View>(R.id.et_create_archive_input) as EditText).text.toString()
                )
                extras.putInt(KEY_COLOR, selectedColor)
                // The dismiss is requested before the callback, so the listener runs with the
                // dialog already closing.
                dismissIfAllowed()
                callBackListener?.dialogFragmentDataListen(v, extras)

            }
            R.id.click_create_archives_color_01 -> {
                selectColor(0)
            }
            R.id.click_create_archives_color_02 -> {
                selectColor(1)
            }
            R.id.click_create_archives_color_03 -> {
                selectColor(2)
            }
            R.id.click_create_archives_color_04 -> {
                selectColor(3)
            }
            R.id.click_create_archives_color_05 -> {
                selectColor(4)
            }
        }


    }

    companion object {
        private const val KEY_NAME = "NAME"
        private const val KEY_COLOR = "COLOR"

        /**
         * Public getters let receivers read the private extras keys.
         */
        public val nameKey get() = KEY_NAME
        public val colorKey get() = KEY_COLOR
    }
}
