/*
 * Starts an Alipay payment, then asks the server for the order state until the order is finished,
 * the deadline passes or the activity is destroyed. pay() stores the activity and the order, runs
 * the blocking SDK call on a new thread and queues pollTask at once. When the SDK returns, its UI
 * callback moves the deadline forward and restarts pollTask if it had ended. pollTask queues
 * itself again while the order is unfinished, and on completion or expiry it reloads the user
 * through refreshUser().
 */
package payment

import android.app.Activity
import android.text.TextUtils
import app.ui2.AppUiUtils
import app.ui2.ToastUtils
import com.alipay.sdk.app.PayTask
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

class AlipayPayment {
    
    /**
     * Absolute time in epoch milliseconds. A value of 1000 or less makes pollTask skip the time
     * check, so the initial 0 sets no limit.
     */
    private var deadline: Long = 0
    private var activity: Activity? = null
    private var payResponse: PayResponseBean? = null
    private var listener: PayType.PayListen? = null
    // Set when the poll ended without queueing itself again, so it can be restarted
    @Volatile
    private var pollEnded = false
    // Polls the order state every second until it is finished or the deadline has passed
    private val pollTask: Runnable = object : Runnable {
        override fun run() {
            // pay() must run first, or the !! throws. For a pay at 1,000,000 ms the deadline is
            // 1,120,000, so a run at 1,120,001 takes the else branch.
            if (!activity!!.isDestroyed && (deadline <= 1000 || deadline >= System.currentTimeMillis())) {
                val queryRequest = HttpOutboundPayQueryOrderPacketData(payResponse!!.orderId)
                MindFacade.get().sendPayQueryOrderRequest({ data: HttpInboundPacketData ->
                    if (data.isOperationSuccessful) {
                        if ((data as PayQueryOrderResponseData).isFinished) {
                            listener?.paySuccess()
                            refreshUser()
                        } else {
                            // Inside this lambda, this is the anonymous Runnable, so the call
                            // queues pollTask again. A failed query queues no further poll.
                            IOController.get().queueExecutTask(this, 1000)
                        }
                    } else {
                        // Codes 14 and 15 have their own messages. Other failures show the server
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
                pollEnded = true
                refreshUser()
            }
        }

    }

    fun getListener(): PayType.PayListen? {
        return listener
    }

    fun pay(activity: Activity, result: PayResponseBean) {
        this.activity = activity
        payResponse = result
        val runnable = Runnable {
            //支付任务
            val alipay = PayTask(this.activity)
            // payV2 blocks until the Alipay flow returns, so it runs on its own thread.
            val alipayResultMap = alipay.payV2(result.orderInfo, true)
            UiHandlers.post(Runnable {
                // The window is counted again from the SDK's return, because that can come long
                // after pay(). A poll that already expired is queued anew.
                deadline = System.currentTimeMillis() + 2 * 60 * 1000
                if (pollEnded) {
                    pollEnded = false
                    IOController.get().queueExecutTask(pollTask, 1000)
                }
                //支付宝充值结果解析
                val payResult = PayResult(alipayResultMap)
                payResult.parseResult() // 支付结果解析操作
                // The success toast here is separate from listener.paySuccess(), which only a
                // finished order in pollTask calls.
                if (TextUtils.equals(payResult.resultStatus, "9000")) {
                    AppUiUtils.showToast(AppUiUtils.getString(R.string.pay_susscess))
                } else {
                    AppUiUtils.showToast("支付失败 $payResult")
                }
            })
        }
        val payThread = Thread(runnable)
        payThread.start()
        // Polling starts before the SDK returns. Calling pay() again adds a second chain that
        // shares these same fields.
        deadline = System.currentTimeMillis() + 2 * 60 * 1000
        pollEnded = false
        IOController.get().queueExecutTask(pollTask, 1000)
    }

    fun setListener(listener: PayType.PayListen?): AlipayPayment {
        this.listener = listener
        return this
    }

    /**
     * Does nothing when logged out. Only a failed reload is reported here.
     */
    private fun refreshUser() {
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

}
