/*
 * Shows a popup panel with a grid of icon-and-label menu entries, three per row, and reports the
 * element type of a tapped entry to a callback. refreshMenu picks one item list, drops two entries
 * when permission is missing, loads the result into the adapter and sets the panel height from the
 * item count. After 200 ms it passes the first grid cell to a guide step. The adapter's
 * constructor installs the shared GridLayoutManager that this guide step reads, so refreshMenu
 * must run before anything can be highlighted.
 */
package mind.yushu.com.mindmap.main.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import app.guide.GuideStore
import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.util.ResourceUtil
import app.util.setTagClick

import kotlinx.android.synthetic.main.dialog_popup_window_mind_more.view.*
import kotlinx.android.synthetic.main.item_popup_window_mind_more.view.*

import mind.yushu.com.R
import mind.yushu.com.mindmap.core.calcule.Config
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType

class MorePanelWithIconView : LinearLayout {
    private lateinit var layoutView: View
    /**
     * Stays null until the first refreshMenu call creates it; later calls reuse it and only swap
     * its data.
     */
    private var adapter: PopupItemAdapter? = null
    @JvmField
    var selectCallback: ToolsNavigationBarSelectCallback? = null
    /**
     * Assigned only inside PopupItemAdapter's constructor, so it is null until refreshMenu has run
     * once.
     */
    private var layoutManager: GridLayoutManager? = null
    var defautlTextColor = R.color.text_color_666666
    var darkTextColor = R.color.white
    /**
     * Holds a color resource id, not a color value; convert resolves it on every bind. Nothing in
     * this class changes it after the initial default.
     */
    var currentTextColor = defautlTextColor
    var shareGroupMode=false // 拼圈模式

