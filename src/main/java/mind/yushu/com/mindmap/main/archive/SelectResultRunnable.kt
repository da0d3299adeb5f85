/*
 * Returns the chosen archive to the caller: stores it under objectKey in this activity's intent,
 * sets that intent as the result with requestCodeImport as the result code, and finishes.
 */
package mind.yushu.com.mindmap.main.archive

import app.ui.IntentKeys
import mind.yushu.com.mindmap.main.edit.selectmap.SelectConnectMapListActivity
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean

class  SelectResultRunnable(private val activity: ArchiveBookCaseActivity,private val bean: ArchiveBean):Runnable{
        override fun run() {
            activity.intent.putExtra(IntentKeys.objectKey,bean)
            activity.setResult(SelectConnectMapListActivity.requestCodeImport,activity.intent)
                activity.finish()
        }

}
