/*
 * Hosts the SMS login, password login and register fragments in a pager. The page is changed only
 * through showLoginOrRegister, showPasswordLogin and showRegister, each of which also sets the
 * title and copies the shared inputText into all three fragments. Callers keep inputText current
 * through setInputText and getInputText. initData reads an intent flag that decides whether
 * handleBack opens the payment page or does a normal back press. onViewReady must set the fragment
 * list before getFragments is used.
 */
package mind.yushu.com.mindmap.main.settings.login

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import app.login.PasswordLoginFragment
import app.login.RegisterFragment
import app.login.ShortMessageLoginFragment

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.main.widget.NoHandSkatingViewPager

import app.ui.bindClickListeners

import app.ui2.AppUiUtils

import app.util.LoginNavigator

@ActivityConfig(layoutId = R.layout.activity_register_multiple, titleName = R.string.none, showTtitleBar = true, viewScroll = false, immersive = true)
class RegisterMultipleActivity : KtBaseActivity() {
    /**
     * Mobile text shared across the three fragments, empty until setInputText is called; pushed to
     * every fragment on each page switch.
     */
    private var inputText = ""
    /**
     * Null until onViewReady calls setFragments; getFragments throws before then.
     */
    private var fragments: ArrayList<Fragment>? = null
    private val registerFragment: RegisterFragment = RegisterFragment()
    private val loginOrRegisterFragment: ShortMessageLoginFragment = ShortMessageLoginFragment()
    private val passwordLoginFragment: PasswordLoginFragment = PasswordLoginFragment()
    /**
     * Set from the intent in initData; stays false when there are no extras or the key is absent.
     */
    private var gotoBuyPage: Boolean = false

    override fun onViewReady() {
        bindClickListeners(this, findViewById<ImageView>(R.id.cancel_login))
        // The SMS login and password login fragments are paged at positions 0 and 1 in this
        // order, with the register fragment at position 2. The adapter reads the same list.
        setFragments(arrayListOf(loginOrRegisterFragment, passwordLoginFragment, registerFragment))
        findViewById<NoHandSkatingViewPager>(R.id.view_pager).adapter = FragmentAdapter(
                supportFragmentManager, getFragments()
        )
    }

    fun getInputText(): String = inputText

    /**
     * With the flag set, the payment page is opened in place of a back press.
     */
    fun handleBack() {
        if (gotoBuyPage)
            LoginNavigator.openPayment(this)
        else
            onBackPressed()
    }

    /**
     * The page index is found with indexOf on the same list the adapter uses, for example 1 for
     * the password fragment, so reordering the list in onViewReady keeps these calls correct. All
     * three fragments get the mobile text, so whichever page is shown next shows the same number.
     */
    fun showPasswordLogin() {
        findViewById<NoHandSkatingViewPager>(R.id.view_pager).setCurrentItem(getFragments().indexOf(passwordLoginFragment))
        findViewById<TextView>(R.id.tv_label_title).text = AppUiUtils.getString(R.string.PasswordLogin)
        registerFragment.setMobile(inputText)
        loginOrRegisterFragment.setMobile(inputText)
        passwordLoginFragment.setMobile(inputText)
    }

    fun showLoginOrRegister() {
        findViewById<NoHandSkatingViewPager>(R.id.view_pager).setCurrentItem(getFragments().indexOf(loginOrRegisterFragment))
        findViewById<TextView>(R.id.tv_label_title).text = AppUiUtils.getString(R.string.Login_or_registr)
        registerFragment.setMobile(inputText)
        loginOrRegisterFragment.setMobile(inputText)
        passwordLoginFragment.setMobile(inputText)
    }

    fun showRegister() {
        findViewById<NoHandSkatingViewPager>(R.id.view_pager).setCurrentItem(getFragments().indexOf(registerFragment))
        findViewById<TextView>(R.id.tv_label_title).text = AppUiUtils.getString(R.string.register_mind)
        registerFragment.setMobile(inputText)
        loginOrRegisterFragment.setMobile(inputText)
        passwordLoginFragment.setMobile(inputText)
    }

    /**
     * Imitates lateinit behaviour by throwing UninitializedPropertyAccessException when the list
     * has not been set.
     */
    fun getFragments(): ArrayList<Fragment> {
        return fragments ?: throw UninitializedPropertyAccessException("lateinit property fragments has not been initialized")
    }

    fun setFragments(fragments: ArrayList<Fragment>) {
        this.fragments = fragments
    }

    fun setInputText(text: String) {
        this.inputText = text
    }

    override fun initData() {
        // Without extras the method returns early and gotoBuyPage keeps its default of false.
        val extras = intent.extras ?: return
        gotoBuyPage = extras.getBoolean("APP_Definition_LOGIN_COMPLETE_GOTO_BUY_PAGE", false)
    }

    /**
     * Only cancel_login is handled, and it calls finish directly instead of handleBack, so the
     * payment page is never opened from here.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<View>(R.id.cancel_login) -> {
                finish()
            }
        }
    }

    /**
     * Count and items both come from the list passed in, so pager positions map one-to-one onto
     * list indices.
     */
    inner class FragmentAdapter(supportFragmentManager: FragmentManager, private val items: ArrayList<Fragment>) : FragmentPagerAdapter(supportFragmentManager) {

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Fragment {
            return items[position]
        }
    }
}
