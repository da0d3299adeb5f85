/*
 * Shows one shared-group file and lets the user upload, download or open it with another app,
 * depending on what the launching intent supplies. onViewReady reads the extras and chooses one of
 * three states: a locally cached copy that can be opened, a local path to upload, or a server id
 * whose info must be fetched first. Hawk stores the local path under CACHE_KEY_PREFIX plus the
 * file id after an upload, which later enables the cached state. The single submit button drives
 * every action through onClick, and the title bar action copies a downloaded file out of the HTTP
 * cache before opening it.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.webkit.MimeTypeMap
import com.orhanobut.hawk.Hawk
import app.ui.ApiUrls
import app.ui.bindClickListeners
import app.ui.createApi
import share.FileShareHelper
import org.joda.time.DateTime
import kotlinx.android.synthetic.main.activity_share_group_means_detail.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.basemode.isSuccess
import mind.yushu.com.mindmap.core.common.AndroidDeviceUuidGenerator
import mind.yushu.com.mindmap.core.http.ProgressRequestBody
import mind.yushu.com.mindmap.core.http.UploadOperationShareGroupMeans
import mind.yushu.com.mindmap.core.http.download.DownloadManager
import mind.yushu.com.mindmap.core.http.download.HttpOperation
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.core.storage.CacheFileManager
import mind.yushu.com.mindmap.main.kotlinTools.bean.GFileBean
import mind.yushu.com.mindmap.main.kotlinTools.bean.GFileUploadBean
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Request
import app.util.ResourceUtil.getStringRes
import app.ui2.LogUtils
import app.ui2.ThemeColors
import app.ui2.ToastUtils
import java.io.File
import java.net.URLEncoder

@ActivityConfig(
    layoutId = R.layout.activity_share_group_means_detail,
    titleName = R.string.means_details,
    immersive = true,
    viewScroll = false,
    showTtitleBar = true
)
class ShareGroupMeansDetailActivity : KtBaseActivity() {

    /**
     * Server info for the file; it stays null until downloadFileInfo succeeds, and onClick
     * re-requests the info instead of downloading while it is null.
     */
    private var gFileBean: GFileBean? = null

    // 文件路径 当文件是刚上传时使用
    private var filePath: String? = null

    // 文件的 id
    private var gfileId: String? = null

    // 分组的id
    private lateinit var groupId: String

    // 当前文件的 parentId
    private lateinit var parentId: String

    // 在本地的缓存路径
    private var cachedFilePath: String? = null

    /**
     * The when picks the first match: an existing cached file wins over an upload path, and the
     * upload path wins over a server id.
     */
    override fun onViewReady() {
        groupId = intent.getStringExtra(EXTRA_GROUP_ID) ?: ""
        gfileId = intent.getStringExtra(EXTRA_GFILE_ID)
        filePath = intent.getStringExtra(EXTRA_FILE_PATH)
        parentId = intent.getStringExtra(EXTRA_PARENT_ID) ?: ""
        cpv_view.progressColor = resources.getColor(R.color.text_color_FD492B)
        cpv_view.progressColorBg = resources.getColor(R.color.text_color_eeeeee)
        setupTitleBar()
        bindClickListeners(this, btn_submit, getTitleBarAction())
        // Looks up a path that an earlier upload saved under the same key format in uploadFile.
        cachedFilePath = Hawk.get<String>(CACHE_KEY_PREFIX + gfileId)
        when {
            gfileId != null && cachedFilePath != null && File(cachedFilePath).exists() -> {
                showOpenableFileInfo()
            }
            !TextUtils.isEmpty(filePath) -> {
                showUploadFileInfo()
            }
            !TextUtils.isEmpty(gfileId) -> {
                downloadFileInfo()
            }
        }
    }

    private fun setupTitleBar() {
        setTitleBarActionButton(getStringRes(R.string.Global_Shared), this)
        getTitleBarAction().setBackgroundColor(Color.TRANSPARENT)
        getTitleBarAction().setTextColor(ThemeColors.actionTextColor)
        getTitleBarAction().gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        getTitleBarAction().setPadding(0, 0, 0, 0)
        // Starts hidden; only showFileInfo makes it visible, once server info is loaded.
        getTitleBarAction().visibility = View.GONE
    }

    private fun showOpenableFileInfo() {
        ll_user_content.visibility = View.INVISIBLE
        tv_file_name.text = File(cachedFilePath).name
        tv_file_size.text =
            getStringRes(R.string.file_size) + ":  " + formatFileSize(File(cachedFilePath).length())
        btn_submit.text = getStringRes(R.string.upload)
        btn_submit.visibility = View.VISIBLE
        cpv_view.setProgress(0)
        rl_progress_bar.visibility = View.GONE
        getTitleBarAction().visibility = View.INVISIBLE
        // The non-null assertion holds because onViewReady reaches here only after confirming
        // cachedFilePath exists as a file.
        updateFileIcon(cachedFilePath!!)
        // This overrides the upload label set above, so the button opens the cached file, which
        // onClick checks first.
        btn_submit.text = getStringRes(R.string.open_with_other_apps)
    }

    private fun showUploadFileInfo() {
        ll_user_content.visibility = View.INVISIBLE
        val file = File(filePath)
        tv_file_name.text = file.name
        tv_file_size.text =
            getStringRes(R.string.file_size) + ":  " + formatFileSize(file.length())
        btn_submit.text = getStringRes(R.string.upload)
        btn_submit.visibility = View.VISIBLE
        cpv_view.setProgress(0)
        rl_progress_bar.visibility = View.GONE
        getTitleBarAction().visibility = View.INVISIBLE
        updateFileIcon(filePath!!)
    }

    /**
     * Hides the button during the transfer so a second tap cannot start another upload.
     */
    private fun startUpload() {
        btn_submit.visibility = View.INVISIBLE
        rl_progress_bar.visibility = View.VISIBLE
        uploadFile()
    }

    private fun uploadFile() {
        UploadOperationShareGroupMeans(object :
            UploadOperationShareGroupMeans.FastRequestBuild {
            override fun buildHead(head: Request.Builder) {
            }

            override fun buildBody(body: MultipartBody.Builder) {
                val file = File(filePath)
                // URLEncoder uses form encoding, so "my file.pdf" is sent as "my+file.pdf".
                val fileName = urlEncodeUtf8(file.name)
                // The MIME type comes from the lowercased extension, so "A.PDF" still resolves;
                // unknown extensions fall back to a generic binary type.
                val fileBody =
                    RequestBody.create(MediaType.parse(
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
                            ?: "application/octet-stream"), file)
                // Progress is a whole percent: 512 of 2048 bytes gives 0.25 × 100 = 25.
                val requestBody = ProgressRequestBody(fileBody,
                    callback@{ bytesWritten: Long, contentLength: Long, finish: Boolean ->
                        val progress = (1.0f * bytesWritten / contentLength * 100).toInt()
                        cpv_view.setProgress(progress)
                        // Once the body reports it is finished, the activity closes; the response
                        // listener below may still post toasts afterwards.
                        if (finish) {
                            finish()
                        }
                    })
                body.addFormDataPart("File", fileName, requestBody)
                body.addFormDataPart("Group-Id", groupId)
                body.addFormDataPart("Parent-Id", parentId)
                // The form part names are sent exactly as written here and must match what the
                // server reads.
                body.addFormDataPart("achineId", AndroidDeviceUuidGenerator.get().deviceUuid)
            }
        }).setListen(object : UploadOperationShareGroupMeans.UpListen() {
            override fun onResponse(gFileUploadBean: GFileUploadBean?) {
                runOnUiThread {
                    // Saving the mapping lets a later visit with this gfileId open the local file
                    // directly instead of downloading it.
                    if (gFileUploadBean != null && gFileUploadBean.gfileId != null) {
                        // 将file path 与 gfileId 映射 保存。
                        Hawk.put(CACHE_KEY_PREFIX + gFileUploadBean.gfileId, filePath)
                        Log.d("test", "filePath:" + filePath)
                    }
                    if (gFileUploadBean != null && !TextUtils.isEmpty(gFileUploadBean.desc)) {
                        ToastUtils.showToast(gFileUploadBean.desc)
                    }
                }
            }

            // The listener runs off the UI thread, so toasts are posted through runOnUiThread.
            override fun onError(i: Int, s: String?) {
                runOnUiThread {
                    ToastUtils.showToast(s)
                }
            }
        }).doUpload()
    }

    /**
     * Fills in the server-side details and uploader info, then decides whether the button
     * downloads, opens, or is hidden.
     */
    private fun showFileInfo(bean: GFileBean) {
        getTitleBarAction().visibility = View.VISIBLE
        updateFileIcon(bean.ext)
        // Uses the last URL segment as the name; without a slash, lastIndexOf gives -1, so index 0
        // keeps the whole string, and "a/b/report.pdf" becomes "report.pdf".
        tv_file_name.text = bean.url.let { fileName ->
            try {
                fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length)
            } catch (e: Exception) {
                fileName
            }
        }
        tv_file_size.text = getStringRes(R.string.file_size) + ":  " + bean.size
        ll_user_content.visibility = View.VISIBLE
        siv_image.setImageUrl(bean.userAvatar)
        tv_user_name.text = bean.username
        // createTime is multiplied by 1000, which treats it as seconds and converts it to the
        // milliseconds DateTime expects.
        tv_create_time.text = DateTime(bean.createTime * 1000).toString("yyyy-MM-dd")
        if (bean.allowSave) {
            // 显示下载按钮
            btn_submit.visibility = View.VISIBLE
            // The label depends on whether this URL already has a file at its HTTP cache path.
            val cachedPath =
                CacheFileManager.get().getHttpCachPath(bean.url)
            val file = File(cachedPath)
            if (file.exists()) {
                btn_submit.text = getStringRes(R.string.open_with_other_apps)
            } else {
                btn_submit.text = getStringRes(R.string.download)
            }
        } else {
            btn_submit.visibility = View.GONE
            btn_submit.text = getStringRes(R.string.download)
        }
    }

    /**
     * For the submit button, the checks run in a fixed order: open the local cached file, else
     * upload the local path, else handle the server file by fetching info, opening the cached
     * copy, or downloading.
     */
    override fun onClick(v: View) {
        if (v === btn_submit) {
            // cachedFilePath is set only in onViewReady, so this branch applies to files mapped by
            // an earlier upload.
            var cachedPath = cachedFilePath
            if (cachedPath != null && File(cachedFilePath).exists()) {
                val file = File(cachedFilePath)
                openFileWithAction(file, Intent.ACTION_VIEW)
                return
            }
            if (filePath != null) {
                startUpload()
                return
            }
            if (gfileId != null) {
                // The first tap after a failed or pending info request fetches the info again
                // instead of downloading.
                if (gFileBean == null) {
                    downloadFileInfo()
                    return
                }
                // The existence check on this cache path decides whether the file counts as
                // downloaded.
                cachedPath = CacheFileManager.get().getHttpCachPath(gFileBean!!.url)
                val cacheFile = File(cachedPath)
                if (cacheFile.exists()) {
                    // 文件已下载 拷贝并打开
                    onClick(getTitleBarAction())
                } else {
                    // 开始下载
                    val op = HttpOperation()
                    // The callbacks update the progress view and, on finish, restore the button
                    // with an open or retry label.
                    op.setCallback(object : HttpOperation.HttpOperationCallback {

                        override fun preExecute(operation: HttpOperation?): ByteArray? {
                            return byteArrayOf(0)
                        }

                        override fun onProgress(
                            operation: HttpOperation?,
                            bytesWritten: Long,
                            contentLength: Long
                        ) {
                            // Uses the same whole-percent arithmetic as the upload progress.
                            val progress = (1.0f * bytesWritten / contentLength * 100).toInt()
                            cpv_view.setProgress(progress)
                        }

                        override fun postExecute(
                            operation: HttpOperation?,
                            isSuccess: Boolean,
                            responseHeaders: ByteArray?
                        ): Any? {

                            return Unit
                        }

                        override fun onFinish(
                            operation: HttpOperation?,
                            isSuccess: Boolean,
                            responseHeaders: ByteArray?,
                            attachmentData: Any?,
                            error: Exception?,
                            isInCache: Boolean
                        ) {
                            // On success the label switches to open, so the next tap finds the
                            // cache file and takes the copy-and-open route.
                            if (isSuccess) {
                                btn_submit.visibility = View.VISIBLE
                                rl_progress_bar.visibility = View.GONE
                                btn_submit.text = getStringRes(R.string.open_with_other_apps)
                            } else {
                                ToastUtils.showToast(R.string.download_apk_error)
                                btn_submit.visibility = View.VISIBLE
                                rl_progress_bar.visibility = View.GONE
                                btn_submit.text = getStringRes(R.string.download)
                            }
                        }
                    })
                    op.setUrl(gFileBean!!.url)
                    op.setCache(true)
                    // The tag value is passed through unchanged; only the download queue
                    // interprets it.
                    op.setTag(1107)
                    DownloadManager.get().queue.addOperation(op)
                    btn_submit.visibility = View.GONE
                    rl_progress_bar.visibility = View.VISIBLE
                }
            }
        } else if (v === getTitleBarAction()) {
            // Nothing can be copied without loaded info, because the cache path comes from its
            // URL.
            gFileBean ?: return
            // 从缓存中拷贝并打开
            val cackedFile = File(CacheFileManager.get().getHttpCachPath(gFileBean!!.url))
            // The file is copied to a fixed name plus the file's ext, so every opened file reuses
            // the same output location.
            if (cackedFile.exists()) {
                val outFile =
                    File(CacheFileManager.imageStorePath + "/mind" + gFileBean!!.ext)
                // Kotlin's copyTo throws if the target exists and overwrite is not requested, so
                // the old copy is deleted first.
                if (outFile.exists()) {
                    outFile.delete()
                }
                cackedFile.copyTo(outFile)
                openFileWithAction(outFile, Intent.ACTION_VIEW)
            } else {
                ToastUtils.showToast(R.string.please_download_the_file_first)
            }
        }
    }

    /**
     * Requires gfileId to be non-null because of the assertion; on a response it stores the bean
     * and redraws through showFileInfo.
     */
    fun downloadFileInfo() {
        val api = createApi(ApiUrls.getGfileInfo())
            .put("gfileId" to gfileId!!)
        api.build<GFileBean>(object : KHttp.Listen<GFileBean>() {
            override fun onResponse(response: GFileBean) {
                if (response != null && 0.isSuccess()) {
                    gFileBean = response
                    showFileInfo(response)
                }
            }

            override fun onError(code: Int, message: String?) {
            }
        })
    }

    /**
     * Any exception from building the intent or starting the activity is logged and swallowed, so
     * the screen stays as it is.
     */
    fun openFileWithAction(file: File, action: String) {
        try {
            val mIntent = FileShareHelper.buildFileIntent(file.absolutePath)
            mIntent.action = action
            startActivity(mIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d("file error:$e")
        }
    }

    /**
     * The matching is case-sensitive and checks in order, so ".docx" matches the ".doc" check, and
     * a name with no match keeps the previous icon.
     */
    fun updateFileIcon(filename: String) {
        if (filename.indexOf(".pdf", 0, false) != -1) {
            iv_file_icon.setBackgroundResource(R.mipmap.file_type_pdf)
        } else if (filename.indexOf(".doc", 0, false) != -1) {
            iv_file_icon.setBackgroundResource(R.mipmap.file_type_doc)
        } else if (filename.indexOf(".xlsx", 0, false) != -1) {
            iv_file_icon.setBackgroundResource(R.mipmap.file_type_xlsx)
        }
    }

    /**
     * Each step uses integer division by 1024, so fractions below the unit are dropped.
     */
    fun formatFileSize(size: Long): String {
        val K: Long = 1024
        // Sizes under 1024 are shown in bytes, so 1023 gives "1023B".
        if (size < 1024L) {
            return "${size}B"
        }
        // 5000 bytes gives 5000 / 1024 = 4, shown as "4KB".
        val kb = size / K
        if (kb < 1024L) {
            return "${kb}KB"
        }
        val mb = kb / K
        return if (mb < 1024L) {
            val scaled = mb * 100
            "${scaled / 100}.${scaled % 100}MB"
        } else {
            // For 2048 MB, 2048 × 100 / 1024 = 200, which prints as "2.00GB" because the remainder
            // is padded to two digits.
            val scaled = mb * 100 / K
            "${scaled / 100}.${(scaled % 100).toString().padStart(2, '0')}GB"
        }
    }

    private fun urlEncodeUtf8(input: String): String {
        return URLEncoder.encode(input, "utf-8")
    }

    /**
     * Intent extra keys for callers, plus the prefix for the Hawk keys that map a gfileId to a
     * local path.
     */
    companion object {
        /**
         * The key string differs from the constant's name, so callers must use the constant rather
         * than the literal.
         */
        val EXTRA_GROUP_ID = "groud_id"
        val EXTRA_GFILE_ID = "gfileId"
        val EXTRA_FILE_PATH = "filePath"
        val EXTRA_PARENT_ID = "parentId"
        val CACHE_KEY_PREFIX = "[gfileId]"
    }
}
