/*
 * Callback that passes a dialog fragment's view and its optional Bundle back to a listener.
 */
package mind.yushu.com.mindmap.main.dialogFragment

import android.os.Bundle
import android.view.View

fun interface CallBackListen {
    fun dialogFragmentDataListen(view:View,data: Bundle?)
}
