/*
 * Shows a group's storage usage and the storage packages it can buy, then buys the chosen package.
 * onViewReady reads the group id, builds the horizontal price list and starts loadStoreInfo, whose
 * response fills the header and the list through bindStoreInfo. Each price item carries an
 * _isSelect flag that the adapter keeps single-select. The buy row opens a confirmation dialog for
 * the selected item, and confirming calls buyPrice. A failed payment caused by too few M beans
 * opens a second dialog that leads to the payment screen.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.basemode.isMBeanDeficiency
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.MBeansPrice
import mind.yushu.com.mindmap.main.kotlinTools.bean.M_Bean_PricesListBean
import mind.yushu.com.mindmap.main.widget.CircularProgressView
import app.dialog.ShapeGroupOkCancelDialog
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui.createApi
import app.ui2.ToastUtils
import app.util.LoginNavigator
import app.util.ResourceUtil
import app.util.setTagClickPair

/**
 * 共享群存储空间购买页
 * 参数 ：groupId
 * 支付时 M豆不足，弹框引导购买M豆
 */

@ActivityConfig(titleName = R.string.share_group_mind_store_info, immersive = true, viewScroll = true, layoutId = R.layout.activity_share_group_mind_store_info, showTtitleBar = true)
class ShareGroupStoreInfoActivity : KtBaseActivity() {
    /**
     * The flag lives in the companion, so it is one value shared by every instance: onCreate and
     * onViewReady set it and onDestroy clears it.
     */
    companion object {
        private var resumed = false

        /**
         * Returns `true` while an instance of this screen exists, i.e. it has been created
         * and not yet destroyed.
         */
        val isResumed: Boolean
            get() = resumed
    }

    /**
     * Set in onViewReady before any request, because both the storage-info and the buy request
     * send it as "groupId".
     */
    private lateinit var groupId: String
    /**
     * Created in onViewReady before loadStoreInfo runs, since bindStoreInfo and the click handlers
     * read adapter.data.
     */
    private lateinit var adapter: PriceAdapter

    /**
     * Buys one unit (amount 1) of the given storage price for this group while a progress dialog
     * is shown; on success it toasts the package title and closes the screen.
     */
    private fun buyPrice(price: MBeansPrice) {
        createApi(ApiUrls.buyStorageUrl()).showProgressDialog(true, this)
                .put("storagePriceId" to price.id)
                .put("amount" to 1)
                .put("groupId" to groupId)
                .request(object : KHttp.Listen<String>() {
                    override fun onError(code: Int, message: String?) {
                        // A null message becomes an empty toast text instead of the word null.
                        val msg = message ?: ""
                        // An error callback with code 0 is handled the same way as onResponse:
                        // success toast, then finish.
                        if (code == 0) {
                            ToastUtils.showToast(ResourceUtil.getStringRes(R.string.share_group_storage_buy_susscess) + ":" + price.title)
                            finish()
                        } else if (code.isMBeanDeficiency()) {
                            val dialog = ShapeGroupOkCancelDialog()
                            // The lambda's dialog parameter shadows the local val; both name the
                            // same dialog, and dismiss is called on it before leaving.
                            dialog.setOnCreateCallback { dialog, view ->
                                (view.findViewById(R.id.tv_dialog_message_message) as TextView).setText(ResourceUtil.getStringRes(R.string.m_bean_deficiency))
                                view.findViewById<TextView>(R.id.tv_message_cancel).setOnClickListener {
                                    dialog.dismiss()
                                }

                                view.findViewById<TextView>(R.id.tv_message_ok).setOnClickListener {
                                    dialog.dismiss()
                                    LoginNavigator.openPaymentItem(this@ShareGroupStoreInfoActivity, 1)
                                }
                            }
                            dialog.show(supportFragmentManager, "deficiencyDialog")
                        } else {
                            ToastUtils.showToast(msg)
                        }
                    }

                    override fun onResponse(response: String) {
                        ToastUtils.showToast(ResourceUtil.getStringRes(R.string.share_group_storage_buy_susscess) + ":" + price.title)
                        finish()
                    }

                })
    }

    /**
     * Fills the usage header from the response, then replaces the price list with the new prices.
     */
    private fun bindStoreInfo(bean: M_Bean_PricesListBean) {
        // 当前使用量
        findViewById<TextView>(R.id.tv_store_user).setText(bean.currentUse)
        // 用户空间
        findViewById<TextView>(R.id.tv_store_info).setText(ResourceUtil.getStringRes(R.string.used_store_space) + " (" + ResourceUtil.getStringRes(R.string.in_total) + bean.currentLimit + ")")
        // 用户空间占比
        findViewById<TextView>(R.id.tv_user_percent).setText("${bean.currentPercent}%")
        // 进度条
        findViewById<CircularProgressView>(R.id.cpv_view).setProgress(bean.currentPercent ?: 0)
        findViewById<TextView>(R.id.tv_m_bean_size).setText(bean.currentMBeans)
        // The first price is flagged before it is added, so it is drawn selected and the buy row
        // has a target without a tap; with null or empty prices nothing is selected and onClick
        // returns early.
        bean.prices?.firstOrNull()?._isSelect = true

        // Clearing first makes a reload replace the list rather than append to it.
        adapter.data.clear()
        adapter.addData(bean.prices ?: ArrayList())
    }

