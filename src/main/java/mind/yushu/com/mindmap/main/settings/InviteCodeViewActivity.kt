/*
 * Shows the signed-in user's invitation card and lets them copy, share or save it. initViews sets
 * the content view first, because initViews3 and loadInvitation both look up views in it.
 * initViews3 fills the profile header from MindMe and registers the click targets. loadInvitation
 * then queues a background request whose callback stores invitationData and fills the code and
 * statistics fields. onClick reads that shared field for copying, and it captures the content
 * container as a bitmap for sharing or saving.
 */
package mind.yushu.com.mindmap.main.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui2.AppUiUtils
import app.ui2.LogUtils
import app.ui2.ThemeColors
import app.ui2.ToastUtils
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.core.common.IOController
import mind.yushu.com.mindmap.core.storage.CacheFileManager
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPicture
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade
import mind.yushu.com.mindmap.viewmodel.facade.MindMe
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MyInvitationResponseData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundInviteCodePacketData

class InviteCodeViewActivity : BaseActivity(), View.OnClickListener {
    
    /**
     * Stays null until the invitation response has been cast successfully, and the copy action
     * depends on it.
     */
    var invitationData: MyInvitationResponseData? = null
    
    override fun initViews() {
        val themeColor = ThemeColors.getThemeColor()
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(themeColor))
        setupCustomActionBar()
        rootLayout.setBackgroundColor(themeColor)
        setContentView(R.layout.activity_invite_code)
        initViews3()
        loadInvitation()
        // The VIP badge shows only for upgraded users; INVISIBLE keeps its layout space, so the
        // header does not shift.
        findViewById<ImageView>(R.id.iv_vip_head).visibility = if (MindMe.get().isUpgrade) View.VISIBLE else View.INVISIBLE
    }
    
    override fun getTitleText(): String = AppUiUtils.getString(R.string.invitation_Code)
    
    /**
     * Compares the clicked view with views looked up on each click, so every branch must match a
     * view registered in initViews3.
     */
    override fun onClick(v: View?) {
        when {
            v == findViewById<TextView>(R.id.tv_invite_code_copy) -> {
                // Before the response arrives, or if the cast failed, copying does nothing and
                // shows no toast.
                invitationData?.let { data ->
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The invitation code is used as both the clip label and the clip text.
                    val clip = ClipData.newPlainText(data.code, data.code)
                    clipboard.setPrimaryClip(clip)
                    ToastUtils.showToast(getString(R.string.copy_succeeded))
                }
            }
            
            v == findViewById<LinearLayout>(R.id.ll_invite_code_share) -> {
                val container = findViewById<RelativeLayout>(R.id.rl_invite_code_content)
                // Captures the whole content container from its top-left corner at its current
                // laid-out width and height.
                val bitmap = AppUiUtils.captureViewBitmap(
                    container,
                    CGRect(0, 0, container.width, container.height),
                    true
                )
                // Gets the same container and rectangle as the capture; the third argument is true
                // only when the user is not upgraded.
                val exportPicture = ExportPicture(
                    findViewById(R.id.rl_invite_code_content),
                    EditMindmapActivity.mindBackgroundColor,
                    !MindMe.get().isUpgrade,
                    null,
                    null,
                    CGRect(0, 0, container.width, container.height)
                )
                // The current time in milliseconds is passed as the first argument, so each share
                // gets a different value.
                exportPicture.shareBitmap(System.currentTimeMillis().toString(), bitmap)
            }
            
            v == findViewById<RelativeLayout>(R.id.rl_back) -> {
                finish()
            }
            
            v == findViewById<RelativeLayout>(R.id.rl_invite_code_save) -> {
                // Uses the same full-container capture as sharing, but hands the bitmap to the
                // cache manager instead of a share flow.
                val container = findViewById<RelativeLayout>(R.id.rl_invite_code_content)
                val bitmap = AppUiUtils.captureViewBitmap(
                    container,
                    CGRect(0, 0, container.width, container.height),
                    true
                )
                CacheFileManager.get().saveImageToPhone(bitmap)
                ToastUtils.showToast(getString(R.string.save_to_system_photo))
            }
        }
    }
    
    /**
     * Fills the avatar, name and motto from MindMe, then registers this activity as the listener
     * for exactly the four views that onClick checks.
     */
    private fun initViews3() {
        findViewById<ShapeImageView>(R.id.iv_invite_code).apply {
            setImageUrl(MindMe.get().avatar)
            // A 64 dp radius is converted to pixels for the current screen density.
            setRadius(AppUiUtils.dpToPx(64f))
        }
        
        findViewById<TextView>(R.id.tv_user_name).text = MindMe.get().username
        findViewById<TextView>(R.id.tv_sign_name).text = MindMe.get().motto
        
        findViewById<TextView>(R.id.tv_invite_code_copy).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_invite_code_share).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_invite_code_save).setOnClickListener(this)
    }
    
    /**
     * The request runs inside a task queued on IOController with an empty outbound packet; the
     * view updates happen in the response callback.
     */
    fun loadInvitation() {
        val activity = this
        IOController.get().queueExecutTask {
            val httpOutPut = HttpOutboundInviteCodePacketData()
            MindFacade.get().sendMyInvitationRequest({ httpInputPacketData -> 
                LogUtils.d("InviteCode is response")
                try {
                    // A null or wrongly typed response throws here and is caught below, which
                    // leaves invitationData and the views as they were.
                    invitationData = httpInputPacketData as MyInvitationResponseData
                    
                    findViewById<TextView>(R.id.tv_invite_code).text = 
                        "${activity.getString(R.string.invitationcode_str)}   ${invitationData?.code}"
                    
                    // TextUtils.isEmpty is true for both null and "", so a missing count and a
                    // blank count both display "0".
                    findViewById<TextView>(R.id.tv_invite_code_people).text = 
                        if (TextUtils.isEmpty(invitationData?.childrenNum)) "0" else invitationData?.childrenNum
                    
                    findViewById<TextView>(R.id.tv_invite_code_vip).text = 
                        if (TextUtils.isEmpty(invitationData?.reward)) "0" else invitationData?.reward
                    
                    // If desc is null, the TextView is set to empty text.
                    findViewById<TextView>(R.id.tv_invite_code_desc).text = 
                        invitationData?.desc
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, httpOutPut)
        }
    }
}
