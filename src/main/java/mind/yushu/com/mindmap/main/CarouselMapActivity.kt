/*
 * Runs a six-page onboarding carousel and then hands off to the main tab screen. onViewReady
 * builds one CarouselPageFragment per page, gives the list to a ViewPager, and registers this
 * activity as the pager's page listener. Each page fragment holds a reference to this activity.
 * goToPage either moves the pager or, one step past the last page, opens MainTabActivity and
 * closes the carousel. On every page change, onPageSelected restyles the six indicator views iv_00
 * to iv_05. It uses the two widths captured after layout, so those posted reads must run before
 * the indicators are resized.
 */
package mind.yushu.com.mindmap.main

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_carousel_map.*
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity

@ActivityConfig(layoutId = R.layout.activity_carousel_map, immersive = true, showTtitleBar = false, viewScroll = false, titleName = R.string.app_name)
class CarouselMapActivity : KtBaseActivity(), ViewPager.OnPageChangeListener {

    // Indicator width of the current page, taken from iv_00 as laid out
    private var selectedWidth = 0

    // Indicator width of the other pages, taken from iv_02 as laid out
    private var normalWidth = 0

    /**
     * Each fragment gets its page index and this activity before it reaches the adapter. List
     * order decides pager order, so index 0 is the first page shown.
     */
    override fun onViewReady() {
        val mts = arrayListOf<Fragment>(CarouselPageFragment().apply {
            pageIndex = 0
            setActivity(this@CarouselMapActivity)
        }, CarouselPageFragment().apply {
            pageIndex = 1
            setActivity(this@CarouselMapActivity)
        }, CarouselPageFragment().apply {
            pageIndex = 2
            setActivity(this@CarouselMapActivity)
        }, CarouselPageFragment().apply {
            pageIndex = 3
            setActivity(this@CarouselMapActivity)
        }, CarouselPageFragment().apply {
            pageIndex = 4
            setActivity(this@CarouselMapActivity)
        }, CarouselPageFragment().apply {
            pageIndex = 5
            setActivity(this@CarouselMapActivity)
        })
        // The adapter serves these prebuilt fragment instances and does not create new ones.
        view_pager.adapter = FragmentListAdapter(supportFragmentManager, mts)
        // post defers each read until the view has been attached. Until these run, both widths
        // stay 0.
        iv_00.post {
            selectedWidth = iv_00.layoutParams.width
        }
        iv_02.post {
            normalWidth = iv_02.layoutParams.width
        }
        // Adding the listener does not fire onPageSelected for the starting page 0. So iv_00 keeps
        // its layout look, and that look matches the width captured as selectedWidth.
        view_pager.addOnPageChangeListener(this)
    }

    override fun onClick(v: View) {
    }

    /**
     * Gives one indicator the selected drawable and the wider width. Other indicators must already
     * have been reset.
     */
    private fun highlightIndicator(view: ImageView) {
        view.setBackgroundResource(R.drawable.shape_fb8475_r54)
        view.layoutParams.width = selectedWidth
        // Assigning the same params object back to the view makes it lay out again with the
        // changed width. Editing the width field alone does not.
        view.layoutParams = view.layoutParams
    }

    /**
     * Positions 0–5 move the pager. For example, from the last page, goToPage(6, true) opens the
     * main screen and finishes this activity, so back does not return here.
     */
    fun goToPage(position :Int, smoothScroll :Boolean) {
        // One past the last page leaves the carousel for the main screen
        if (position == 6) {
            startActivity(Intent(this, MainTabActivity::class.java))
            finish()
        } else {
            view_pager.setCurrentItem(position, smoothScroll)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

    /**
     * All six indicators are first reset to the normal drawable and width, and then only the
     * selected one is highlighted. Any position outside 0–5 leaves every indicator in the normal
     * state.
     */
    override fun onPageSelected(position: Int) {
        iv_00.setBackgroundResource(R.drawable.cirle_fb8475)
        iv_01.setBackgroundResource(R.drawable.cirle_fb8475)
        iv_02.setBackgroundResource(R.drawable.cirle_fb8475)
        iv_03.setBackgroundResource(R.drawable.cirle_fb8475)
        iv_04.setBackgroundResource(R.drawable.cirle_fb8475)
        iv_05.setBackgroundResource(R.drawable.cirle_fb8475)
        iv_00.layoutParams.width = normalWidth
        iv_00.layoutParams = iv_00.layoutParams
        iv_01.layoutParams.width = normalWidth
        iv_01.layoutParams = iv_01.layoutParams
        iv_02.layoutParams.width = normalWidth
        iv_02.layoutParams = iv_02.layoutParams
        iv_03.layoutParams.width = normalWidth
        iv_03.layoutParams = iv_03.layoutParams
        iv_04.layoutParams.width = normalWidth
        iv_04.layoutParams = iv_04.layoutParams
        iv_05.layoutParams.width = normalWidth
        iv_05.layoutParams = iv_05.layoutParams
       when(position) {
           0 -> highlightIndicator(iv_00)
           1 -> highlightIndicator(iv_01)
           2 -> highlightIndicator(iv_02)
           3 -> highlightIndicator(iv_03)
           4 -> highlightIndicator(iv_04)
           5 -> highlightIndicator(iv_05)
       }
    }


    /**
     * getItem returns the fragment stored at that index, so getCount is 6 for the list built
     * above.
     */
    inner class FragmentListAdapter(supportFragmentManager: FragmentManager, private val arr: ArrayList<Fragment>) : FragmentPagerAdapter(supportFragmentManager) {
        override fun getItem(position: Int): Fragment {
            return arr[position]
        }
        override fun getCount(): Int {
            return arr.size
        }
    }



}
