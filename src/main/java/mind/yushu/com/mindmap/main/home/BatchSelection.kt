/*
 * Holds the process-wide set of history cells picked in batch mode and carries batch commands
 * between screens as broadcasts. Cells are keyed by id, so adding an id again replaces the earlier
 * cell. sendOption puts the option's name under the DATA extra, and parseOption maps that name
 * back to a constant on the receiving side.
 */
package mind.yushu.com.mindmap.main.home

import android.content.Intent
import mind.yushu.com.mindmap.core.common.FastBroadcastManager
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType

object BatchSelection {

    enum class BatchOption {
        NONE,
        REFRESH,
        SELECT_ALL,
        ARCHIVE,
        DELETE,
        MOVE
    }

    private val EXTRA_KEY: String = "DATA"
    /**
     * Only Map cells with a positive id are ever stored here; removal and isSelected look up by id
     * alone.
     */
    private val selectedCells = HashMap<Long, UseHistoryCell>()

    @JvmStatic
    fun addCells(cells: List<UseHistoryCell>) {
        for (e in cells) {
            if (e.id > 0 && e.type.equals(MindHistoryCellType.Map)) {
                selectedCells[e.id] = e
            }
        }
    }

    @JvmStatic
    fun addCell(cell: UseHistoryCell) {
        if (cell.id > 0 && cell.type.equals(MindHistoryCellType.Map)) {
            selectedCells[cell.id] = cell
        }
    }

    @JvmStatic
    fun clearCells() {
        selectedCells.clear()
    }

    @JvmStatic
    fun isSelected(data: UseHistoryCell): Boolean {
        return selectedCells.contains(data.id)
    }

    @JvmStatic
    fun getCells(): List<UseHistoryCell> {
        val ret = arrayListOf<UseHistoryCell>()
        for (e in selectedCells.entries) {
            ret.add(e.value)
        }
        return ret
    }

    @JvmStatic
    fun getExtraKey(): String {
        return EXTRA_KEY
    }

    @JvmStatic
    fun parseOption(intent: Intent): BatchOption {
        val optName = intent.getStringExtra(getExtraKey()) ?: ""
        for (e in BatchOption.values()) {
            if (e.name == optName) {
                return e
            }
        }
        return BatchOption.NONE
    }

    @JvmStatic
    fun removeCell(cell: UseHistoryCell) {
        selectedCells.remove(cell.id)
    }

    @JvmStatic
    fun sendOption(opt: BatchOption) {
        FastBroadcastManager.sendActionBroadcast(
            "APP_Definition_ACTION_RECEIVE_BATCH_OPERATION_COMMAND",
            Pair(getExtraKey(), opt.name)
        )
    }
}