    /**
     * All three constructors call initView, so the panel content exists as soon as the view is
     * built, before any menu data is loaded.
     */
    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        orientation = VERTICAL
        // Inflated with no parent, so the size comes from the explicit LayoutParams passed to
        // addView below.
        layoutView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_popup_window_mind_more, null)

        // 275 dp matches the tallest height bucket in refreshMenu, which later changes these same
        // params.
        addView(layoutView,
            LayoutParams(AppUiUtils.dpToPxCeil (241f), AppUiUtils.dpToPxCeil(275f)))

        // The background uses ThemeColors values read once here; setDarkColor(Int) redraws the
        // items but does not rebuild this background.
        layoutView.ll_background.setElevation(AppUiUtils.dpToPx(5f).toFloat());
        layoutView.ll_background.setBackground( AppUiUtils.createStrokedRoundRect( 15, 0, ThemeColors.cardColor, ThemeColors.borderColor));
    }

    /**
     * If the layout manager is still null or position 0 has no laid-out view, the !! throws and
     * the catch only logs it, so the guide step is skipped.
     */
    private fun highlightFirstItem() {
        try {
            val item = layoutManager!!.findViewByPosition(0)!!
            GuideStore.step11.measure(item,50)


           Log.d("test", "Handler().postDelayed view:$item")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("test", e.toString())
        }
    }

    fun refreshMenu(hasPermission: Boolean) {
        // Priority is: custom list, then share-group list, then the debug list (normal plus
        // SHARE_TEMPLATE), then the normal list.
        var datas:ArrayList<MenuItem>? = null
        if (null != customDatas)
            datas=customDatas!!
        else {
            if (   shareGroupMode)
            datas = menuShareGroupDatas
            else {
                if (  !shareGroupMode &&Config.isDebug) {
                    datas = defaultMenuDatas
                } else {
                    datas = normalMenuDatas

                }
            }
        }


        // Copies the chosen list so the permission filter never shrinks the shared source lists or
        // the caller's custom list between calls.
        val newDatas = java.util.ArrayList<MenuItem>()
        newDatas.addAll(datas)

        // Matches entries by their localized title, not their type. For example, the normal list
        // of 9 items drops to 7, and the share-group list of 5 drops to 4, since it has no
        // sheet_page entry.
        if (!hasPermission) {
            val iterator=newDatas.iterator()
            while (    iterator.hasNext()){
                val item=iterator.next()
                if (item.title == ResourceUtil.getStringRes(R.string.sheet_page)) {
                    iterator.remove()
                }

                if (item.title == ResourceUtil.getStringRes(R.string.Global_See)) {
                    iterator.remove()
                }
            }
        }
        // The first call binds a new adapter to rv_recycle; later calls clear and refill the
        // existing data in place.
        if (null == adapter) {
            adapter = PopupItemAdapter(layoutView.findViewById<RecyclerView>(R.id.rv_recycle)!!, newDatas)
        } else {
            adapter!!.data.clear()
            adapter!!.addData(newDatas)
        }

        val params: ViewGroup.LayoutParams = layoutView.getLayoutParams()
        // Sets the height by row count at three per row: 0 to 3 items gives 75 dp, 4 to 6 gives
        // 175 dp, and 7 or more gives 275 dp. For example, 7 filtered items give 275 dp. The width
        // is left unchanged.
        if (newDatas.size <= 3) {
            params.width = params.width
            params.height = AppUiUtils.dpToPxCeil (75f)
        } else if (newDatas.size > 3 && newDatas.size <= 6) {
            params.width = params.width
            params.height = AppUiUtils.dpToPxCeil (175f)
        } else if (newDatas.size > 6) {
            params.width = params.width
            params.height = AppUiUtils.dpToPxCeil (275f)
        }
        layoutView.setLayoutParams(params)
        layoutView.requestLayout()
        try {
            // Handler() binds to the calling thread's Looper. The 200 ms delay gives the
            // RecyclerView time to lay out its cells so position 0 can be found.
            Handler().postDelayed({ highlightFirstItem() }, 200)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Once set, this list takes priority over every built-in list on each refresh.
     */
    private var customDatas :ArrayList<MenuItem>?=null


    /**
     * Takes effect only on the next refreshMenu call.
     */
    fun setCustomDatas(datas: ArrayList<MenuItem>){
        customDatas=datas
    }
    /**
     * Titles are resolved through AppUiUtils.getString once, when the view is constructed. The
     * last constructor flag is passed to MenuItem, which does not keep it.
     */
    private val defaultMenuDatas = arrayListOf(
        MenuItem(
            MindElementType.SAVE_WATERMARK_PNG,
            AppUiUtils.getString(R.string.Global_Save_Image),
            R.mipmap.mind_popwindow_save_img,false),
        MenuItem(
            MindElementType.SHARE_TEMPLATE,
            AppUiUtils.getString(R.string.Global_Share_Template),
            R.mipmap.mind_popwindow_template,false),
        MenuItem(MindElementType.SAVE_PDF,
            AppUiUtils.getString(R.string.Global_Save_PDF),
            R.mipmap.mind_popupwindow_export_pdf,false),
        MenuItem(MindElementType.SHARED_IMAGE,
            AppUiUtils.getString(R.string.Global_Share_Image),
            R.mipmap.mind_popwindow_share_image,false),
        MenuItem(MindElementType.SHARE_URL,
            AppUiUtils.getString(R.string.Global_Shared_Url),
            R.mipmap.mind_popwindow_share_link,true),
        MenuItem(MindElementType.SHARE_CRISPS,
            AppUiUtils.getString(R.string.Global_Shared_Crisps),
            R.mipmap.mind_popwindow_share_crisps,true),
        MenuItem(MindElementType.SHARE_GROUP,
            AppUiUtils.getString(R.string.Global_Shared_Group),
            R.mipmap.mind_popwindow_share_group,true),
        MenuItem(MindElementType.MIND_SHEET_PAGE,
            AppUiUtils.getString(R.string.sheet_page),
            R.mipmap.mind_popwindow_page,true),
        MenuItem(MindElementType.MIND_SEE,
            AppUiUtils.getString(R.string.Global_See),
            R.mipmap.mind_popwindow_share_see, true),
        MenuItem(MindElementType.MIND_ADD_MIND_KEY,
            AppUiUtils.getString(R.string.config_password),
            R.mipmap.mind_add_mind_key, true))

    private val normalMenuDatas = arrayListOf<MenuItem>(
        MenuItem(
            MindElementType.SAVE_WATERMARK_PNG,
            AppUiUtils.getString(R.string.Global_Save_Image),
            R.mipmap.mind_popwindow_save_img,false),
        MenuItem(
            MindElementType.SAVE_PDF,
            AppUiUtils.getString(R.string.Global_Save_PDF),
            R.mipmap.mind_popupwindow_export_pdf,false),
        MenuItem(MindElementType.SHARED_IMAGE,
            AppUiUtils.getString(R.string.Global_Share_Image),
            R.mipmap.mind_popwindow_share_image,false),
        MenuItem(MindElementType.SHARE_URL,
            AppUiUtils.getString(R.string.Global_Shared_Url),
            R.mipmap.mind_popwindow_share_link,true),
        MenuItem(MindElementType.SHARE_CRISPS,
            AppUiUtils.getString(R.string.Global_Shared_Crisps),
            R.mipmap.mind_popwindow_share_crisps,true),
        MenuItem(MindElementType.SHARE_GROUP,
            AppUiUtils.getString(R.string.Global_Shared_Group),
            R.mipmap.mind_popwindow_share_group,true),
        MenuItem(MindElementType.MIND_SHEET_PAGE,
            AppUiUtils.getString(R.string.sheet_page),
            R.mipmap.mind_popwindow_page,true),
        MenuItem(MindElementType.MIND_SEE,
            AppUiUtils.getString(R.string.Global_See),
            R.mipmap.mind_popwindow_share_see, true),
        MenuItem(MindElementType.MIND_ADD_MIND_KEY,
            AppUiUtils.getString(R.string.config_password),
            R.mipmap.mind_add_mind_key, true))

    /**
     * Used only when shareGroupMode is true and no custom list is set.
     */
    val menuShareGroupDatas :ArrayList<MenuItem> = arrayListOf(
        MenuItem(
            MindElementType.SAVE_WATERMARK_PNG,
            AppUiUtils.getString(R.string.Global_Save_Image),
            R.mipmap.mind_popwindow_save_img,false),
        MenuItem(MindElementType.SAVE_PDF,
            AppUiUtils.getString(R.string.Global_Save_PDF),
            R.mipmap.mind_popupwindow_export_pdf,false),
        MenuItem(MindElementType.SHARED_IMAGE,
            AppUiUtils.getString(R.string.Global_Share_Image),
            R.mipmap.mind_popwindow_share_image,false),
        MenuItem(MindElementType.REPORT, // 举报
            AppUiUtils.getString(R.string.crisps_report),
            R.mipmap.mind_popwindow_report,false),
        MenuItem(MindElementType.MIND_SEE,
            AppUiUtils.getString(R.string.Global_See),
            R.mipmap.mind_popwindow_share_see, true))

    fun setDarkColor(lightTheme: Boolean) {
    }

    /**
     * Declared inner so it can read the outer currentTextColor, selectCallback and adapter, and
     * assign the outer layoutManager.
     */
    inner class PopupItemAdapter : BaseQuickAdapter<MenuItem, BaseViewHolder> {
        constructor(
            recyclerView: RecyclerView,
            datas: ArrayList<MenuItem>
        ) : super(
            R.layout.item_popup_window_mind_more,
            datas
        ) {
            // Three columns match the row size of 3 assumed by the height buckets in refreshMenu
            // and by the divider logic in convert.
            layoutManager =
                GridLayoutManager(
                    recyclerView.context,
                    3)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = this
        }

        override fun convert(
            helper: BaseViewHolder,
            item: MenuItem
        ) {
            helper.itemView.iv_icon.setImageResource(item.iconRes)
            helper.itemView.tv_item_name.text = item.title
            helper.itemView.tv_item_name.setTextColor(resources.getColor(currentTextColor))

            // UNKNOWN entries are drawn as blank placeholder cells: the icon and frame are
            // invisible but keep their space, and the label is set to spaces. Taps on them are
            // ignored below.
            if (item.type  === MindElementType.UNKNOWN) {
                helper.itemView.iv_icon.setVisibility(View.INVISIBLE)
                helper.itemView.fl_content.setVisibility(View.INVISIBLE)
                helper.itemView.tv_item_name.text = "  "
            } else {
                helper.itemView.iv_icon.setVisibility(View.VISIBLE)
                helper.itemView.fl_content.setVisibility(View.VISIBLE)
            }

            // hide the divider line on the last row of the grid
            val count: Int = adapter!!.data.size
            // Cells are recycled, so the divider is made visible first; otherwise a line hidden on
            // an earlier bind would stay hidden.
            helper.itemView.iv_line.setVisibility(View.VISIBLE)
            // Hides only fixed positions, not whatever row is actually last. With 4 items, only
            // position 3 exists in range and loses its line. With 7 items, only position 6 does.
            // With more than 9 items, no line is hidden.
            if (count > 3 && count <= 6) {
                if (helper.layoutPosition == 3 || helper.layoutPosition == 4 || helper.layoutPosition == 5) {
                    helper.itemView.iv_line.setVisibility(View.INVISIBLE)
                }
            }
            if (count > 6 && count <= 9) {
                if (helper.layoutPosition == 6 || helper.layoutPosition == 7 || helper.layoutPosition == 8) {
                    helper.itemView.iv_line.setVisibility(View.INVISIBLE)
                }
            }

            // The entry is attached through setTagClick and handed back to the lambda. The
            // callback gets the entry's type wrapped in ElementTypeData, and nothing happens when
            // no callback is set.
            helper.itemView.click_button.setTagClick(item) { view: View, item: MenuItem ->
                if (item.type  != MindElementType.UNKNOWN && null != selectCallback){
                    selectCallback!!.onSelected(ElementTypeData(item.type))
                }

            }
        }

    }

    /**
     * Only type, title and iconRes are kept; isvip is accepted but never stored. Title and icon
     * can be set only inside this class.
     */
    class MenuItem(type: MindElementType, title: String, iconRes: Int,isvip:Boolean) {
        val type: MindElementType = type
        var title: String = ""
            private set
        var iconRes = -1
            private set
    init {
        this.title=title
        this.iconRes=iconRes
    }

    }

    /**
     * Updates the shared theme colors, then rebinds every visible cell so the items pick up the
     * new colors.
     */
    fun setDarkColor(darkTheme: Int) {
        ThemeColors.setDarkColor(darkTheme)
        adapter?.notifyDataSetChanged()
    }
}