    private fun loadStoreInfo() {
        createApi(ApiUrls.storageInfoUrl())
                .showErrorToast(true)
                .put("groupId" to groupId)
                .request(object : KHttp.Listen<M_Bean_PricesListBean>() {
                    // Load failures show an error toast; the screen keeps its empty price list
                    // and the buy button has nothing to buy.
                    override fun onError(code: Int, message: String?) {

                    }

                    override fun onResponse(response: M_Bean_PricesListBean) {
                        // Only a non-null response reaches bindStoreInfo.
                        if (response != null) {
                            bindStoreInfo(response)
                        }
                    }

                })
    }

    /**
     * Inner so the click handler can reach the activity's adapter and resources. Constructing it
     * gives the RecyclerView a horizontal LinearLayoutManager and sets itself as that view's
     * adapter.
     */
    inner class PriceAdapter(recyclerView: RecyclerView, list: MutableList<MBeansPrice>) : BaseQuickAdapter<MBeansPrice, BaseViewHolder>(R.layout.item_share_group_storeinfo_price_item, list) {
        init {
            val llm = LinearLayoutManager(recyclerView.context)
            llm.orientation = RecyclerView.HORIZONTAL
            recyclerView.layoutManager = llm
            recyclerView.adapter = this
        }

        override fun convert(helper: BaseViewHolder, item: MBeansPrice) {
            val rootView = helper.itemView
            rootView.findViewById<TextView>(R.id.tv_space_size).setText(item.title)
            rootView.findViewById<TextView>(R.id.tv_m_bean_price).setText(item.mbeansCost + ResourceUtil.getStringRes(R.string.M_Bean))
            // Keeps at most one item selected. With A selected and B and C not, tapping C clears A
            // and redraws index 0, then flags C and redraws index 2.
            rootView.setTagClickPair(item, helper.adapterPosition) { view, mBeansPrice, position ->
                var index = 0
                this@ShareGroupStoreInfoActivity.adapter.data.forEach {
                    if (it._isSelect) {
                        it._isSelect = false
                        this@ShareGroupStoreInfoActivity.adapter.notifyItemChanged(index)
                    }
                    index++
                }
                mBeansPrice._isSelect = true
                this@ShareGroupStoreInfoActivity.adapter.notifyItemChanged(position)
            }
            // The selected item gets the selected background and white text, the others the
            // unselected background and dark text; iv_line stays invisible in both states.
            if (item._isSelect) {
                rootView.findViewById<LinearLayout>(R.id.rl_root_content).setBackgroundResource(R.mipmap.mind_m_bean_price_bg)
                rootView.findViewById<ImageView>(R.id.iv_line).setVisibility(View.INVISIBLE)
                rootView.findViewById<TextView>(R.id.tv_space_size).setTextColor(resources.getColor(R.color.white))
                rootView.findViewById<TextView>(R.id.tv_m_bean_price).setTextColor(resources.getColor(R.color.white))
                rootView.findViewById<TextView>(R.id.label_store_info).setTextColor(resources.getColor(R.color.white))
            } else {
                rootView.findViewById<LinearLayout>(R.id.rl_root_content).setBackgroundResource(R.mipmap.share_group_store_info_item_unselect)
                rootView.findViewById<ImageView>(R.id.iv_line).setVisibility(View.INVISIBLE)
                rootView.findViewById<TextView>(R.id.tv_space_size).setTextColor(resources.getColor(R.color.text_color_333333))
                rootView.findViewById<TextView>(R.id.tv_m_bean_price).setTextColor(resources.getColor(R.color.text_color_333333))
                rootView.findViewById<TextView>(R.id.label_store_info).setTextColor(resources.getColor(R.color.text_color_333333))
            }
        }

    }


    /**
     * Order matters: groupId must be set before loadStoreInfo sends it, and the adapter must exist
     * before the response is bound.
     */
    override fun onViewReady() {
        // This throws if the intent lacks IntentKeys.idKey, so callers must always pass the group
        // id.
        groupId = intent.getStringExtra(IntentKeys.idKey)!!
        // onClick compares the clicked view with ll_store_info, so this row acts as the buy
        // button.
        bindClickListeners(this, findViewById<LinearLayout>(R.id.ll_store_info))
        adapter = PriceAdapter(findViewById<RecyclerView>(R.id.recycler_view), ArrayList())
        loadStoreInfo()
        resumed = true
    }

    override fun onClick(v: View) {
        if (v == findViewById<LinearLayout>(R.id.ll_store_info)) {
            // 选中价格后弹框确认购买
            val price = adapter.data.filter { it._isSelect }.lastOrNull() ?: return
            val dialog = ShapeGroupOkCancelDialog()
            dialog.setOnCreateCallback { dialog, view ->
                (view.findViewById(R.id.tv_dialog_message_message) as TextView).text =
                        ResourceUtil.getStringRes(R.string.confirm_buy_storeinfo).replace("\\[\\?1\\]".toRegex(), (price.mbeansCost
                                ?: "") + ResourceUtil.getStringRes(R.string.M_Bean)).replace("\\[\\?2\\]".toRegex(), price.title
                                ?: "")
                view.findViewById<TextView>(R.id.tv_message_cancel).setOnClickListener {
                    dialog.dismiss()
                }
                view.findViewById<TextView>(R.id.tv_message_ok).setOnClickListener {
                    dialog.dismiss()
                    // The dialog is dismissed before the request starts, so the request's progress
                    // dialog is not shown over it.
                    buyPrice(price)
                }
            }
            dialog.show(supportFragmentManager, "dialog")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here as well as in onViewReady, so the flag is already true while the layout is
        // being set up.
        resumed = true;
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared after the screen is destroyed, whether the user left it or it closed itself
        // after a purchase.
        resumed = false;
    }

}
