/*
 * Lets the user ask to join a shared group. The group id and name arrive as intent extras, and the
 * name is shown in the title bar. A text watcher keeps the title bar action's background in step
 * with whether the input box holds text. Tapping the submit button sends the group id and the
 * typed message to the join-group endpoint, then shows a success toast and closes the screen. With
 * an empty box it only shows a toast.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui2.AppUiUtils
import app.ui2.ToastUtils
import kotlinx.android.synthetic.main.activity_share_group_edit_apply_join.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp

@ActivityConfig(immersive = true,
    layoutId = R.layout.activity_share_group_edit_apply_join,
    showTtitleBar = true,
    titleName = R.string.share_group_apply_to_join_title,
    viewScroll = true)
class ShareGroupEditApplyJoinActivity : KtBaseActivity(), TextWatcher {

    override fun onViewReady() {
        // Missing extras fall back to an empty string, so groupId is always set once this runs.
        // onClick reads the lateinit groupId, so it relies on this having happened first.
        groupId = intent.getStringExtra(IntentKeys.idKey) ?: ""
        title = intent.getStringExtra(IntentKeys.titleKey) ?: ""
        // For a group named Design, the bar shows the apply-join text, then "Design" in quotes,
        // then the share-group text.
        setTitleBarText(AppUiUtils.getString(R.string.Global_Apply_Join) + "\"${title}\"" + AppUiUtils.getString(R.string.Global_Share_Group))
        val save = findViewById<Button>(R.id.btn_submit)
        bindClickListeners(this, save)
        et_input.addTextChangedListener(this)
    }

    override fun afterTextChanged(editable: Editable?) {
        if (!TextUtils.isEmpty(et_input.text)) {
            // The flag means the dark background is set only when the box goes from empty to
            // non-empty, not again on every keystroke.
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
        // The trimmed-free text is checked as is, so a message of only spaces counts as input and
        // is sent.
        if (!TextUtils.isEmpty(et_input.text.toString())) {
            KHttp.api(this, ApiUrls.applyJoinGroup())
                .showErrorToast(true)
                .put("groupId" to groupId)
                .put("message" to et_input.text.toString())
                .build(object : KHttp.Listen<String>() {
                    override fun onResponse(result: String) {
                        ToastUtils.showToast(R.string.share_group_apply_to_join_success)
                        finish()
                    }

                    override fun onError(code: Int, message: String?) {
                    }
                })
        } else {
            ToastUtils.showToast(AppUiUtils.getString(R.string.empty_text))
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
