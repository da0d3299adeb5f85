/*
 * Shows one share group as two swipeable tabs, one for mind maps and one for documents, with a
 * floating create button whose popup offers actions for whichever tab is showing. onCreate reads
 * the group id and an optional mode from the launching intent, builds the pager, adds the button
 * and schedules a delayed build of the mind-map template picker. currentFragment always points at
 * the visible tab and supplies the parentId, tab, folderPath and adapter that folder creation,
 * import, upload, back navigation, search and refresh act on. Popup choices come back through
 * onMenuClick as label text. Picking a template in onSelected creates the map on the server and
 * then opens it in ShareGroupMindMapActivity.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.dialog.BlankDialog
import app.dialog.ShareGroupInputMobileDialog
import app.intent.IntentExtras
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.MorePanelConfig
import app.ui.PopupShowMode
import app.ui.bindClickListeners
import app.ui.createApi
import app.ui.showMorePanelResIds
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.core.common.UiHandlers
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.helper.FileSelectHelper
import mind.yushu.com.mindmap.main.home.CreatMindMapView
import mind.yushu.com.mindmap.main.kotlinTools.bean.ShareGroupGMap
import mind.yushu.com.mindmap.main.uidefer.CreatMindItemSelectCallback
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback
import mind.yushu.com.mindmap.main.widget.CreateMindmapButton
import mind.yushu.com.mindmap.main.widget.ICreateMindmapButton
import mind.yushu.com.mindmap.main.widget.SearchEditInputView
import mind.yushu.com.mindmap.viewmodel.defer.MCallback
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindItem
import sharegroup.ShareGroupFileFragment
import sharegroup.ShareGroupMeansFragment

/**
 * Gets popup choices through onMenuClick, header clicks through onClick, template picks through
 * onSelected and search box edits through searchTextChanged.
 */
