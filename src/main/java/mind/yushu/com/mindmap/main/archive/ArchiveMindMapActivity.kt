/*
 * Shows an archived mind map in sheet page mode and, on leaving, offers to save it to the server.
 * loadData builds an ArchiveMindmapVM through createViewModel and registers this activity as its
 * load listener. The view model then reports back through load, which switches the screen to page
 * mode. Back key, back press and close all lead to confirmExit. It reads the archiveVm that
 * createViewModel stored, so loadData must run before any exit path.
 */
package mind.yushu.com.mindmap.main.archive

import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.dialog.OkCancelDialog
import app.ui.ApiUrls
import app.ui2.AppUiUtils
import app.util.ResourceUtil
import membership.MembershipGate
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.basemode.isSpaceFullInMind
import mind.yushu.com.mindmap.core.calcule.Config
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity
import mind.yushu.com.mindmap.main.edit.EditMindmapMenuHandler
import mind.yushu.com.mindmap.main.edit.NodeDragHelper
import mind.yushu.com.mindmap.main.widget.BottomSheetPageView
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkBackGround
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkCell
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMindMapResponseData
import mind.yushu.com.mindmap.viewmodel.vm.ArchiveMindmapVM
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM
import ui.dialog.WaitDialog

class ArchiveMindMapActivity:EditMindmapActivity() , ArchiveMindmapVM.DataLoad{
    override fun getDefaultText(): String {
        return "";
    }
    private lateinit var archiveVm:ArchiveMindmapVM
    override fun exportPicture(
        withWatermark: Boolean,
        cell: CustomWatermarkCell?,
        ground: CustomWatermarkBackGround?
    ) {
    }
    /**
     * The archive is addressed by its sheet id, which is passed on when opening the connect panel.
     */
    override fun getMindServerId(): String {
        return sheetId
    }
    /**
     * Builds the view model and its helpers only once, so repeated calls do nothing after the
     * first.
     */
    override fun loadData() {
        if (viewModel == null) {
            viewModel = createViewModel()
            viewModel.setContext(this@ArchiveMindMapActivity)
            viewModel.delegate = this@ArchiveMindMapActivity
            bottomInsetHelper = EditMindmapMenuHandler(viewModel,this@ArchiveMindMapActivity)
            drawingBoardTouchHandler = NodeDragHelper(this@ArchiveMindMapActivity,viewModel)
            // A non-empty pendingText opens the connect-map panel instead of loading, so no wait
            // dialog is shown and load is never called.
            if(!StringUtils.isEmpty(pendingText)){
                openSelectConnectMapPanelInSheet(getMindServerId(), pendingText)
            }else{
                // The listener is only set in sheet mode, so outside sheet mode load is never
                // invoked and the wait dialog shown below is never dismissed by this class.
                if (sheetMode) {
                    viewModel.setSheetId(sheetId)
                    (viewModel as ArchiveMindmapVM).loadListen = this
                }
                WaitDialog.show(this@ArchiveMindMapActivity)
                viewModel.viewDidLoad()
            }
        }
    }

