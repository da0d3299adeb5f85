/*
 * Shows one material in detail and lets the user apply it to the current map. initData takes the
 * map id and a serialized Material from the intent. initViews then inflates the layout, sizes the
 * image after layout, adds a recommendation MaterialListFragment and refetches the material by id
 * so showMaterial can refresh the title and image. The use button passes through login, membership
 * and type checks before useMaterial sends the request and returns the image URL, type and size to
 * the caller. Which id field that request fills depends on the intent action copied in by the
 * launcher.
 */
package mind.yushu.com.mindmap.main.material.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.hitomi.tilibrary.transfer.Transferee

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode
import mind.yushu.com.mindmap.core.common.IOController
import mind.yushu.com.mindmap.main.edit.tools.ImageTransferHelper
import mind.yushu.com.mindmap.main.edit.tools.LoadUrlImageView
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade
import mind.yushu.com.mindmap.viewmodel.facade.MindMe
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetUseMaterialResponseData
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetViewMaterialResponseData
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.Material
import mind.yushu.com.mindmap.utils.ResourceUrls

import app.ui2.AppUiUtils
import app.ui2.LogUtils
import app.ui2.ThemeColors
import app.ui2.ToastUtils

import app.util.LoginNavigator

import app.material.list.MaterialListFragment

class MaterialActivity : BaseActivity() {

    /**
     * Set by updateUseButton; while it is false, useMaterial refuses with a toast.
     */
    private var useEnabled = true

    private lateinit var titleView: TextView
    private lateinit var useButton: Button
    private var selectedImageType = -1
    private lateinit var materialImage: LoadUrlImageView
    private var recommendFragment: MaterialListFragment? = null
    private var mindMapId: String = ""

    /**
     * Starts as the intent's copy and is replaced by the fetched one in showMaterial; its id, size
     * and needMember flag feed the use request and the result.
     */
    private var material: Material? = null

    /**
     * Enables or disables use depending on whether MindSelectedImageType.parseIsInType accepts the
     * selected image type against the material's types, switching the hint label and the button
     * background together. It is called once, at the end of initViews, against the material taken
     * from the intent.
     */
    private fun updateUseButton() {
        val isMyMaterial = intent.getBooleanExtra("isMymateria", false)
        LogUtils.d("useMaterial mindSelectedImageType:" + selectedImageType)
        LogUtils.d("useMaterial material?.type:" + material?.types)
        LogUtils.d("useMaterial isMyMaterial:" + isMyMaterial)

        if (MindSelectedImageType.parseIsInType(selectedImageType, material?.types)) {
            findViewById<TextView>(R.id.tv_label_materia_disable_show).visibility = View.INVISIBLE
            findViewById<Button>(R.id.bt_use_material).setBackgroundResource(R.drawable.mind_use_material_bt_bg)
            useEnabled = true
        } else {
            findViewById<TextView>(R.id.tv_label_materia_disable_show).visibility = View.VISIBLE
            findViewById<Button>(R.id.bt_use_material).setBackgroundResource(R.drawable.mind_use_material_bt_bg_disable)
            useEnabled = false
        }
    }

