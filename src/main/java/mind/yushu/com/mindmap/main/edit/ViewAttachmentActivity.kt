/*
 * Shows one attachment and lets the user upload, download or open it, depending on where a copy
 * exists. onViewReady reads the path or url, the display name and the ids from the intent, and
 * picks a ViewState by checking the local path, the cache and the url-to-file map. refreshState
 * then redraws the screen for that state. The submit button acts on the state: it uploads the file
 * with FastUpload, queues an HttpOperation download, or hands the file to another app. After an
 * upload or a download, the copy is stored in the cache and bound to its url, so refreshState
 * finds it and switches to browsing. A caller's FileUpLoadListen travels through a static map
 * keyed by a random id, is told when an upload finishes, and is dropped in onDestroy.
 */
package mind.yushu.com.mindmap.main.edit

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import share.FileShareHelper
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui2.LogUtils
import app.ui2.ThemeColors
import app.ui2.TimeUtils
import app.ui2.ToastUtils
import app.util.ResourceUtil
import kotlinx.android.synthetic.main.activity_share_group_means_detail.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.FastUpload
import mind.yushu.com.mindmap.core.http.ProgressRequestListener
import mind.yushu.com.mindmap.core.http.download.DownloadManager
import mind.yushu.com.mindmap.core.http.download.HttpOperation
import mind.yushu.com.mindmap.core.storage.CacheFileManager
import mind.yushu.com.mindmap.core.storage.UrlMapFileDb
import mind.yushu.com.mindmap.main.kotlinTools.bean.UploadAttachmentResponse
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.datatype.ResourceType
import java.io.File
import java.util.UUID

@ActivityConfig(
    viewScroll = true, layoutId = R.layout.activity_share_group_means_detail, immersive = true,
    titleName = R.string.none, showTtitleBar = true)
