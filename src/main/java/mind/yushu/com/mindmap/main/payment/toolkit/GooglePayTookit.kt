/*
 * Runs Google Play purchases for the app's own server orders and passes the results back to the
 * server. init() builds the shared BillingClient around the stored activity. connectAndPurchase()
 * or createPriceOrder() then asks the server for an order, and the reply, on the UI thread, picks
 * the SkuDetails whose sku equals the item's productId and launches the Play billing flow. Play
 * reports back through onPurchasesUpdated, which uploads the purchases with the stored orderId and
 * consumes each token the server lists as consumed. orderId, the SKU lists and billingClient are
 * state that all these steps share.
 */
package mind.yushu.com.mindmap.main.payment.toolkit

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.common.IOController
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.MBeansPrice
import mind.yushu.com.mindmap.main.kotlinTools.bean.M_Bean_PricesListBean2
import mind.yushu.com.mindmap.main.kotlinTools.bean.PayResponseBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.PaymentPrice
import mind.yushu.com.mindmap.main.kotlinTools.bean.PaymentPriceListBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.UploadPlayPurchaseResponse
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade
import mind.yushu.com.mindmap.viewmodel.facade.MindMe
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.PayQueryOrderResponseData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMePacketData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPayQueryOrderPacketData
import app.ui.ApiUrls
import app.ui2.AppUiUtils
import app.ui2.ToastUtils

object GooglePayTookit {
    /**
     * Set only by init(). Every UI-thread hop and billing flow uses it, so reaching it before
     * init() throws.
     */
    private lateinit var activity: Activity
    var purchaseListener:GooglePaySusscessListener?=null

    interface GooglePaySusscessListener{
        fun payListen()
    }
    /**
     * Filled from the server's order reply just before the billing flow starts, then sent with the
     * purchase upload and the order query, so it only ever names the latest order.
     */
    var orderId: String=""
    val paymentPrices = ArrayList<PaymentPrice>()
    /**
     * Searched by productId when an order reply arrives: inAppSkus for membership prices, subsSkus
     * for M-bean items. Nothing here fills them, and a list with no matching sku means no billing
     * flow is launched.
     */
    val inAppSkus = ArrayList<SkuDetails>()
    val subsSkus = ArrayList<SkuDetails>()
    var pricesBean: M_Bean_PricesListBean2 ?=null
    var priceList: PaymentPriceListBean?=null


