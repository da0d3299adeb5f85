/*
 * Hosts an archive list as a child fragment in select-archive mode, plus a search row that opens
 * ArchiveSearchActivity in select mode. The sourceId given through setSourceId goes to both the
 * child list and the search intent. It is saved and restored across recreation under the key
 * "sourceId". setSourceId must be called before onCreate, because onCreate hands the value to the
 * child list only once.
 */
package mind.yushu.com.mindmap.main.edit.selectmap

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import archive.ui.ArchiveFragment
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.archive.ArchiveSearchActivity
import app.ui.bindClickListeners

class ArchiveConnectFragment : Fragment(), View.OnClickListener {
    private var widgetIds: MutableList<Int> = mutableListOf()
    private lateinit var layoutView: View
    private var sourceId = -1

    private var listFragment = ArchiveFragment()
    fun setSourceId(sourceId: Int) {
        this.sourceId = sourceId
    }

    fun onQueryChanged(newText: String) {

    }

    override fun onClick(view: View?) {
        if (view == layoutView.findViewById<RelativeLayout>(R.id.rl_search)) {
            var intent = Intent(activity, ArchiveSearchActivity::class.java)
            intent.putExtra(SelectConnectMapListActivity.widgetIdKey, sourceId)
            intent.putExtra(SelectConnectMapListActivity.selectModeKey, true)
            // The search is started from the host activity, so its result returns to the
            // activity's onActivityResult under requestCodeSelect, not to this fragment.
            activity!!.startActivityForResult(intent, SelectConnectMapListActivity.requestCodeSelect)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // If the key is missing, the value already set through setSourceId is kept.
            sourceId = savedInstanceState.getInt("sourceId", sourceId)
        }
        listFragment.isSelectArchiveMode = true
        listFragment.setWidgetId(sourceId)
        // Replace drops any child the framework restored into the container after recreation,
        // leaving only this freshly configured listFragment. The commit may be lost if state was
        // already saved.
        childFragmentManager.beginTransaction().replace(R.id.container, listFragment)
            .commitAllowingStateLoss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("sourceId", sourceId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutView = inflater.inflate(R.layout.fragment_archive_connect, null)
        bindClickListeners(this, layoutView.findViewById<RelativeLayout>(R.id.rl_search))
        return layoutView
    }
}
