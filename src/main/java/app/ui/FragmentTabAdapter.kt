/*
 * Serves pager pages straight from the given fragment list by position, with the page count
 * following the list size.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentTabAdapter(
    supportFragmentManager: FragmentManager,
    private val arr: ArrayList<Fragment>
) : FragmentPagerAdapter(supportFragmentManager) {

    override fun getCount(): Int {
        return arr.size
    }

    override fun getItem(position: Int): Fragment {
        return arr[position]
    }

}
