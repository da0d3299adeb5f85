/*
 * Sends a WeChat Pay request built from a server order, then asks the server for the order state
 * until the order is finished, ten minutes pass or the activity is destroyed. The constructor
 * creates the WeChat API. pay() registers the order's appId, posts sendPayRequest() to the UI
 * handler and queues pollTask right away, without waiting for the WeChat app's result. pollTask
 * queues itself again while the order is unfinished, and calls refreshUser() on completion or
 * expiry. Nothing restarts a poll that has ended.
 */
package payment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.ui2.ToastUtils
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.common.IOController
import mind.yushu.com.mindmap.core.common.UiHandlers
import mind.yushu.com.mindmap.main.kotlinTools.bean.PayResponseBean
import mind.yushu.com.mindmap.main.payment.toolkit.PayType
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade
import mind.yushu.com.mindmap.viewmodel.facade.MindMe
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.PayQueryOrderResponseData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMePacketData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPayQueryOrderPacketData

/**
 * The instance keeps a Context and the Activity given to pay().
 */
@SuppressLint("StaticFieldLeak")
class WechatPayment(private val context: Context) {
    /**
     * Assigned in init, so it is ready before pay() or sendPayRequest() use it.
     */
    private lateinit var msgApi: IWXAPI
    private var payResponse: PayResponseBean? = null
    private var activity: Activity? = null
    private var listener: PayType.PayListen? = null
    /**
     * Epoch milliseconds. A value of 1000 or less, such as the initial 0, turns off the time check
     * in pollTask.
     */
    private var deadline: Long = 0
    // Polls the order state every second until it is finished or the deadline has passed
    private val pollTask: Runnable = object : Runnable {
        override fun run() {
            // pay() must run first, or the !! throws. For a pay at 1,000,000 ms the deadline is
            // 1,600,000, so a run at 1,600,001 takes the else branch.
            if (!activity!!.isDestroyed && (deadline <= 1000 || deadline >= System.currentTimeMillis())) {
                val queryRequest = HttpOutboundPayQueryOrderPacketData(payResponse!!.orderId)
                MindFacade.get().sendPayQueryOrderRequest({ data: HttpInboundPacketData ->
                    if (data.isOperationSuccessful) {
                        if ((data as PayQueryOrderResponseData).isFinished) {
                            listener?.paySuccess()
                            refreshUser()
                        } else {
                            // Here this is the anonymous Runnable, so pollTask queues itself
                            // again. A failed query below ends the polling.
                            IOController.get().queueExecutTask(this, 1000)
                        }
                    } else {
                        // Codes 14 and 15 get their own messages. Other failures show the server
                        // tip, or the generic HTTP error when the tip is empty.
                        when (data.getResult()) {
                            14 -> ToastUtils.showToast(R.string.Mind_Upgrade_Payment_Error_Price_Not_Found)
                            15 -> ToastUtils.showToast(R.string.Mind_Upgrade_Payment_Error_Method_Unsupported)
                            else -> if (StringUtils.isEmpty(data.getTipMsg())) {
                                ToastUtils.showToast(R.string.http_failed)
                            } else {
                                ToastUtils.showToast(data.getTipMsg())
                            }
                        }
                    }
                }, queryRequest)
            } else {
                // No flag records the stop, so only a new pay() call starts polling again.
                refreshUser()
            }
        }
    }

    fun createWxApi(context: Context) {
        msgApi = WXAPIFactory.createWXAPI(context, null)
    }

    fun pay(activity: Activity, data: PayResponseBean) {
        this.payResponse = data
        this.activity = activity
        // Registration with the order's appId comes before sendReq, which runs later through the
        // UI post.
        msgApi.registerApp(data.appId)
        UiHandlers.post {
            sendPayRequest(data)
        }
        // A second pay() call adds another chain, and both chains query the newest payResponse.
        deadline = System.currentTimeMillis() + 10 * 60 * 1000
        IOController.get().queueExecutTask(pollTask, 1000)
    }

    fun setListener(listener: PayType.PayListen?): WechatPayment {
        this.listener = listener
        return this
    }

    private fun sendPayRequest(data: PayResponseBean) {
        // Copies the server order's fields one to one. package is back-quoted because it is a
        // Kotlin keyword.
        val request = PayReq()
        request.appId = data.appId
        request.partnerId = data.partnerId
        request.prepayId = data.prepayId
        request.packageValue = data.`package`
        request.nonceStr = data.nonceStr
        request.timeStamp = data.timestamp
        request.sign = data.sign
        msgApi.sendReq(request)
    }

    private fun refreshUser() {
        // Does nothing when logged out. Only a failed reload is shown to the user.
        if (MindMe.get().isLogin) {
            IOController.get().queueExecutTask(Runnable {
                val request = HttpOutboundGetMePacketData()
                MindFacade.get().sendGetMeRequest({ data: HttpInboundPacketData ->
                    if (!data.isOperationSuccessful) {
                        if (StringUtils.isEmpty(data.tipMsg)) {
                            ToastUtils.showToast(R.string.http_failed)
                        } else {
                            ToastUtils.showToast(data.tipMsg)
                        }
                    }
                }, request)
            })
        }
    }

    init {
        createWxApi(context)
    }
}
