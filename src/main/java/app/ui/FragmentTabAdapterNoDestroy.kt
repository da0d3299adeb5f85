/*
 * Serves pager pages from the given fragment list like FragmentTabAdapter, but overrides both
 * destroyItem overloads with empty bodies, so the base class never detaches a page that scrolls
 * out of range and every fragment stays attached once created.
 */
package app.ui

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentTabAdapterNoDestroy(
    supportFragmentManager: FragmentManager,
    private val arr: ArrayList<Fragment>
) : FragmentPagerAdapter(supportFragmentManager) {

    override fun getCount(): Int {
        return arr.size
    }

    override fun getItem(position: Int): Fragment {
        return arr[position]
    }

    override fun destroyItem(container: View, position: Int, obj: Any) {}

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}

}
