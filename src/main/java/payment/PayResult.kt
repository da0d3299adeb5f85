package payment

import android.text.TextUtils

/**
 * What Alipay's PayTask.payV2 hands back: its status code ("9000" is paid), the result text and a
 * memo. parseResult() reads them from the map the SDK returned.
 */
class PayResult(private val rawResult: Map<String, String>?) {
    var resultStatus: String? = null
        private set
    var result: String? = null
        private set
    var memo: String? = null
        private set

    fun parseResult() {
        val raw = rawResult ?: return
        for ((key, value) in raw) {
            when {
                TextUtils.equals(key, "resultStatus") -> resultStatus = value
                TextUtils.equals(key, "result") -> result = value
                TextUtils.equals(key, "memo") -> memo = value
            }
        }
    }

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