class ViewAttachmentActivity : KtBaseActivity() {
    /**
     * Looked up from the companion map in onViewReady; when it is present, a successful upload is
     * reported to it and the screen closes one second later.
     */
    var listener:FileUpLoadListen?=null
        private set
    /**
     * Random key under which launch stored the listener; onDestroy removes the entry with this
     * key.
     */
    private var listenerKey=""
    private var mindMapId=""
    private var sheetId=""
    private var fileType=""
    /**
     * Current local copy; the default path does not exist, so the file counts as absent until
     * onViewReady sets it.
     */
    var file= File("")
    /**
     * Server url of the attachment; an empty value means no server copy is known, and that is what
     * makes refreshState choose the upload view for an existing file.
     */
    var url =""
    private var  fileName =""
    /**
     * Decides what the submit button does: ONLY_LOCAL_FILE uploads, ONLY_SERVER_URL downloads and
     * BROWER opens the local copy; UNKNOW is only the initial value and draws nothing.
     */
    enum class ViewState{
        UNKNOW,
        ONLY_LOCAL_FILE,ONLY_SERVER_URL,BROWER
    }
    private var viewState= ViewState.UNKNOW
    override fun onViewReady() {
        mindMapId =intent.getStringExtra(IntentKeys.mindmapIdKey)?:""
        fileType =intent.getStringExtra(IntentKeys.typeKey)?:""
        sheetId  =intent.getStringExtra(IntentKeys.sheetIdKey)?:""
        url      =intent.getStringExtra(IntentKeys.urlKey)?:""
        fileName =intent.getStringExtra(IntentKeys.fileNameIdKey)?:""
        listenerKey  =intent.getStringExtra(IntentKeys.callbackKey)?:""
        if (StringUtils.isNotEmpty(listenerKey)){
            listener =fileListeners[listenerKey]
        }
        // The url extra may itself be a local path; an existing path means a fresh local file to
        // upload, and url is cleared so that refreshState keeps it in the upload state.
        file = File(url)
        if (file.exists()){
            viewState = ViewState.ONLY_LOCAL_FILE
            url =""
        }else{
            // Otherwise look for a cached copy of the url; when a listener waits for an upload
            // result, the cached copy is offered for upload instead of being browsed.
            var f =CacheFileManager.get().readLocalFile(url)
            if (f!=null&&f.exists()){
                file =f
                if (listener!=null){
                    viewState = ViewState.ONLY_LOCAL_FILE
                    url =""
                }else {
                    viewState = ViewState.BROWER
                }
            }else{
                // Last resort is a copy bound to the url by an earlier upload or download; with
                // none, the file has to be downloaded.
                val mapFile = UrlMapFileDb.getUrlToFile(url)
                if (mapFile.exists()){
                    file = mapFile
                    viewState = ViewState.BROWER
                }else {
                    viewState = ViewState.ONLY_SERVER_URL
                }

            }
        }
        // setupTitleBar must run first: it sets the title bar action to GONE, and refreshState
        // then sets the visibility that the chosen view needs, which would be lost if the order
        // were reversed.
        setupTitleBar()
        refreshState()
        bindClickListeners(this,btn_submit)
    }
    private fun setupTitleBar() {
        setTitleBarActionButton(ResourceUtil.getStringRes(R.string.Global_Shared),this)
        getTitleBarAction().setBackgroundColor(0)
        getTitleBarAction()
            .setTextColor(ThemeColors.textColor)
        getTitleBarAction().gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        getTitleBarAction().setPadding(0, 0, 0, 0)
        getTitleBarAction().visibility =View.GONE
    }
    private fun startUpload() {
        // The button stays hidden while the upload runs, so a second upload cannot start;
        // refreshState shows it again when the upload ends, whether it succeeded or failed.
        btn_submit.visibility=View.INVISIBLE
        rl_progress_bar.visibility =View.VISIBLE
        uploadFile()
    }
    private fun uploadFile() {
        Log.d("mytest","uploadHttp")
        // Progress is a percentage computed by float division, e.g. 512 of 2048 bytes gives 25;
        // the sheet id falls back to the mind map id when none was passed, and the file name is
        // url-encoded.
        FastUpload(file,ProgressRequestListener { current, total, done ->
            cpv_view.setProgress(((current*1.0f)/(total*1.0f)*100).toInt())

        })
            .setXType(fileType)
            .setXSheetId(if(StringUtils.isNotEmpty(sheetId))sheetId else mindMapId)
            .setXName(TimeUtils.ContentConverter.urlEncode(file.name))
            .setXId(mindMapId)
            .setListen(object : FastUpload.UpListen() {
                override fun onResponse(response: UploadAttachmentResponse?) {
                    // Views are touched only inside runOnUiThread.
                    runOnUiThread(Runnable {
                        // A response without an attachmentUrl keeps the file local and offers
                        // the upload button again.
                        if (response!= null &&StringUtils.isNotEmpty(response?.attachmentUrl)){
                            // The server url is kept, and the file is copied into the cache and
                            // bound to that url, so the next refreshState finds the mapped copy
                            // and switches to the browse view.
                            url = response?.attachmentUrl!!
                            val localFile = CacheFileManager.fileCopyToCache(file)
                            Log.d("mytest","CacheFileManager.fileCopyToCache:"+localFile.absolutePath)
                            file = localFile
                            UrlMapFileDb.bing(url,localFile)
                            refreshState()
                            // The listener receives the cached copy and the new url, and the
                            // handler finishes the activity one second after the browse view is
                            // drawn.
                            if (listener!=null){
                                listener?.listen(localFile, url,file.name)
                                handler.postDelayed({finish()},1000)
                            }
                        } else {
                            refreshState()
                        }
                    })
                }
                override fun onError(code: Int, message: String?) {
                    runOnUiThread(Runnable {
                        // The message is shown with the error code; refreshState then returns to
                        // the upload view because url is still empty.
                        ToastUtils.showToast(message +" ${code}")
                        refreshState()
                    })
                }
            })
            .doUpload()
    }

    /**
     * Uses the looper of the thread that constructs the activity; its only use is the delayed
     * finish after an upload.
     */
    val handler=Handler()
    override fun onClick(view: View) {
        // The submit button's action follows the current viewState; UNKNOW does nothing.
        if (view==btn_submit){
            when(viewState){
                ViewState.ONLY_LOCAL_FILE->{
                    startUpload()
                }
                ViewState.BROWER->{
                    openFile(file,Intent.ACTION_VIEW)
                }
                ViewState.ONLY_SERVER_URL->{
                    startDownload()
                }
                else->{
                }
            }
        }else if (view ==getTitleBarAction()){
            // The title bar action opens the file only when a server url is known and a local copy
            // exists.
            if (StringUtils.isEmpty(url)){
                return
            }
            if (file.exists()){
                openFile(file,Intent.ACTION_VIEW)
            }else{
                ToastUtils.showToast(R.string.please_download_the_file_first)
            }
        }
    }

    /**
     * Browse view: a passed display name is url-decoded, otherwise the local file name is shown;
     * of the two labels set on the button, the one shown is the last, open with other apps.
     */
    fun showBrowseView(){
        ll_user_content.visibility =View.INVISIBLE
        if (StringUtils.isEmpty(fileName)){
            tv_file_name.setText(file?.name)
        }else{
            tv_file_name.setText(TimeUtils.ContentConverter.urlDecode(fileName))
        }
        tv_file_size.setText(ResourceUtil.getStringRes(R.string.file_size)+":  "+ (formatFileSize(file.length()) ?: ""))
        btn_submit.setText(ResourceUtil.getStringRes(R.string.upload))
        btn_submit.visibility=View.VISIBLE
        cpv_view.setProgress(0)
        rl_progress_bar.visibility =View.GONE
        // This is the only view that makes the title bar action visible.
        getTitleBarAction().visibility =View.VISIBLE
        updateFileIcon(file)
        btn_submit.setText(ResourceUtil.getStringRes(R.string.open_with_other_apps))
    }


