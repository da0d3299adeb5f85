package mind.yushu.com.mindmap.main.shapegroup

import mind.yushu.com.mindmap.main.edit.EditMindmapActivity
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM
import mind.yushu.com.mindmap.viewmodel.vm.ShareGroupEditMindmapVM

/**
 * The editor on a share group's map. Besides the editor's own extras, the intent names the map
 * (APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_GMAP_ID) and its group
 * (APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_ID); ShareGroupEditMindmapVM loads the map from the
 * group and saves it back there. Leaving the editor saves once more and tells the group that this
 * edit is finished.
 */
class ShareGroupMindMapActivity : EditMindmapActivity() {

    private var groupVm: ShareGroupEditMindmapVM? = null

    override fun createViewModel(): EditMindmapVM {
        val vm = ShareGroupEditMindmapVM(lastSelectedId2, mapId, mindType, nodeLayoutType, lineLayout, cellIndex, fileId,
            displayType, emptyType == true,
            intent.getStringExtra("APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_GMAP_ID") ?: "",
            intent.getStringExtra("APP_Definition_OPEN_MINDMAP_BY_SHARE_GROUP_ID") ?: "")
        // The server lends the map to one editor at a time: only then are edits saved back.
        vm.loadListen = ShareGroupEditMindmapVM.DataLoad { vm.enableAutoSave = it.editable }
        groupVm = vm
        return vm
    }

    override fun onBackPressed() {
        groupVm?.saveAndFinish()
        super.onBackPressed()
    }
}
