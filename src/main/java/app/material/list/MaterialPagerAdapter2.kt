/*
 * Supplies one MaterialListFragment per title, creating each one lazily and caching it by title.
 * The factory gets 1 for the first page and 3 for every other page.
 */
package app.material.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.HashMap

class MaterialPagerAdapter2(fm: FragmentManager, private val tagList: List<String>, private val mindMapId: String, private val selectedImageType: Int) : FragmentPagerAdapter(fm) {
    private val fragmentCache: HashMap<String, MaterialListFragment> = HashMap<String, MaterialListFragment>()
    private fun getFragment(position: Int): MaterialListFragment {
        // The cache is keyed by title, so two equal titles would share one fragment.
        var fragment = fragmentCache[tagList[position]]
        if (fragment == null) {
            fragment = MaterialListFragment.factory.create(selectedImageType, true, tagList[position], mindMapId, if (position == 0) 1 else 3)
            fragmentCache[tagList[position]] = fragment
        }
        return fragment
    }

    override fun getCount(): Int {
        return tagList.size
    }

    override fun getItem(position: Int): Fragment {
        return getFragment(position)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tagList[position]
    }

    override fun getItemId(position: Int): Long {
        // Item ids come from the title's hash, so the pager's stored fragments follow the title
        // rather than the position.
        return tagList[position].hashCode().toLong()
    }
}
