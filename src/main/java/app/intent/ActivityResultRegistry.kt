/*
 * Keeps handlers keyed by their resultCode and requestCode pair and calls the matching ones when a
 * result arrives. register keeps the first handler for a pair and drops later ones.
 */
package app.intent

import android.app.Activity
import android.content.Intent

/**
 * Activity结果注册
 * */
class ActivityResultRegistry<T : Activity> {

    /*所有的意图返回处理信息的集合*/
    private var handlers = ArrayList<ActivityResultHandler<T>>()

    /**分发结果 */
    fun dispatchResult(resultCode: Int, requestCode: Int, data: Intent?) {

        for (handler in handlers) {
            if (handler.resultCode == resultCode && handler.requestCode == requestCode) {
                // targetClass must be set before dispatch, or the !! throws.
                handler.onActivityResult(handler.targetClass!!, resultCode, requestCode, data)
            }
        }
    }

   /*注册结果*/
    fun register(result: ActivityResultHandler<T>) {
        // A second handler with the same pair of codes is silently not added, even if it is a
        // different object.
        var flag = true
        for (handler: ActivityResultHandler<T> in handlers) {
            if (result.resultCode == handler.resultCode && result.requestCode == handler.requestCode){
                flag = false
            }
        }

        if (flag) {
            handlers.add(result)
        }
    }
}
