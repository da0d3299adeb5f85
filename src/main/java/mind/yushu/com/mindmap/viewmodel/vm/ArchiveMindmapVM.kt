/*
 * View model for a mind-map sheet that is kept on the server rather than in the local database.
 * viewDidLoad or loadSheetPage starts a load through MindFacade. The response is handled on
 * IOController's queue, where clearCanvas resets the canvas before the content is set and the
 * listeners are told. Saves go to the sheet-page upload, and preview images are uploaded as the
 * map's cover. syncMindMap reports success at once.
 */
package mind.yushu.com.mindmap.viewmodel.vm

import android.util.Log
import membership.MembershipGate
import app.ui2.LogUtils
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode
import mind.yushu.com.mindmap.core.common.IOController
import mind.yushu.com.mindmap.core.http.AbstractUpload
import mind.yushu.com.mindmap.core.http.UploadOperationCallback
import mind.yushu.com.mindmap.core.http.UploadOperationExt
import mind.yushu.com.mindmap.core.http.UploadType
import mind.yushu.com.mindmap.core.storage.CacheFileManager
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType
import mind.yushu.com.mindmap.viewmodel.datatype.MindType
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType
import mind.yushu.com.mindmap.viewmodel.datatype.ViewStatus
import mind.yushu.com.mindmap.viewmodel.defer.SaveMindMapCallback
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMindMapResponseData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMindMapPacketData
import mind.yushu.com.mindmap.viewmodel.vm.event.SheetPageLoadListen

class ArchiveMindmapVM : EditMindmapVM {

    private val lastUopupUpdradeTime: Long = -1

    var fristSaveImageAndUp = false

    /**
     * Server id of the map, sent in load requests, used as the upload's x_id and returned by
     * getMindServerId.
     */
    val mindMapId: String

    /**
     * Set by saveAndFinish just before willSave runs.
     */
    var isSaveFinish = false


    constructor(id: Long,
                spaceId: Long,
                mindType: MindType,
                nodeLayout: NodeLayoutType,
                lineLayout: LineLayout,
                currentStyleIndex: Int,
                shareVersion: Long,
                mindDisplayType: MindDisplayType,
                isContributeFirst: Boolean,
                gmapId: String) : super(id,
            spaceId,
            mindType,
            nodeLayout,
            lineLayout,
            currentStyleIndex,
            shareVersion,
            mindDisplayType,
            isContributeFirst) {

        this.mindMapId = gmapId
    }

    constructor(spaceId: Long, groupId: Long, mindType: MindType, nodeLayout: NodeLayoutType,
                gmapId: String) : super(spaceId, groupId, mindType, nodeLayout) {
        this.mindMapId = gmapId
    }

    /**
     * Cover taken from the last successful load response.
     */
    private var cover = ""

    var loadListen: DataLoad? = null

    /**
     * Cleared after the first successful load, so later reloads report first = false; failed loads
     * leave it set.
     */
    var fristLoad = true

    /**
     * The JSON and the callback both go straight to the sheet-page upload.
     */
    override fun saveToStorager(mindNodeJson: String, call: SaveMindMapCallback?) {
        /////保存
        upLoadSheetPage(mindNodeJson, call)
    }

    override fun getMindServerId(): String = mindMapId

    /**
     * The request targets the current sheetId, and the response is processed inside an
     * IOController queued task.
     */
    override fun loadData() {
        val data = HttpOutboundGetMindMapPacketData(mindMapId, "", sheetId)

        MindFacade.get().sendGetMindMapRequest({ packet ->

            IOController.get().queueExecutTask {
                // Assumes the facade answers with GetMindMapResponseData; any other type throws
                // ClassCastException inside the task.
                val mindMapReponse = packet as GetMindMapResponseData

                if (packet.isOperationSuccessful) {
                    cover = mindMapReponse.cover
                    // The canvas is cleared and reconfigured from the response before the content
                    // is set, so old nodes do not mix with the new sheet.
                    clearCanvas(mindMapReponse)

                    setContentValue(mindMapReponse.content)

                    // The sheet listener hears only about successes; on failure only loadListen is
                    // told.
                    sheetPageLoadListen?.listen(sheetId, true)

                    if (fristLoad) {
                        fristLoad = false
                        loadListen?.load(mindMapReponse, true)
                    } else {
                        loadListen?.load(mindMapReponse, false)
                    }
                } else {
                    // A full-space result triggers the membership check with the server's message
                    // before the failure is reported.
                    if (SysTemErrorCode.isSpaceFul(mindMapReponse.result)) {
                        MembershipGate.checkSpaceFull(context,  mindMapReponse.tipMsg)
                    }
                    loadListen?.load(mindMapReponse, false)
                }
            }
        }, data)
    }