    /**
     * Runs the view request on IOController's queue; a successful packet is read as
     * GetViewMaterialResponseData and shown, and any other packet shows the SysTemErrorCode
     * message as a toast.
     */
    private fun fetchMaterial(materialId: String) {
        val activity = this@MaterialActivity
        IOController.get().queueExecutTask {
            MindFacade.get().sendViewMaterialsRequest(
                HttpCallback { httpInboundPacketData ->
                    if (httpInboundPacketData.isOperationSuccessful) {
                        val responseData = httpInboundPacketData as GetViewMaterialResponseData
                        activity.showMaterial(responseData.material)
                    } else {
                        AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(httpInboundPacketData))
                    }
                }, materialId
            )
        }
    }

    override fun initData() {
        super.initData()
        mindMapId = intent.getStringExtra("mindMapId") ?: ""
        // A missing or differently typed extra leaves material null, and then initViews adds no
        // recommendation list and makes no fetch.
        material = intent.getSerializableExtra("mindMaterial") as? Material
    }

    /**
     * Needs titleView and materialImage to be assigned; both of its callers run only after
     * initViews has set them.
     */
    private fun showMaterial(material: Material) {
        this.material = material
        // A null or empty title falls back to the fixed heading.
        titleView.text = material.title.takeIf { !it.isNullOrEmpty() } ?: "查看素材"
        materialImage.setImageUrl(ResourceUrls.resolveResourceUrl(material.url))
    }

    override fun initViews() {
        super.initViews()
        selectedImageType = intent.getIntExtra("SelectedImageType", -1)

        AppUiUtils.applyDarkStatusBar(this@MaterialActivity, ThemeColors.resolveColor(ThemeColors.TOOLBAR_BACKGROUND))
        inflater.inflate(R.layout.activity_view_material, rootLayout, true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        titleView = findViewById(R.id.tv_title)
        materialImage = findViewById<LoadUrlImageView>(R.id.iv_material)
        // Deferred with post because the image width is known only after layout; the intent
        // material is shown once the height is set.
        materialImage.post {
            // 平板横屏时按屏幕高度取 3/4，否则图片为正方形
            if (AppUiUtils.isTablet() && AppUiUtils.getFullScreenHeight() < AppUiUtils.getScreenWidth()) {
                val layoutParams = materialImage.layoutParams
                // Integer division happens before the multiplication, e.g. a height of 1202 gives
                // 1202 / 4 = 300, then 300 * 3 = 900.
                layoutParams.height = AppUiUtils.getFullScreenHeight() / 4 * 3
                materialImage.layoutParams = layoutParams
            } else {
                val layoutParams = materialImage.layoutParams
                // The height copies the measured width, which makes the view square.
                layoutParams.height = materialImage.width
                materialImage.layoutParams = layoutParams
            }
            material?.also {
                showMaterial(it)
            }
        }

        useButton = findViewById(R.id.bt_use_material)
        material?.let {
            // Only the label changes here; the click handler does the membership check.
            if (it.needMember) {
                //需要会员的素材显示  开通会员使用
                findViewById<Button>(R.id.bt_use_material).setText(R.string.vip_use)
            }
        }
        useButton.setOnClickListener {
            // A user who is not logged in is always sent to login first, whatever the material.
            if (!MindMe.get().isLogin) {
                LoginNavigator.openLogin(this@MaterialActivity)
            } else {
                // A null material, or one without needMember, goes straight to useMaterial; only a
                // member-only material for a non-upgraded user gets the upgrade dialog.
                if (MindMe.get().isUpgrade || material?.needMember != true) {
                    useMaterial()
                } else {
                    AppUiUtils.createUpgradeDialog()
                }
            }
        }
        materialImage.setOnClickListener {
            material?.also { imageInfo ->
                val url = ResourceUrls.resolveResourceUrl(imageInfo.url)
                // Opens the full-screen viewer on the resolved URL; on dismiss, the
                // toolbar-coloured status bar is applied again.
                ImageTransferHelper(url, materialImage, this@MaterialActivity, false)
                    .setStateChangeListener(object : Transferee.OnTransfereeStateChangeListener {
                        override fun onShow() {
                        }

                        override fun onDismiss() {
                            AppUiUtils.applyDarkStatusBar(this@MaterialActivity, ThemeColors.resolveColor(ThemeColors.TOOLBAR_BACKGROUND))
                        }
                    })
                    .show()
            }
        }
        val currentMaterial = material
        if (currentMaterial != null) {
            // A recreated activity keeps the restored list instead of stacking a second one.
            recommendFragment = (supportFragmentManager.findFragmentById(R.id.fl_recommend_fragment_container) as? MaterialListFragment)
                ?: MaterialListFragment.factory.create(intent.getIntExtra("SelectedImageType", -1), false, currentMaterial.id, mindMapId, 2).also {
                supportFragmentManager.beginTransaction().add(R.id.fl_recommend_fragment_container, it)
                    .commitNowAllowingStateLoss()
            }
            // Fetched even though the intent already carries the material, so the title and image
            // are refreshed from the server copy.
            fetchMaterial(currentMaterial.id)
        }
        updateUseButton()
    }

    private fun useMaterial() {
        if (!useEnabled) {
            ToastUtils.showToast(getString(R.string.not_apply_to_node_backgrounds))
            return
        }
        // The same id goes into exactly one of the two fields: with action "gmapId" an id X is
        // sent as ("", X) for map and gmap id, otherwise as (X, "").
        var requestMindMapId = mindMapId
        var requestGmapid = mindMapId
        if ("gmapId" == intent.action) {
            requestMindMapId = ""
        } else {
            requestGmapid = ""
        }
        // Read before the async task so the callback can echo the type back in the result.
        val requestSelectedImageType = intent.getIntExtra("SelectedImageType", -1)
        val activity = this@MaterialActivity
        IOController.get().queueExecutTask {
            MindFacade.get().sendUseMaterialsRequest(
                HttpCallback { httpInboundPacketData ->
                    if (httpInboundPacketData.isOperationSuccessful) {
                        AppUiUtils.showToastResource(R.string.use_susscess)
                        val intent = Intent()
                        val responseData = httpInboundPacketData as GetUseMaterialResponseData
                        // The result carries the URL from the response, the type from the launch
                        // intent, and the width and height from the current material.
                        intent.putExtra("RESULT_MATERIAL_KEY", responseData.imageUrl)
                        intent.putExtra("RESULT_MATERIAL_IMAGE_TYPE_KEY", requestSelectedImageType)
                        intent.putExtra("RESULT_MATERIAL_IMAGE_WIDTH_KEY", activity.material?.width)
                        intent.putExtra("RESULT_MATERIAL_IMAGE_HEIGHT_KEY", activity.material?.height)

                        activity.setResult(Activity.RESULT_OK, intent)
                        activity.finish()
                    } else {
                        // Network errors become a toast; other failures open the upgrade dialog
                        // with the server's tipMsg, and if building that dialog throws, with the
                        // generic error message instead.
                        if (SysTemErrorCode.isNetResponseError(httpInboundPacketData)) {
                            ToastUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(httpInboundPacketData))
                        } else {
                            try {
                                AppUiUtils.createUpgradeDialogForMessage(httpInboundPacketData.tipMsg)
                            } catch (e: Exception) {
                                AppUiUtils.createUpgradeDialogForMessage(SysTemErrorCode.getErrorMessageByResponse(httpInboundPacketData))
                            }
                        }
                    }
                }, activity.material?.id, requestMindMapId, requestGmapid
            )
        }
    }

    /**
     * Every returned result, whatever its request or result code, is reported upward as RESULT_OK
     * with the same data and closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object Launcher {

        fun launch(
            context: Activity,
            mindMapId: String,
            material: Material,
            requestCode: Int,
            mindSelectedImageType: Int,
            isMymateria: Boolean
        ) {
            // A fresh intent that carries over only the caller's action, which useMaterial
            // depends on to pick the map or gmap id.
            val intent = Intent(context, MaterialActivity::class.java)
            intent.action = context.intent.action

            intent.putExtra("isMymateria", isMymateria)
            intent.putExtra("mindMapId", mindMapId)
            // initData reads this back with getSerializableExtra and a safe cast to Material.
            intent.putExtra("mindMaterial", material)
            intent.putExtra("SelectedImageType", mindSelectedImageType)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
