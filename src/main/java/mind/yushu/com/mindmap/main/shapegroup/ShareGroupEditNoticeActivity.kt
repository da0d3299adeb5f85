/*
 * Edits a shared group's notice. The group id comes from the intent, and a Complete action in the
 * title bar starts with a light background that turns dark once the input box has text. Tapping
 * Complete with text sends the group id and the notice to the edit-notice endpoint. On success the
 * new notice text goes back to the caller as the result and the screen closes; with an empty box
 * the tap does nothing.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui2.AppUiUtils
import app.util.ActivityLauncher
import kotlinx.android.synthetic.main.activity_share_group_edit_notice.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp

@ActivityConfig(immersive = true,
    layoutId = R.layout.activity_share_group_edit_notice,
    showTtitleBar = true,
    titleName = R.string.share_group_notice,
    viewScroll = true)
class ShareGroupEditNoticeActivity : KtBaseActivity(), TextWatcher {

    override fun onViewReady() {
        // Defaults to an empty string, so the lateinit groupId is always set before onClick can
        // read it.
        groupId = intent.getStringExtra(IntentKeys.idKey) ?: ""
        setTitleBarActionButton(AppUiUtils.getString(R.string.Global_Complete), this)
        getTitleBarAction().setBackgroundResource(R.drawable.shape_comfit_bt_bg_light)
        et_input.addTextChangedListener(this)
    }

    override fun afterTextChanged(editable: Editable?) {
        if (!TextUtils.isEmpty(et_input.text)) {
            if (!hasInput) {
                getTitleBarAction().setBackgroundResource(R.drawable.shape_comfit_bt_bg)
            }
            hasInput = true
        } else {
            getTitleBarAction().setBackgroundResource(R.drawable.shape_comfit_bt_bg_light)
            hasInput = false
        }
    }

    private var hasInput: Boolean = false

    private lateinit var groupId: String

    override fun onClick(view: View?) {
        if (!TextUtils.isEmpty(et_input.text.toString())) {
            KHttp.api(this, ApiUrls.editGroupNotice())
                .put("groupId" to groupId)
                .put("notice" to et_input.text.toString())
                .build(object : KHttp.Listen<String>() {
                    override fun onResponse(result: String) {
                        // Returns the launching intent itself, with the notice added under
                        // dataKey, using the result code ActivityLauncher gives for this class, so
                        // the caller receives the saved text.
                        setResult(ActivityLauncher.getResultCode(ShareGroupEditNoticeActivity::class.java), intent.putExtra(IntentKeys.dataKey, et_input.text.toString()))
                        finish()
                    }
                })
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