    /**
     * Downloads url through the HTTP cache and then moves the result into the attachment cache,
     * bound to url.
     */
    fun startDownload(){
        var httpOperation=HttpOperation()
        httpOperation.callback=object : HttpOperation.HttpOperationCallback{
            override fun preExecute(operation: HttpOperation?): ByteArray? {
                return byteArrayOf(0)
            }
            override fun postExecute(operation: HttpOperation?, success: Boolean, result: ByteArray?) {
            }
            override fun onProgress(operation: HttpOperation?, cur: Long, max: Long) {
                // The same percentage as the upload progress, computed from cur and max.
                cpv_view.setProgress(((cur*1.0f)/(max*1.0f)*100).toInt())
            }
            override fun onFinish(
                operation: HttpOperation?,
                success: Boolean,
                result: ByteArray?,
                data: Any?,
                error: Exception?,
                cache: Boolean
            ) {
                if (success){
                    btn_submit.visibility=View.VISIBLE
                    rl_progress_bar.visibility =View.GONE
                    btn_submit.setText(ResourceUtil.getStringRes(R.string.open_with_other_apps))
                    // The downloaded file is moved into the attachment cache under the url and
                    // bound to it, so refreshState finds it through UrlMapFileDb and switches to
                    // browsing.
                    file  =CacheFileManager.fileCutFormUrlToCache(File(operation?.cachePath),url)
                    UrlMapFileDb.bing(url,file)
                    Log.d("mytest","operation?.cachePath:"+ operation?.cachePath)
                    Log.d("mytest","file:"+ file.length()+" "+file.absolutePath)
                    Log.d("mytest","url: "+ url)
                    refreshState()
                }else{
                    // On failure the button returns with the download label, so the user can try
                    // again.
                    ToastUtils.showToast(R.string.download_apk_error)
                    btn_submit.visibility=View.VISIBLE
                    rl_progress_bar.visibility =View.GONE
                    btn_submit.setText(ResourceUtil.getStringRes(R.string.download))
                }
            }

        }
        httpOperation.setUrl(url)
        httpOperation.setCache(true)
        httpOperation.tag=1107
        // The button is hidden and the progress shown once the operation is queued; onFinish shows
        // the button again.
        DownloadManager.get().getQueue().addOperation(httpOperation)
        btn_submit.visibility=View.GONE
        rl_progress_bar.visibility =View.VISIBLE
    }

    /**
     * Units step by 1024 and every division truncates: 1536 bytes gives 1KB, while 1572864 bytes
     * gives 153600 / 1024 = 150 hundredths, shown as 1.50MB. The gigabyte branch first truncates
     * to whole megabytes. Every branch returns a non-null string.
     */
    fun formatFileSize(size: Long): String? {
        return if (size < 1024) {
            size.toString() + "B"
        } else if (size / 1024 < 1024) {
            (size / 1024).toString() + "KB"
        } else if (size / 1024 / 1024 < 1024) {
            // size in hundredths of a megabyte
            val hundredths = size / 1024 * 100 / 1024
            (hundredths / 100).toString() + "." + (hundredths % 100).toString().padStart(2, '0') + "MB"
        } else {
            // size in hundredths of a gigabyte
            val hundredths = size / 1024 / 1024 * 100 / 1024
            (hundredths / 100).toString() + "." + (hundredths % 100).toString().padStart(2, '0') + "GB"
        }
    }

    /**
     * Any exception from building or starting the intent, such as no app handling the file, is
     * logged and otherwise ignored.
     */
    fun openFile(file: File, action: String) {
        try {
            var intent2 = FileShareHelper.buildFileIntent(file.absolutePath)
            intent2.action = action
            startActivity(intent2)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d("file error:$e")
        }

    }

    fun updateFileIcon(file: File) {
        // Types other than the five listed leave the icon as it was.
        when (ResourceType.getFileType(file)) {
            ResourceType.PDF -> iv_file_icon.setBackgroundResource(R.mipmap.file_type_pdf)
            ResourceType.WORD -> iv_file_icon.setBackgroundResource(R.mipmap.file_type_doc)
            ResourceType.EXCEL -> iv_file_icon.setBackgroundResource(R.mipmap.file_type_xlsx)
            ResourceType.TXT -> iv_file_icon.setBackgroundResource(R.mipmap.file_type_txt)
            ResourceType.ATTCHMENT -> iv_file_icon.setBackgroundResource(R.mipmap.file_type_attchment)
            else -> {
            }
        }
    }

