/*
 * Lets the user edit a shared group's name, description and cover, then saves each changed field
 * to the server and returns the new name to the caller. The screen is filled from a group id and a
 * GroupSettingDesc passed in the intent. Text watchers and the cover picker keep completeEnabled
 * and the title-bar button background in step with the inputs. A cover comes either straight from
 * PhotoSelectDialog or from a cropped album pick that is uploaded through the operation queue and
 * reported back through onFinish. Tapping the title-bar action runs saveCover, saveName and
 * saveDesc under a wait dialog, and each step starts only after the previous one succeeds or
 * skips.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import app.dialog.PhotoSelectDialog

import java.io.File

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.common.IOController
import mind.yushu.com.mindmap.core.common.PermissionManager
import mind.yushu.com.mindmap.core.http.AbstractUpload
import mind.yushu.com.mindmap.core.http.OperationQueue
import mind.yushu.com.mindmap.core.http.UploadOperationCallback
import mind.yushu.com.mindmap.core.http.UploadOperationExt
import mind.yushu.com.mindmap.core.http.UploadType
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.dialogFragment.CallBackListen
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.helper.FileSelectHelper
import mind.yushu.com.mindmap.main.kotlinTools.bean.GroupSettingDesc
import mind.yushu.com.mindmap.main.widget.MeTabItemView
import mind.yushu.com.mindmap.utils.StringUtils

import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners

import app.ui2.AppUiUtils

import app.util.ActivityLauncher

import ui.dialog.WaitDialog

import menu.MenuItemData

@ActivityConfig(layoutId = R.layout.activity_share_group_modify_means, showTtitleBar = true, viewScroll = true, immersive = true, titleName = R.string.share_group_means)
class ShareGroupModifyGroupActivity : KtBaseActivity(), TextWatcher, MeTabItemView.MeTabItemViewDelegate, UploadOperationCallback {

    override fun onViewReady() {
        // Both extras are required. A missing id fails the non-null assertion, and a missing or
        // differently typed settings object fails the cast.
        this.groupId = intent.getStringExtra(IntentKeys.idKey)!!
        this.groupSettingDesc = intent.getSerializableExtra(IntentKeys.objectKey) as GroupSettingDesc
        // completeText must be assigned before the watchers are attached, because the setText
        // calls below fire afterTextChanged, which writes to it.
        this.completeText = getTitleBarAction()
        this.coverUrl = this.groupSettingDesc.cover
        findViewById<EditText>(R.id.tv_input_share_group_jieshao).addTextChangedListener(this)
        findViewById<EditText>(R.id.tv_input_share_group_name).addTextChangedListener(this)
        // Filling the fields here runs afterTextChanged once per field, so completeEnabled already
        // reflects the stored name and description when the screen opens.
        findViewById<EditText>(R.id.tv_input_share_group_name).setText(this.groupSettingDesc.name)
        findViewById<EditText>(R.id.tv_input_share_group_jieshao).setText(this.groupSettingDesc.desc)
        findViewById<ShapeImageView>(R.id.siv_image).setImageUrl(this.groupSettingDesc.cover)
        bindClickListeners(this, findViewById<RelativeLayout>(R.id.rl_image_select), findViewById<EditText>(R.id.tv_input_share_group_name), findViewById<EditText>(R.id.tv_input_share_group_jieshao))
        setTitleBarActionButton(AppUiUtils.getString(R.string.Global_Complete), this)
        // This runs last, so the button starts dimmed whatever afterTextChanged chose while the
        // fields were filled.
        getTitleBarAction().setBackgroundResource(R.drawable.shape_comfit_bt_bg_light)
    }

    private lateinit var groupId: String
    private lateinit var completeText: TextView
    /**
     * True only while both text fields are non-empty. onFinish and the photo dialog callback read
     * it to decide whether the button may turn bright; onClick does not consult it.
     */
    private var completeEnabled = false

    /**
     * Runs for edits in either field. Example: name "A" with an empty description dims the button
     * and clears completeEnabled. Name "A", description "B" and an empty coverUrl set
     * completeEnabled but leave the background as it was.
     */
    override fun afterTextChanged(editable: Editable?) {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.tv_input_share_group_name).text.toString())
                || TextUtils.isEmpty(findViewById<EditText>(R.id.tv_input_share_group_jieshao).text.toString())) {
            completeText.setBackgroundResource(R.drawable.shape_comfit_bt_bg_light)
            completeEnabled = false
        } else {
            if (!TextUtils.isEmpty(coverUrl)) {
                completeText.setBackgroundResource(R.drawable.shape_comfit_bt_bg)
            }
            completeEnabled = true
        }
    }

    // Dims the complete button while nothing differs from the stored group settings.
    private fun refreshCompleteButton() {
        // The comparison is plain string equality, so typing the original text back dims the
        // button again.
        if (findViewById<EditText>(R.id.tv_input_share_group_name).text.toString() == groupSettingDesc.name
                && findViewById<EditText>(R.id.tv_input_share_group_jieshao).text.toString() == groupSettingDesc.desc
                && this.coverUrl == groupSettingDesc.cover) {
            getTitleBarAction().setBackgroundResource(R.drawable.shape_comfit_bt_bg_light)
        } else {
            getTitleBarAction().setBackgroundResource(R.drawable.shape_comfit_bt_bg)
        }
    }

    private fun submitChanges() {
        // The dialog stays up through the whole request chain; finishWithResult or any onError
        // dismisses it.
        WaitDialog.show(this)
        saveCover()
    }


    private fun finishWithResult() {
        WaitDialog.dismiss()
        // The result reuses the launching intent with the current name added under dataKey, so the
        // caller gets the name even when only the cover or description changed.
        setResult(ActivityLauncher.getResultCode(ShareGroupModifyGroupActivity::class.java), intent.putExtra(IntentKeys.dataKey, findViewById<EditText>(R.id.tv_input_share_group_name).text.toString()))
        finish()
    }

    /**
     * Starts empty and is replaced by the stored cover in onViewReady. The photo dialog or a
     * finished upload changes it later, and saveCover compares it with the stored cover.
     */
    private var coverUrl: String? = ""

    // Saves the cover, then the name, then the description, then finishes.
    private fun saveCover() {
        // An unchanged cover sends no request. On error the chain stops here with the wait dialog
        // closed and the screen still open.
        if (this.coverUrl != this.groupSettingDesc.cover) {
            KHttp.api(ApiUrls.MODIFY_GROUP_COVER)
                    .showErrorToast(true)
                    .put("groupId" to this.groupId)
                    .put("cover" to this.coverUrl!!)
                    .build(object : KHttp.Listen<String>() {
                        override fun onError(code: Int, message: String?) {
                            super.onError(code, message)
                            WaitDialog.dismiss()
                        }

                        override fun onResponse(result: String) {
                            saveName()
                        }
                    })
        } else {
            saveName()
        }
    }

    /**
     * Last link of the chain. Example: if only the description was edited, saveCover and saveName
     * skip their requests, and this sends the single desc request before finishing.
     */
    private fun saveDesc() {
        if (findViewById<EditText>(R.id.tv_input_share_group_jieshao).text.toString() != this.groupSettingDesc.desc) {
            // Unlike the cover and name requests, this one passes the activity to KHttp.api.
            KHttp.api(this, ApiUrls.MODIFY_GROUP_DESC)
                    .showErrorToast(true)
                    .put("groupId" to this.groupId)
                    .put("desc" to findViewById<EditText>(R.id.tv_input_share_group_jieshao).text.toString())
                    .build(object : KHttp.Listen<String>() {
                        override fun onError(code: Int, message: String?) {
                            super.onError(code, message)
                            WaitDialog.dismiss()
                        }

                        override fun onResponse(result: String) {
                            finishWithResult()
                        }
                    })
        } else {
            finishWithResult()
        }
    }

    private fun saveName() {
        // Each field is a separate request, so a failure here leaves an already sent cover change
        // in place on the server.
        if (findViewById<EditText>(R.id.tv_input_share_group_name).text.toString() != this.groupSettingDesc.name) {
            KHttp.api(ApiUrls.MODIFY_GROUP_NAME)
                    .showErrorToast(true)
                    .put("groupId" to this.groupId)
                    .put("name" to findViewById<EditText>(R.id.tv_input_share_group_name).text.toString())
                    .build(object : KHttp.Listen<String>() {
                        override fun onError(code: Int, message: String?) {
                            super.onError(code, message)
                            WaitDialog.dismiss()
                        }

                        override fun onResponse(result: String) {
                            saveDesc()
                        }
                    })
        } else {
            saveDesc()
        }

    }

    /**
     * Snapshot of the settings passed in. Every save step and refreshCompleteButton compare the
     * current inputs against it, and nothing here updates it after a save.
     */
    private lateinit var groupSettingDesc: GroupSettingDesc

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}


    override fun onClick(v: View?) {
        // The image row is bound in onViewReady, and setTitleBarActionButton receives this
        // activity as the title-bar button's listener.
        if (v == findViewById<RelativeLayout>(R.id.rl_image_select)) {
            showAvatarDialog()
        } else if (v == getTitleBarAction()) {
            // Only the name is required: a group may have no description, as the create screen allows.
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.tv_input_share_group_name).text.toString())) {
                submitChanges()
            }
        }
    }

    /**
     * Upload callback set in uploadCover. A success with a non-empty object name adopts that name
     * as coverUrl, and saveCover later sends that name.
     */
    override fun onFinish(upload: AbstractUpload?, success: Boolean, objectName: String?, exception: Exception?) {
        WaitDialog.dismiss()
        if (success && !StringUtils.isEmpty(objectName)) {
            this.coverUrl = objectName
            findViewById<ShapeImageView>(R.id.siv_image).setImageUrl(this.coverUrl)
            if (this.completeEnabled) {
                refreshCompleteButton()
            }
            findViewById<ImageView>(R.id.iv_add).setVisibility(View.GONE)
            // When completeEnabled is true and coverUrl is non-empty, this overrides any dimmed
            // state refreshCompleteButton just set, so the button ends bright.
            if (!TextUtils.isEmpty(this.coverUrl) && this.completeEnabled) {
                this.completeText.setBackgroundResource(R.drawable.shape_comfit_bt_bg)
            }
        } else {
            AppUiUtils.showToast(AppUiUtils.getString(R.string.change_avatar_error))
        }
    }

    override fun onUploadProgress(upload: AbstractUpload?, progress: Int, total: Int) {
    }


    /**
     * Runs the cover uploads that uploadCover adds from the companion object.
     */
    protected val operationQueue: OperationQueue = OperationQueue()

    private val permissionRequestCode = 11


    /**
     * Inside the storage-picture branch, the album picker opens only when the request code also
     * equals permissionRequestCode and the first permission was granted. Other request codes go to
     * the base class.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PermissionManager.REQUEST_PERMISSIONS_FOR_STORAGE_PICTURE -> {
                if (requestCode == permissionRequestCode) {
                    if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openAlbumPicker()
                    }
                } else if (requestCode == 100) {  // 录音文件 录音权限机获取
                    if (!(grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                        Toast.makeText(this, "\u65e0\u6cd5\u83b7\u53d6\u5f55\u97f3\u6743\u9650", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Choosing album selection defers to openAlbumPicker. Confirming with tv_ok takes the dialog's
     * DATA_KEY string directly as the cover URL, without the upload path.
     */
    fun showAvatarDialog() {
        val dialog = PhotoSelectDialog()
        dialog.show(supportFragmentManager, "dialog")
        dialog.setCallBackListener(object : CallBackListen {
            override fun dialogFragmentDataListen(view: View, bundle: Bundle?) {
                val id = view?.getId()
                if (id == R.id.tv_select_from_image) {
                    openAlbumPicker()
                } else if (id == R.id.tv_ok) {
                    // When bundle is null, coverUrl becomes null and the image view is given null.
                    this@ShareGroupModifyGroupActivity.coverUrl = bundle?.getString(PhotoSelectDialog.DATA_KEY)
                    findViewById<ShapeImageView>(R.id.siv_image).setImageUrl(this@ShareGroupModifyGroupActivity.coverUrl)
                    findViewById<ImageView>(R.id.iv_add).setVisibility(View.GONE)
                    if (!TextUtils.isEmpty(this@ShareGroupModifyGroupActivity.coverUrl) && isCompleteEnabled()) {
                        this@ShareGroupModifyGroupActivity.completeText.setBackgroundResource(R.drawable.shape_comfit_bt_bg)
                    }
                }
            }
        })
    }

    private fun openAlbumPicker() {

        // Only images are offered and cropping is on. The picked file goes to onImagePicked, and
        // the other callback arguments are ignored.
        FileSelectHelper.FileSelectBuilder(this)
                .setSourceType(FileSelectHelper.FileSourceType.ALBUM)
                .setMimeType("image/*")
                .setCropEnabled(true)
                .setCallBack({ file, _, _, _ ->
                    onImagePicked(this, file)
                })
                .start()
    }

    override fun onClick(data: MenuItemData) {
        // Matches the tapped menu item by its title against two localized strings; neither branch
        // has a body.
        val tag = data.title
        when {
            getString(R.string.ShapeGroup_Allow_SearchGroup_Join) == tag -> {
            }
            getString(R.string.ShapeGroup_Need_Verify) == tag -> {
            }
        }
    }

    companion object {
        private fun onImagePicked(activity: ShareGroupModifyGroupActivity, file: File?) {
            // Moves the upload setup off the calling thread onto IOController's queue.
            IOController.get().queueExecutTask { uploadCover(file, activity) }
        }

        private fun uploadCover(file: File?, activity: ShareGroupModifyGroupActivity) {
            // A null or missing file starts neither a dialog nor an upload. Otherwise the wait
            // dialog is posted to the UI thread because this runs on the background queue, and
            // onFinish closes it.
            if (file != null && file.exists()) {
                activity.runOnUiThread { WaitDialog.show(activity) }
                val upload = UploadOperationExt(UploadType.GROUP_COVER)
                upload.setFilePath(file.absolutePath)
                upload.setCallback(activity)
                activity.operationQueue.addOperation(upload)
            }
        }

    }

    /**
     * Gives the dialog callback in showAvatarDialog read access to completeEnabled.
     */
    fun isCompleteEnabled(): Boolean {
        return this.completeEnabled
    }

}