    /**
     * Must run before any purchase, since billingClient stays null until then and
     * connectAndPurchase does nothing. Calling it again replaces both the activity and the client.
     */
    fun init(activity: Activity) {
        this.activity = activity
        billingClient = BillingClient.newBuilder(this.activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()
    }

    var billingClient: BillingClient? = null

    /**
     * Every purchase result that Play reports for this client arrives here.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, list ->
        onPurchasesUpdated(billingResult,list)
    }

    /**
     * Connects first, and only a successful setup places the M-bean order. A null item does
     * nothing.
     */
    fun connectAndPurchase(priceItem: MBeansPrice?) {
        if (priceItem == null) return
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                // The toast is posted through the activity so it is shown on the UI thread.
                activity.runOnUiThread {
                    showConnectFailed()
                }
            }

            private fun showConnectFailed() {
                ToastUtils.showToast(AppUiUtils.getString(R.string.failed_to_connect_to_google_service))
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    createMbeansOrder(priceItem)
                } else {
                    // The toast joins the failure text, the debug message and the code, for
                    // example ending in " code:3".
                    ToastUtils.showToast(AppUiUtils.getString(R.string.failed_to_pay_to_google_service) + billingResult.debugMessage + " code:" + billingResult.responseCode)
                }
            }
        })
    }

    var orderTime = 0L
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Cancelled or failed purchases, and an OK with no list, are ignored.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // The listener fires as soon as Play reports OK, before the server has seen the
            // purchase.
            purchaseListener?.payListen()
            // Copied into a list of Any for the upload call, which is sent together with the
            // current orderId.
            val list: ArrayList<Any> = ArrayList()
            list.addAll(purchases)

            ApiUrls
                    .uploadPlayPurchases(list, orderId)
                    .showErrorToast(true)
                    .run {
                        httpGet<UploadPlayPurchaseResponse>(object: KHttp.Listen<Any?>(){
                            // Upload errors are dropped, and no consume is started for those
                            // purchases here.
                            override fun onError(code: Int, message: String?) {

                            }

                            override fun onResponse(response: Any?) {
                                // Only tokens the server returns in consumed are consumed. A null
                                // reply consumes nothing.
                                val bean = response as UploadPlayPurchaseResponse?
                                bean?.consumed?.forEach {

                                    val flushParams = ConsumeParams
                                            .newBuilder()
                                            .setPurchaseToken(it.purchaseToken)
                                            .build()

                                    // Consume results are discarded through EmptyConsumeListener.
                                    billingClient!!.consumeAsync(flushParams,EmptyConsumeListener)
                                }
                            }

                        })
                    }
        }
    }

    private object EmptyConsumeListener : ConsumeResponseListener {
        override fun onConsumeResponse(billingResult: BillingResult, string: String) {
        }
    }

    /**
     * Runs on the UI thread once the M-bean order exists. It records the order id, finds the
     * matching subscription SKU and starts the Play flow.
     */
    private class MbeansPurchaseRunnable(val bean: PayResponseBean, val priceItem: MBeansPrice) : Runnable{
        override fun run(){
            orderId=bean.orderId!!
            // the last matching SKU wins
            var skuDetails: SkuDetails? = null
            for (details in subsSkus) {
                if (details.sku == priceItem.productId) skuDetails = details
            }
            if (skuDetails!=null) {
                val flowParams = BillingFlowParams
                        .newBuilder()
                        .setObfuscatedAccountId(bean.obfuscatedAccountId!!)
                        .setObfuscatedProfileId(bean.orderId!!)
                        .setSkuDetails(skuDetails)
                        .build()

                // The launch response code is read but not acted on. The purchase outcome comes
                // through onPurchasesUpdated.
                val responseCode = billingClient!!.launchBillingFlow(activity, flowParams).responseCode
            }
        }
    }

    /**
     * Turns the server's M-bean order reply into a purchase launch on the UI thread. A null reply
     * or an error does nothing.
     */
    private class MbeansOrderListener(private val priceItem: MBeansPrice) : KHttp.Listen<Any?>(){
        override fun onResponse(response: Any?) {
            (response as PayResponseBean?)?.let {
                activity.runOnUiThread(MbeansPurchaseRunnable(it, priceItem))
            }
        }

        override fun onError(code: Int, message: String?) {

        }
    }

    /**
     * Does the same as MbeansPurchaseRunnable for membership prices, but matches against
     * inAppSkus.
     */
    private class PriceOrderPurchaseRunnable(val bean: PayResponseBean, val priceItem: PaymentPrice) : Runnable{
        override fun run(){
            orderId=bean.orderId!!
            // the last matching SKU wins
            var skuDetails: SkuDetails? = null
            for (details in inAppSkus) {
                if (details.sku == priceItem.productId) skuDetails = details
            }
             if (skuDetails!=null) {
                val flowParams = BillingFlowParams
                        .newBuilder()
                        .setObfuscatedAccountId(bean.obfuscatedAccountId!!)
                        .setObfuscatedProfileId(bean.orderId!!)
                        .setSkuDetails(skuDetails)
                        .build()

                val responseCode = billingClient!!.launchBillingFlow(activity, flowParams).responseCode
            }
        }
    }

    /**
     * Turns the server's price order reply into a purchase launch on the UI thread. A null reply
     * or an error does nothing.
     */
    private class PriceOrderListener(private val priceItem: PaymentPrice) : KHttp.Listen<Any?>() {

        override fun onResponse(response: Any?) {
            (response as PayResponseBean?)?.let {
                activity.runOnUiThread(PriceOrderPurchaseRunnable(it, priceItem))
            }
        }

        override fun onError(code: Int, message: String?) {

        }
    }

    fun createPriceOrder(priceItem: PaymentPrice){
        // Cleared first so that an earlier order's id is not kept while the new order is pending.
        // Unlike connectAndPurchase, this uses the client as it is, without starting a connection.
        orderId=""
        ApiUrls
                .createPayOrder(0, priceItem.id, "playstore", "", "", 1)
                .showErrorToast(true)
                .run {
                    val listener = PriceOrderListener(priceItem)
                    httpGet<PayResponseBean>(listener)
                }
    }

    /**
     * Places an order of type 3 with the Play store method. It is reached only from a successful
     * setup and leaves orderId unchanged until the reply arrives.
     */
    private fun createMbeansOrder(priceItem: MBeansPrice){
        ApiUrls
                .createPayOrder(3, priceItem.id, "playstore", "", "", 1)
                .showErrorToast(true)
                .run {
                    val listener = MbeansOrderListener(priceItem)
                    httpGet<PayResponseBean>(listener)
                }
    }

    // Polls the order state every 3 s until it is finished, then refreshes the user
    private object PayQueryOrderRunnableObject : Runnable {
        override fun run() {
            // Worked example: with orderTime at its default 0 this test fails, so the order is
            // queried. A time above 3000 that is already in the past skips the query and goes
            // straight to refreshing the user.
            if (orderTime<System.currentTimeMillis() && orderTime>3000) {
                refreshUserIfLoggedIn()
            } else {
                val data = HttpOutboundPayQueryOrderPacketData(orderId)

                MindFacade
                        .get()
                        .sendPayQueryOrderRequest({   data->
                            if(data.isOperationSuccessful){
                                data as PayQueryOrderResponseData
                                // If the order is not finished, this same runnable is queued again
                                // with a 3000 ms delay and repeats the query with the current
                                // orderId.
                                if(data.isFinished==true) {
                                    refreshUserIfLoggedIn()
                                } else
                                    IOController.get().queueExecutTask(this, 3000)
                            } else when (data.result) {
                                // A failed query shows a toast and stops polling. Results 14 and
                                // 15 have their own messages, and any other result shows the
                                // server's tipMsg or a generic failure text.
                                14 -> ToastUtils.showToast(activity, AppUiUtils.getString(R.string.Mind_Upgrade_Payment_Error_Price_Not_Found))
                                15 -> ToastUtils.showToast(activity, AppUiUtils.getString(R.string.Mind_Upgrade_Payment_Error_Method_Unsupported))
                                else -> {
                                    if (StringUtils.isEmpty(data.tipMsg)) {
                                        ToastUtils.showToast(activity, R.string.http_failed)
                                    } else {
                                        ToastUtils.showToast(activity, data.tipMsg)
                                    }
                                }
                            }
                        }, data)
            }
        }

        /**
         * Only a logged-in user is refreshed, and the request is queued on IOController rather
         * than sent inline.
         */
        private fun refreshUserIfLoggedIn() {
            if (MindMe.get().isLogin) {
                IOController.get().queueExecutTask(this::requestUserInfo)
            }
        }

        private fun requestUserInfo() {
            val data1: HttpOutboundGetMePacketData? = HttpOutboundGetMePacketData()
            MindFacade.get().sendGetMeRequest({ data ->
                showGetMeError(data)
            }, data1)
        }

        /**
         * A successful reply needs nothing here. Only failures get a toast, with tipMsg or the
         * generic text when it is empty.
         */
        private fun showGetMeError(data: HttpInboundPacketData) {
            if (!data.isOperationSuccessful) {
                if (StringUtils.isEmpty(data.tipMsg)) {
                    ToastUtils.showToast(R.string.http_failed)
                } else {
                    ToastUtils.showToast(data.tipMsg)
                }
            }

        }
    }


}
