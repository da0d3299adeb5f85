/*
 * Full-screen activity with no title bar that hosts a CrispsTabFragment, putting it into the
 * fragment container once the base class calls onViewReady.
 */
package mind.yushu.com.mindmap.main.crisps

import android.view.View
import crisps.CrispsTabFragment
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity

@ActivityConfig(layoutId = R.layout.activity_fragment_content, immersive = true, titleName = R.string.app_name, showTtitleBar = false, viewScroll = false)
class CrispsMainTabActivity : KtBaseActivity() {

    private var contentFragment: CrispsTabFragment

    init {
        setImmersiveTopMargin(0f)
        contentFragment = CrispsTabFragment()
    }

    override fun onViewReady() {

        // commitAllowingStateLoss lets the replace go through even after state was saved, but the
        // change may then be lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.fl_fragment_container, contentFragment).commitAllowingStateLoss()

    }


    override fun onClick(view: View) {
    }

}
