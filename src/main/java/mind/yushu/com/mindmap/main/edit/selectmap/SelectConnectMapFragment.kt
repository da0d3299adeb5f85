/*
 * Lets the user pick a mind map from usage history, either to connect it or, when a widget id is
 * set, to bind it to a MindWidget. Callers set mapId, mapType, widgetId and the confirmation
 * message, then call initViewModel, which builds the view model and registers this fragment as its
 * delegate. History arrives through refreshHistoryUI, is turned into cells, deduplicated by id and
 * shown in SelectMapListView, and a tap reaches onSelected. With widgetId -1, a sheet dialog and a
 * confirmation lead to viewModel.onComplete. Otherwise the choice is saved to the widget and the
 * activity finishes.
 */
package mind.yushu.com.mindmap.main.edit.selectmap

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import ui.dialog.TitleMessageDialog
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.storage.StorageManager
import mind.yushu.com.mindmap.main.appwidget.MindWidget
import mind.yushu.com.mindmap.viewmodel.core.minddata.SelectMindMapCell
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell
import mind.yushu.com.mindmap.viewmodel.delegate.SelectConnectMapListVMDeleagte
import mind.yushu.com.mindmap.viewmodel.vm.SelectConnectMapListVM

class SelectConnectMapFragment : Fragment(), SelectConnectMapListVMDeleagte, SelectConnectMapListDelegate {

    private var viewModel: SelectConnectMapListVM? = null
    private var listView: SelectMapListView? = null
    private var mapType: Int = 0
    private var dataLoaded: Boolean = false
    private var selectedCell: SelectMindMapCell? = null
    private var selectMessage: String = ""
    private var widgetId = -1
    private var mapId: Long = -1
    /**
     * Cells from every refreshHistoryUI call accumulate here and wait until a list view exists.
     */
    private val historyCells: ArrayList<SelectMindMapCell> = ArrayList()

    /**
     * Removes in place every later cell whose id matches an earlier one, keeping the first, and
     * returns the same list. j runs backward so a removal never shifts an index still to be
     * checked. Example: ids [5,7,5,7] → i=0 drops index 2, giving [5,7,7] → i=1 drops index 2,
     * giving [5,7].
     */
    fun removeDuplicates(list: ArrayList<SelectMindMapCell>): ArrayList<SelectMindMapCell> {
        if (list.isNotEmpty()) {
            val size = list.size
            var i = 0
            val last = size - 1
            while (i < last) {
                val next = i + 1
                for (j in list.size - 1 downTo next) {
                    if (list[j].id == list[i].id) {
                        //删除元素
                        list.removeAt(j)
                    }
                }
                i = next
            }
        }
        return list
    }

    /**
     * At the top of the file tree this closes the activity; otherwise the view model steps back
     * one level. It does nothing before initViewModel.
     */
    fun goBack() {
        viewModel?.let { home ->
            if (home.isFileTop()) {
                activity?.finish()
            } else {
                viewModel?.onBack()
            }
        }
    }

    /**
     * Widget mode needs selectedCell, which onSelected sets before calling this.
     */
    fun finishWithResult() {
        if (widgetId == -1) {
            viewModel!!.onComplete()
        } else {
            MindWidget.saveMindWidget(
                context,
                widgetId,
                MindWidget.workTypeMind,
                selectedCell!!
            )
            activity!!.finish()
        }
    }

    fun setSelectMessage(selectMsg: String) {
        selectMessage = selectMsg
    }

    fun setMapId(mapId: Long) {
        this.mapId = mapId
    }

    fun setMapType(mapType: Int) {
        this.mapType = mapType
    }

    /**
     * mapId and mapType are read only here, so their setters must run first.
     */
    fun initViewModel() {
        viewModel = SelectConnectMapListVM(mapId, mapType)
        viewModel!!.delegate = this
        viewModel!!.viewDidLoad()
    }

    fun setWidgetId(id: Int) {
        widgetId = id
    }

    /**
     * Only connect mode returns a result here: the chosen map's ids go back in the intent, then
     * the activity closes.
     */
    override fun onCompleteConnectMap(nodeId: Int, id: Long, serverId: String) {
        if (widgetId == -1) {
            val intent = Intent()
            intent.putExtra("APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_ID", id)
            intent.putExtra("APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_SERVER_ID", serverId)
            intent.putExtra("APP_Definition_SELECT_CONNECT_MAP_SELECT_Map_SHEET_ID", serverId)
            activity!!.setResult(-1, intent)
            activity!!.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        listView = SelectMapListView(activity!!).apply {
            listener = this@SelectConnectMapFragment
        }
        // Shows cells that arrived before this view existed. dataLoaded becomes true only when
        // refreshHistoryUI fills a live list view.
        if (!dataLoaded) {
            listView?.setData(historyCells)
        }
        return listView
    }

    override fun onSelected(selectMindMapCell: SelectMindMapCell) {
        // The server id is looked up in local storage from the cell's local id.
        var mapId = StorageManager.get().getMindDetailsServerId(selectMindMapCell.id)
        viewModel!!.onSelectedData(selectMindMapCell.id, mapId)
        selectedCell = selectMindMapCell

        // Widget mode finishes at once. Connect mode first shows the sheet dialog, whose callback
        // asks for confirmation with selectMessage. The cast requires the host to be
        // SelectConnectMapListActivity.
        if (widgetId != -1) {
            finishWithResult()
        } else {
            val dialog = ConnectMapSheetDialog()
            dialog.showSelector(
                (activity as SelectConnectMapListActivity),
                mapId,
                Runnable {
                    val titleMessageDialog = TitleMessageDialog(activity)
                    titleMessageDialog.apply {
                        setTitle(R.string.Mind_Alert_Title)
                        setMessage(selectMessage)
                        setPositiveButton { finishWithResult() }
                        setNegativeButtonListener { this@apply.dismiss() }
                        show()
                    }
                }
            )
        }
    }

    override fun openBlackboard(useHistoryCell: UseHistoryCell?) {

        Log.d("test", "openBlackboard")
    }

    override fun refreshHistoryUI(list: List<UseHistoryCell>) {
        // Cells are appended before deduplication, so an id repeated in a later refresh keeps its
        // earliest cell.
        for (useHistoryCell in list) {
            historyCells.add(
                SelectMindMapCell(
                    useHistoryCell.detailsId,
                    useHistoryCell.name,
                    useHistoryCell.subtitle,
                    useHistoryCell.imageurl,
                    useHistoryCell.createTime,
                    useHistoryCell.mindType.value,
                    "",
                    useHistoryCell.serverId
                )
            )
        }
        // 第一个参数是要检查和删除重复项的对象链表
        removeDuplicates(historyCells)

        if (listView != null) {
            dataLoaded = true
            listView!!.setData(historyCells)
        }
    }

    override fun refreshHistoryUI(list: List<UseHistoryCell>, str: String?) {
        refreshHistoryUI(list)
    }

    override fun listViewToTop(useHistoryCell: UseHistoryCell?) {
    }

    override fun copySusscess() {
    }

}
