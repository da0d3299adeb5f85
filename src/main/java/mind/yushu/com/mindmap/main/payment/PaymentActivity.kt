/*
 * Payment screen with three pages in a ViewPager: VIP upgrade, M-bean payment and activation code.
 * Tapping a header tab runs onClick, which moves the pager and marks that tab's indicator. Swiping
 * runs onPageSelected, which calls onClick with the matching header view, so both paths share one
 * indicator routine. On the Google channel, GooglePayTookit is initialised before the layout is
 * inflated.
 */
package mind.yushu.com.mindmap.main.payment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.ui.FragmentTabAdapter
import app.ui.IntentKeys
import app.ui.bindClickListeners
import kotlinx.android.synthetic.main.activity_pay.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.main.payment.fragment.ActivationCodeFragment
import mind.yushu.com.mindmap.main.payment.toolkit.GooglePayTookit
import app.payment.ui.MBeanPaymentFragment
import app.payment.ui.PaymentFragment
import app.ui2.AppUiUtils
import app.ui2.ThemeColors

@ActivityConfig(
    immersive = true,
    showTtitleBar = false,
    titleName = R.string.app_name,
    viewScroll = false,
    layoutId = R.layout.activity_pay
)
class PaymentActivity() : BaseActivity(), View.OnClickListener {

    /**
     * Each page fragment is created once with the activity, and its pager position is found by
     * indexOf in fragments rather than by fixed numbers.
     */
    private val vipUpgradeFragment: PaymentFragment = PaymentFragment()
    private val mBeanPayFragment: MBeanPaymentFragment = MBeanPaymentFragment()
    private val activationCodeFragment: ActivationCodeFragment = ActivationCodeFragment()
    /**
     * Assigned in setupViewPager. onPageSelected and onClick both read it, so neither may run
     * before setupViewPager.
     */
    private lateinit var fragments: ArrayList<Fragment>

    init {
        softInputEnabled = false
    }

    /**
     * 加载Fragment
     */
    private fun setupViewPager() {
        // Hides two indicators here. The upgrade-VIP indicator is left as the layout sets it.
        findViewById<ImageView>(R.id.iv_activation_code_select).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_m_bean_pay_select).visibility = View.GONE
        fragments =
            arrayListOf(vipUpgradeFragment, mBeanPayFragment, activationCodeFragment)
        findViewById<RelativeLayout>(R.id.rl_m_bean_pay_top).visibility = View.VISIBLE
        //viewpager
        findViewById<ViewPager>(R.id.view_pager).also {
            it.adapter = FragmentTabAdapter(supportFragmentManager, fragments)
        }

        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // With the list order in setupViewPager, positions 0, 1 and 2 map to the VIP,
                // M-bean and activation-code headers.
                when (position) {
                    fragments.indexOf(vipUpgradeFragment) -> {
                        // onClick calls setCurrentItem for the page that is already current, which
                        // fires no further onPageSelected, so this does not loop.
                        onClick(findViewById(R.id.rl_upgrade_vip_top))
                    }
                    fragments.indexOf(mBeanPayFragment) -> {
                        onClick(findViewById(R.id.rl_m_bean_pay_top))
                    }
                    fragments.indexOf(activationCodeFragment) -> {
                        onClick(findViewById(R.id.rl_activation_code_top))
                    }
                }
            }
        })

        // The listener is registered first, so jumping to a nonzero index fires onPageSelected and
        // marks the matching header. Index 0 is already current, so no callback fires and the
        // indicators stay as the layout and setup left them. An index past the last page is
        // clamped by ViewPager.
        val initIndex = intent.getIntExtra(IntentKeys.indexKey, 0)
        findViewById<ViewPager>(R.id.view_pager).setCurrentItem(
            initIndex,
            false
        )
    }


    override fun initViews() {
        AppUiUtils.applyLightStatusBar(
            this,
            ThemeColors.resolveColor(resources.getColor(R.color.text_color_fe514f))
        )
        super.initViews()
        // Google payment setup runs only for the Google channel build.
        if (AppUiUtils.isGoogleChannel()) {
          GooglePayTookit.init(this)
        }

        // This inflation must come before setupViewPager and bindClickListeners, because both
        // look up views from this layout.
        inflater.inflate(R.layout.activity_pay, rootLayout)

        setupViewPager()

        // rl_title is bound as well, and tapping it closes the screen.
        bindClickListeners(
            this,
            rl_upgrade_vip_top,
            rl_activation_code_top,
            rl_m_bean_pay_top,
            rl_title
        )

    }

    /**
     * Views are matched by identity against the synthetic layout references. A null or unlisted
     * view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            rl_title -> {
                finish()
            }
            rl_upgrade_vip_top -> {
                // Animated scroll here, unlike the initial jump in setupViewPager, which is made
                // without animation.
                view_pager.setCurrentItem(fragments.indexOf(vipUpgradeFragment), true)
                iv_activation_code_select.visibility = View.GONE
                iv_m_bean_pay_select.visibility = View.GONE
                iv_upgrade_vip_select.visibility = View.VISIBLE
            }
            rl_m_bean_pay_top -> {
                view_pager.setCurrentItem(fragments.indexOf(mBeanPayFragment), true)
                iv_activation_code_select.visibility = View.GONE
                iv_m_bean_pay_select.visibility = View.VISIBLE
                iv_upgrade_vip_select.visibility = View.GONE
            }
            rl_activation_code_top -> {
                view_pager.setCurrentItem(fragments.indexOf(activationCodeFragment), true)
                iv_activation_code_select.visibility = View.VISIBLE
                iv_m_bean_pay_select.visibility = View.GONE
                iv_upgrade_vip_select.visibility = View.GONE
            }
        }
    }
}