    /**
     * The response can arrive off the main thread, so every UI change and each wait dialog
     * dismissal runs inside runOnUiThread. This covers both the success and the failure path.
     */
    override fun load(result: GetMindMapResponseData, success: Boolean) {//获取 存档 思维导图 详情 的响应 做处理
        if (success) {
            runOnUiThread {
                // The page index comes from audioSeconds, falling back to 0 when the result or the
                // field is null.
                selectedIndex = result?.audioSeconds ?: 0
                hideToolbarViews()
                showSheetPageMode(sheetId, "", BottomSheetPageView.MODE_3, viewModel, false)
                WaitDialog.dismiss()
            }
        } else {
            runOnUiThread { WaitDialog.dismiss() }
        }
    }
    override fun onBackPressed() {
        confirmExit()
    }
    /**
     * When activityResumeHandler reports the back press as handled, nothing else happens.
     * Otherwise the audio player is released before the exit prompt.
     */
    override fun close() {
        // 销毁播放器
        if(activityResumeHandler?.onBackPressed() == true){
        }else{
            audioPlayView?.release()
            confirmExit()
        }

    }
    /**
     * Back is handled on key up and returns false, so the superclass never sees it.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }
    private fun confirmExit() {
        // Empty archive content means nothing is left to save, so the page finishes without a
        // prompt.
        if (StringUtils.isEmpty(archiveVm.contentMindNodeJson)) {
            finish()
            return
        }
        OkCancelDialog().apply {
            setOnCreateCallback { dialog, dialogView ->
                dialogView.findViewById<TextView>(R.id.tv_dialog_message).visibility = View.GONE
                dialogView.findViewById<TextView>(R.id.tv_dialog_title).text = ResourceUtil.getStringRes(R.string.currently_unsaved_content)
                // The cancel button is relabelled as the leave action and finishes the page
                // without saving.
                dialogView.findViewById<Button>(R.id.btn_dialog_cancel).text = ResourceUtil.getStringRes(R.string.leave)
                dialogView.findViewById<Button>(R.id.btn_dialog_cancel).setTextColor(AppUiUtils.getColor(R.color.text_color_EC705A))
                dialogView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener {
                    dismiss()// 关闭弹窗、关闭页面
                    finish()
                }
                dialogView.findViewById<Button>(R.id.btn_dialog_ok).text = ResourceUtil.getStringRes(R.string.Global_Save)
                dialogView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener {
                    dialog.dismiss()
                    WaitDialog.show(this@ArchiveMindMapActivity)
                    // Saves the view model's current title, subtitle and node JSON under its mind
                    // map and sheet ids, stamped with the current time converted by Config.
                    ApiUrls.saveMindMap(archiveVm.mindMapId, archiveVm.sheetId, archiveVm.title, archiveVm.contentMindNodeJson, "", archiveVm.subtitle, mindType.value, Config.getTimeByToServer(System.currentTimeMillis()) * 1L).build(
                        object: KHttp.Listen<String>() {
                            override fun onError(errorCode: Int, msg: String?) {
                                val msg = msg ?: ""
                                WaitDialog.dismiss()
                                // An error code of 0 is handled like a successful save and closes
                                // the page.
                                if (errorCode == 0){
                                    finish()
                                } else {
                                    // A full-storage code hands off to the membership check on the
                                    // UI thread instead of showing the failure dialog.
                                    if (errorCode.isSpaceFullInMind()) {
                                        runOnUiThread { MembershipGate.checkSpaceFull(this@ArchiveMindMapActivity, msg) }
                                    } else {
                                        OkCancelDialog().apply {
                                            setOnCreateCallback { dialog, dialogView ->
                                                dialogView.findViewById<TextView>(R.id.tv_dialog_message).visibility = View.GONE
                                                dialogView.findViewById<TextView>(R.id.tv_dialog_title).text = AppUiUtils.getString(R.string.save_fail) +" "+ msg
                                                // The failure dialog hides its cancel button, so the
                                                // confirm button is its only action. The title shows
                                                // the save-failed text followed by the server
                                                // message, or nothing when that message is null.
                                                dialogView.findViewById<Button>(R.id.btn_dialog_cancel).visibility = View.GONE
                                                dialogView.findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener {
                                                    dismiss()
                                                }
                                                dialogView.findViewById<Button>(R.id.btn_dialog_ok).text = ResourceUtil.getStringRes(R.string.confirm)
                                                dialogView.findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener {
                                                    // The dialog stays open while the content JSON is
                                                    // empty, and the page remains open after it closes,
                                                    // so the user can try again.
                                                    if (StringUtils.isEmpty(archiveVm.contentMindNodeJson)) return@setOnClickListener
                                                    dialog.dismiss()
                                                }
                                            }
                                        }.showDialog(supportFragmentManager)
                                    }
                                }
                            }

                            // Any successful response closes the page without inspecting the
                            // returned string.
                            override fun onResponse(result: String) {
                                WaitDialog.dismiss()
                                finish()
                            }
                        })
                }
            }
        }.showDialog(supportFragmentManager)
    }
    override fun createViewModel(): EditMindmapVM {
        // Keeps a typed reference so confirmExit can read the archive fields without casting
        // viewModel.
        archiveVm=ArchiveMindmapVM(lastSelectedId2,mapId,mindType,nodeLayoutType,lineLayout,cellIndex,fileId,displayType,emptyType,sheetId)
        return archiveVm
    }
}
