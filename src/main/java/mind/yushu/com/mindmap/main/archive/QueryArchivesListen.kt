package mind.yushu.com.mindmap.main.archive

import java.util.ArrayList
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.ArchiveBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.QueryArchivesResponse
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import app.ui2.LogUtils

/**
 * Handles every page after the first. It removes emptyArchive from the adapter's u() if present,
 * appends it to the new page, and passes the page to setData, so only the newest page carries the
 * placeholder.
 */
class QueryArchivesListen(var listen : RefreshPageRecyclerView.RefreshPageCallback<ArchiveBean>, val activity : ArchiveBookCaseActivity) : KHttp.Listen(){
    override fun onResponse(data: Any?) {
        var ret = data as QueryArchivesResponse?
        if (ret != null) {
            try {
                if(listen.getAdapter().u().contains(activity.emptyArchive)){
                    listen.getAdapter().u().remove(activity.emptyArchive)
                }
                activity.appendEmptyArchive(ret.archives as ArrayList<ArchiveBean>)
                listen.setData(ret.archives)
            } catch (e: Exception) {
               LogUtils.e(e)
            }

        }
    }

    override fun onError(error: Int, msg: String?) {

    }
}
