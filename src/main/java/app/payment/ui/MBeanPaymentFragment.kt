/*
 * Shows a grid of price packages loaded from the server, lets the user pick one, and starts
 * payment through Google Play billing on the Google channel or through PayType (AliPay or
 * WeChatPay) on other channels. requestPrices shows the balance, keeps or sets the selection, and
 * on other channels fills the adapter directly. On the Google channel it schedules a delayed
 * billing connection whose SKU detail replies write Play prices and titles into
 * GooglePayTookit.pricesBean and refresh the grid. Restore queries owned purchases, uploads them
 * and consumes the tokens the server returns. State shared across these callbacks lives in
 * GooglePayTookit and in adapter.selectedPrice, and onViewCreated must create the adapter before
 * anything reads it.
 */
package app.payment.ui

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import app.ui.ApiUrls
import app.ui.bindClickListenersTo

import app.ui2.AppUiUtils
import app.ui2.ToastUtils

import app.util.LoginNavigator
import app.util.ResourceUtil
import app.util.setTagClickPair

import ui.dialog.WaitDialog

import mind.yushu.com.R
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.MindMapApplication
import mind.yushu.com.mindmap.main.kotlinTools.bean.MBeansPrice
import mind.yushu.com.mindmap.main.kotlinTools.bean.M_Bean_PricesListBean2
import mind.yushu.com.mindmap.main.kotlinTools.bean.UploadPlayPurchaseResponse
import mind.yushu.com.mindmap.main.payment.toolkit.GooglePayTookit
import mind.yushu.com.mindmap.main.payment.toolkit.PayType
import mind.yushu.com.mindmap.viewmodel.facade.MindMe

/**
 * Implements GooglePaySusscessListener so GooglePayTookit can call payListen back after a Play
 * purchase finishes.
 */
class MBeanPaymentFragment : Fragment(), View.OnClickListener, GooglePayTookit.GooglePaySusscessListener {
    /**
     * Reloads balance and prices after a Google payment, only while the fragment is visible,
     * because requestPrices dereferences view with !! in its callbacks.
     */
    override fun payListen() {
        if (isVisible()) requestPrices()
    }

    /**
     * Each call makes this fragment GooglePayTookit's purchase listener, whatever isVisibleToUser
     * is, so the last fragment to get a hint receives payListen.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        GooglePayTookit.purchaseListener = this
    }

    /**
     * Read by the nested billing listeners through fragment.run.
     */
    private val logTag = "Mbean"

