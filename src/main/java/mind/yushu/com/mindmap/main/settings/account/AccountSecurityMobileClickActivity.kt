/*
 * Shows the account's current phone number and, on submit, passes the same account object to the
 * bind screen and closes itself. The account arrives as a Serializable extra under dataKey and is
 * read in onViewReady. Listeners are registered only after that read, so onClick always finds data
 * set.
 */
package mind.yushu.com.mindmap.main.settings.account

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.main.kotlinTools.bean.AccountResponse

import app.ui.bindClickListeners
import app.ui.IntentKeys.dataKey
import app.intent.IntentExtras.putExtra as putIntentExtra

@ActivityConfig(immersive = true, titleName = R.string.Current_mobile_number, layoutId = R.layout.activity_account_security_mobile_click, showTtitleBar = true, viewScroll = false)
class AccountSecurityMobileClickActivity : KtBaseActivity() {
    override fun onClick(v: View?) {
        if (v == findViewById<Button>(R.id.tv_submit)) {
            // Copies each pair into the new intent, so the bind screen gets the account under the
            // same key this screen read it from. Finishing afterwards drops this screen from the
            // back stack.
            val pairs = arrayOf(dataKey to data)
            val intent = Intent(this, AccountSecurityMobileBindActivity::class.java)
            for (pair in pairs) {
                putIntentExtra(intent, pair.first, pair.second)
            }
            startActivity(intent)
            finish()
        }
    }

    private lateinit var data: AccountResponse
    override fun onViewReady() {
        // The launching intent must carry an AccountResponse under dataKey. If the extra is
        // missing, the cast fails.
        data = intent.getSerializableExtra(dataKey) as AccountResponse

        findViewById<TextView>(R.id.tv_mobile).text = data.phoneNumber

        bindClickListeners(this, findViewById<Button>(R.id.tv_submit))

    }
}
