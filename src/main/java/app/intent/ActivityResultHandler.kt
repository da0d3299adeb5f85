/*
 * Base for a callback that ActivityResultRegistry runs when a result matches both its requestCode
 * and its resultCode; both codes start at -1.
 */
package app.intent

import android.app.Activity
import android.content.Intent

abstract class ActivityResultHandler<T : Activity> {
    var targetClass: Class<T>? = null


    /* intent的请求码*/
     var requestCode = -1

    /* intent返回的结果码*/
     var resultCode = -1

    /*回调函数*/


     abstract fun onActivityResult( targetClass: Class<T> , resultCode: Int, requestCode: Int, data: Intent?)
}
