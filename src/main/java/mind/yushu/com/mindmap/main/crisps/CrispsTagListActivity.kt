/*
 * Reads a tag's id, cover and name from the launching intent, copies them onto a
 * CrispsTabFragment, and shows that fragment in the activity's container. Callers must use the
 * three companion keys as the extra names.
 */
package mind.yushu.com.mindmap.main.crisps

import android.view.View
import crisps.CrispsTabFragment
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity

@ActivityConfig(layoutId = R.layout.activity_fragment_content, showTtitleBar = false, viewScroll = false, immersive = true, titleName = R.string.app_name)
class CrispsTagListActivity :KtBaseActivity(){

    companion object {
        val tagIdKey = "tagId"
        val tagConverKey = "tagConver"
        val tagNameKey = "tagName"
    }

    private var tagFragment :CrispsTabFragment = CrispsTabFragment()

    private var tagId = ""
    private var tagCover =""
    private var tagName = ""

    override fun onViewReady() {
        try {
            // A missing extra becomes an empty string, so the fragment fields are never null.
            tagId = intent.getStringExtra(tagIdKey) ?: ""
            tagCover = intent.getStringExtra(tagConverKey) ?: ""
            tagName = intent.getStringExtra(tagNameKey) ?: ""
        }catch (e:Exception){
        }

        tagFragment.tagId = tagId
        tagFragment.tagIcon = tagCover
        tagFragment.tagName = tagName

        // The fields are set before the commit, so they are in place when the fragment attaches;
        // commitAllowingStateLoss lets the commit go ahead even after state was saved.
        supportFragmentManager.beginTransaction().replace(R.id.fl_fragment_container,tagFragment).commitAllowingStateLoss()
    }

    override fun onClick(view: View?) {
    }
}