    /**
     * Dispatches by comparing the clicked view with views looked up from the fragment root, in
     * this order: AliPay row, WeChatPay row, pay button, restore text.
     */
    override fun onClick(v: View?) {
        // The two payment-type branches mirror each other: the chosen row shows its check mark and
        // the highlighted border, the other row hides its mark and gets the grey border.
        if (v == view?.findViewById<View>(R.id.rl_pay_type_alipay)) {
            payType = PayType.AliPay
            view?.findViewById<ImageView>(R.id.iv_pay_type_alipay_select)!!.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.iv_pay_type_wechatpay_select)!!.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.rl_pay_type_alipay)!!.setBackgroundResource(R.drawable.shape_ec705a_r5_empty)
            view?.findViewById<RelativeLayout>(R.id.rl_pay_type_wechatpay)!!.setBackgroundResource(R.drawable.shape_cccccc_r5_empty)
        } else if (v == view?.findViewById<View>(R.id.rl_pay_type_wechatpay)) {
            payType = PayType.WeChatPay
            view?.findViewById<ImageView>(R.id.iv_pay_type_alipay_select)!!.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.iv_pay_type_wechatpay_select)!!.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.rl_pay_type_alipay)!!.setBackgroundResource(R.drawable.shape_cccccc_r5_empty)
            view?.findViewById<RelativeLayout>(R.id.rl_pay_type_wechatpay)!!.setBackgroundResource(R.drawable.shape_ec705a_r5_empty)
        } else if (v == view?.findViewById<View>(R.id.btn_payment)) {
            // Payment needs a logged-in user; otherwise the login screen opens and nothing else
            // happens.
            if (!MindMe.get().isLogin) {
                LoginNavigator.openLogin(context!!)
                return
            }
            // The Google path uses adapter.selectedPrice, and its outcome comes back later through
            // payListen instead of the PayType listener below.
            if (AppUiUtils.isGoogleChannel()) {
                GooglePayTookit.connectAndPurchase(adapter.selectedPrice)
                return
            }
            // Other channels pay the last item flagged _isSelect; if none is flagged, for example
            // before prices load, the click does nothing.
            val bean = adapter.data.lastOrNull { it._isSelect }
                    ?: return
            // The listener is attached before pay so a successful payment reloads the balance and
            // prices.
            payType.setPayListener(object : PayType.PayListen {
                override fun paySuccess() {
                    requestPrices()
                }
            })
            payType.pay(bean.id)
        } else if (v == view?.findViewById<View>(R.id.tv_resume_purchase)) {
            // Restore shows a wait dialog, connects, and once setup finishes issues both an INAPP
            // and a SUBS query sharing one listener, so its callback runs once per type.
            WaitDialog.show(activity)
            GooglePayTookit.billingClient?.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    val listener = RestorePurchasesListener(this@MBeanPaymentFragment)
                    GooglePayTookit.billingClient?.queryPurchasesAsync(BillingClient.SkuType.INAPP, listener)
                    GooglePayTookit.billingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS, listener)
                }

                // A lost connection only closes the wait dialog.
                override fun onBillingServiceDisconnected() {
                    WaitDialog.dismiss()
                }
            })
        }
    }

    /**
     * 恢复付款的回调
     */
    private class RestorePurchasesListener(private val fragment: MBeanPaymentFragment) : PurchasesResponseListener {
        /**
         * The reply is moved to the UI thread and locked on the activity, the same lock
         * applySkuDetails takes, so restore handling and price updates run one at a time; if the
         * fragment has no activity the whole reply is dropped.
         */
        override fun onQueryPurchasesResponse(result: BillingResult, purchases: MutableList<Purchase>) {
            fragment.run {
                activity?.runOnUiThread {
                    synchronized(activity!!) {
                        // With an OK code and no purchases the user is told nothing needs
                        // restoring; otherwise every returned purchase is uploaded with an empty
                        // second argument.
                        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                            if (purchases.isEmpty()) {
                                ToastUtils.showToast(R.string.no_items_need_to_be_restored)
                                WaitDialog.dismiss()
                            } else if (purchases.isNotEmpty()) {
                                ApiUrls.uploadPlayPurchases(purchases, "")
                                        .showErrorToast(true)
                                        .request<UploadPlayPurchaseResponse>(object : KHttp.Listen<Any?>() {
                                            override fun onError(errorCode: Int, error: String?) {
                                            }

                                            // Only purchases whose tokens the server lists in
                                            // consumed are consumed locally; each consume result
                                            // is ignored and a toast follows any non-null
                                            // response.
                                            override fun onResponse(response: Any?) {
                                                response as UploadPlayPurchaseResponse?
                                                if (response != null) {
                                                    //让所有交易都SS掉
                                                    response.consumed?.forEach {
                                                        val params = ConsumeParams.newBuilder()
                                                                .setPurchaseToken(it.purchaseToken)
                                                                .build()
                                                        GooglePayTookit.billingClient!!.consumeAsync(params) { _, _ ->
                                                        }
                                                    }
                                                    ToastUtils.showToast(R.string.purchase_of_goods_resumed)
                                                }
                                            }
                                        })
                            } else {
                                WaitDialog.dismiss()
                            }
                        } else {
                            //失败
                            WaitDialog.dismiss()
                            // The failure toast joins the string resource, the library's debug
                            // message and the code, e.g. a code of 3 ends the text with " code:3".
                            ToastUtils.showToast(AppUiUtils.getString(R.string.failed_to_pay_to_google_service)
                                    + result.debugMessage + " code:" + result.responseCode)
                        }
                    }
                }
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_mbean, null)
    }

    /**
     * PayType.init runs before any pay click can reach PayType, and the adapter is created before
     * requestPrices because the lateinit adapter is read in its callback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PayType.init(activity!!)
        this.bindClickListenersTo(
            requireView().findViewById<View>(R.id.rl_pay_type_alipay),
            requireView().findViewById<View>(R.id.rl_pay_type_wechatpay),
            requireView().findViewById<View>(R.id.btn_payment),
            requireView().findViewById<View>(R.id.tv_resume_purchase))

        adapter = PriceAdapter(requireView().findViewById(R.id.recycler_view_open_service))
        // The Google channel hides the payment-method selector and shows restore; other channels
        // show the reverse.
        if (AppUiUtils.isGoogleChannel()) {
            requireView().findViewById<LinearLayout>(R.id.ll_payment_type).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_resume_purchase).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_payment_type).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_resume_purchase).visibility = View.GONE
        }

        requestPrices()
    }

    /**
     * Used only outside the Google channel; changes only when a payment-type row is tapped.
     */
    private var payType: PayType = PayType.AliPay

    /**
     * Assigned in onViewCreated; onClick and every price or SKU callback read it, and reading it
     * earlier throws.
     */
    private lateinit var adapter: PriceAdapter

    /**
     * Attaches itself to the given RecyclerView as a three-column grid; selection is kept both as
     * each item's _isSelect flag and as selectedPrice.
     */
    inner class PriceAdapter(recyclerView: RecyclerView)
        : BaseQuickAdapter<MBeansPrice, BaseViewHolder>
            (R.layout.item_share_group_m_bean_maximum, ArrayList()) {
        /**
         * Read by the Google payment path; requestPrices swaps it for the object with the same id
         * in each newly loaded list.
         */
        var selectedPrice: MBeansPrice? = null

        init {
            recyclerView.apply {
                layoutManager = GridLayoutManager(context, 3)
                adapter = this@PriceAdapter
            }
        }
        /**
         * Styling is set in both branches because views are recycled, so a row that was selected
         * must be reset when it shows an unselected item.
         */
        override fun convert(helper: BaseViewHolder, item: MBeansPrice) {
            val itemView = helper.itemView
            if (item._isSelect) {
                itemView.findViewById<RelativeLayout>(R.id.rl_maximum_item_bg)
                        .setBackgroundResource(R.drawable.shape_ec705a_r10_empty)
                itemView.findViewById<TextView>(R.id.tv_limit_size)
                        .setTextColor(resources.getColor(R.color.text_color_EC705A))
                itemView.findViewById<TextView>(R.id.tv_mbeansCost_size)
                        .setTextColor(resources.getColor(R.color.text_color_ffb3a5))

                itemView.findViewById<ImageView>(R.id.iv_m_bean_maximum_select).visibility = View.VISIBLE
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rl_maximum_item_bg)
                        .setBackgroundResource(R.drawable.shape_000000_r20_empty)
                itemView.findViewById<TextView>(R.id.tv_limit_size)
                        .setTextColor(resources.getColor(R.color.text_color_333333))
                itemView.findViewById<TextView>(R.id.tv_mbeansCost_size)
                        .setTextColor(resources.getColor(R.color.text_color_999999))

                itemView.findViewById<ImageView>(R.id.iv_m_bean_maximum_select).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.tv_limit_size).text = item.title.toString()
            // Play prices arrive already formatted by the billing library, so only server prices
            // get the monetary unit appended.
            if (AppUiUtils.isGoogleChannel()) {
                itemView.findViewById<TextView>(R.id.tv_mbeansCost_size).text = item.price
            } else {
                itemView.findViewById<TextView>(R.id.tv_mbeansCost_size).text =
                        item.price + ResourceUtil.getStringRes(R.string.monetary_unit)
            }

            // Tapping the selected item does nothing; otherwise every flagged item is cleared and
            // redrawn, then the tapped one is flagged and redrawn. Moving from index 0 to 2
            // notifies row 0, then row 2, and selectedPrice becomes the item at index 2.
            itemView.setTagClickPair(item, this
            ) { view, item, adapter ->
                if (item._isSelect) return@setTagClickPair
                for ((i, price) in adapter.data.withIndex()) {
                    if (price._isSelect) {
                        price._isSelect = false
                        adapter.notifyItemChanged(i)
                    }
                }
                item._isSelect = true
                adapter.notifyItemChanged(adapter.data.indexOf(item))

                selectedPrice = item
            }
        }
    }

    /**
     * The server returns the balance and the price list for this channel id.
     */
    private fun requestPrices() {
        val params = ApiUrls.getMBeanPrices(MindMapApplication.channelId)

            params.request<M_Bean_PricesListBean2>(object : KHttp.Listen<Any?>() {
                override fun onResponse(response: Any?) {
                    response as M_Bean_PricesListBean2?
                    view!!.findViewById<TextView>(R.id.tv_my_beans_size).text = response?.currentMbeans ?: ""
                    val prices = response?.prices
                    // A null response or an empty list returns here, leaving the grid and the
                    // selection unchanged.
                    if (response == null || prices.isNullOrEmpty()) return
                    // A previous selection is carried over by id: if id 7 was selected and the new
                    // list holds id 7 at index 2, that new object is flagged and becomes
                    // selectedPrice; if no id matches, selectedPrice keeps the old object and no
                    // item is flagged.
                    if (adapter.selectedPrice != null) {
                        prices.forEach {
                            if (adapter.selectedPrice!!.id == it.id) {
                                adapter.selectedPrice = it
                                adapter.selectedPrice!!._isSelect = true
                            }
                        }
                    } else {
                        // On the first load the first price is selected.
                        if (!prices.isNullOrEmpty()) {
                            prices[0]._isSelect = true
                            adapter.selectedPrice = prices[0]
                        }
                    }
                    Log.d(logTag, "list requestHttp()")
                    // Stored before the delayed connection because the billing listeners read
                    // pricesBean with !!.
                    GooglePayTookit.pricesBean = response
                    if (AppUiUtils.isGoogleChannel()) {
                        //如果是谷歌渠道
                        Log.d(logTag, "GooglePayTookit.billingClient?.startConnection")
                        // On the Google channel the grid is filled only later, by applySkuDetails,
                        // once Play prices arrive; the connection starts after 750 ms.
                        handler.postDelayed(ConnectBillingRunnable(this@MBeanPaymentFragment), 750)
                    } else {
                        //更新adapter
                        adapter.setList(response.prices ?: ArrayList())
                    }
                }

                override fun onError(errorCode: Int, error: String?) {
                    // Only error code 0 clears the balance; other codes leave the shown value.
                    if (errorCode == 0) {
                        view!!.findViewById<TextView>(R.id.tv_my_beans_size).text = ""
                    }
                }
            })
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * delayed runnables run there.
     */
    private val handler = Handler()

    /**
     * Holds the fragment so the delayed start can hand it to BillingStateListener.
     */
    private class ConnectBillingRunnable(private val fragment: MBeanPaymentFragment) : Runnable {
        override fun run() {
            fragment.run {
                GooglePayTookit.billingClient?.startConnection(BillingStateListener(fragment))
            }
        }
    }

    private class BillingStateListener
    (private val fragment: MBeanPaymentFragment) : BillingClientStateListener {

        // On an OK setup all product ids from pricesBean (a null id becomes "") form one list that
        // is queried both as INAPP and as SUBS; ids a and b give two queries, each for a and b.
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            fragment.run {
                Log.d(logTag, "onBillingSetupFinished ${billingResult.responseCode}")
                //链接成功并开始查单
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val skuList: MutableList<String> = ArrayList()
                    GooglePayTookit.pricesBean!!.prices?.forEach {
                        skuList.add(it.productId ?: "")
                    }
                    // subsSkus is cleared before the queries so both replies append to an empty
                    // list and it may end up holding details of both types.
                    GooglePayTookit.subsSkus.clear()

                    Log.d(logTag, "sku:$skuList")
                    val params = SkuDetailsParams.newBuilder()
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
                    val params2 = SkuDetailsParams.newBuilder()
                    params2.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)

                    GooglePayTookit.billingClient!!.querySkuDetailsAsync(params.build(), InAppSkuDetailsListener(fragment))

                    GooglePayTookit.billingClient!!.querySkuDetailsAsync(params2.build(), SubsSkuDetailsListener(fragment))

                } else {
                    ToastUtils.showToast(AppUiUtils.getString(R.string.failed_to_pay_to_google_service)
                            + billingResult.debugMessage + " code:" + billingResult.responseCode)
                }
            }

        }


        // The failure toast is posted to the UI thread and skipped if the fragment has no
        // activity.
        override fun onBillingServiceDisconnected() {
            //连接失败啊
            fragment.run {
                activity?.runOnUiThread(ConnectFailedRunnable)
            }
        }

        private class InAppSkuDetailsListener
        (private val fragment: MBeanPaymentFragment) : SkuDetailsResponseListener {
            // Both listeners forward the list whatever the billing result; null or empty lists are
            // dropped in applySkuDetails.
            override fun onSkuDetailsResponse(billingResult: BillingResult, list: MutableList<SkuDetails>?) {
                Log.d(fragment.logTag, "list1:$list")
                fragment.onSkuDetailsReceived(list)
            }

        }

        private class SubsSkuDetailsListener
        (private val fragment: MBeanPaymentFragment) : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(billingResult: BillingResult, list: MutableList<SkuDetails>?) {
                Log.d(fragment.logTag, "list2:$list")
                fragment.onSkuDetailsReceived(list)
            }

        }

        // A single stateless instance is reused for every disconnect.
        object ConnectFailedRunnable : Runnable {
            override fun run() {
                ToastUtils.showToast(AppUiUtils.getString(R.string.failed_to_connect_to_google_service))
            }
        }

    }

    /**
     * Billing replies may arrive off the main thread, so updates are moved to the UI thread; a
     * detached fragment drops them.
     */
    private fun onSkuDetailsReceived(list: List<SkuDetails>?) {
        activity?.runOnUiThread {
            applySkuDetails(list)
        }
    }

    /**
     * Locked on the activity so the INAPP and SUBS replies, and restore handling, update shared
     * state one at a time.
     */
    private fun applySkuDetails(skuDetailsList: List<SkuDetails>?) {
        synchronized(activity!!) {
            if (skuDetailsList.isNullOrEmpty()) {
                return
            }
            // Details are appended, so after both replies subsSkus holds the union of both
            // queries.
            GooglePayTookit.subsSkus.addAll(skuDetailsList)
            val list = ArrayList<SkuDetails>()
            GooglePayTookit.pricesBean!!.prices?.forEach {
                skuDetailsList.forEach { details ->
                    if (details.sku == it.productId) {
                        // The Play price replaces the server price, and the title loses its
                        // parenthesised text: "100 Beans (App)" becomes "100 Beans ", and the
                        // greedy match turns "A (x) B (y)" into "A ".
                        it.price = details.price
                        it.title = details.title.replace("\\(.*\\)".toRegex(), "")
                    }
                }
                // The grid is refilled with pricesBean's own price objects, the ones just updated,
                // and fully redrawn.
                adapter.data.clear()
                adapter.data.addAll(GooglePayTookit.pricesBean?.prices ?: ArrayList())
                adapter.notifyDataSetChanged()
            }
        }
    }

}