class ShareGroupMindMainActivity : BaseActivity(), HomeMorePanelViewCallback, View.OnClickListener, CreatMindItemSelectCallback,
    SearchEditInputView.TextChanged {

    /**
     * Empty when the intent has no id; it is still sent as groupId in every request and passed on
     * in every intent this screen starts.
     */
    private lateinit var groupId: String
    /**
     * When it equals modeCreateMind, onCreate opens the create-mind dialog as soon as the screen
     * is built.
     */
    private var mode: String? = null

    private lateinit var shareGroupMeansFragment: ShareGroupMeansFragment
    private lateinit var shareGroupMindFragment: ShareGroupFileFragment
    private lateinit var fragments: ArrayList<Fragment>
    /**
     * Set by showMindTab and showMeansTab; starts as the mind fragment, and every folder-relative
     * action reads its parentId, so it must follow the visible page.
     */
    private lateinit var currentFragment: ShareGroupFileFragment

    /**
     * Replaced by a new BlankDialog on each showCreateMindView; outside callers can read it but
     * not assign it.
     */
    var createMindDialog: BlankDialog? = null
        private set

    companion object {
        /**
         * Callers put this value under IntentKeys.modeKey to ask onCreate to open the create-mind
         * dialog straight away.
         */
        fun getModeCreateMind(): String {
            return modeCreateMind
        }

        private var modeCreateMind: String = "MODE_CREATE_MIND"
    }

    /**
     * Order matters: the layout must be inflated into rootLayout before any findViewById, and
     * setupViewPager must run before showMindTab and the delayed ensureMindMapView, which both
     * read the fragment fields it assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(ThemeColors.statusBar))
        groupId = intent.getStringExtra(IntentKeys.idKey) ?: ""
        mode = intent.getStringExtra(IntentKeys.modeKey)

        var emptyView = inflater.inflate(R.layout.view_empty, null, false)
        inflater.inflate(R.layout.activity_share_group_mind_map, rootLayout, true)
        addCreateButton()
        setupViewPager()

        // Builds the picker 500 ms later so it is not built during startup; showCreateMindView
        // also builds it on demand if it is opened earlier.
        scheduleMindMapView()
        showMindTab()


        val backView = findViewById<RelativeLayout>(R.id.rl_back)
        val detailView = findViewById<RelativeLayout>(R.id.rl_detail)
        val moreView = findViewById<RelativeLayout>(R.id.rl_more)
        val mindView = findViewById<LinearLayout>(R.id.ll_share_group_mind)
        val meansView = findViewById<LinearLayout>(R.id.ll_share_group_means)

        val storeInfoView = findViewById<LinearLayout>(R.id.ll_store_info)

        // Every one of these views sends its click to onClick below, which tells them apart by
        // identity.
        bindClickListeners(this, backView, detailView, moreView, mindView, meansView,storeInfoView)

        findViewById<SearchEditInputView>(R.id.seiv_edit).listen = this
        findViewById<SearchEditInputView>(R.id.seiv_edit).setHintText(app.util.ResourceUtil.getStringRes(R.string.input_search_file_name))

        // Goes through onMenuClick with the create_mind label, so it takes exactly the same path
        // as picking that popup item.
        if (modeCreateMind == mode) {
            onMenuClick(app.util.ResourceUtil.getStringRes(R.string.create_mind))
        }
    }

    /**
     * Builds the two tab fragments, links them to the pager and keeps the tab header in step with
     * swipes.
     */
    private fun setupViewPager() {
        shareGroupMindFragment = ShareGroupFileFragment()
        shareGroupMeansFragment = ShareGroupMeansFragment()
        fragments = arrayListOf(shareGroupMindFragment, shareGroupMeansFragment)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        val pagerAdapter = ShareGroupPagerAdapter(supportFragmentManager, fragments)
        // After a rotation the adapter hands out the pages the system restored, not the new ones
        // above, so the list and the fields take the pages it hands out.
        pagerAdapter.startUpdate(viewPager)
        for (i in fragments.indices) fragments[i] = pagerAdapter.instantiateItem(viewPager, i) as Fragment
        pagerAdapter.finishUpdate(viewPager)
        shareGroupMindFragment = fragments[0] as ShareGroupFileFragment
        shareGroupMeansFragment = fragments[1] as ShareGroupMeansFragment
        // Assigned after the read-back loop, so fragments restored by the system get the group id
        // too, not only newly built ones.
        shareGroupMindFragment.groupId = groupId
        shareGroupMeansFragment.groupId = groupId
        currentFragment = shareGroupMindFragment
        viewPager.adapter = pagerAdapter

        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Positions are looked up with indexOf on the read-back list, so a swipe updates the
            // header highlight and currentFragment the same way a tab click does.
            override fun onPageSelected(position: Int) {
                when (position) {
                    fragments.indexOf(shareGroupMindFragment) -> {
                        showMindTab()
                    }
                    fragments.indexOf(shareGroupMeansFragment) -> {
                        showMeansTab()
                    }
                }
            }

        })

    }

    /**
     * Skips scheduling if the view already exists; ensureMindMapView checks again when the post
     * runs, so an earlier showCreateMindView and this delayed call never build two views.
     */
    private fun scheduleMindMapView() {
        if (mindMapView == null) {
            UiHandlers.postDelayed( Runnable { initMindMapView() }, 500)
        }
    }


    private fun initMindMapView() {
        ensureMindMapView()
    }

    /**
     * Does nothing on later calls. On the first call it creates the view hidden, with the group id
     * and the mind fragment's parentId at that moment; showCreateMindView sets both again before
     * each showing.
     */
    private fun ensureMindMapView() {
        if (mindMapView != null) {
            return
        }
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mindMapView = CreatMindMapView(this)
        mindMapView!!.setGroupId(groupId)
        mindMapView!!.setParentId(shareGroupMindFragment.parentId)
        mindMapView!!.callback = this
        mindMapView!!.visibility = View.GONE
    }


    /**
     * Passes the open folder of the visible tab, so the import lands where the user is browsing.
     */
    private fun openImportActivity() {
        val pairs = listOf(
            Pair(ShareGroupMindImportActivity.GROUP_ID, groupId),
            Pair(ShareGroupMindImportActivity.PARENT_ID,currentFragment.parentId))
        val importIntent = Intent(this, ShareGroupMindImportActivity::class.java)
        for (pair in pairs) {
            IntentExtras.putExtra(importIntent, pair.first, pair.second)
        }
        startActivity(importIntent)
    }

    /**
     * The dialog closes only through dismiss: either on cancel or when the request finishes as
     * handled below.
     */
    private fun showCreateFolderDialog() {
        ShareGroupInputMobileDialog().setOnCreateCallback { dialog, dialogView ->
            dialog.setDismissAllowed(false)
            dialogView.findViewById<EditText>(R.id.et_input_edit_text)
                .setHint(app.util.ResourceUtil.getStringRes(R.string.Please_enter_a_folder_name))
            dialogView.findViewById<TextView>(R.id.tv_title_input_edit_text)
                .setText(app.util.ResourceUtil.getStringRes(R.string.New_folder))
            dialogView.findViewById<Button>(R.id.btn_cancel_input_edit_text).setOnClickListener {
                dialog.dismiss()
            }
            dialogView.findViewById<Button>(R.id.btn_submit_input_edit_text)
                .setOnClickListener {
                    // Sends the typed name as it is, together with the visible tab's tab value and
                    // open folder id.
                    createApi(ApiUrls.createFolderUrl())
                        .showErrorToast(true)
                        .showProgressDialog(true, this)
                        .put(Pair("groupId", groupId))
                        .put(Pair("tab", currentFragment.tab))
                        .put(Pair("parentId", currentFragment.parentId))
                        .put(Pair("name", dialogView.findViewById<EditText>(R.id.et_input_edit_text).text.toString()))
                        .build<String>(object : KHttp.Listen<Any?>() {
                            override fun onResponse(response: Any?) {
                                dialog.dismiss()
                                currentFragment.adapter.onRefresh()
                            }

                            // An error code of 0 is handled like a success: the dialog closes and
                            // the list reloads. Any other code leaves the dialog open with its
                            // text kept, so the user can try again.
                            override fun onError(code: Int, msg: String?) {
                                if (code == 0) {
                                    dialog.dismiss()
                                    currentFragment.adapter.onRefresh()
                                }
                            }
                        })
                }
        }.showDialog(this@ShareGroupMindMainActivity.supportFragmentManager)
    }

    /**
     * Built by ensureMindMapView and reused for every create-mind dialog.
     */
    private var mindMapView:CreatMindMapView? = null

    /**
     * An Android View can have only one parent, so the picker is first detached from the dialog it
     * was last shown in and then handed to a fresh BlankDialog. The parent id is read from the
     * mind fragment, not from currentFragment.
     */
    private fun showCreateMindView() {
        ensureMindMapView()
        if (mindMapView!!.parent != null) {
            (mindMapView!!.parent as ViewGroup).removeView(mindMapView)
        }
        createMindDialog = BlankDialog()
        createMindDialog!!.setContentView(mindMapView)
        mindMapView!!.setGroupId(groupId)
        mindMapView!!.setParentId(shareGroupMindFragment.parentId)
        createMindDialog!!.showDialog(supportFragmentManager)
        mindMapView!!.show(this)
        mindMapView!!.setCloseListen {
            dismissCreateMindDialog()
        }
    }

    /**
     * Does nothing when no create-mind dialog has been shown yet.
     */
    private fun dismissCreateMindDialog() {
        createMindDialog?.let {
            it.dismiss()
        }
    }

    /**
     * Adds the floating create button to the bottom-right corner of fl_button_layout. Tapping it
     * expands the button and then opens a popup that depends on the tab.
     */
    private fun addCreateButton() {
        // An 80 by 50 dp area for the button, plus a 60 dp offset given to the button and reused
        // below as the bottom margin.
        val containerRect = Rect(0, 0, AppUiUtils.dpToPx(80f), AppUiUtils.dpToPx(50f))
        val offset = AppUiUtils.dpToPx(60f)
        val shadowLayer = CreateMindmapButton(this, containerRect, offset)

        // 将shadowLayer添加到Activity中
        val lp = FrameLayout.LayoutParams(containerRect.width(), containerRect.height())
        lp.gravity = Gravity.RIGHT or Gravity.BOTTOM
        shadowLayer.listener = object : ICreateMindmapButton {
            override fun openEditMindmap() {
                // The popup opens only once expand calls back, and closing the popup collapses the
                // button again, so the two always change together.
                shadowLayer.expand(object : MCallback<View> {
                    override fun execute(view: View?) {
                        // The popup offers different actions depending on the visible tab
                        when (currentFragment) {
                            // Mind tab: create mind map, import and new folder. The chosen label
                            // comes back through onMenuClick.
                            shareGroupMindFragment -> MorePanelConfig.showMorePanelResIds(
                                baseContext,
                                findViewById<FrameLayout>(R.id.fl_button_layout),
                                PopupShowMode.SHOW_AS_TOP,
                                this@ShareGroupMindMainActivity,
                                R.string.create_mind,
                                R.string.import_mind,
                                R.string.create_folder
                            ).setOnDismissListener {
                                shadowLayer.collapse()
                            }
                            // Documents tab: upload and new folder only.
                            shareGroupMeansFragment -> MorePanelConfig.showMorePanelResIds(
                                baseContext,
                                findViewById<FrameLayout>(R.id.fl_button_layout),
                                PopupShowMode.SHOW_AS_TOP,
                                this@ShareGroupMindMainActivity,
                                R.string.upload_document,
                                R.string.create_folder
                            ).setOnDismissListener {
                                shadowLayer.collapse()
                            }
                        }
                    }
                })
            }
        }
        // A negative margin pushes the button past the right edge. For example, at 3x density the
        // height is 150 px, so the margin is -75 + 40 = -35 px. The 40 is in raw pixels, not dp.
        lp.rightMargin = -lp.height / 2 + 40
        lp.bottomMargin = offset
        shadowLayer.layoutParams = lp
        findViewById<FrameLayout>(R.id.fl_button_layout).addView(shadowLayer,lp)
    }

    /**
     * Compared with the code passed to onRequestPermissionsResult; only a matching result opens
     * the file picker.
     */
    private val requestCode: Int = 999



    /**
     * Changes only the header and currentFragment, not the pager. Tab clicks use
     * showMeansTabWithPager, and swipes reach this through onPageSelected.
     */
    private fun showMeansTab() {
        findViewById<TextView>(R.id.label_share_group_mind).setTextColor(resources.getColor(R.color.text_color_333333))
        findViewById<View>(R.id.iv_share_group_mind_select).visibility = View.GONE
        findViewById<TextView>(R.id.label_share_group_means).setTextColor(resources.getColor(R.color.text_color_FD492B))
        findViewById<View>(R.id.iv_share_group_means).visibility = View.VISIBLE
        currentFragment = shareGroupMeansFragment
    }

    private fun showMindTab() {
        findViewById<TextView>(R.id.label_share_group_mind).setTextColor(resources.getColor(R.color.text_color_FD492B))
        findViewById<View>(R.id.iv_share_group_mind_select).visibility = View.VISIBLE
        findViewById<TextView>(R.id.label_share_group_means).setTextColor(resources.getColor(R.color.text_color_333333))
        findViewById<View>(R.id.iv_share_group_means).visibility = View.GONE
        currentFragment = shareGroupMindFragment
    }

    /**
     * Lets the user pick a document. When the returned file is non-null and exists, opens the
     * detail screen with the group id, the file's absolute path and the visible tab's folder id.
     * Otherwise it does nothing.
     */
    private fun pickMeansImage() {
        FileSelectHelper.FileSelectBuilder(this)
            .setMimeTypes(FileSelectHelper.DOCUMENT_MIME_TYPES)
            .setCallBack { file, _, _, intent ->
                if (file != null && file.exists()) {
                    val pairs = listOf(
                        Pair(ShareGroupMeansDetailActivity.EXTRA_GROUP_ID, groupId),
                        Pair(ShareGroupMeansDetailActivity.EXTRA_FILE_PATH, file.absolutePath),
                        Pair(ShareGroupMeansDetailActivity.EXTRA_PARENT_ID,currentFragment.parentId))
                    val detailIntent = Intent(this, ShareGroupMeansDetailActivity::class.java)
                    for (pair in pairs) {
                        IntentExtras.putExtra(detailIntent, pair.first, pair.second)
                    }
                    startActivity(detailIntent)
                }
            }
            .start()
    }

    /**
     * Sends the chosen file to ShareGroupMeansDetailActivity with the same extras as
     * pickMeansImage. It is reached from the upload_document popup item through
     * startUploadDocument.
     */
    private fun pickUploadDocument() {
        FileSelectHelper.FileSelectBuilder(this)
            .setMimeTypes(FileSelectHelper.DOCUMENT_MIME_TYPES)
            .setCallBack { file, _, _, intent ->
                Log.d("mytest", "callback+$file   length:${file.length()}")
                if (file.exists()) {
                    Log.d("mytest", "--->${file.absolutePath}")
                    val pairs = listOf(
                        Pair(ShareGroupMeansDetailActivity.EXTRA_GROUP_ID, groupId),
                        Pair(ShareGroupMeansDetailActivity.EXTRA_FILE_PATH, file.absolutePath),
                        Pair(ShareGroupMeansDetailActivity.EXTRA_PARENT_ID,currentFragment.parentId))
                    val detailIntent = Intent(this, ShareGroupMeansDetailActivity::class.java)
                    for (pair in pairs) {
                        IntentExtras.putExtra(detailIntent, pair.first, pair.second)
                    }
                    startActivity(detailIntent)
                }
            }
            .start()
    }


    /**
     * Updates the header first, then animates the pager. The resulting onPageSelected calls
     * showMeansTab again, which leaves the same state.
     */
    private fun showMeansTabWithPager() {
        showMeansTab()
        findViewById<ViewPager>(R.id.view_pager).setCurrentItem(
            fragments.indexOf(shareGroupMeansFragment), true)
    }

    private fun showMindTabWithPager() {
        showMindTab()
        findViewById<ViewPager>(R.id.view_pager).setCurrentItem(
            fragments.indexOf(shareGroupMindFragment), true)
    }

    private fun showMoreMenu() {
        MorePanelConfig.showMorePanelResIds(this,
            findViewById<RelativeLayout>(R.id.rl_more),
            PopupShowMode.SHOW_AS_DROP_DOWN, this,
            R.string.share_group_mind_store_info
        )
    }

    private fun startUploadDocument() {
        pickUploadDocument()
    }

    /**
     * FragmentPagerAdapter keeps its pages in the FragmentManager and calls getItem only for a
     * position it has no stored fragment for. That is why setupViewPager reads the actual pages
     * back through instantiateItem.
     */
    inner class ShareGroupPagerAdapter constructor(
        supportFragmentManager: FragmentManager,
        private val arr: java.util.ArrayList<Fragment>
    ) : FragmentPagerAdapter(supportFragmentManager) {

        override fun getItem(position: Int): Fragment {
            return arr[position]
        }

        override fun getCount(): Int {
            return arr.size
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Logs each requested permission with its result, then opens the picker whatever the results
     * were.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        @NonNull permissions: Array<String>,
        @NonNull grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //通过requestCode来识别是否同一个请求
        if (requestCode == this.requestCode) {
            for (i in 0..permissions.size - 1) {
                Log.d("test", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i])
            }
            pickMeansImage()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * A back key release runs the same path as the on-screen back button and returns false, so
     * super.onKeyUp is not reached for that key.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
               onClick(findViewById<RelativeLayout>(R.id.rl_back))
                return false
            }
        }
        return super.onKeyUp(keyCode, event)
    }


    /**
     * folderPath holds the folder ids from the root to the open folder. When it is empty, the
     * screen closes. With one entry, the tab returns to the root with parentId set to empty. With
     * more, the last entry is dropped and the new last becomes the parent; for example [a, b, c]
     * becomes [a, b] with parentId b.
     */
    private fun handleBack() {
        if (currentFragment.folderPath.isEmpty()) {
            finish()
        } else if (currentFragment.folderPath.size == 1) {
            currentFragment.parentId = ""
            currentFragment.folderPath.clear()
            currentFragment.adapter.onRefresh()
        } else if (currentFragment.folderPath.size > 1) {
            currentFragment.folderPath.removeAt(currentFragment.folderPath.size - 1)
            currentFragment.parentId = currentFragment.folderPath[currentFragment.folderPath.size - 1]
            currentFragment.adapter.onRefresh()
        }
    }

    /**
     * Each branch calls findViewById again and compares by reference with the clicked view. A view
     * not listed here is ignored.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<RelativeLayout>(R.id.rl_back) -> {
                handleBack()
            }

            findViewById<LinearLayout>(R.id.ll_share_group_mind) -> {
                showMindTabWithPager()
            }

            findViewById<LinearLayout>(R.id.ll_share_group_means) -> {
                showMeansTabWithPager()
            }

            findViewById<RelativeLayout>(R.id.rl_detail) -> {
                val pairs = listOf(Pair(IntentKeys.idKey, groupId))
                val detailIntent = Intent(this, ShareGroupDetailActivity::class.java)
                for (pair in pairs) {
                    IntentExtras.putExtra(detailIntent, pair.first, pair.second)
                }
                startActivity(detailIntent)
            }

            findViewById<RelativeLayout>(R.id.rl_more) -> {
                showMoreMenu()
            }
            // Opens the same store-info screen, with the same extra, as the store info popup item
            // in onMenuClick.
            findViewById<LinearLayout>(R.id.ll_store_info) -> {
                val pairs = listOf(Pair(IntentKeys.idKey, groupId))
                val storeInfoIntent = Intent(this, ShareGroupStoreInfoActivity::class.java)
                for (pair in pairs) {
                    IntentExtras.putExtra(storeInfoIntent, pair.first, pair.second)
                }
                startActivity(storeInfoIntent)
            }
        }
    }

    /**
     * Matches the tapped label against the string resources used to build the popups, so the
     * labels must stay equal to those resources. Text that matches none of them is ignored.
     */
    override fun onMenuClick(text: String?) {
        if (text == app.util.ResourceUtil.getStringRes(R.string.share_group_mind_modify_record)) {
            val pairs = listOf(Pair(IntentKeys.idKey, groupId))
            val recordIntent = Intent(this, ShareGroupModifyRecordGroupActivity::class.java)
            for (pair in pairs) {
                IntentExtras.putExtra(recordIntent, pair.first, pair.second)
            }
            startActivity(recordIntent)
        } else if (text == app.util.ResourceUtil.getStringRes(R.string.share_group_mind_store_info)) {
            val pairs = listOf(Pair(IntentKeys.idKey, groupId))
            val storeInfoIntent = Intent(this, ShareGroupStoreInfoActivity::class.java)
            for (pair in pairs) {
                IntentExtras.putExtra(storeInfoIntent, pair.first, pair.second)
            }
            startActivity(storeInfoIntent)
        } else if (text == app.util.ResourceUtil.getStringRes(R.string.create_mind)) {
            showCreateMindView()
        } else if(text == app.util.ResourceUtil.getStringRes(R.string.import_mind)) {
            openImportActivity()
        } else if (text == app.util.ResourceUtil.getStringRes(R.string.create_folder)) {
            showCreateFolderDialog()
        } else if (text == app.util.ResourceUtil.getStringRes(R.string.upload_document)) {
            startUploadDocument()
        }
    }

    /**
     * Closes the picker and hides it, then asks the server to create a mind map in the open
     * folder. The request carries the chosen template's name, type, display, layout, line layout
     * and style index, with empty content.
     */
    override fun onSelected(data: MindItem) {
        createMindDialog?.dismiss()
        mindMapView!!.visibility = View.GONE
        createApi(ApiUrls.createMindMapUrl())
            .showErrorToast(true)
            .showProgressDialog(true, this)
            .put(Pair("groupId", groupId))
            .put(Pair("parentId", currentFragment.parentId))
            .put(Pair("name", data.name))
            .put(Pair("type", data.type.value))
            .put(Pair("content", ""))
            .put(Pair("mindDisplayType", data.displayType.value))
            .put(Pair("nodeLayoutType", data.layout.value))
            .put(Pair("lineLayout", data.lineLayout.value))
            .put(Pair("styleIndex", data.styleIndex))
            .build<ShareGroupGMap>(object : KHttp.Listen<Any?>() {
                // Opens the editor only when the response is a non-null ShareGroupGMap. The list
                // reloads either way, so the new entry appears even if the response holds no map.
                override fun onResponse(response: Any?) {
                    (response as ShareGroupGMap?)?.let {
                        val intent = Intent(this@ShareGroupMindMainActivity, ShareGroupMindMapActivity::class.java)
                        intent.putExtra(
                            "APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID",
                            -1
                        )
                        intent.putExtra(
                            "APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID",
                            -1.toLong()
                        )
                        intent.putExtra(
                            "APP_Definition_OPEN_MINDMAP_BY_LAYOUT",
                            data.layout.value
                        )
                        intent.putExtra(
                            "APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT",
                            data.lineLayout.value
                        )
                        intent.putExtra(
                            "APP_Definition_OPEN_MINDMAP_BY_TYPE",
                            data.type.value
                        )
                        intent.putExtra(
                            "APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX",
                            data.styleIndex
                        )
                        // The new map is identified by the response's gfileId and gmapId, while
                        // the layout and style extras repeat the template that was chosen.
                        intent.putExtra(
                            "APP_Definition_OPEN_MINDMAP_BY_FILE_ID",
                            it.gfileId
                        )
                        intent.putExtra(
                            "APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE",
                            false
                        )
                        intent.putExtra(
                            "APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND",
                            -1
                        )
                        intent.putExtra(
                            "APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_GMAP_ID",
                            it.gmapId
                        )
                        intent.putExtra(
                            "APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_ID",
                            groupId
                        )
                        // Opens the new map ready for editing.
                        intent.putExtra(
                            "APP_Definition_OPEN_MINDMAP_BY_DEFAULT_EDIT_MODE",
                            true
                        )
                        startActivity(intent)
                    }
                    currentFragment.adapter.onRefresh()
                }

                // Reloads on any error code as well, so the list reflects whatever the server
                // ended up storing.
                override fun onError(code: Int, msg: String?) {
                    currentFragment.adapter.onRefresh()
                }

            })
    }

    /**
     * Sends the search text and the pager's current page index to the visible tab's fragment on
     * every change.
     */
    override fun searchTextChanged(text: String) {
        currentFragment.search(text,findViewById<ViewPager>(R.id.view_pager).currentItem)
    }
}
