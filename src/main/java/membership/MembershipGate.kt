/*
 * Runs static-callable checks that decide whether a feature may go ahead, using the login and
 * upgrade flags from MindMe and limits from ShareMapDb's base global config and
 * GlobalConfigResponse.current. A check returns true to allow; otherwise it opens a login prompt,
 * an upgrade dialog or the payment dialog and returns false. The space-full warning path shares
 * lastWarningTime with the spaceFullChecker Runnable queued on uiHandler, so the warning dialog is
 * throttled to one per warnIntervalMs. The free-user floating window is throttled by a timestamp
 * read from TimerDb.
 */
package membership

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import app.guide.GuideManager
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode
import mind.yushu.com.mindmap.core.common.UiHandlers
import mind.yushu.com.mindmap.core.storage.ShareMapDb
import mind.yushu.com.mindmap.core.storage.TimerDb
import mind.yushu.com.mindmap.main.MainTabActivity
import mind.yushu.com.mindmap.main.MindMapApplication
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity
import mind.yushu.com.mindmap.main.kotlinTools.bean.GlobalConfigResponse
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.facade.MindMe
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM
import app.ui2.AppUiUtils
import app.ui2.TimeUtils
import app.ui2.ToastUtils
import app.util.ResourceUtil
import payment.vip.VipPaymentDialog

object MembershipGate {

    /**
     * The no-argument Handler constructor binds to the looper of the thread that first initialises
     * this object, and spaceFullChecker is posted to and removed from that queue.
     */
    val uiHandler = Handler()
    /**
     * Read and stamped by both showSpaceFullWarning and spaceFullChecker; starting at 0 lets the
     * first interval comparison pass.
     */
    var lastWarningTime: Long = 0
    /**
     * 30 * 60 * 1000 = 1,800,000, an Int compared against the Long difference of two
     * TimeUtils.now() values.
     */
    val warnIntervalMs = 30 * 60 * 1000
    /**
     * 10 * 60 * 1000 = 600,000, compared in showFloatingWindowIfNeeded against the stored
     * floating-window time.
     */
    private val floatingIntervalMs = 10 * 60 * 1000L

    // Built here but never scheduled
    init {
        object : Runnable {
            override fun run() {
                if (TimeUtils.now() - TimerDb.getValue(TimerDb.userStyleLastTime)
                        .toLong() > 600L
                ) {
                    val currentActivity = MindMapApplication.getCurrentActivity()
                    VipPaymentDialog
                        .showDialog(currentActivity)
                    UiHandlers.removeCallback(this)
                } else {
                    UiHandlers.removeCallback(this)
                    UiHandlers.postDelayed(this, 500L)
                }
            }
        }
    }

    val lastPauseTime: Long = 0

    // Built here but never scheduled
    init {
        object : Runnable {
            override fun run() {
                if (TimeUtils.now() - lastPauseTime > 10 * 60) {
                    val currentActivity = MindMapApplication.getCurrentActivity()
                    VipPaymentDialog
                        .showDialog(currentActivity)
                    UiHandlers.removeCallback(this)
                } else {
                    UiHandlers.removeCallback(this)
                    UiHandlers.postDelayed(this, 500L)
                }
            }
        }
    }

    @JvmStatic
    fun canShowTab(mainTabActivity: MainTabActivity): Boolean {
        return true
    }

    /**
     * Upgraded users get the app name as watermark text and everyone else gets the free-user
     * watermark string.
     */
    @JvmStatic
    fun getWatermarkText(): String {
        return if (true == MindMe.get().isUpgrade) {
            ResourceUtil.getStringRes(R.string.app_name)
        } else {
            ResourceUtil.getStringRes(R.string.Free_user_watermark)
        }
    }

    @JvmStatic
    fun isAvailable() = true

    @JvmStatic
    fun checkSpaceFull(context: Context?, tag: String?): Boolean {
        return if (true == MindMe.get().isUpgrade) {
            showSpaceFullWarning(MindMapApplication.getCurrentActivity())
            true
        } else {
            return if (true != MindMe.get().isUpgrade) {
                showSpaceFullWarning(MindMapApplication.getCurrentActivity())
                true
            } else {
                AppUiUtils.createStorageFullDialog()
                true
            }
        }
    }

