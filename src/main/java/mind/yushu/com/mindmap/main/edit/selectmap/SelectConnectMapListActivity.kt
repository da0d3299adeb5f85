/*
 * Hosts a tabbed picker for choosing a mind map to connect or import: a ViewPager holds the
 * my-mind and archive fragments, plus a sheet fragment when a target mind map id arrives in the
 * intent. initData copies target ids from the intent extras into fields and into the fragments.
 * initViews builds the pager, picks the confirm wording, restores the last tab saved with Hawk and
 * calls loadData. Tab headers route clicks to selectTab, most delegate callbacks are forwarded to
 * the my-mind fragment, and any result other than a cancel goes back to the caller as RESULT_OK
 * before the screen finishes.
 */
package mind.yushu.com.mindmap.main.edit.selectmap

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.orhanobut.hawk.Hawk
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.core.minddata.SelectMindMapCell
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell
import mind.yushu.com.mindmap.viewmodel.delegate.SelectConnectMapListVMDeleagte
import app.ui.FragmentTabAdapterNoDestroy
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui2.AppUiUtils
import app.ui2.ThemeColors

class SelectConnectMapListActivity : BaseActivity(), SelectConnectMapListVMDeleagte,
    SelectConnectMapListDelegate, View.OnClickListener {

    companion object {
        val requestCodeSelect = 1020
        val requestCodeImport = 1021

        val tabCount = 6

        /** Confirm text shown when a map is picked; set in initViews. */
        var confirmText: String = ""
        /**
         * Intent extra keys: sheetImportKey is read in initViews and widgetIdKey in initData.
         */
        val selectModeKey: String = "IS_SELECT_MODE"
        val sheetImportKey: String = "IS_SHEET_IMPORT"
        val widgetIdKey: String = "widgetId"
    }

    /**
     * These keep their defaults when the launching intent carries no extras, because initData
     * returns before assigning them.
     */
    private var widgetId = -1
    private var targetMapId = -1L
    private var targetNodeId = 0
    private var targetGroupId = ""
    private var targetMindMapId = ""

    /** True when the caller passed IS_SHEET_IMPORT; switches the confirm text to the import wording. */
    private var isSheetImport = false

    /** Set once the pager is built in initViews; loadData() does nothing before that. */
    private var pagerReady = false

    /**
     * Built from the class name, so the saved tab index is kept apart from other screens' Hawk
     * entries.
     */
    private val selectIndexKey = javaClass.name + "_selectIndex"
    private val myMindFragment = SelectConnectMapFragment()
    private val archiveFragment = ArchiveConnectFragment()
    private val sheetFragment = SelectMapFragment()
    /**
     * Order gives the page indices that selectTab uses: 0 my-mind, 1 archive, 2 sheet (added only
     * in some cases).
     */
    private val fragments = ArrayList<Fragment>()
    private lateinit var adapter: FragmentTabAdapterNoDestroy

    override fun getTitleText(): String {
        return AppUiUtils.getString(R.string.Mind_Mindmap_Select_ConnectMap_Title)
    }

    override fun onClick(view: View?) {
        // Each branch looks up the view again by id and compares it with the clicked view by
        // equality.
        when {
            view == findViewById<LinearLayout>(R.id.ll_layout_mymind) -> {
                selectTab(0)
            }

            view == findViewById<LinearLayout>(R.id.ll_layout_archives) -> {
                selectTab(1)
            }

            view == findViewById<LinearLayout>(R.id.ll_layout_sheet) -> {
                selectTab(2)
            }

            view == findViewById<View>(R.id.click_mymind_back) -> {
                onBackPressed()
            }

            view == findViewById<View>(R.id.click_complete) -> {
                onRightButtonClick()
            }
        }
    }

    /**
     * All three headers are first reset to the default colour with hidden indicators, so only the
     * chosen tab ends up highlighted. The complete label stays visible only on tab 0. The index is
     * saved to Hawk so the next launch can restore it.
     */
    private fun selectTab(tab: Int) {
        findViewById<TextView>(R.id.tv_my_mind).setTextColor(resources.getColor(R.color.text_color_333333))
        findViewById<TextView>(R.id.tv_archives).setTextColor(resources.getColor(R.color.text_color_333333))
        findViewById<TextView>(R.id.tv_sheet).setTextColor(resources.getColor(R.color.text_color_333333))
        findViewById<View>(R.id.view_scroll_my_mind).setVisibility(View.INVISIBLE)
        findViewById<View>(R.id.view_scroll_archiver).setVisibility(View.INVISIBLE)
        findViewById<View>(R.id.view_scroll_sheet).setVisibility(View.INVISIBLE)

        when (tab) {
            0 -> {
                findViewById<TextView>(R.id.tv_my_mind).setTextColor(resources.getColor(R.color.text_color_fd5539))
                AppUiUtils.showView(findViewById<View>(R.id.view_scroll_my_mind))
                findViewById<ViewPager>(R.id.view_pager).setCurrentItem(0, true)
                findViewById<View>(R.id.view_scroll_my_mind).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_complete).setVisibility(View.VISIBLE)
            }

            1 -> {
                findViewById<TextView>(R.id.tv_archives).setTextColor(resources.getColor(R.color.text_color_fd5539))
                AppUiUtils.showView(findViewById<View>(R.id.view_scroll_archiver))
                findViewById<ViewPager>(R.id.view_pager).setCurrentItem(1, true)
                findViewById<TextView>(R.id.tv_complete).setVisibility(View.GONE)
            }

            2 -> {
                findViewById<TextView>(R.id.tv_sheet).setTextColor(resources.getColor(R.color.text_color_fd5539))
                AppUiUtils.showView(findViewById<View>(R.id.view_scroll_sheet))
                findViewById<ViewPager>(R.id.view_pager).setCurrentItem(2, true)
                findViewById<TextView>(R.id.tv_complete).setVisibility(View.GONE)
            }
        }
        Hawk.put(selectIndexKey, tab)
    }

    /**
     * Back navigation is handed to the my-mind fragment's goBack, and the default activity back
     * handling is not called here.
     */
    override fun onBackPressed() {
        if (null != myMindFragment)
            myMindFragment.goBack()
    }

    override fun onCompleteConnectMap(nodeId: Int, mindId: Long, serverId: String) {
        if (null != myMindFragment)
            myMindFragment.onCompleteConnectMap(nodeId, mindId, serverId)
    }

    override fun copySusscess() {}

    override fun onSelected(cell: SelectMindMapCell) {
        if (null != myMindFragment)
            myMindFragment.onSelected(cell)
    }

    override fun refreshHistoryUI(data: List<UseHistoryCell>) {
        if (null != myMindFragment)
            myMindFragment.refreshHistoryUI(data)
    }

    /**
     * The click_complete button routes here, and that button is hidden at the end of initViews.
     */
    override fun onRightButtonClick() {

    }

    override fun listViewToTop(data: UseHistoryCell) {

    }

    override fun initData() {
        // With no extras at all, the method returns here and none of the fragments gets its ids.
        val extras: Bundle = intent.getExtras() ?: return
        // The widget id is read from the intent itself, while the other values come from the
        // extras bundle, with -1 as the fallback for the numeric ids.
        widgetId = intent.getIntExtra(widgetIdKey, -1)
        targetMapId = extras.getLong("APP_Definition_SELECT_CONNECT_MAP_TARGET_MAP_ID", -1)
        targetNodeId = extras.getInt("APP_Definition_SELECT_CONNECT_MAP_TARGET_NODE_ID", -1)
        archiveFragment.setSourceId(widgetId)
        myMindFragment.setWidgetId(widgetId)
        myMindFragment.setMapId(targetMapId)
        myMindFragment.setMapType(targetNodeId)
        targetGroupId = extras.getString("APP_Definition_SELECT_CONNECT_MAP_TARGET_GROUP_ID", "")
        targetMindMapId = extras.getString("APP_Definition_SELECT_CONNECT_MAP_TARGET_MINDMAP_ID", "")
    }

    override fun initViews() {
        isSheetImport = intent.getBooleanExtra(sheetImportKey, false)
        // The chosen wording is stored in the shared confirmText and also pushed to both the
        // my-mind and archive fragments.
        inflater.inflate(R.layout.activity_select_connect_map_list, rootLayout)
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(ThemeColors.themeIndex))
        rootLayout.setBackgroundColor(ThemeColors.backgroundColor)
        fragments.add(myMindFragment)
        fragments.add(archiveFragment)
        if (isSheetImport) {
            confirmText = AppUiUtils.getString(R.string.Confirm_to_Import_the_map)
            myMindFragment.setSelectMessage(AppUiUtils.getString(R.string.Confirm_to_Import_the_map))
            archiveFragment.onQueryChanged(AppUiUtils.getString(R.string.Confirm_to_Import_the_map))
        } else {
            confirmText = AppUiUtils.getString(R.string.Confirm_to_associate_the_map)
            myMindFragment.setSelectMessage(AppUiUtils.getString(R.string.Confirm_to_associate_the_map))
            archiveFragment.onQueryChanged(AppUiUtils.getString(R.string.Confirm_to_associate_the_map))
        }
        // The sheet fragment receives whatever targetGroupId and targetMindMapId hold now; they
        // are empty strings until initData assigns them.
        sheetFragment.groupId = targetGroupId ?: ""
        sheetFragment.rootId = targetMindMapId ?: ""
        // The sheet tab is only offered when a target mind map id was passed in
        if (!StringUtils.isEmpty(targetMindMapId)) {
            fragments.add(sheetFragment)
        } else {
            // Hiding the header keeps the visible tabs matched to the two pages in the adapter.
            findViewById<LinearLayout>(R.id.ll_my_sheet).setVisibility(View.GONE)
        }
        adapter = FragmentTabAdapterNoDestroy(supportFragmentManager, fragments)
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        // This flag must be set before loadData, which returns early while it is false.
        pagerReady = true
        loadData()
        // A saved index outside the current page range falls back to 0. For example, a saved 2
        // with no sheet page gives fragments.size 2, and 2 is not in 0 until 2, so tab 0 is
        // selected.
        selectTab(Hawk.get(selectIndexKey, 0).let { if (it in 0 until fragments.size) it else 0 })
        bindClickListeners(
            this,
            findViewById<LinearLayout>(R.id.ll_layout_mymind),
            findViewById<LinearLayout>(R.id.ll_layout_archives),
            findViewById<View>(R.id.click_mymind_back),
            findViewById<View>(R.id.click_complete),
            findViewById<LinearLayout>(R.id.ll_layout_sheet),
        )
        findViewById<View>(R.id.click_complete).visibility = View.GONE
    }

    override fun loadData() {
        if (!pagerReady) return
        myMindFragment.initViewModel()
    }

    override fun openBlackboard(data: UseHistoryCell) {
    }

    /**
     * The title is dropped, and only the list is forwarded.
     */
    override fun refreshHistoryUI(data: List<UseHistoryCell>, title: String) {
        refreshHistoryUI(data)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel returns without setting a result or finishing, so this screen stays open.
        if (resultCode == Activity.RESULT_CANCELED) return
        try {
            val archive = data?.getSerializableExtra(IntentKeys.objectKey)
            if (archive != null) {
                // If the extra is not an ArchiveBean, this cast throws, the catch only prints the
                // stack trace, and no result is set and the screen does not finish.
                archive as ArchiveBean
                // For an archive pick, the map id is sent as -1 and the archive's mindMapId goes
                // in the server id extra.
                data?.putExtra("APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_ID", -1L)
                data?.putExtra("APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_SERVER_ID", archive.mindMapId)
            }
            // Every result but a cancel, including a null data intent, is passed back as RESULT_OK
            // and this screen closes.
            setResult(Activity.RESULT_OK, data)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
