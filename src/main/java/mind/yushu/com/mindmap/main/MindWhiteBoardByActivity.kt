/*
 * Runs a full-screen drawing board: the user sketches with three pen presets, an eraser and a text
 * tool, then exports the drawing as an image file back to the caller. The current tool lives in
 * currentPanlMode, and its delegate reconfigures sketch_view and the toolbar on every assignment,
 * using the width, alpha and color of the matching style in dataBeanMind. Popups edit those styles
 * and save dataBeanMind, and the palette callback selected writes the color. Text is typed into a
 * popup EditText and, when that popup closes, rendered to a bitmap placed on the board. initViews
 * must run first, because it loads dataBeanMind and builds the popups that later handlers use.
 */
package mind.yushu.com.mindmap.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Toast

import com.yinghe.whiteboardlib.view.SketchView

import kotlin.math.max
import kotlin.math.min
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

import kotlinx.android.synthetic.main.fragment_mind_white_board.*

import density.DensityUtil
import ui.dialog.TitleMessageDialog
import imagepicker.PhotoPicker
import app.stroke.DrawState as SketchData
import app.stroke.StrokeRecord as TextRecord
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.ui.bindClickListenersTo

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.main.edit.outline.BottomTextColorView
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPicture
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorCellDeletage
import mind.yushu.com.mindmap.main.helper.Permission
import mind.yushu.com.mindmap.main.helper.PermissionCallBack
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect
import mind.yushu.com.mindmap.viewmodel.facade.MindMe

/**
 * Acts as its own click, long-click, palette and draw-change listener, so onClick and onLongClick
 * dispatch every toolbar view by identity.
 */
class MindWhiteBoardByActivity : BaseActivity(), View.OnClickListener, ColorCellDeletage, View.OnLongClickListener, SketchView.OnDrawChangedListener {
    companion object {
        val REQUEST_CODE = 1905
        val RESULT_CODE = 1906

        /**
         * Extra key for the exported file's absolute path; the same file is also set as the result
         * intent's data URI.
         */
        @JvmStatic val DATA = "DATA"
        /**
         * Extra key for the boolean that exportSketch passes through to finishWithExport.
         */
        @JvmStatic val RESULT_TRANSPARENT_BOOLEAN = "RESULT_TRANSPARENT_BOOLEAN"
    }

