package mind.yushu.com.mindmap.main.payment.toolkit

import android.annotation.SuppressLint
import android.app.Activity
import app.ui.ApiUrls
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.PayResponseBean
import mind.yushu.com.mindmap.viewmodel.core.vip.PayInfoManager
import payment.AlipayPayment
import payment.WechatPayment

/**
 * The ways to pay outside Google Play. pay() places the order on the server and hands the reply to
 * the matching checkout, which polls the order; the listener hears of it only once the server
 * reports the order finished. init() must run first, because the checkouts need the activity.
 */
enum class PayType(val methodName: String) {
    AliPay(PayInfoManager.alipay),
    WeChatPay(PayInfoManager.wechatpay);

    interface PayListen {
        fun paySuccess()
    }

    private var payListener: PayListen? = null

    fun setPayListener(listener: PayListen?) {
        payListener = listener
    }

    /**
     * orderType 3 buys M-beans (the default, as the M-bean page calls it), 0 a membership price.
     */
    fun pay(priceId: String, orderType: Int = 3) {
        val activity = activity ?: return
        ApiUrls.createPayOrder(orderType, priceId, methodName, "", "", 1)
            .showErrorToast(true)
            .request<PayResponseBean>(object : KHttp.Listen<PayResponseBean>() {
                override fun onResponse(response: PayResponseBean) {
                    when (this@PayType) {
                        AliPay -> AlipayPayment().setListener(payListener).pay(activity, response)
                        WeChatPay -> WechatPayment(activity).setListener(payListener).pay(activity, response)
                    }
                }
            })
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var activity: Activity? = null

        @JvmStatic
        fun init(activity: Activity) {
            this.activity = activity
        }
    }
}
