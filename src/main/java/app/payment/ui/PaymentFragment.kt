/*
 * Builds the membership purchase page. onViewCreated wires the click rows, creates the
 * PriceAdapter over the price grid and calls requestPrices, which loads the server's price list,
 * fills the adapter and selects one price. Selecting a price, whether by a tap or after a load,
 * marks it in the adapter's data, records it as selectedPrice and rebuilds the rights list under
 * the grid. The pay button reads that selectedPrice. On the Google channel it hands the price to
 * GooglePayTookit, whose product list querySkuDetails refreshes after each load. Otherwise it pays
 * through payType and reloads the prices on success.
 */
package app.payment.ui

import android.content.Intent
import android.os.Bundle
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
import com.android.billingclient.api.SkuDetailsParams
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import app.ui.ApiUrls
import app.ui.bindClickListenersTo
import app.ui2.AppUiUtils
import app.util.LoginNavigator
import app.util.setTagClickPair

import mind.yushu.com.R
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.PaymentPrice
import mind.yushu.com.mindmap.main.kotlinTools.bean.PaymentPriceListBean
import mind.yushu.com.mindmap.main.payment.toolkit.GooglePayTookit
import mind.yushu.com.mindmap.main.payment.toolkit.PayType
import mind.yushu.com.mindmap.main.settings.upgrade.VipAllRightsActivity
import mind.yushu.com.mindmap.viewmodel.facade.MindMe

/**
 * The membership page of PaymentActivity: the server's prices, the rights of the chosen one, the
 * payment method and the pay button. Paying places a membership order (order type 0); the
 * membership only changes once the server reports the order finished.
 */
class PaymentFragment : Fragment(), View.OnClickListener {

    /**
     * This is the pay type the pay button uses. It starts as AliPay and changes only through
     * selectPayType.
     */
    private var payType: PayType = PayType.AliPay

