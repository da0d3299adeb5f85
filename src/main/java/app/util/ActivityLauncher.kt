/*
 * Gives each Activity class a fixed pair of consecutive codes, starts it for a result with those
 * codes, and returns a handler that forwards a result only when both codes match that pair. The
 * codes live in two maps that ensureRequestCodes fills together under a lock, and the getters fill
 * them lazily on first use.
 */
package app.util

import android.app.Activity
import android.content.Intent
import app.intent.ActivityResultHandler
import app.intent.IntentExtras

object ActivityLauncher {
    /**
     * Incremented before each use, so the first class gets request code 3001 and result code 3002,
     * and the next gets 3003 and 3004.
     */
    private var nextRequestCode = 3000
    private val requestCodes = HashMap<Class<*>, Int?>()
    private val resultCodes = HashMap<Class<*>, Int?>()

    @JvmStatic
    fun <T : Activity> getRequestCode(clazz: Class<T>): Int {
        return requestCodes[clazz] ?: ensureRequestCodes(clazz)
    }

    @JvmStatic
    fun <T : Activity> getResultCode(clazz: Class<T>): Int {
        // A missing result code triggers allocation, which writes both maps at once, so the lookup
        // right after it finds an entry.
        return resultCodes[clazz] ?: run { ensureRequestCodes(clazz); resultCodes[clazz]!! }
    }

    fun startActivityWithResult(
        activity: Activity,
        clazz: Class<out Activity>,
        callBack: ActivityResultHandler<*>,
        vararg pair: Pair<String, Any>,
    ): ActivityResultHandler<Activity> {
        ensureRequestCodes(clazz)
        val requestCode = getRequestCode(clazz)
        val resultCode = getResultCode(clazz)
        val intent = Intent(activity, clazz)
        for (p in pair) {
            IntentExtras.putExtra(intent, p.first, p.second)
        }
        val handler = ResultForwarder(callBack)
        handler.targetClass = clazz as Class<Activity>
        // Crosswise on purpose: BaseActivity passes (requestCode, resultCode) to
        // ActivityResultRegistry.dispatchResult(resultCode, requestCode), which matches these.
        handler.resultCode = requestCode
        handler.requestCode = resultCode
        activity.startActivityForResult(intent, requestCode)
        return handler
    }

    /**
     * 为该 Activity 分配一对请求码和结果码（只分配一次）
     */
    fun <T : Activity> ensureRequestCodes(clazz: Class<T>): Int {
        synchronized(this) {
            if (!requestCodes.containsKey(clazz)) {
                requestCodes[clazz] = ++nextRequestCode
                resultCodes[clazz] = ++nextRequestCode
            }
            // Repeated calls for the same class return the code allocated the first time.
            return requestCodes[clazz]!!
        }
    }

    class ResultForwarder internal constructor(private val callBack: ActivityResultHandler<*>) :
        ActivityResultHandler<Activity>() {
        /**
         * Compares the incoming codes with the pair allocated for clazz. If both match, the result
         * goes to the wrapped callback with those same codes; any other pair is ignored.
         */
        override fun onActivityResult(clazz: Class<Activity>, requestCode: Int, resultCode: Int, intent: Intent?) {
            val expectedRequestCode = getRequestCode(clazz as Class<out Activity>)
            val expectedResultCode = getResultCode(clazz)
            if (expectedRequestCode == requestCode && expectedResultCode == resultCode) {
                (callBack as ActivityResultHandler<Activity>).onActivityResult(clazz, expectedRequestCode, expectedResultCode, intent)
            }
        }

    }
}
