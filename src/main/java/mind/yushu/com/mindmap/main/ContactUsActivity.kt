/*
 * Shows a contact form with name, mailbox and message fields, plus a send action in the title bar.
 * Each edit in any field recolours the send button to show whether all three fields are filled.
 * Clicking send does nothing unless all three are non-empty. Otherwise it sends the three values
 * to the contact endpoint, with a progress dialog and error toasts, and on success shows a toast
 * and closes the screen.
 */
package mind.yushu.com.mindmap.main

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import app.ui.ApiUrls
import app.ui.createApi
import app.ui2.ToastUtils
import app.util.ResourceUtil
import kotlinx.android.synthetic.main.activity_contact_label.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp

@ActivityConfig(layoutId = R.layout.activity_contact_label, immersive = true, showTtitleBar = true, viewScroll = true, titleName = R.string.MainTab_Setting_Contact_Label)
class ContactUsActivity : KtBaseActivity(), TextWatcher {

    /**
     * The button is styled before the watchers are attached. All three fields share this activity
     * as their watcher, so afterTextChanged checks every field each time.
     */
    override fun onViewReady() {
        initSendButton()
        et_input_name.addTextChangedListener(this)
        et_input_mailbox.addTextChangedListener(this)
        et_input_content.addTextChangedListener(this)
    }

    override fun onClick(v: View) {
        // TextUtils.isEmpty only tests length, so a field holding just spaces counts as filled. An
        // empty field gives no message here.
        if (TextUtils.isEmpty(et_input_name.text.toString())) {
            return
        }
        if (TextUtils.isEmpty(et_input_mailbox.text.toString())) {
            return
        }
        if (TextUtils.isEmpty(et_input_content.text.toString())) {
            return
        }
        // The three field values go under the keys username, email and content.
        createApi(ApiUrls.contactUrl())
                .showErrorToast(true)
                .showProgressDialog(true, this)
                .put("username" to et_input_name.text.toString())
                .put("email" to et_input_mailbox.text.toString())
                .put("content" to et_input_content.text.toString())
                .build(object : KHttp.Listen<String>() {
                    override fun onError(code: Int, message: String?) {
                        // The error toast says why; the form stays open with its text for another try.
                    }

                    override fun onResponse(response: String) {
                        ToastUtils.showToast(R.string.send_sussecss)
                        finish()
                    }
                })
    }

    /**
     * The send action starts with the pale background used for an incomplete form, and its clicks
     * come to onClick.
     */
    private fun initSendButton() {
        setTitleBarActionButton(ResourceUtil.getStringRes(R.string.Global_SendMailBox), this)
        getTitleBarAction().setBackgroundResource(R.drawable.shape_ffe6e2_r12)
    }

    /**
     * Only the background changes here. The button stays clickable either way, and onClick repeats
     * the same emptiness checks.
     */
    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(et_input_name.text.toString()) &&
                !TextUtils.isEmpty(et_input_mailbox.text.toString()) &&
                    !TextUtils.isEmpty(et_input_content.text.toString())
        ) {
            getTitleBarAction().setBackgroundResource(R.drawable.shape_ec705a_r12)
        } else {
            getTitleBarAction().setBackgroundResource(R.drawable.shape_ffe6e2_r12)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