    /**
     * This is set in onViewCreated before requestPrices runs, and both the load callback and the
     * pay button read it.
     */
    private lateinit var adapter: PriceAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_vip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // PayType is given the activity on every view creation, before any click can reach
        // payType.pay.
        PayType.init(requireActivity())
        this.bindClickListenersTo(
            view.findViewById(R.id.rl_pay_type_alipay),
            view.findViewById(R.id.rl_pay_type_wechatpay),
            view.findViewById(R.id.btn_payment),
            view.findViewById(R.id.tv_vip_all_rights))
        // The adapter attaches itself to the grid in its init block, so nothing else wires the
        // RecyclerView.
        adapter = PriceAdapter(view.findViewById(R.id.recycler_view_vip_prices))
        // Google Play sells the prices itself, so the Alipay/WeChat selector is hidden there.
        view.findViewById<LinearLayout>(R.id.ll_payment_type).visibility =
            if (AppUiUtils.isGoogleChannel()) View.GONE else View.VISIBLE
        requestPrices()
    }

    override fun onClick(v: View?) {
        // A click that arrives after the view is destroyed is dropped.
        val root = view ?: return
        when (v?.id) {
            R.id.rl_pay_type_alipay -> selectPayType(root, PayType.AliPay)
            R.id.rl_pay_type_wechatpay -> selectPayType(root, PayType.WeChatPay)
            R.id.tv_vip_all_rights -> startActivity(Intent(requireContext(), VipAllRightsActivity::class.java))
            R.id.btn_payment -> {
                // A logged-out user is sent to login and no order is placed. The current selection
                // stays for the next tap.
                if (!MindMe.get().isLogin) {
                    LoginNavigator.openLogin(requireContext())
                    return
                }
                // Nothing is paid until a load has succeeded and a price is selected.
                val price = adapter.selectedPrice ?: return
                if (AppUiUtils.isGoogleChannel()) {
                    GooglePayTookit.createPriceOrder(price)
                    return
                }
                // On success the prices are requested again, and the reload keeps the same choice
                // by id.
                payType.setPayListener(object : PayType.PayListen {
                    override fun paySuccess() {
                        requestPrices()
                    }
                })
                // The price's id is what identifies the chosen plan in the order.
                payType.pay(price.id, 0)
            }
        }
    }

    /**
     * The field, both tick icons and both borders change together, so the highlighted row always
     * matches payType. Any type other than AliPay highlights the second row.
     */
    private fun selectPayType(root: View, type: PayType) {
        payType = type
        val alipay = type == PayType.AliPay
        root.findViewById<ImageView>(R.id.iv_pay_type_alipay_select).visibility = if (alipay) View.VISIBLE else View.GONE
        root.findViewById<ImageView>(R.id.iv_pay_type_wechatpay_select).visibility = if (alipay) View.GONE else View.VISIBLE
        root.findViewById<RelativeLayout>(R.id.rl_pay_type_alipay).setBackgroundResource(
            if (alipay) R.drawable.shape_ec705a_r5_empty else R.drawable.shape_cccccc_r5_empty)
        root.findViewById<RelativeLayout>(R.id.rl_pay_type_wechatpay).setBackgroundResource(
            if (alipay) R.drawable.shape_cccccc_r5_empty else R.drawable.shape_ec705a_r5_empty)
    }

    /**
     * Shows the rights of the chosen price, one line each.
     */
    private fun showRights(price: PaymentPrice?) {
        // This returns quietly once the view is gone. A null price, or a price without rights,
        // leaves the list empty.
        val rights = view?.findViewById<LinearLayout>(R.id.ll_vip_rights) ?: return
        rights.removeAllViews()
        price?.memberRights?.forEach {
            rights.addView(TextView(requireContext()).apply { text = it.title })
        }
    }

    inner class PriceAdapter(recyclerView: RecyclerView)
        : BaseQuickAdapter<PaymentPrice, BaseViewHolder>(R.layout.item_share_group_m_bean_maximum, ArrayList()) {
        /**
         * This holds the one item whose selected flag select last set to true. It is null until
         * the first successful load.
         */
        var selectedPrice: PaymentPrice? = null

        init {
            // The grid shows three prices per row.
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
            recyclerView.adapter = this
        }

        /**
         * Each cell's look follows the item's selected flag, which select rewrites on every item
         * before refreshing.
         */
        override fun convert(helper: BaseViewHolder, item: PaymentPrice) {
            val itemView = helper.itemView
            itemView.findViewById<RelativeLayout>(R.id.rl_maximum_item_bg).setBackgroundResource(
                if (item.selected) R.drawable.shape_ec705a_r10_empty else R.drawable.shape_000000_r20_empty)
            itemView.findViewById<ImageView>(R.id.iv_m_bean_maximum_select).visibility =
                if (item.selected) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tv_limit_size).text = item.title
            // The symbol and the amount are joined with no space, so "$" and 30 show as "$30".
            itemView.findViewById<TextView>(R.id.tv_mbeansCost_size).text = item.unitSymbol + item.price
            itemView.setTagClickPair(item, this) { _, price, adapter ->
                adapter.select(price)
            }
        }

        /** Moves the one selection to price and shows its rights. */
        fun select(price: PaymentPrice?) {
            // The comparison is by identity, so only the passed object is marked and a null price
            // clears every mark.
            data.forEach { it.selected = it === price }
            selectedPrice = price
            // A full refresh is needed because the old and the new selection can sit anywhere in
            // the grid.
            notifyDataSetChanged()
            showRights(price)
        }
    }

    private fun requestPrices() {
        ApiUrls.getPayPrices("cn", "cn").request<PaymentPriceListBean>(object : KHttp.Listen<PaymentPriceListBean?>() {
            override fun onResponse(response: PaymentPriceListBean?) {
                val prices = response?.prices
                // A missing or empty list leaves the grid and the selection unchanged, and so does
                // a reply that arrives after the view is gone.
                if (view == null || prices.isNullOrEmpty()) return
                // The whole response is shared with GooglePayTookit before the grid is filled.
                GooglePayTookit.priceList = response
                adapter.setList(prices)
                // The previous choice survives a reload by id; otherwise the server's flagged
                // price, or the first one, is chosen.
                adapter.select(prices.firstOrNull { it.id == adapter.selectedPrice?.id }
                    ?: prices.firstOrNull { it.selected } ?: prices[0])
                // Product details are queried only on the Google channel, after each successful
                // load.
                if (AppUiUtils.isGoogleChannel()) {
                    querySkuDetails(prices)
                }
            }
        })
    }

    /**
     * Google Play: the store's products for these prices, which createPriceOrder launches.
     */
    private fun querySkuDetails(prices: List<PaymentPrice>) {
        // Without a billing client, no product query is made.
        val client = GooglePayTookit.billingClient ?: return
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Any setup result other than OK leaves the previous inAppSkus as they were.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
                val params = SkuDetailsParams.newBuilder()
                    .setSkusList(prices.map { it.productId })
                    .setType(BillingClient.SkuType.INAPP)
                    .build()
                // The result replaces inAppSkus as a whole, and a null list empties it.
                client.querySkuDetailsAsync(params) { _, list ->
                    GooglePayTookit.inAppSkus.clear()
                    GooglePayTookit.inAppSkus.addAll(list ?: emptyList())
                }
            }

            // A disconnect is ignored. The next price load calls startConnection again.
            override fun onBillingServiceDisconnected() {
            }
        })
    }
}
