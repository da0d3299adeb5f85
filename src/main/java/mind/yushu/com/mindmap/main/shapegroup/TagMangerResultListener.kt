/*
 * Forwards activity results from the tag manager screen to a lambda that gets the result code, the
 * request code and the Intent.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.content.Intent

import app.intent.ActivityResultHandler

class TagMangerResultListener(private val callback: (resultCode: Int, requestCode: Int, Intent?) -> Unit) : ActivityResultHandler<ShareGroupTagMangerActivity>() {
    override fun onActivityResult(activityCls: Class<ShareGroupTagMangerActivity>, resultCode: Int, requestCode: Int, data: Intent?) {
        callback.invoke(resultCode, requestCode, data)
    }
}