    /**
     * Once the user is upgraded it stops by removing its own pending posts. Otherwise, after a
     * full interval, it shows the upgrade dialog and a toast only while the editor activity is
     * current, then stamps the time. Inside the interval it re-posts itself every 5 ms while the
     * editor stays current.
     */
    private val spaceFullChecker: Runnable = object : Runnable {
        private fun showSpaceFullToast() {
            ToastUtils.showToast(SysTemErrorCode.message[SysTemErrorCode.spaceFulValue])
        }

        override fun run() {
            if (MindMe.get().isUpgrade) {
                uiHandler.removeCallbacks(this)
                return
            }
            if (TimeUtils.now() - lastWarningTime > warnIntervalMs) {
                if (MindMapApplication.getCurrentActivity() is EditMindmapActivity) {
                    val activity = MindMapApplication.getCurrentActivity() as EditMindmapActivity
                    AppUiUtils.createUpgradeDialogForResource(R.string.store_space_full_warning)
                    // The toast is queued through UiHandlers, so it runs as a later message rather
                    // than inline with the dialog.
                    UiHandlers.post(this::showSpaceFullToast)
                }
                // The stamp happens even when the editor is not current, so the next warning waits
                // a full interval either way.
                lastWarningTime = TimeUtils.now()
            } else {
                if (MindMapApplication.getCurrentActivity() is EditMindmapActivity) {
                    uiHandler.postDelayed(this, 5)
                }
            }
        }
    }

    /**
     * Removing pending checkers first keeps at most one queued. Because lastWarningTime is stamped
     * just after the checker is posted, the checker's first run 5 ms later falls inside the
     * interval and keeps polling while the editor activity stays current.
     */
    private fun showSpaceFullWarning(context: Context) {
        uiHandler.removeCallbacks(spaceFullChecker)
        if (TimeUtils.now() - lastWarningTime > warnIntervalMs) {
            AppUiUtils.createUpgradeDialogForResource(R.string.store_space_full_warning)
            AppUiUtils.createUpgradeDialogForResource(R.string.store_space_full_warning)
            if (context is EditMindmapActivity && !context.isDestroyed) {
                uiHandler.postDelayed(spaceFullChecker, 5)
            }
            lastWarningTime = TimeUtils.now()
        }
    }

    /**
     * Upgraded users pass at once. For others, reaching notifyNodeLimit (>=) can raise the
     * floating window, and going beyond the node limit shows a message naming that limit.
     */
    @JvmStatic
    fun checkNodeLimit(vm: EditMindmapVM, nodeCount: Int): Boolean {
        if (true == MindMe.get().isUpgrade) {
            return true
        }

        if (nodeCount >= ShareMapDb.getBaseGlobalConfig().notifyNodeLimit) {
            showFloatingWindowIfNeeded(vm)
        }

        val limitNodeLimit = GlobalConfigResponse.current.maxNodesLimit
        // A configured maximum of 10 or less means no limit: 5 becomes Int.MAX_VALUE, so no
        // message can appear, while 200 stays 200.
        val nodeLimitSize =
            if (limitNodeLimit <= 10) {
                Int.MAX_VALUE
            } else {
                limitNodeLimit
            }

        // The comparison is strict: with a limit of 200, a count of 200 shows nothing and 201
        // shows the message with "200" filled in.
        return if (nodeCount > nodeLimitSize) {
            val notice = String.format(
                ResourceUtil.getStringRes(R.string.more_than_nodes),
                nodeLimitSize.toString()
            )

            AppUiUtils.showUpgradeMessage(
                notice
            )
            false
        } else false
    }

