/*
 * Shows a pull-to-refresh list of groups that loads more items page by page, with a search header
 * and an empty-state view. The activity hands an anonymous callback to the
 * RefreshPageRecyclerView. The view calls back for the item layout, the empty view, refresh,
 * load-more, item binding and stable item ids, and each call is passed on to this activity's
 * members. onViewReady wires everything in order and then starts the first refresh. Clicks on the
 * title icons, the empty view's rows and the header all go to onClick.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.bindClickListeners
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.main.kotlinTools.bean.MyGroup
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView

@ActivityConfig(immersive = true,
    layoutId = R.layout.default_refresh_page_recycler_view,
    showTtitleBar = true,
    titleName = R.string.app_name,
    viewScroll = false)
class ShareGroupFileListAcitivity : KtBaseActivity(), HomeMorePanelViewCallback {

    /**
     * Created before layoutId and emptyView are initialised, but its methods read them only when
     * called. So layoutId already holds its value, and emptyView must be inflated before the list
     * asks for it.
     */
    private val listCallback: RefreshPageRecyclerView.RefreshPageCallback<MyGroup> =
        object : RefreshPageRecyclerView.RefreshPageCallback<MyGroup>() {
            override fun getLayoutId(): Int {
                return this@ShareGroupFileListAcitivity.layoutId
            }

            override fun createEmptyView(): View? {
                return this@ShareGroupFileListAcitivity.emptyView
            }

            override fun onRefresh() {
                refreshList(this)
            }

            override fun onLoadMore() {
                loadMoreList(this)
            }

            override fun convert(helper: BaseViewHolder, item: MyGroup) {
                bindItem(this, helper, item)
            }

            override fun getItemId(item: MyGroup): Long {
                return stableIdOf(item.id)
            }

        }
    private val layoutId: Int = R.layout.item_shape_group_main_list
    private lateinit var emptyView: View
    private lateinit var headView: View

    override fun onViewReady() {
        // Inflated first because the callback hands it out as the empty view once the list is
        // built below.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_tab_sharegroup_main,null,false)
        findViewById<ImageView>(R.id.iv_notice_redpoint).visibility = View.GONE
        bindClickListeners(this,
            findViewById<ImageView>(R.id.iv_notice),
            findViewById<ImageView>(R.id.iv_join),
            findViewById<ImageView>(R.id.iv_add),
            emptyView.findViewById<LinearLayout>(R.id.ll_share_group_join),
            emptyView.findViewById<LinearLayout>(R.id.ll_share_group_create))
        findViewById<RefreshPageRecyclerView>(R.id.refreshPageView).builder(listCallback)
        headView = layoutInflater.inflate(R.layout.layout_share_group_main_tab_search_head, null)
        // The header is attached to the callback's adapter after the list is built. triggerRefresh
        // comes last, so the first load runs with the header and listeners already in place.
        val adapter = listCallback.getAdapter2()
        adapter.addHeaderView(headView)
        headView.setOnClickListener(this)
        findViewById<RefreshPageRecyclerView>(R.id.refreshPageView).triggerRefresh()
    }

    private fun bindItem(listCallback: RefreshPageRecyclerView.RefreshPageCallback<MyGroup>?, helper: BaseViewHolder, item: MyGroup) {
    }

    private fun refreshList(listCallback: RefreshPageRecyclerView.RefreshPageCallback<MyGroup>?) {
    }

    private fun loadMoreList(listCallback: RefreshPageRecyclerView.RefreshPageCallback<MyGroup>?) {
    }

    override fun onClick(view: View?) {
    }

    override fun onMenuClick(key: String?) {
    }
}
