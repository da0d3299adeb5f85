/*
 * Handles the reply to a next-page archive query. It removes the placeholder from the adapter's
 * data, adds it to the end of the new page outside select mode, and appends that page, so the
 * placeholder ends up last again. Failures while doing so are logged, and onError does nothing.
 */
package mind.yushu.com.mindmap.main.archive

import java.util.ArrayList
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.QueryArchivesResponse
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import app.ui2.LogUtils

class QueryArchivesListen(var listen : RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>, val activity : ArchiveBookCaseActivity) : KHttp.Listen<Any?>(){
    override fun onResponse(data: Any?) {
        var ret = data as QueryArchivesResponse?
        if (ret != null) {
            try {
                if(listen.getAdapterData().contains(activity.emptyArchive)){
                    listen.getAdapterData().remove(activity.emptyArchive)
                }
                activity.appendEmptyArchive(ret.archives as ArrayList<ArchiveBean>)
                listen.appendData(ret.archives)
            } catch (e: Exception) {
               LogUtils.e(e)
            }

        }
    }

    override fun onError(error: Int, msg: String?) {

    }
}
