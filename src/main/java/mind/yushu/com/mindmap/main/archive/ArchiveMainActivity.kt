/*
 * Hosts an ArchiveFragment below a toolbar and routes the toolbar's four buttons and the entries
 * of the more menu. initViews must inflate the layout into rootLayout before adding the fragment,
 * because R.id.container has to exist first. Actions that change archives go to the fragment
 * instance held in archiveFragment. The more panel reports each choice back through onMenuClick as
 * label text.
 */
package mind.yushu.com.mindmap.main.archive

import android.content.Intent
import android.graphics.Color
import android.view.View
import app.ui.MorePanelConfig
import app.ui.PopupShowMode
import app.ui.bindClickListeners
import app.ui.showMorePanelResIds
import app.ui2.ThemeColors
import app.ui2.AppUiUtils.applyDarkStatusBar
import app.ui2.AppUiUtils
import app.util.LoginNavigator
import archive.ui.ArchiveFragment
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.main.settings.WebLoadActivity
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback
import mind.yushu.com.mindmap.viewmodel.facade.MindMe

class ArchiveMainActivity : BaseActivity(), View.OnClickListener, HomeMorePanelViewCallback {

    /**
     * Held as one field so the toolbar actions reach the same fragment instance that was added to
     * the container.
     */
    private var archiveFragment = ArchiveFragment()

    override fun initViews() {
        super.initViews()
        applyDarkStatusBar(this, ThemeColors.resolveColor(Color.WHITE))

        inflater.inflate(R.layout.activity_archive, rootLayout, true)

        // commitAllowingStateLoss does not throw if state was already saved, but the add can then
        // be lost when the activity is restored.
        supportFragmentManager.beginTransaction().add(R.id.container, archiveFragment).commitAllowingStateLoss()


        bindClickListeners(this, findViewById<View>(R.id.click_back),
                findViewById<View>(R.id.click_add),
                findViewById<View>(R.id.click_find),
                findViewById<View>(R.id.click_more))

    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with a new findViewById lookup of an id that was
        // bound in initViews.
        if (v == findViewById<View>(R.id.click_back)) {
            finish()
        } else if (v == findViewById<View>(R.id.click_add)) {
            archiveFragment.showCreateArchiveDialog()
        } else if (v == findViewById<View>(R.id.click_find)) {
            startActivity(Intent(this, ArchiveSearchActivity::class.java))
        } else if (v == findViewById<View>(R.id.click_more)) {
            showMoreMenu()
        }
    }



    /**
     * 点击右上角“更多”时显示操作菜单，未登录则跳转登录。
     */
    private fun showMoreMenu() {
        // A user who is not logged in is sent to login, and the panel is not shown.
        if (!MindMe.get().isLogin()) {
            LoginNavigator.openLogin(this)
            return
        }

        val placeHolder = findViewById<View>(R.id.click_more)

        MorePanelConfig.showMorePanelResIds(
                this,
                placeHolder, PopupShowMode.SHOW_AS_HORIZONTAL_LEFT_AND_DROP_DOWN,
                this,
                R.string.archives_modify_order, R.string.help
        )
    }

    override fun onMenuClick(menuText: String?) {
        // Entries are matched by their displayed text, so the string ids passed to
        // showMorePanelResIds must resolve to the same text here.
        if (menuText == AppUiUtils.getString(R.string.archives_modify_order)) {
            archiveFragment.showModifyOrderDialog(null )
        } else if (menuText == AppUiUtils.getString(R.string.help)) {
            WebLoadActivity.start(this, AppUiUtils.getString(R.string.MainTab_Setting_Help), "https://www.docs-portal.example/instructions.html")
        }
    }
}
