/*
 * Shows email login and email registration as two pages of a pager, with login first and register
 * second. Both fragments are created along with the activity, and onViewReady hands them to the
 * adapter. showRegister switches to the register page and passes a stored email to both fragments.
 * An Intent extra read in initData decides whether handleBack opens the payment screen instead of
 * going back.
 */
package mind.yushu.com.mindmap.main.settings.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.login.EmailLoginFragment
import app.login.EmailRegisterFragment
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui2.AppUiUtils
import app.util.LoginNavigator
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.main.widget.NoHandSkatingViewPager

@ActivityConfig(layoutId = R.layout.activity_register_multiple, titleName = R.string.none,immersive = true, showTtitleBar = true, viewScroll = false)
class EmailMultActivity : KtBaseActivity() {
    /**
     * Set only from the launching Intent, and stays false when that extra, or the whole extras
     * bundle, is missing.
     */
    private var loginCompleteGotoBuyPage = false

    override fun onViewReady() {
        bindClickListeners(this, findViewById<ImageView>(R.id.cancel_login))

        findViewById<TextView>(R.id.tv_label_title).setText(R.string.email_login)

        fragments = arrayListOf(loginFragment, registerFragment)

        findViewById<NoHandSkatingViewPager>(R.id.view_pager).setAdapter(FragmentAdapter(supportFragmentManager,fragments))
    }

    /**
     * Assigned in onViewReady. showRegister reads it, so calling showRegister before onViewReady
     * throws UninitializedPropertyAccessException.
     */
    lateinit var fragments: ArrayList<Fragment>

    /**
     * Closes this screen and opens the local login screen.
     */
    fun close() {
        finish()
        LoginNavigator.openLocalLogin(this)
    }

    fun handleBack() {
        if (loginCompleteGotoBuyPage) {
            LoginNavigator.openPayment(this)
        } else {
            onBackPressed()
        }
    }

    override fun initData() {
        val data = intent.getExtras()
        if (data == null) {
            return
        }

        loginCompleteGotoBuyPage = data.getBoolean("APP_Definition_LOGIN_COMPLETE_GOTO_BUY_PAGE", false)
    }

    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.cancel_login)) {
            finish()
        }
    }

    private val loginFragment: EmailLoginFragment = EmailLoginFragment()
    private val registerFragment: EmailRegisterFragment = EmailRegisterFragment()

    /**
     * Filled by setEmail and passed on by showRegister. It stays empty if setEmail was never
     * called.
     */
    private var email = ""

    fun setEmail(email: String) {
        this.email = email
    }

    /**
     * Login sits at index 0, so indexOf returns 1 here and the pager moves to the register page.
     */
    fun showRegister() {
        findViewById<NoHandSkatingViewPager>(R.id.view_pager).setCurrentItem(fragments.indexOf(registerFragment))
        findViewById<TextView>(R.id.tv_label_title).setText(AppUiUtils.getString(R.string.email_register))
        loginFragment.setEmail(email)
        registerFragment.fillEmail(email)
    }

    /**
     * Sends whatever text is in the email field to the password reset screen as an Intent extra.
     */
    fun forgetPassword() {
        val intent = Intent(this, ForgetEmailPasswordActivity::class.java)
        intent.putExtra(IntentKeys.emailKey, findViewById<EditText>(R.id.et_input_email).getText().toString())
        startActivity(intent)
    }


    /**
     * Returns pages directly from the given list, so page order and page count follow that list.
     */
    inner class FragmentAdapter(fm: FragmentManager, private val  fragments: ArrayList<Fragment>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }
}