    /**
     * Shows the window only when more than 600,000 has passed since the time stored in TimerDb.
     * Nothing in this object writes that time, and a null delegate skips the call.
     */
    @JvmStatic
    fun showFloatingWindowIfNeeded(vm: EditMindmapVM) {
        if (MindMe.get().isUpgrade) return

        val currentTime = TimeUtils.now()
        val lastTime = TimerDb.getValue(TimerDb.floatingWindowtTime).toLong()

        if (currentTime - lastTime > floatingIntervalMs) {
            vm.delegate?.showFreeUserFloatingWindow()
        }
    }

    /**
     * A running guide or a logged-in user always passes; a guest passes only for nodeIndex 0 or 1,
     * so index 2 brings up the login prompt and returns false.
     */
    @JvmStatic
    fun checkLoginOrLimit(context: Context, nodeIndex: Int): Boolean {
        if (GuideManager.isActive) return true

        if (MindMe.get().isLogin) return true

        if (nodeIndex <= 1) {
            return true
        } else AppUiUtils.promptLoginIfNeeded()

        return false
    }

    @JvmStatic
    fun checkLoggedIn(): Boolean {
        if (MindMe.get().isLogin) {
            return true
        } else {
            AppUiUtils.promptLoginIfNeeded()
        }
        return false
    }

    /**
     * A guest passes only while nodeCount is below 1; an active guide bypasses the check.
     */
    @JvmStatic
    fun checkNodeLoginLimit(nodeCount: Int): Boolean {
        if (GuideManager.isActive) {
            return true
        }

        if (!MindMe.get().isLogin && nodeCount >= 1) {
            AppUiUtils.promptLoginIfNeeded()
            return false
        }
        return true
    }

    @JvmStatic
    fun checkExportImage(): Boolean {
        // Export is allowed for upgraded users, or for everyone when the base global config sets
        // exportImageFree.
        return if (true == MindMe.get().isUpgrade || ShareMapDb.getBaseGlobalConfig().exportImageFree) {
            true
        } else {
            AppUiUtils.createUpgradeDialog()
            false
        }
    }

    /**
     * The order matters: a user who is not logged in gets the upgrade dialog first. A logged-in
     * free user passes with 0 maps, but with 1 or more the payment dialog opens on the current
     * activity.
     */
    @JvmStatic
    fun checkCreateLimit(totalMindmaps: Int): Boolean {
        return if (!MindMe.get().isLogin) {
            AppUiUtils.createUpgradeDialog()
            false
        } else if (!MindMe.get().isUpgrade && totalMindmaps >= 1) {
            VipPaymentDialog
                .showDialog(MindMapApplication.getCurrentActivity())
            false
        } else {
            true
        }
    }

    /**
     * Unlike the export check, the free-upload switch comes from GlobalConfigResponse.current
     * rather than ShareMapDb.
     */
    @JvmStatic
    fun checkImageUpload(): Boolean {
        return if (MindMe.get().isUpgrade) {
            true
        } else if (GlobalConfigResponse.current.uploadImageFree) {
            true
        } else {
            AppUiUtils.createUpgradeDialog()
            false
        }
    }

    @JvmStatic
    fun checkUpgraded(): Boolean {
        return if (true == MindMe.get().isUpgrade) {
            true
        } else {
            AppUiUtils.createUpgradeDialog()
            false
        }
    }

    @JvmStatic
    fun checkUpgradeOrLogin(): Boolean {
        return if (true == MindMe.get().isUpgrade) {
            true
        } else if (!MindMe.get().isUpgrade) {
            true
        } else {
            AppUiUtils.createUpgradeDialog()
            false
        }
    }

    /**
     * Free users are blocked only when they supply non-empty text or a bitmap; null or empty text
     * with a null bitmap passes.
     */
    @JvmStatic
    fun checkCustomWatermark(w: String?, b: Bitmap?): Boolean {
        return if (true == MindMe.get().isUpgrade) {
            true
        } else if ((!StringUtils.isEmpty(w) || (b != null))) {
            AppUiUtils.createUpgradeDialogForResource(R.string.Custom_watermark_vip)
            false
        } else {
            true
        }
    }

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun setReserved(b: Boolean) {

    }

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun reservedCheck(size: Int) {

    }
}