    // A local file without a server url is uploadable; otherwise look for a cached copy of the url
    fun refreshState(){
        if (!file.exists()||StringUtils.isNotEmpty(url)){
            // UrlMapFileDb is checked before the general cache; when neither has a copy, only the
            // server has the file.
            var f = UrlMapFileDb.getUrlToFile(url)
            if ( f!=null&&f.exists()){
                file =f
                viewState= ViewState.BROWER
            }else{
                var f = CacheFileManager.get().readLocalFile(url)
                if (f!=null&&f.exists()){
                    file =f
                    viewState= ViewState.BROWER
                }else{
                    viewState = ViewState.ONLY_SERVER_URL
                }
            }
        }else{
            viewState = ViewState.ONLY_LOCAL_FILE
        }
        // Each state draws its own view; UNKNOW draws nothing.
        when(viewState){
            ViewState.ONLY_LOCAL_FILE->{
                showLocalFileView()
            }
            ViewState.BROWER->{
                showBrowseView()
            }
            ViewState.ONLY_SERVER_URL->{
                showDownloadView()
            }
            else->{}
        }
    }
    fun showLocalFileView(){
        ll_user_content.visibility =View.INVISIBLE
        if (StringUtils.isEmpty(fileName)){
            tv_file_name.setText(file?.name)
        }else{
            tv_file_name.setText(TimeUtils.ContentConverter.urlDecode(fileName))
        }
        tv_file_size.setText(ResourceUtil.getStringRes(R.string.file_size)+":  "+ (formatFileSize(file.length()) ?: ""))
        btn_submit.setText(ResourceUtil.getStringRes(R.string.upload))
        btn_submit.visibility=View.VISIBLE
        cpv_view.setProgress(0)
        rl_progress_bar.visibility =View.GONE
        // INVISIBLE here, unlike GONE in setupTitleBar, keeps the action's space in the title bar.
        getTitleBarAction().visibility =View.INVISIBLE
        updateFileIcon(file)
        btn_submit.setText(ResourceUtil.getStringRes(R.string.upload))
    }
    private fun showDownloadView() {
        ll_user_content.visibility =View.INVISIBLE
        if (StringUtils.isEmpty(fileName)){
            // With no display name, the last path segment of url is shown, because no local file
            // exists yet.
            tv_file_name.setText(File(url).name)
        }else{
            tv_file_name.setText(TimeUtils.ContentConverter.urlDecode(fileName))
        }
        // The size is unknown before the download, so it is left blank.
        tv_file_size.setText("")
        btn_submit.setText(ResourceUtil.getStringRes(R.string.download))
        btn_submit.visibility=View.VISIBLE
        cpv_view.setProgress(0)
        rl_progress_bar.visibility =View.GONE
        getTitleBarAction().visibility =View.INVISIBLE
        updateFileIcon(file)
    }

    companion object {
        /**
         * Listeners are passed by key because the intent carries only the key; each entry stays
         * until the matching activity is destroyed.
         */
        private val fileListeners = HashMap<String, FileUpLoadListen>()

        fun getListeners(): HashMap<String, FileUpLoadListen> {
            return fileListeners
        }

        @JvmStatic
        fun launch(context: Context, url:String,mindMapId:String,type:String,sheetId:String,fileName:String, listen: FileUpLoadListen?) {
            val intent = Intent(context, ViewAttachmentActivity::class.java)
            intent.putExtra(IntentKeys.urlKey, url)
            intent.putExtra(IntentKeys.mindmapIdKey,mindMapId)
            intent.putExtra(IntentKeys.typeKey,type)
            intent.putExtra(IntentKeys.sheetIdKey,sheetId)
            intent.putExtra(IntentKeys.fileNameIdKey,fileName)
            // A fresh key is always put in the intent, even when there is no listener; the lookup
            // in onViewReady then finds nothing and listener stays null.
            val callKey = UUID.randomUUID().toString()
            listen?.let { getListeners().put(callKey, listen) }
            intent.putExtra(IntentKeys.callbackKey, callKey)
            context.startActivity(intent)
        }
    }
    interface FileUpLoadListen {
        fun listen(file: File,url:String,fileName:String)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity's listener, so the static map does not keep it after the screen
        // closes.
        if (StringUtils.isNotEmpty(listenerKey)){
            fileListeners?.remove(listenerKey)
        }
    }
}