    override fun loadSheetPage(sheetId: String, loadListen: SheetPageLoadListen) {
        // The listener and the sheet id must be set before loadData, which reads sheetId to build
        // the request.
        this.sheetPageLoadListen = loadListen
        setSheetId(sheetId)
        loadData()
    }

    override fun getUploadNodeImageType(): UploadType = UploadType.MINDMAP_INNER_IMAGE

    fun clearCanvas(result: GetMindMapResponseData) {
        clearAllDataAndView()
        // Both ids are passed as -1, and the layout is decoded from the response's codes through
        // each type's from().
        initConfig(-1,
                -1,
                MindType.from(result.mindType),
                NodeLayoutType.from(result.nodeLayoutType),
                LineLayout.from(result.lineLayout),
                result.styleIndex,
                MindDisplayType.from(result.mindDisplayType))

        // If a delegate is present, its view is cleared and given the new mind type.
        delegate?.let {
            it.clearViewForChangeMindMap()
            it.setMindType(mindType)
        }

        // Dependents are registered again after the reset, as viewDidLoad also does before its
        // first load.
        registerDependent()
    }

    fun saveAndFinish() {
        isSaveFinish = true
        willSave()
    }

    fun saveImageAndUpload() {
        fristSaveImageAndUp = true
    }

    override fun onSplitAndConnectMap() {
        super.onSplitAndConnectMap()
    }

    override fun isMainSheetPage(): Boolean = false

    override fun sheetMindPreviewImageKey(): String = sheetId

    /**
     * key serves as the local file path of the image. Setup runs on IOController's queue, and any
     * exception there is only logged.
     */
    override fun uploadImageForPreview(key: String) {

        IOController.get().queueExecutTask(Runnable {
            try {
                val upload = UploadOperationExt(UploadType.MINDMAP_COVER)
                upload.filePath = key
                upload.x_id = mindMapId
                upload.sheetId = sheetId

                upload.setCallback(object : UploadOperationCallback {
                    override fun onUploadProgress(operation: AbstractUpload, progress: Int, total: Int) {

                    }

                    override fun onFinish(operation: AbstractUpload?, isSuccessful: Boolean, result: String?, e: java.lang.Exception?) {
                        // Success counts only when the result is a server URL. Otherwise a full
                        // group space calls popupUpgrade, which here only logs.
                        if (isSuccessful && CacheFileManager.get().isServerUrl(result)) {
                            currentPreviewUrl = result
                        } else {
                            operation?.let {
                                if (SysTemErrorCode.isGroupSpaceFul(it.resultcode)) {
                                    popupUpgrade()
                                }
                            }
                        }
                    }
                })
                uploadQueue.addOperation(upload)
            } catch (ex: Exception) {
                LogUtils.e(ex)
            }
        })

    }

    /**
     * first is true only for the first successful load of this instance.
     */
    interface DataLoad {
        fun load(data: GetMindMapResponseData, first: Boolean)
    }

    fun getGroupId(): String {
        return ""
    }

    /**
     * Marks the view as loaded and registers dependents before the first load.
     */
    override fun viewDidLoad() {
        viewStatus = ViewStatus.DidLoad
        registerDependent()

        loadData()
    }

    /**
     * This view model never writes to the local database.
     */
    override fun isSaveDataToDB(): Boolean = false

    override fun popupUpgrade() {
        Log.d("test", "popupUpgrade()")
    }

    override fun isSheetPageEmpty(): Boolean {
        return false
    }

    /**
     * Reports success at once without syncing anything.
     */
    override fun syncMindMap(syncCallk: SaveMindMapCallback?) {
        syncCallk?.execute(true)
    }
}
