/*
 * Supplies one fragment per entry in tagList to a pager. Position 0 is a MaterialFragment, and
 * every other position is a MaterialListFragment querying that tag with material type 0. Fragments
 * are cached by tag text, and item ids come from the tag's hash code so each page keeps a stable
 * identity.
 */
package app.material.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.HashMap

class MaterialPagerAdapter(fm: FragmentManager, private val tagList: List<String>, private val mindMapId: String, private val materialType: Int) : FragmentPagerAdapter(fm) {
    private val fragmentCache : MutableMap<String, Fragment> = HashMap()
    private fun createFragment(position: Int): Fragment {
        // The tag text is the cache key, so duplicate tags share one fragment.
        var fragment = fragmentCache[tagList[position]]
        if (fragment == null) {
            fragment = if (position == 0) MaterialFragment.newInstance(mindMapId, materialType) else MaterialListFragment.factory.create(materialType, false, tagList[position], mindMapId, 0)
            fragmentCache[tagList[position]] = fragment
        }
        return fragment
    }

    override fun getCount(): Int {
        return tagList.size
    }

    override fun getItem(position: Int): Fragment {
        return createFragment(position)
    }

    override fun getItemId(position: Int): Long {
        return tagList[position].hashCode().toLong()
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tagList[position]
    }
}
