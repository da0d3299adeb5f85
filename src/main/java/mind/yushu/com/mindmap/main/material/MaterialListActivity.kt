/*
 * Hosts a tabbed material browser that is opened for a result. Each launcher stores its id under
 * the same "mindMapId" extra and marks which kind of id it is through the intent action. initViews
 * builds a ViewPager of MaterialPagerAdapter pages bound to a SlidingTabLayout. A local broadcast
 * carrying a hot-search string and a tag list rewrites the shared tabTitles list and refreshes
 * both pager and tabs. Tapping the search bar opens MaterialSearchActivity with request code 500,
 * and a RESULT_OK answer to that code is handed straight back to this screen's caller.
 */
package mind.yushu.com.mindmap.main.material

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import mind.yushu.com.R
import mind.yushu.com.flyco.tablayout.SlidingTabLayout
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.core.common.AppBroadcastManager
import mind.yushu.com.mindmap.main.material.ui.MaterialSearchActivity
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType

import app.material.list.MaterialPagerAdapter

import app.ui2.AppUiUtils
import app.ui2.LogUtils
import app.ui2.ThemeColors

class MaterialListActivity : BaseActivity() {

    private lateinit var tabs: SlidingTabLayout
    private lateinit var viewPager: ViewPager
    /**
     * Starts with a single localized title; the same list object goes to the adapter and is later
     * cleared and refilled in place by receiveHotSearchAndTagsEvent.
     */
    private val tabTitles = ArrayList<String>().apply {
        add(AppUiUtils.getString(R.string.my))
    }
    /**
     * Filled from the "mindMapId" extra whichever launcher was used, so after launchWithGmap it
     * holds the gmap id.
     */
    private var mindMapId: String = ""
    /**
     * Stays empty until a hot-search broadcast arrives, which stores the hot-search string here;
     * openSearch passes it on as the gmap id argument.
     */
    private var gmapId: String = ""

    companion object Launcher {

        fun launchWithMindMap(context: Activity, mindMapId: String, requestCode: Int, mindSelectedImageType: MindSelectedImageType) {
            val intent = Intent(context, MaterialListActivity::class.java)
            intent.putExtra("mindMapId", mindMapId)
            // The action is the only thing telling the two launch kinds apart; MaterialActivity's
            // launcher copies the launching activity's action forward to choose which id field
            // gets sent.
            intent.action = "mindMapId"
            intent.putExtra("SelectedImageType", mindSelectedImageType.value)
            context.startActivityForResult(intent, requestCode)
        }

        fun launchWithGmap(context: Activity, gmapId: String, requestCode: Int, mindSelectedImageType: MindSelectedImageType) {
            val intent = Intent(context, MaterialListActivity::class.java)
            intent.putExtra("mindMapId", gmapId)
            intent.action = "gmapId"
            intent.putExtra("SelectedImageType", mindSelectedImageType.value)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun initData() {
        super.initData()
        mindMapId = intent.getStringExtra("mindMapId") ?: ""
    }

    override fun initViews() {
        // A missing extra gives -1, which is passed unchanged to the adapter and to the search
        // screen.
        val imageSelectType = intent.getIntExtra("SelectedImageType", -1)
        super.initViews()
        AppUiUtils.applyDarkStatusBar(this@MaterialListActivity, ThemeColors.resolveColor(ThemeColors.TOOLBAR_BACKGROUND))
        LayoutInflater.from(this).inflate(R.layout.activity_material, rootLayout, true)
        val searchStr = findViewById<TextView>(R.id.tv_search_material)
        searchStr.apply {
            val searchIcon = this@MaterialListActivity.resources.getDrawable(R.mipmap.find_icon, null)
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to a
            // 12dp square first.
            searchIcon.setBounds(0, 0, AppUiUtils.dpToPx(12f), AppUiUtils.dpToPx(12f))
            this.setCompoundDrawables(searchIcon, null, null, null)
        }
        // 创建 Adapter
        val tabAdapter = MaterialPagerAdapter(supportFragmentManager, tabTitles, mindMapId, imageSelectType)
        viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = tabAdapter
        // Binding the SlidingTabLayout
        tabs = findViewById<SlidingTabLayout>(R.id.tab_layout)
        tabs.setViewPager(viewPager)

        searchStr.setOnClickListener {
            openSearch(intent.getIntExtra("SelectedImageType", -1))
        }
        // Registered here, after the views exist, because the receiver touches viewPager and tabs;
        // onDestroy removes it again.
        IntentFilter("APP_Definition_ACTIVE_HOT_SEARCH_AND_TAGS").apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            AppBroadcastManager.getInstance().registerReceiver(hotSearchReceiver, this)
        }

        findViewById<RelativeLayout>(R.id.title_rl_back).setOnClickListener {
            finish()
        }
    }

    private fun openSearch(imageSelectType: Int) {
        MaterialSearchActivity.start(this, mindMapId, gmapId, 500, imageSelectType)
    }

    /**
     * 500 matches the request code openSearch uses, so a successful search pick finishes this
     * screen with the same data; any other result goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            resultCode == Activity.RESULT_OK && requestCode == 500 -> {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Property initializers run at construction, so this object exists before initViews registers
     * it, even though it is declared later.
     */
    private val hotSearchReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, "APP_Definition_ACTIVE_HOT_SEARCH_AND_TAGS")) {
                // Missing extras fall back to an empty string and an empty tag list, which leaves
                // only the first title.
                val hotSearchStr = intent.getStringExtra("APP_Definition_ACTIVE_HOT_SEARCH_KEY") ?: ""
                val hotTags = intent.getStringArrayListExtra("APP_Definition_ACTIVE_HOT_TAGS_KEY") ?: arrayListOf<String>()
                receiveHotSearchAndTagsEvent(hotSearchStr, hotTags)
            }
        }
    }

    private fun receiveHotSearchAndTagsEvent(hotSearchStr: String, hotTags: List<String>) {
        LogUtils.d(" receiveHotSearchAndTagsEvent ${this.gmapId} $hotTags")

        gmapId = hotSearchStr
        // Rebuilt as the literal title followed by each tag, e.g. tags [a, b] give three tabs;
        // both the pager adapter and the tab strip are notified so they re-read the count.
        tabTitles.clear()
        tabTitles.add("我的")
        tabTitles.addAll(hotTags)
        viewPager.adapter?.notifyDataSetChanged()
        tabs.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones are locked to portrait; tablets keep the default orientation.
        if (!AppUiUtils.isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onDestroy() {
        AppBroadcastManager.getInstance().unregisterReceiver(hotSearchReceiver)
        super.onDestroy()
    }
}
