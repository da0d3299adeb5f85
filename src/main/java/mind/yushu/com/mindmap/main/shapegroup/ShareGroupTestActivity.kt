/*
 * Shows a ViewPager with three pages: register, SMS login and password login, in that order,
 * supplied by FragmentTabsAdapter. The status bar is tinted with the theme's primary color before
 * the layout is inflated into rootLayout. The menu and click callbacks do nothing.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import app.login.PasswordLoginFragment
import app.login.RegisterFragment
import app.login.ShortMessageLoginFragment

import app.ui2.AppUiUtils
import app.ui2.ThemeColors

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback

class ShareGroupTestActivity : BaseActivity(), HomeMorePanelViewCallback, View.OnClickListener {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		AppUiUtils.applyDarkStatusBar(this , ThemeColors.resolveColor(ThemeColors.primary))
		layoutInflater.inflate(R.layout.activity_share_group_mind_map_new, rootLayout, true)

		val fragments = arrayListOf<Fragment>(RegisterFragment(),ShortMessageLoginFragment(),PasswordLoginFragment())
		findViewById<ViewPager>(R.id.view_pager).adapter = FragmentTabsAdapter(supportFragmentManager, fragments)
	}

	/**
	 * Pages come straight from the given list, so getCount is 3 and getItem(0) returns the
	 * RegisterFragment.
	 */
	inner class FragmentTabsAdapter(supportFragmentManager: FragmentManager, arr: ArrayList<Fragment>) : FragmentPagerAdapter(supportFragmentManager) {
		private val arr: ArrayList<Fragment> = arr

		override fun getCount() = arr.size

		override fun getItem(position: Int): Fragment = arr[position]
	}

	override fun onMenuClick(menuName: String?) {
	}

	override fun onClick(v: View?) {
	}
}