    /**
     * Delegate behind currentPanlMode. ObservableProperty calls afterChange on every assignment,
     * even one with the same value, so choosing a tool again reapplies its style. The initial
     * value given here does not trigger afterChange, which is why initSketchView assigns panl01
     * explicitly.
     */
    private class PanelModeProperty(val activity: MindWhiteBoardByActivity, initialValue: ModePanl) : ObservableProperty<ModePanl>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: ModePanl, newValue: ModePanl) {
            activity.apply {
                // Starts from a neutral toolbar, with every marker shown and the text icon dimmed,
                // so only the branch below decides which marker is hidden.
                showAllPanels()

                when (newValue) {
                    ModePanl.None -> {
                        view_panl01.visibility = View.VISIBLE
                        view_panl02.visibility = View.VISIBLE
                        view_panl03.visibility = View.VISIBLE
                        view_eraser.visibility = View.VISIBLE
                    }
                    // The pen modes panl01, panl02 and panl03 differ only in which marker they
                    // hide and which style (title, body or accent) supplies the values handed to
                    // sketch_view. Type 2 is the same freehand type that the stroke_type_rbtn_draw
                    // radio button selects.
                    MindWhiteBoardByActivity.ModePanl.panl01 -> {
                        view_panl01.visibility = View.GONE
                        strokeType = 2
                        sketch_view.setEditMode(1)
                        sketch_view.p = 0
                        sketch_view.setStrokeType(strokeType)
                        sketch_view.D(activity.dataBeanMind.titleStyle.width, 2)
                        sketch_view.setStrokeAlpha(activity.dataBeanMind.titleStyle.alpha)
                        sketch_view.setStrokeColor(activity.dataBeanMind.titleStyle.color)
                    }
                    MindWhiteBoardByActivity.ModePanl.panl02 -> {
                        view_panl02.visibility = View.GONE
                        strokeType = 2
                        sketch_view.setEditMode(1)
                        sketch_view.p = 0
                        sketch_view.setStrokeType(strokeType)
                        sketch_view.D(activity.dataBeanMind.bodyStyle.width, 2)
                        sketch_view.setStrokeAlpha(activity.dataBeanMind.bodyStyle.alpha)
                        sketch_view.setStrokeColor(activity.dataBeanMind.bodyStyle.color)
                    }
                    MindWhiteBoardByActivity.ModePanl.panl03 -> {
                        view_panl03.visibility = View.GONE
                        strokeType = 2
                        sketch_view.setEditMode(1)
                        sketch_view.p = 0
                        sketch_view.setStrokeType(strokeType)
                        sketch_view.D(activity.dataBeanMind.accentStyle.width, 2)
                        sketch_view.setStrokeAlpha(activity.dataBeanMind.accentStyle.alpha)
                        sketch_view.setStrokeColor(activity.dataBeanMind.accentStyle.color)
                    }
                    // The eraser uses stroke type 1 and takes only backgroundStyle.width. This
                    // branch sets no alpha or color.
                    MindWhiteBoardByActivity.ModePanl.panlerase -> {
                        sketch_view.setEditMode(1)
                        sketch_view.p = 0
                        activity.view_eraser.visibility = View.GONE
                        strokeType = 1
                        sketch_view.D(activity.dataBeanMind.backgroundStyle.width, 1)
                        sketch_view.setStrokeType(strokeType)
                    }
                    // Text mode uses type 6 and lights the text icon fully. It shares
                    // backgroundStyle with the eraser and with panl04PopWindow.
                    MindWhiteBoardByActivity.ModePanl.text -> {
                        strokeType = 6
                        sketch_view.setEditMode(1)
                        sketch_view.p = 0
                        iv_text_add.alpha = 1.0f
                        sketch_view.setStrokeType(strokeType)
                        sketch_view.D(activity.dataBeanMind.backgroundStyle.width, 2)
                        sketch_view.setStrokeAlpha(activity.dataBeanMind.backgroundStyle.alpha)
                        sketch_view.setStrokeColor(activity.dataBeanMind.backgroundStyle.color)
                    }
                }
            }

        }
    }

    /**
     * The signature matches the dialog click lambdas; the view argument is ignored.
     */
    private fun dismissAlert(alert: TitleMessageDialog, v: View) = alert.dismiss()

    private fun closeActivity(v: View) = this.finish()

    /**
     * initTextPopup installs this as the text popup's first dismiss listener. An empty EditText
     * skips it.
     */
    private fun saveTextRecord() {
        if (strokeET.text.toString() != "") {
            val nodeTextRecord = TextRecord(strokeType)
            nodeTextRecord.text = strokeET.text.toString()

        }
    }

    /**
     * Captures the whole sketch_view into a bitmap, writes it through ExportPicture into a cache
     * file, and returns it to the caller. The result code is RESULT_CODE, not Activity.RESULT_OK,
     * so callers must compare against it.
     */
    private fun finishWithExport(transparent: Boolean) {
        var bitmap = AppUiUtils.captureViewBitmap(sketch_view, CGRect(0, 0, sketch_view.width, sketch_view.height), true)
        // A failed write leaves the board open instead of returning a missing file.
        val file = try {
            ExportPicture(sketch_view, 0, !MindMe.get().isUpgrade(), null, null, CGRect(0, 0, sketch_view.width, sketch_view.height)).saveToCacheFile(bitmap)
        } catch (e: java.io.IOException) {
            e.printStackTrace()
            return
        }
        // Reuses the intent that started this activity, so any extras the caller sent come back
        // alongside DATA and RESULT_TRANSPARENT_BOOLEAN.
        val intent = intent
        intent.data = Uri.fromFile(file)
        intent.putExtra(DATA, file.absolutePath)
        intent.putExtra(RESULT_TRANSPARENT_BOOLEAN, transparent)
        setResult(RESULT_CODE, intent)
        finish()
    }

    /**
     * showTextPopup sets this as the dismiss listener. It renders the typed EditText into a bitmap
     * and gives it to sketch_view as a photo record at the tap position stored in record. It then
     * switches to edit mode 2, the same mode used after inserting a picked image. Empty text
     * leaves the board untouched.
     */
    private fun commitTextPhoto(record: TextRecord) {
        if (strokeET.text.toString() != "") {
            iv_text_add.alpha = DIM_ALPHA

            val pictureBitmap = captureBitmap(strokeET)
            val photoRecord = sketch_view.initPhotoRecord(pictureBitmap, record.eventX, record.eventY)
            sketch_view.setCurPhotoRecord(photoRecord)
            sketch_view.setEditMode(2)
            sketch_view.p = 1
        }
    }

    /**
     * onActivityResult switches to None after inserting an image; None shows every tool marker and
     * leaves sketch_view unconfigured.
     */
    enum class ModePanl {
        None,
        panl01,
        panl02,
        panl03,
        text,
        panlerase
    }

    /**
     * Opacity for inactive icons: undo and redo when their counts are zero, and the text tool when
     * text mode is off.
     */
    private val DIM_ALPHA = 0.4f
    /** 选择图片，插入到绘制图中 */
    private val MODE_IMAGE = 2
    /** 选择图片，作为画板背景 */
    private val MODE_BACKGROUND = 3
    /**
     * The tool type pushed to sketch_view: 1 eraser, 2 freehand, 3 line, 4 circle, 5 rectangle, 6
     * text. The mode delegate and the stroke popup's radio group set it.
     */
    private var strokeType: Int = 0
    /**
     * onDrawChanged keeps this in step with sketch_view's record count, and confirmExit asks for
     * confirmation only when it is true.
     */
    private var hasStrokes: Boolean = false
    /**
     * The intrinsic pixel width of the circle drawable; updateCircleSize treats it as the preview
     * size at bar progress 100.
     */
    private var circleWidth: Int = 0
    /**
     * Popup sizes in dp, converted through DensityUtil.dp2px when the popups are built.
     */
    private var popupWidth = 300
    private var strokePopupHeight = 185
    private var eraserPopupHeight = 90

    /**
     * Assigning this reconfigures the board through PanelModeProperty. It must not be set before
     * initViews has inflated the layout and loaded dataBeanMind.
     */
    private var currentPanlMode by PanelModeProperty(this, MindWhiteBoardByActivity.ModePanl.panl01)

    /**
     * Persisted stroke styles. StrokePopup and selected write into these styles and then call
     * save().
     */
    private lateinit var dataBeanMind: MindWhiteBoardData
    private lateinit var newSketchData: SketchData
    private lateinit var eraserPopupWindow: PopupWindow
    private lateinit var textPopupWindow: PopupWindow
    /**
     * The EditText inside the text popup; its contents are rendered into a bitmap when that popup
     * closes.
     */
    private lateinit var strokeET: EditText
    private lateinit var popupEraserLayout: View
    /**
     * panl04PopWindow edits backgroundStyle and opens for text mode.
     */
    private lateinit var panl04PopWindow: MindWhiteBoardByActivity.StrokePopup
    private lateinit var panl01PopWindow: MindWhiteBoardByActivity.StrokePopup
    private lateinit var panl02PopWindow: MindWhiteBoardByActivity.StrokePopup
    private lateinit var panl03PopWindow: MindWhiteBoardByActivity.StrokePopup

    /**
     * The last picker result, passed back to the picker as the preselection on the next pick.
     */
    private var selectedPaths: ArrayList<String>? = null
    /**
     * Computed once at construction: true if the user is already logged in and upgraded at launch.
     */
    private var upgradePromptShown = MindMe.get().isLogin() && MindMe.get().isUpgrade

    /**
     * Order matters here. dataBeanMind must load before the popups read its styles, and the layout
     * must be inflated before any synthetic view is touched. loadCircleWidth must also come before
     * initEraserPopup, whose progress assignment calls updateCircleSize.
     */
    override fun initViews() {
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(Color.WHITE))
        super.initViews()
        dataBeanMind = MindWhiteBoardData.load()
        // Inflates into rootLayout from the base class, after super.initViews has run.
        inflater.inflate(R.layout.fragment_mind_white_board, rootLayout, true)

        if (!MindMe.get().isUpgrade) {
            AppUiUtils.createUpgradeDialog()
        }

        sketch_view.setBackgroundColor(Color.WHITE)
        loadCircleWidth()
        initPanelPopups()
        initTextPopup()
        initEraserPopup()

        bindClickListenersTo(
                ll_exit,
                ll_comple,
                ll_redo,
                ll_undo,
                iv_panl01,
                iv_panl02,
                iv_panl03,
                iv_eraser,
                ll_text_add,
                ll_palette,
                ll_image_add,
                ll_bg_add,
                ll_hyaline
        )// LongClick

        // A long press on a tool selects it and opens its settings popup; see onLongClick.
        iv_panl01.setOnLongClickListener(this)
        iv_panl02.setOnLongClickListener(this)
        iv_panl03.setOnLongClickListener(this)
        iv_eraser.setOnLongClickListener(this)
        ll_text_add.setOnLongClickListener(this)

        // Both icons start dimmed; onDrawChanged updates them as the board changes.
        iv_redo.alpha = DIM_ALPHA
        iv_undo.alpha = DIM_ALPHA


        // Runs after the popups exist, because it assigns currentPanlMode, which configures
        // sketch_view from dataBeanMind.
        initSketchView()

        // The tool swatches show the saved colors; selected updates them when the palette changes
        // a color.
        iv_panl01.setBackgroundColor(dataBeanMind.titleStyle.color)
        iv_panl02.setBackgroundColor(dataBeanMind.bodyStyle.color)
        iv_panl03.setBackgroundColor(dataBeanMind.accentStyle.color)
        iv_panl_text.setBackgroundColor(dataBeanMind.backgroundStyle.color)
    }

    /**
     * A fresh DrawState backs the board. The text-window callback lets sketch_view open
     * showTextPopup with an anchor view and a record carrying the tap position.
     */
    private  fun initSketchView() {
        newSketchData = SketchData()
        sketch_view.setSketchData(newSketchData)
        color_view.colorListener = this
        sketch_view.setOnDrawChangedListener(this)
        currentPanlMode = MindWhiteBoardByActivity.ModePanl.panl01
        sketch_view.setTextWindowCallback { anchor, record -> showTextPopup(anchor, record) }
    }

    /**
     * popupReason 2 shows the stroke popup of the current mode, and any other value shows the
     * eraser popup. Callers set currentPanlMode first; with reason 2 in None or panlerase mode,
     * nothing opens.
     */
    private fun showPanelPopup(parent: View, popupReason: Int) {
        when (popupReason) {
            2 -> {
                when (currentPanlMode) {
                    MindWhiteBoardByActivity.ModePanl.panl01 -> {
                        panl01PopWindow.show3(parent)
                    }
                    MindWhiteBoardByActivity.ModePanl.panl02 -> {
                        panl02PopWindow.show3(parent)
                    }
                    MindWhiteBoardByActivity.ModePanl.panl03 -> {
                        panl03PopWindow.show3(parent)
                    }
                    MindWhiteBoardByActivity.ModePanl.text -> {
                        panl04PopWindow.show3(parent)
                    }
                    else -> {}
                }
            }
            else -> {
                eraserPopupWindow.showAsDropDown(parent,  0, 0)
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun showTextPopup(view: View, record: TextRecord) {
        strokeET.requestFocus()
        // Text size is half the saved width, as a float in sp: width 40 gives 20sp.
        strokeET.textSize = dataBeanMind.backgroundStyle.width * 1.0f / 2
        // The saved alpha (0..255) becomes a fraction for withAlpha, which scales it back up:
        // alpha 255 gives 1.0 and an alpha byte of 0xFF.
        strokeET.setTextColor(withAlpha(dataBeanMind.backgroundStyle.alpha.toFloat() / 255f, dataBeanMind.backgroundStyle.color))
        // The offsets come from the record's event coordinates, so the popup's position relative
        // to the anchor follows the tapped point.
        textPopupWindow.showAsDropDown(view, record.eventX.toInt(), record.eventY.toInt(), 0)
        textPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED)
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles the soft keyboard so typing can start at once.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        // PopupWindow holds a single dismiss listener, so this replaces the saveTextRecord
        // listener from initTextPopup, and closing the popup commits the text as an image.
        textPopupWindow.setOnDismissListener { commitTextPhoto(record) }
    }

    /**
     * The view must already be laid out: Bitmap.createBitmap throws for a zero width or height.
     */
    fun captureBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    @SuppressLint("Range")
    private fun pickImage(mode: Int) {
        val act = this@MindWhiteBoardByActivity
        Permission.request(this, Permission.storagePermissions, object : PermissionCallBack {
            override fun callBack() {
                val photoPicker = PhotoPicker.create(act)
                photoPicker.showCamera(true)
                photoPicker.setMaxCount(9)
                photoPicker.reset()
                photoPicker.setSelected(selectedPaths)
                val bundle = Bundle()
                var r = Rect()
                act.sketch_view.getLocalVisibleRect(r)
                // location holds the board's window x and y, with the status bar height subtracted
                // from y, followed by its width and height.
                var location = IntArray(4)
                act.sketch_view.getLocationInWindow(location)
                location[1] -= DensityUtil.getStatusBarHeight(act)
                location[2] = act.sketch_view.width
                location[3] = act.sketch_view.height
                photoPicker.start(act, location, mode)
            }
        })
    }


    /**
     * Replaces the top byte of createColor with alpha scaled to 0..255 and clamped. For example,
     * alpha 0.5 on 0xFF336699 gives 0x7F336699, and 1.5 clamps to 0xFF. The addition acts like OR
     * because the low 24 bits are masked first.
     */
    fun withAlpha(alpha: Float, createColor: Int): Int {
        val alphaByte = min(0xff, max(0x00, (255 * alpha).toInt()))
        return (alphaByte shl 24) + (createColor and 0x00ffffff)
    }

    /**
     * Drops the alpha byte and returns the same RGB fully opaque: 0x80112233 becomes 0xFF112233.
     */
    fun toOpaqueColor(rgba: Int): Int {
        return Color.rgb(rgba shr 16 and 0xff, rgba shr 8 and 0xff, rgba and 0xff)
    }

    /**
     * Read once in initViews; a drawable with no intrinsic width reports -1.
     */
    private fun loadCircleWidth() {
        val sw = resources.getDrawable(R.drawable.circle)
        circleWidth = sw.intrinsicWidth
    }

    /**
     * Flips the switch in code, and the new switch state picks a transparent or white board
     * background.
     */
    private fun toggleTransparentBackground() {
        sw_hyaline.isChecked = !sw_hyaline.isChecked
        if (sw_hyaline.isChecked) {
            sketch_view.setBackgroundColor(Color.TRANSPARENT)
        } else {
            sketch_view.setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * Only upgraded users can export; others get the upgrade dialog. Before exporting, this sets
     * type 2 and edit mode 1, the same state a pen mode sets, and this path always passes
     * transparent as false.
     */
    private fun onCompleteClick() {
        if (MindMe.get().isUpgrade) {
            strokeType = 2
            sketch_view.setEditMode(1)
            sketch_view.p = 0
            exportSketch(false)
        } else {
            AppUiUtils.createUpgradeDialog()
        }
    }

    /**
     * Posting defers the capture until after the current event, giving the redraw requested by
     * invalidate a chance to happen before the bitmap is taken.
     */
    private fun exportSketch(transparent: Boolean) {
        sketch_view.invalidate()
        sketch_view.post { finishWithExport(transparent) }
    }

    /**
     * The baseline the mode delegate applies before each mode hides its own marker.
     */
    private fun showAllPanels() {
        view_panl01.visibility = View.VISIBLE
        view_panl02.visibility = View.VISIBLE
        view_panl03.visibility = View.VISIBLE
        view_eraser.visibility = View.VISIBLE
        iv_text_add.alpha = DIM_ALPHA
    }

    /**
     * Exits at once when the board is empty; otherwise asks first. Touching outside cannot dismiss
     * the dialog, Cancel only closes it, and OK finishes without exporting.
     */
    private fun confirmExit() {
        if (!hasStrokes) {
            finish()
            return
        }
        val alert = TitleMessageDialog(this)
        alert.setTitle(R.string.Mind_Alert_Title)
        alert.setMessageRes(R.string.Global_Warning_Not_Saved)
        alert.setCanceledOnTouchOutside(false)
        alert.getNegativeButton().setText(R.string.Global_Cancel)
        val act = this
        alert.getNegativeButton().setOnClickListener {v-> act.dismissAlert(alert, v)}
        alert.getPositiveButton().setText(R.string.Global_Ok)
        alert.getPositiveButton().setOnClickListener(View.OnClickListener {v -> act.closeActivity(v)})
        alert.show()
    }

    fun redo() {
        sketch_view.B()
    }

    fun undo() {
        sketch_view.I()
    }

    /**
     * Shows or hides the palette; selected hides it again after a pick.
     */
    private fun toggleColorView() {
        if (color_view.visibility == View.VISIBLE) {
            color_view.visibility = View.GONE
        } else {
            color_view.visibility = View.VISIBLE
        }
    }

    /**
     * Stores the type only; the radio listener in StrokePopup pushes it to sketch_view right
     * after.
     */
    fun setStrokeType2(type: Int) {
        this.strokeType = type
    }

    /**
     * Sizes the preview circle to the bar value as a percentage of circleWidth and centres it with
     * equal margins. It then passes the pixel width and type to sketch_view.D. With circleWidth
     * 60, progress 50 gives width 30 and margins of 15. Progress 0 is raised to 1, which gives
     * width 1 and margins of 30 (29.5 rounded up).
     */
    protected fun updateCircleSize(view: View, seekBarProgress: Int, type: Int) {
        var progress = seekBarProgress
        if (progress <= 1) {
            progress = 1
        }
        val radio = circleWidth / 100f
        val width = Math.round(radio * progress)
        val padding = Math.round((circleWidth - width) / 2f)
        val layoutParams = LinearLayout.LayoutParams(width, width)
        layoutParams.setMargins(padding, padding, padding, padding)
        if (type == 2) {
            view.layoutParams = layoutParams
        } else {
            view.layoutParams = layoutParams
        }
        sketch_view.D(width, type)
    }

    /**
     * sketch_view calls this as its drawing changes. The stroke record count drives iv_redo and
     * hasStrokes, and redoCount drives iv_undo. Each icon is fully opaque above zero and DIM_ALPHA
     * at zero.
     */
    override fun onDrawChanged() {
        if (sketch_view.getStrokeRecordCount() > 0) {
            iv_redo.alpha = 1.0f
            setHasStrokes(true)
        } else {
            iv_redo.alpha = DIM_ALPHA
            setHasStrokes(false)
        }
        if (sketch_view.redoCount > 0) {
            iv_undo.alpha = 1.0f
        } else {
            iv_undo.alpha = DIM_ALPHA
        }
    }

    /**
     * Palette callback. When enable is true and the account is not upgraded, only the upgrade
     * dialog shows. Otherwise sketch_view gets the color as given, alpha included, while the
     * swatch and the current mode's style store the opaque version, because each style keeps alpha
     * separately. In None or eraser mode, the color reaches sketch_view but nothing is saved.
     */
    override fun selected(color: Int, enable: Boolean, pos: Int) {
        val isUpgrade = MindMe.get().isUpgrade
        if (enable && !isUpgrade) {
            AppUiUtils.createUpgradeDialog()
        } else {
            sketch_view.setStrokeColor(color)
            color_view.visibility = View.GONE
            val newColor = toOpaqueColor(color)
            when(currentPanlMode){
                MindWhiteBoardByActivity.ModePanl.panl01 -> {
                    iv_panl01.setBackgroundColor(newColor)
                    dataBeanMind.titleStyle.color = newColor
                    dataBeanMind.save()
                }
                MindWhiteBoardByActivity.ModePanl.panl02 -> {
                    iv_panl02.setBackgroundColor(newColor)
                    dataBeanMind.bodyStyle.color = newColor
                    dataBeanMind.save()
                }
                MindWhiteBoardByActivity.ModePanl.panl03 -> {
                    iv_panl03.setBackgroundColor(newColor)
                    dataBeanMind.accentStyle.color = newColor
                    dataBeanMind.save()
                }
                MindWhiteBoardByActivity.ModePanl.text -> {
                    iv_panl_text.setBackgroundColor(newColor)
                    dataBeanMind.backgroundStyle.color = newColor
                    dataBeanMind.save()
                }
                else -> {}
            }
        }
    }

    fun getStrokePopupWidth(): Int {
        return popupWidth
    }

    fun getStrokePopupHeight(): Int {
        return strokePopupHeight
    }

    fun getStrokeType(): Int {
        return strokeType
    }

    fun setHasStrokes(b: Boolean) {
        hasStrokes = b
    }

    /**
     * Handles the picker result for both modes and ignores cancelled results. A single path is
     * used directly. Zero paths show a load-failed toast, and with two or more, the empty default
     * is passed on. Image mode switches to None, hands the path to sketch_view and enters edit
     * mode 2. Background mode sets the path as the board background and unchecks the transparent
     * switch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MODE_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                selectedPaths = data?.getStringArrayListExtra("select_result")
                var curImagePath: String? = ""
                if (selectedPaths?.size == 1) {
                    curImagePath = selectedPaths?.get(0)
                } else if ((selectedPaths?.size ?: 0) == 0) {
                    Toast.makeText(this, getString(R.string.doodle_load_faild), Toast.LENGTH_LONG).show()
                }
                currentPanlMode = MindWhiteBoardByActivity.ModePanl.None
                sketch_view.b(curImagePath)
                sketch_view.setEditMode(2)
                sketch_view.p = 1
            }
        } else if (requestCode == MODE_BACKGROUND) {
            if (resultCode == Activity.RESULT_OK) {
                selectedPaths = data?.getStringArrayListExtra("select_result")
                var curImagePath: String? = ""
                if (selectedPaths?.size == 1) {
                    curImagePath = selectedPaths?.get(0)
                } else if ((selectedPaths?.size ?: 0) == 0) {
                    Toast.makeText(this, getString(R.string.doodle_load_faild), Toast.LENGTH_LONG).show()
                }
                sketch_view.setBackgroundByPath(curImagePath)
                sw_hyaline.isChecked = false
            }
        }
    }

    /**
     * Tool views only assign currentPanlMode; its delegate does the rest.
     */
    override fun onClick(v: View?) {
        when (v) {
            ll_exit -> {
                confirmExit()
            }
            ll_undo -> {
                undo()
            }
            ll_redo -> {
                redo()
            }
            iv_panl01 -> {
                currentPanlMode = MindWhiteBoardByActivity.ModePanl.panl01
            }
            iv_panl02 -> {
                currentPanlMode = MindWhiteBoardByActivity.ModePanl.panl02
            }
            iv_panl03 -> {
                currentPanlMode = MindWhiteBoardByActivity.ModePanl.panl03
            }
            ll_text_add -> {
                currentPanlMode = MindWhiteBoardByActivity.ModePanl.text
            }
            iv_eraser -> {
                currentPanlMode = MindWhiteBoardByActivity.ModePanl.panlerase
            }
            ll_palette -> {
                toggleColorView()
            }
            ll_bg_add ->{
                pickImage(MODE_BACKGROUND)
            }
            ll_image_add->{
                pickImage(MODE_IMAGE)
            }
            ll_comple ->{
                onCompleteClick()
            }
            ll_hyaline -> {
                toggleTransparentBackground()
            }
            else ->{

            }
        }
    }

    /**
     * Selects the tool first so showPanelPopup picks the matching popup, and returns false,
     * leaving the long press unconsumed.
     */
    override fun onLongClick(v: View?): Boolean {
        when (v) {
            iv_panl01 -> {
                this.currentPanlMode = MindWhiteBoardByActivity.ModePanl.panl01
                showPanelPopup(iv_panl01, 2)
            }
            iv_panl02 -> {
                this.currentPanlMode= MindWhiteBoardByActivity.ModePanl.panl02
                showPanelPopup(iv_panl02, 2)
            }
            iv_panl03 -> {
                this.currentPanlMode = MindWhiteBoardByActivity.ModePanl.panl03
                showPanelPopup(iv_panl03, 2)
            }
            iv_eraser -> {
                this.currentPanlMode= MindWhiteBoardByActivity.ModePanl.panlerase
                showPanelPopup(iv_eraser, 1)
            }
            ll_text_add ->{
                this.currentPanlMode= MindWhiteBoardByActivity.ModePanl.text
                showPanelPopup(ll_text_add, 2)
            }
        }
        return false
    }

    /**
     * Back goes through the same unsaved-work check as the exit button.
     */
    override fun onBackPressed() {
        confirmExit()
    }

    override fun onResume() {
        super.onResume()
        // The flag changes only here, on the first resume where the user is both logged in and
        // upgraded, so color_view.initLayout runs at most once per instance, and never if the user
        // was upgraded at launch.
        if (!upgradePromptShown && MindMe.get().isLogin() && MindMe.get().isUpgrade) {
            upgradePromptShown = true
            color_view.initLayout()
        }
    }


    /**
     * One popup per style: title, body, accent, and backgroundStyle for text mode. dataBeanMind
     * must already be loaded.
     */
    fun initPanelPopups() {
        panl01PopWindow = StrokePopup(this, dataBeanMind.titleStyle)
        panl02PopWindow = StrokePopup(this, dataBeanMind.bodyStyle)
        panl03PopWindow = StrokePopup(this, dataBeanMind.accentStyle)
        panl04PopWindow = StrokePopup(this, dataBeanMind.backgroundStyle)
    }

    /**
     * The eraser popup has only a size bar; its listener passes type 1 to updateCircleSize, and
     * its size is not saved.
     */
    fun initEraserPopup() {
        popupEraserLayout = layoutInflater.inflate(R.layout.popup_sketch_eraser, null)
        val stokeBar = popupEraserLayout.findViewById<SeekBar>(R.id.stroke_seekbar)
        val strokeCircle = popupEraserLayout.findViewById<View>(R.id.stroke_circle)
        eraserPopupWindow = PopupWindow(this)
        eraserPopupWindow.contentView = popupEraserLayout
        eraserPopupWindow.width = DensityUtil.dp2px(this, getStrokePopupWidth())
        eraserPopupWindow.height = DensityUtil.dp2px(this, eraserPopupHeight)
        eraserPopupWindow.isFocusable = true
        // A background drawable is set so that, with focusable on, touches outside close the
        // popup.
        eraserPopupWindow.setBackgroundDrawable(BitmapDrawable())
        eraserPopupWindow.animationStyle = R.style.mypopwindow_anim_style
        stokeBar.setOnSeekBarChangeListener( object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                updateCircleSize(strokeCircle, progress, 1)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
        })
        // Starts the eraser size at 50. When this changes the bar's value, it runs the listener
        // above, so circleWidth and sketch_view must already be ready.
        stokeBar.progress = 50
    }

    /**
     * Builds the text-entry popup once. It is focusable with INPUT_METHOD_NEEDED so the EditText
     * can take the keyboard, and it uses ADJUST_RESIZE for soft input.
     */
    fun initTextPopup() {
        textPopupWindow = PopupWindow(this)
        val popupContentView = LayoutInflater.from(this).inflate(R.layout.popup_sketch_text, null)
        strokeET = popupContentView.findViewById(R.id.text_pupwindow_et)
        textPopupWindow.contentView = popupContentView
        textPopupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        textPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        textPopupWindow.isFocusable = true
        textPopupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        textPopupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        textPopupWindow.setOnDismissListener { saveTextRecord() }
    }

    /**
     * A settings popup bound to one style, with a size bar, an alpha bar and a stroke-type radio
     * group. It is an inner class so its listeners can call updateCircleSize and setStrokeType2
     * and reach sketch_view and dataBeanMind.
     */
    inner class StrokePopup {
        private lateinit var strokePopupWindow: PopupWindow
        private lateinit var popupStrokeLayout: View
        val panlData: MindWhiteBoardData.BoardStyle
        private val activity: Activity

        constructor(activity: Activity, panlData: MindWhiteBoardData.BoardStyle) {
            this.activity = activity
            this.panlData = panlData
            initPopup()
        }

        private fun initPopup() {
            strokePopupWindow = PopupWindow(activity)
            popupStrokeLayout = LayoutInflater.from(activity).inflate(R.layout.popup_sketch_stroke2, null)
            strokePopupWindow.contentView = popupStrokeLayout
            strokePopupWindow.width = DensityUtil.dp2px(activity, getStrokePopupWidth())
            strokePopupWindow.height = DensityUtil.dp2px(activity, getStrokePopupHeight())
            strokePopupWindow.isFocusable = true
            strokePopupWindow.setBackgroundDrawable(BitmapDrawable())
            strokePopupWindow.animationStyle = R.style.mypopwindow_anim_style
        }

        /**
         * Shows the popup, then loads the style into the controls on every show and attaches fresh
         * listeners that replace those from the previous show. The alpha bar uses a 0..100 scale:
         * alpha 255 shows 100, and alpha 84 shows 33.
         */
        internal fun show3(anchor: View) {
            strokePopupWindow.showAsDropDown(anchor, 0, 0)
            val strokeCircle = popupStrokeLayout.findViewById<View>(R.id.stroke_circle) as ImageView
            val alphaCircle = popupStrokeLayout.findViewById<View>(R.id.stroke_alpha_circle) as ImageView
            val bar: SeekBar
            val barAlpha: SeekBar
            val rbtnGroup: RadioGroup
            bar = popupStrokeLayout.findViewById<View>(R.id.stroke_seekbar) as SeekBar
            barAlpha = popupStrokeLayout.findViewById<View>(R.id.stroke_alpha_seekbar) as SeekBar
            rbtnGroup = popupStrokeLayout.findViewById<View>(R.id.stroke_type_radio_group) as RadioGroup
            barAlpha.progress = Math.round(this.panlData.alpha * 100 / 255f)
            barAlpha.setOnSeekBarChangeListener(StrokeAlphaListener(this@MindWhiteBoardByActivity, alphaCircle, this))
            // Set before the new listener is attached, so the explicit updateCircleSize call below
            // syncs the circle.
            bar.progress = panlData.width

            updateCircleSize(strokeCircle, bar.progress, 2)
            val popup = this
            bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // The width is written on every move, but dataBeanMind is saved only when the
                    // drag stops.
                    popup.panlData.width = progress
                    updateCircleSize(strokeCircle, progress, 2)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    dataBeanMind.save()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }
            })

            // Maps the radio id to a type from 2 to 6, pushes the stored type to sketch_view and
            // closes the popup. An unmatched id keeps the previous type but still pushes it and
            // closes the popup.
            rbtnGroup.setOnCheckedChangeListener { radioGroup, id ->
                when (id) {
                    R.id.stroke_type_rbtn_draw -> setStrokeType2(2)
                    R.id.stroke_type_rbtn_line -> setStrokeType2(3)
                    R.id.stroke_type_rbtn_circle -> setStrokeType2(4)
                    R.id.stroke_type_rbtn_rectangle -> setStrokeType2(5)
                    R.id.stroke_type_rbtn_text -> setStrokeType2(6)
                }
                sketch_view.setStrokeType(getStrokeType())
                strokePopupWindow.dismiss()
            }
        }
    }

    /**
     * Converts bar progress (0..100) to alpha (0..255) with integer division: 40 gives 102, and 33
     * gives 84.
     */
    private class StrokeAlphaListener(private val activity: MindWhiteBoardByActivity, private val alphaCircle: ImageView, private val popup: MindWhiteBoardByActivity.StrokePopup) : SeekBar.OnSeekBarChangeListener {

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Saved once per drag, scaled to 0..255 like the stroke.
            popup.panlData.alpha = seekBar.progress * 255 / 100
            activity.dataBeanMind.save()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        /**
         * A live preview on every move: sketch_view and the preview circle get the converted
         * alpha, and nothing is saved here.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            val convertedAlpha = (progress * 255 / 100)
            activity.sketch_view.setStrokeAlpha(convertedAlpha)
            alphaCircle.setAlpha(convertedAlpha)
        }
    }
}
