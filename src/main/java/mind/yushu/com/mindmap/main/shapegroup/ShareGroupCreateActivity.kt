/*
 * Collects the settings for a new share group and sends them to the server in one create request.
 * It collects a name, description, cover image, tags, three permission switches and an optional
 * paid-entry amount. The cover starts as a random server-supplied image and can be replaced from a
 * preset list or by an album upload that returns the new URL through onFinish. Tags come back as a
 * JSON list from the tag manager screen. The switches and the pay toggle update each other, so the
 * Boolean fields must stay in step with the widgets before submitGroup reads them.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners
import com.google.gson.Gson
import ui.dialog.TitleMessageDialog
import ui.dialog.WaitDialog
import java.io.File
import kotlin.random.Random
import menu.MenuItemData
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.basemode.isSuccess
import mind.yushu.com.mindmap.core.common.IOController
import mind.yushu.com.mindmap.core.http.AbstractUpload
import mind.yushu.com.mindmap.core.http.OperationQueue
import mind.yushu.com.mindmap.core.http.UploadOperationCallback
import mind.yushu.com.mindmap.core.http.UploadOperationExt
import mind.yushu.com.mindmap.core.http.UploadType
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.core.storage.UISaveDb
import mind.yushu.com.mindmap.main.dialogFragment.CallBackListen
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.helper.FileSelectHelper
import mind.yushu.com.mindmap.main.kotlinTools.bean.Covers
import mind.yushu.com.mindmap.main.kotlinTools.bean.RecommendGTagsResponse
import mind.yushu.com.mindmap.main.widget.MeTabItemView
import mind.yushu.com.mindmap.utils.StringUtils
import app.dialog.PhotoSelectDialog
import app.ui2.AppUiUtils
import app.ui2.LogUtils
import app.ui2.ToastUtils
import app.util.NumericTextUtil

@ActivityConfig(titleName = R.string.app_name, layoutId = R.layout.activity_share_grouo_create, showTtitleBar = false, viewScroll = true, immersive = true)
class ShareGroupCreateActivity : KtBaseActivity(), TextWatcher, MeTabItemView.MeTabItemViewDelegate, UploadOperationCallback {

    /**
     * Built only after loadMbeans gets a non-empty option list, so its rows line up one to one
     * with mbeansOptions.
     */
    private var mBeanAdapter: ArrayAdapter<String>? = null
    /**
     * Stays null when the options request fails or is empty; submitGroup then sends 0F as the
     * amount.
     */
    private var mBeanResponse: RecommendGTagsResponse? = null

    /**
     * These flags mirror the three MeTabItemView switches and start at the same values onViewReady
     * gives the switches.
     */
    var allowCrisps = false
    private var allowSearchJoin = false
    var needVerify = false
    var nameFilled = false
        private set
    /**
     * Starts empty so submitGroup refuses to send until a cover arrives from loadCovers, the
     * preset dialog or an upload.
     */
    private var imageUrl: String? = ""

    /**
     * Replaced wholesale each time the tag manager returns, then sent as the group's tags.
     */
    val selectedTags: ArrayList<String> = arrayListOf()

    /**
     * The switch defaults are set on the views and on the fields separately, because the fields
     * are only otherwise updated through the delegate callback.
     */
    override fun onViewReady() {
        findViewById<MeTabItemView>(R.id.mti_isAllow).setItem(MenuItemData(-1, getString(R.string.ShapeGroup_Allow_SearchGroup_Join), false, true))
        findViewById<MeTabItemView>(R.id.mti_isAllow).setSwitchButton(true)
        findViewById<MeTabItemView>(R.id.mti_isNeedVerify).setItem(MenuItemData(-1, getString(R.string.ShapeGroup_Need_Verify), false, true))
        findViewById<MeTabItemView>(R.id.mti_isNeedVerify).setSwitchButton(true)
        findViewById<MeTabItemView>(R.id.mti_isPublic).setItem(MenuItemData(-1, getString(R.string.Allow_to_crisps), false, true))
        findViewById<MeTabItemView>(R.id.mti_isPublic).setSwitchButton(false)
        allowSearchJoin = true
        needVerify = true
        allowCrisps = false
        UISaveDb.saveShareGroupAuthorityPayFor(false)
        //按钮监听
        findViewById<MeTabItemView>(R.id.mti_isAllow).delegate = this
        findViewById<MeTabItemView>(R.id.mti_isNeedVerify).delegate = this
        findViewById<MeTabItemView>(R.id.mti_isPublic).delegate = this
        //文本监听
        findViewById<EditText>(R.id.et_input_share_group_jieshao).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_input_share_group_name).addTextChangedListener(this)
        //点击监听
        bindClickListeners(this,
                findViewById<TextView>(R.id.tv_cancel),
                findViewById<Button>(R.id.btn_complete),
                findViewById<RelativeLayout>(R.id.rl_image_select),
                findViewById<RelativeLayout>(R.id.rl_shape_group_biaoqian),
                findViewById<TextView>(R.id.tv_see))
        loadCovers()
        loadMbeans()
        // Turning paid entry on also turns verification off and crisps on, and sets the fields by
        // hand so they match. Turning it off only hides the amount picker and leaves those
        // switches as they are.
        findViewById<Switch>(R.id.sw_pay_for).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<MeTabItemView>(R.id.mti_isNeedVerify).switchButton = false
                needVerify = false
                if (!findViewById<MeTabItemView>(R.id.mti_isPublic).switchButton) {
                    allowCrisps = true
                    findViewById<MeTabItemView>(R.id.mti_isPublic).switchButton = true
                }
                findViewById<LinearLayout>(R.id.ll_sp_m_bean).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_sp_m_bean).visibility = View.GONE
            }
        }

    }

    // 提交创建
    private fun submitGroup() {
        // The button stays tappable while the name is empty; tapping it then does nothing and
        // shows no message.
        if (!nameFilled) {
            return
        }
        if (TextUtils.isEmpty(imageUrl)) {
            ToastUtils.showToast(AppUiUtils.getString(R.string.empty_image))
            return
        }
        // 0F is the amount sent when paid entry is off or no options were loaded.
        var checkedItem = 0F

        // The spinner position indexes mbeansOptions directly, since the adapter was filled in the
        // same order. For example, options [1.0, 5.0] with the second row selected send 5.0.
        if (mBeanResponse != null && findViewById<Switch>(R.id.sw_pay_for).isChecked) {
            try {
                val selectedItemPosition = findViewById<Spinner>(R.id.sp_m_bean).selectedItemPosition
                checkedItem = mBeanResponse?.mbeansOptions!![selectedItemPosition]
            } catch (e: Exception) {
            }
        }
        // Safe to force here, because the isEmpty check above has already returned on null.
        val cover = imageUrl!!
        val groupName = findViewById<EditText>(R.id.et_input_share_group_name).text.toString()
        val describe = findViewById<EditText>(R.id.et_input_share_group_jieshao).text.toString()

        ApiUrls.createShareGroup(cover, groupName, describe, selectedTags,allowSearchJoin, needVerify, allowCrisps, checkedItem).
                showErrorToast(true).
                build(object : KHttp.Listen<String>() {
                    override fun onError(code: Int, msg: String?) {
                        if (code.isSuccess()) {
                            ToastUtils.showToast(AppUiUtils.getString(R.string.share_group_create_susscess))
                            finish()
                        }
                    }

                    override fun onResponse(result: String) {
                        if (0.isSuccess()) {
                            ToastUtils.showToast(AppUiUtils.getString(R.string.share_group_create_susscess))
                            finish()
                        }
                    }
                })
    }

    // 加载M豆
    private fun loadMbeans() {
        ApiUrls.getRecommendGTags("").build(object : KHttp.Listen<RecommendGTagsResponse>() {
            override fun onResponse(result: RecommendGTagsResponse) {
                if (result == null || result.mbeansOptions == null || result.mbeansOptions!!.isEmpty()) {
                    return
                }
                mBeanResponse = result
                // Each row is the option turned into a Float and passed through trimTrailingZero,
                // so only the display text changes and the raw value is kept for submit.
                mBeanAdapter = ArrayAdapter(this@ShareGroupCreateActivity, R.layout.simple_spinner_item, android.R.id.text1)
                mBeanAdapter!!.setDropDownViewResource(R.layout.simple_spinner_item)
                for (data in mBeanResponse?.mbeansOptions!!) {
                    val toFloat = data.toFloat()
                    mBeanAdapter!!.add(NumericTextUtil.trimTrailingZero(toFloat.toString()))
                }
                findViewById<Spinner>(R.id.sp_m_bean).adapter = mBeanAdapter
                // Restores the stored pay choice. A setChecked that changes the state fires the
                // switch listener from onViewReady, so restoring true also forces verify off and
                // crisps on.
                var shareGroupCreatePayFor = UISaveDb.isShareGroupCreatePayFor()
                if (shareGroupCreatePayFor) {
                    findViewById<Spinner>(R.id.sp_m_bean).setSelection(0)
                    findViewById<Switch>(R.id.sw_pay_for).setChecked(true)
                    findViewById<LinearLayout>(R.id.ll_sp_m_bean).visibility = View.VISIBLE
                } else {
                    findViewById<Switch>(R.id.sw_pay_for).setChecked(false)
                    findViewById<LinearLayout>(R.id.ll_sp_m_bean).visibility = View.GONE
                }
            }

            override fun onError(code: Int, msg: String?) {

            }
        })
    }

    // 加载封面
    private fun loadCovers() {
                KHttp.api(ApiUrls.getGroupCoversApi()).build(object : KHttp.Listen<Covers>() {
                    override fun onResponse(result: Covers) {
                        val coverList = result.covers
                        if (coverList == null || coverList.isEmpty()) {
                            return
                        }
                        // Picks one cover at random, seeded with the clock, so a group always has
                        // a cover even if the user never opens the picker.
                        val random = Random(System.currentTimeMillis())
                        imageUrl = coverList.get(random.nextInt(coverList.size))
                        findViewById<ShapeImageView>(R.id.siv_image).setImageUrl(imageUrl)
                        findViewById<ImageView>(R.id.iv_add).visibility = View.GONE
                        // Kept for showCoverDialog; until this response arrives, the dialog gets
                        // an empty list.
                        covers = coverList
                    }
                })
    }

    /**
     * Preset cover URLs, filled by loadCovers.
     */
    private var covers: List<String> = ArrayList()

    /**
     * Both text fields share this watcher, but only the name field is read. The button gets its
     * active background only when a cover is also set, while nameFilled tracks the name alone.
     */
    override fun afterTextChanged(s: Editable?) {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_share_group_name).text.toString())) {
            findViewById<Button>(R.id.btn_complete).setBackgroundResource(R.drawable.shape_comfit_bt_bg_light)
            nameFilled = false
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                findViewById<Button>(R.id.btn_complete).setBackgroundResource(R.drawable.shape_comfit_bt_bg)
            }
            nameFilled = true
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Dispatches taps by comparing against each view looked up again by id, not by id number.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.tv_cancel)) {               // 取消
            finish()
        } else if (v == findViewById<Button>(R.id.btn_complete)) {       // 完成
            submitGroup()
        } else if (v == findViewById<RelativeLayout>(R.id.rl_image_select)) {
            showCoverDialog()
        } else if (v == findViewById<RelativeLayout>(R.id.rl_shape_group_biaoqian)) {
            openTagManager()
        } else if (v == findViewById<TextView>(R.id.tv_see)) {                             // 说明
            val dialog = TitleMessageDialog(this)
            dialog.setTitle(R.string.m_bean_earn_group_title)
            dialog.setMessageRes(R.string.m_bean_earn_group_content)
            dialog.hideNegativeButton()
            dialog.setPositiveButton { dialog.dismiss() }
            dialog.show()
        }
    }


    /**
     * Switch taps are matched by their displayed title, so these strings must equal the ones
     * passed to setItem in onViewReady.
     */
    override fun onClick(itemData: MenuItemData) {
        val title = itemData.title
        if (title == getString(R.string.ShapeGroup_Allow_SearchGroup_Join)) {
            allowSearchJoin = itemData.isSelected
        } else if (title == getString(R.string.ShapeGroup_Need_Verify)) {
            needVerify = itemData.isSelected
            // Verification and paid entry exclude each other. Turning verify on clears the pay
            // switch and the stored flag, but turning it off does not bring pay back.
            if (needVerify) {
                UISaveDb.saveShareGroupAuthorityPayFor(false)
                findViewById<Switch>(R.id.sw_pay_for).setChecked(false)
                findViewById<LinearLayout>(R.id.ll_sp_m_bean).visibility = View.GONE
            }
        } else if (title == getString(R.string.Allow_to_crisps)) {
            allowCrisps = itemData.isSelected
        }
    }



    // 选择封面
    private fun showCoverDialog() {
        val newFragment = PhotoSelectDialog()
        newFragment.setPhotoList(covers)
        newFragment.show(supportFragmentManager, "dialog")
        newFragment.setCallBackListener(object : CallBackListen {
            override fun dialogFragmentDataListen(view: View, bundle: Bundle?) {
                when (view?.getId()) {
                    R.id.tv_select_from_image -> {
                        selectImage()
                    }
                    R.id.tv_ok -> {
                        // tv_ok returns the chosen URL under DATA_KEY. A missing bundle leaves
                        // imageUrl null, which submitGroup treats the same as empty.
                        imageUrl = bundle?.getString(PhotoSelectDialog.DATA_KEY);
                        findViewById<ShapeImageView>(R.id.siv_image).setImageUrl(imageUrl)
                        findViewById<ImageView>(R.id.iv_add).visibility = View.GONE
                        if (!TextUtils.isEmpty(imageUrl) && nameFilled) {
                            findViewById<Button>(R.id.btn_complete).setBackgroundResource(R.drawable.shape_comfit_bt_bg)
                        }
                    }
                }
            }
        })
    }

    // 从相册选择封面,并上传到服务器
    private fun selectImage() {
        FileSelectHelper.FileSelectBuilder(this)
                .setSourceType(FileSelectHelper.FileSourceType.ALBUM)
                .setMimeType("image/*")
                .setCropEnabled(true)
                .setCallBack { f, _, _, _ ->
                    IOController.get().queueExecutTask {
                        if (f != null && f.exists()) {
                            // The wait dialog opened here is closed only in onFinish, whether the
                            // upload succeeds or fails.
                            WaitDialog.show(this)
                            val operation = UploadOperationExt(UploadType.GROUP_COVER)
                            operation.filePath = f.absolutePath

                            LogUtils.d("select:"+operation.filePath)
                            LogUtils.d("select:"+File(operation.filePath).exists()+" "+File(operation.filePath).length())
                            operation.setCallback(this)
                            operationQueue.addOperation(operation)
                        }
                    }
                }
                .start()
    }


    override fun onUploadProgress(operation: AbstractUpload?, progress: Int, total: Int) {

    }

    /**
     * On success, the result string is the uploaded cover's URL and it replaces the current cover.
     * A failure keeps the old cover and shows a toast.
     */
    override fun onFinish(operation: AbstractUpload?, success: Boolean, result: String?, e: Exception?) {
        WaitDialog.dismiss()
        if (success && !StringUtils.isEmpty(result)) {
            imageUrl = result
            findViewById<ShapeImageView>(R.id.siv_image).setImageUrl(imageUrl)
            findViewById<ImageView>(R.id.iv_add).visibility = View.GONE
            if (!TextUtils.isEmpty(imageUrl) && nameFilled) {
                findViewById<Button>(R.id.btn_complete).setBackgroundResource(R.drawable.shape_comfit_bt_bg)
            }
        } else {
            AppUiUtils.showToast(AppUiUtils.getString(R.string.change_avatar_error))
        }
    }

    /**
     * Opens the tag manager and rebuilds the tag row from the list it returns.
     */
    private fun openTagManager() {
        openPage(ShareGroupTagMangerActivity::class.java, TagMangerResultListener { resultCode, requestCode, data ->
            val stringExtra = data?.getStringExtra(IntentKeys.dataKey) ?: ""
            // Clearing the tags first means a cancelled or unreadable result leaves no tags, not
            // the old ones. For example, a missing extra becomes "", which Gson parses to null, so
            // the row ends up empty.
            selectedTags.clear()
            findViewById<LinearLayout>(R.id.ll_tag_marks).removeAllViews()
            val resultList: ArrayList<String>? = try {
                // The TypeToken subclass keeps the ArrayList<String> element type, so Gson yields
                // strings instead of untyped objects.
                val type = StringListTypeToken().type
                Gson().fromJson<ArrayList<String>>(stringExtra, type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (resultList != null) {
                selectedTags.addAll(resultList)
            }
            // For example, a result of ["a","b"] gives two chips, each 8dp from the one before.
            // Tapping any chip reopens the tag manager.
            selectedTags.forEach { tag ->
                val itemLayout = layoutInflater.inflate(R.layout.item_share_group_tag_create_show_item, null) as TextView
                itemLayout.text = tag
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                params.leftMargin = AppUiUtils.dpToPxCeil(8F)
                itemLayout.setOnClickListener {
                    onClick(findViewById<RelativeLayout>(R.id.rl_shape_group_biaoqian))
                }
                findViewById<LinearLayout>(R.id.ll_tag_marks).addView(itemLayout, params)
            }
        })
    }

    /**
     * Runs the cover upload operations queued by selectImage.
     */
    protected val operationQueue = OperationQueue()



}
